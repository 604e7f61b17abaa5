/*
 * Base activity for the MyInfo screens. onCreate resolves the game number from the intent or the
 * running game and looks up the logged-in member; subclasses then use the stored fields and
 * helpers. showProgress replaces any earlier progress dialog, and onPause dismisses it along with
 * any popup. processException reports an error and ends the screen on OK, and finishAll brings the
 * game's own activity back and notifies the game.
 */
package com.nhn.hangame.android.nomad.myinfo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.photo.PhotoClientUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.hangame.android.silos.api.ClientConnectorEx;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;

/**
 * Base of the MyInfo screens: the game and member they show, the progress and alert dialogs, and
 * the way back to the game.
 */
public class MyInfoBaseActivity extends Activity {
	private static final String TAG = "MyInfoBaseActivity";

	protected View activityView = null;
	/**
	 * 0 means none came with the intent; onCreate then takes the running game's number if a game
	 * is set up.
	 */
	protected int gameNo = 0;
	protected boolean hideGNB = false;
	protected AlertDialog popupDialog = null;
	protected long myMemberNo = 0;
	protected String myNickname = "";
	/**
	 * Set true at the end of onCreate.
	 */
	protected boolean isInitial = false;
	protected boolean isCreate = false;
	protected long dialogClickTime = 0;

	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		gameNo = intent.getIntExtra("gameNo", 0);
		hideGNB = intent.getBooleanExtra("hideGNB", false);
		MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
		// The fallback happens only when no game number came with the intent, so an explicit extra
		// always wins.
		if (gameNo == 0 && mobileIxrorio != null) {
			gameNo = mobileIxrorio.getGameDataInterface().getGameNo();
		}
		ClientConnectorEx.MemberInfoType me = new ClientConnectorEx.MemberInfoType();
		// GetLoginMemberInfo fills me and reports success. On false, myMemberNo stays 0 and
		// myNickname stays "".
		if (new ClientConnectorExImpl(this, gameNo, MHGContainer.getInstance().getUdid()).GetLoginMemberInfo(me)) {
			myMemberNo = me.memberNo_;
			myNickname = me.nickName_;
		}
		isInitial = true;
	}

	@Override
	protected void onPause() {
		// Dismissing here keeps the progress dialog and popup from staying attached to a screen
		// that is no longer in front.
		hideProgress();
		if (popupDialog != null && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		super.onPause();
	}

	/** The screen's menu in the community's navigation bar; these screens show no bar. */
	protected void setCategory(ViewGroup root, int category) {
	}

	/**
	 * The divider drawable is found by its resource name in the app's own package.
	 */
	protected void setDivider(Context context, ListView listView) {
		listView.setDivider(context.getResources().getDrawable(
				context.getResources().getIdentifier("nomad_line_default", "drawable", context.getPackageName())));
	}

	/** The member's profile photo (slot 0) from the photo server, shown in imageView. */
	protected void setProfilePhoto(Context context, ImageView imageView, long memberNo, boolean isThumbnail) throws Exception {
		// Slot 0 is passed as the photo slot, and the loading and display are left to
		// PhotoClientUtil.
		new PhotoClientUtil(context, 0).getUserPhoto(context, memberNo, 0, isThumbnail, imageView);
	}

	public void showProgress(String message) {
		// Hiding first ensures a second call replaces the old dialog instead of leaving it
		// showing.
		hideProgress();
		// Indeterminate and not cancelable, so the user cannot dismiss it; it stays until
		// hideProgress or onPause.
		progressDialog = ProgressDialog.show(this, "", message, true, false);
	}

	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Clearing the field makes a second hideProgress do nothing.
		progressDialog = null;
	}

	/** Shows the error's message (or the send error) and closes the screen on OK. */
	public void processException(Exception e) {
		Log.e(TAG, "processException", e);
		// A null exception, one without a message, and any NullPointerException all show the
		// generic send-failure text instead of their own message.
		String message = e == null || e.getMessage() == null || e instanceof NullPointerException
				? NomadConstants.ERROR_MSG_SENDDATA : e.getMessage();
		DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Pressing OK ends this screen, and setCancelable(false) leaves no other way out
				// of the dialog.
				finish();
			}
		};
		// A screen embedded in a parent activity shows the dialog on that parent.
		popupDialog = new AlertDialog.Builder(isChild() ? getParent() : this)
				.setTitle(StringUtil.getFormatString(this, "nomad_base_msg_alert_title"))
				.setMessage(message).setPositiveButton(android.R.string.ok, close).setCancelable(false).show();
	}

	/** Closes the SDK's screens: the game's activity comes back to the top, then onClose. */
	void finishAll() {
		String action = MHGContainer.getInstance().getGameAction();
		String category = MHGContainer.getInstance().getGameCategory();
		Intent intent;
		// The game's own action is used only when both action and category are non-empty;
		// otherwise the app's launch intent is used.
		if (action != null && action.length() > 0 && category != null && category.length() > 0) {
			intent = new Intent(action).addCategory(category).setPackage(getPackageName());
		} else {
			intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		}
		// CLEAR_TOP removes the activities above the game's, and SINGLE_TOP hands the intent to
		// the existing instance instead of creating a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
		MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
		// The game is told only when a game is set up and has a notification handler.
		if (mobileIxrorio != null && mobileIxrorio.getUiNotificationHandler() != null) {
			mobileIxrorio.getUiNotificationHandler().onClose();
		}
	}

	/**
	 * This is the public method shape with one View parameter that Android requires of layout
	 * onClick handlers.
	 */
	public void onCloseHsp(View view) {
		finishAll();
	}
}
