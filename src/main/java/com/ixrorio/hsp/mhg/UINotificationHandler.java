package com.ixrorio.hsp.mhg;

/**
 * Notices to the game from the login and the SDK's screens.
 */
public interface UINotificationHandler {
	void onLogin(String ticket);

	void onLoginFailed(UserState userState);

	void beforeLogout();

	/** An SDK screen closed. */
	void onClose();

	void onUserInteraction();

	/** Before the device's account is reset: the game clears its save data. */
	void beforeDeviceReset();

	void onMappingIxrorioId();

	void onChangedNickname(String nickname);

	void onChangedPhoto(int photo);

	void onChangedTodaysWord(String todaysWord);

	void onChangedExpose(boolean initialized, boolean expose, boolean canSwitch, boolean switchToNotExpose);
}
