/*
 * Shows the signed-in member's account screen and handles three click actions: resetting game
 * records, linking the member number to an external ID, and logging out. onCreate builds the
 * layout and a ClientConnectorExImpl. refreshMemberInfo then uses that connector to fill the
 * member number, nickname and ID views, and stores the nickname and number that the reset screen
 * later receives. The logout button asks for confirmation first. LogoutTask then syncs member
 * info, drops push registration and logs out of Nomad on a background thread. After that it calls
 * Logout on the client connector, and that callback closes all activities on success.
 */
package com.nhn.hangame.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.push.HSPPushManager;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AppUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhncorp.hangame.android.silos.api.ClientConnectorEx;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.hangame.android.silos.api.CompletionCallbackType;

import java.util.HashMap;

/**
 * 게임 기록 설정하는 로직들에 대한 작업을 처리 하는 액티비티 화면 
 */
public class GameRecordInfoActivity extends MyInfoBaseActivity {
	private TextView titleView = null;
	private TextView userIdView = null;
	private TextView alertMessageView = null;
	private String okButtonText = null;
	private String cancelButtonText = null;
	private String logoutConfirmMessage = null;
	private String notRegisteredText = null;

	private static int STEP_ONE = 1;
	private static int STEP_TWO = 2;
	private static int STEP_THREE = 3;
	private static int STEP_FOUR = 4;

	private static String CALL_METHOD_KEY = "CallMethod";
	/**
	 * Key used to read the result code from callback result maps. The value is turned into a
	 * string and parsed as an int, and code 0 is the success branch in both shown callbacks.
	 */
	private static String RET_CODE_KEY = "retCode";
	private static String RET_STRING_KEY = "retString";

	/**
	 * These stay at "" and 0 when no login info is found, and are then passed unchanged to the
	 * reset screen.
	 */
	private String memberNickname = "";
	private long memberNo = 0;

	static String LOG_TAG = "GameRecordInfoActivity";

	/**
	 * Client connector bound to this game's number and the device UDID from MHGContainer.
	 * refreshMemberInfo, the link action, the logout dialog and LogoutTask.onPostExecute all use
	 * it or check it for null.
	 */
	ClientConnectorExImpl connector = null;
	UserProfileProvider profileProvider = null;
	private static int pendingAction = 0;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = getLayoutInflater();
		// The layout is looked up by name at runtime, and every view below is found by tag rather
		// than by id.
		int id = getResources().getIdentifier("nomad_myinfo_game_record_info_layout", "layout", getPackageName());

		// activityView must be set before the tag lookups below and before refreshMemberInfo,
		// which reads its views from it.
		activityView = inflater.inflate(id, null);
		setCategory((ViewGroup)activityView, 1);
		setContentView(activityView);

		titleView = (TextView)activityView.findViewWithTag("nomadTopbarTitle");
		titleView.setText(StringUtil.getFormatString(this, "nomad_myinfo_textview_account_info", null));

		userIdView = (TextView)activityView.findViewWithTag("nomadMyInfoUserIdTextView");

		// The connector must exist before refreshMemberInfo runs; otherwise the member fields keep
		// their defaults and the member views are not filled.
		connector = new ClientConnectorExImpl(this, gameNo, MHGContainer.getInstance().getUdid());
		profileProvider = new UserProfileProvider();
		// load string resources
		loadStrings();

		refreshMemberInfo();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		super.onPause();

	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d(LOG_TAG, "onKeyDown keyCode :  event : " + event);
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
					super.onKeyDown(keyCode, event);
					break;
				case KeyEvent.KEYCODE_HOME:
					break;
			}
		}
		// For every key the returned value comes from the base class. MENU gets one extra base
		// call before this, and HOME adds nothing of its own.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Of the texts resolved here, only the OK and cancel labels, the logout confirm message and
	 * the not-registered text are kept in fields, for use by the logout dialog.
	 */
	private void loadStrings() {
		// load string resources
		StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_init_saved_gamedata", null);
		StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_hangameid_and_init", null);
		StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_direct_init", null);

		okButtonText = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_ok", null);
		cancelButtonText = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_cancel", null);

		StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_result_after_init", null);
		logoutConfirmMessage = StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_confirm_logout", null);
		notRegisteredText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_textview_not_regist");
		StringUtil.getFormatString(this, "nomad_myinfo_alert_game_record_save_and_confirm_logout", notRegisteredText);

		StringUtil.getFormatString(this, "nomad_base_msg_alert_title", null);
	}

	/**
	 * Asks the connector for the logged-in member and fills the member number and nickname views.
	 * The ID view and the local login state are set only when the member has a non-empty IDP user
	 * ID. The warning text is set in every case.
	 */
	final void refreshMemberInfo() {
		TextView textView;

		boolean isLogin = false;
		if (connector != null) {
			ClientConnectorEx.MemberInfoType memberInfo = new ClientConnectorEx.MemberInfoType();
			if (connector.GetLoginMemberInfo(memberInfo)) {
				memberNickname = memberInfo.nickName_;
				memberNo = memberInfo.memberNo_;
				// get HSPCode
				String strMemberNo = Long.toString(memberNo);
				if (strMemberNo.length() != 0) {
					// Only the digits after the first seven are displayed, and parseLong below
					// drops leading zeros. For example, memberNo 1234567000089 gives "000089",
					// which is shown as 89.
					strMemberNo = strMemberNo.substring(7, strMemberNo.length());
				}
				textView = (TextView)activityView.findViewWithTag("nomadMyInfoMemberNoTextView");
				textView.setText(Long.parseLong(strMemberNo) + "");

				textView = (TextView)activityView.findViewWithTag("nomadMyInfoNicknameTextView");
				textView.setText(memberInfo.nickName_);

				// IDP로그인 일때 이부분 처리 합니다.
				if (memberInfo.IDPUserID_.length() > 0) {
					userIdView.setText(memberInfo.IDPUserID_);
					isLogin = true;
					GlobalDataProvider.setIsRefreshMyDetailInfo(true);
					Log.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>> RefreshMyDetailInfo "
							+ GlobalDataProvider.getIsRefreshMyDetailInfo());
				}
			}
		}

		alertMessageView = (TextView)activityView.findViewWithTag("nomadMyInfoAlertMessage");
		alertMessageView.setText(StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_game_record_warning_loggined"));

		// Only a member with an IDP user ID gets the save-ID view hidden. Otherwise that view
		// keeps the visibility set by the layout.
		if (isLogin) {
			// 취미로그인 되었을경우 hidden 처리 합니다.
			View ixrorioIDView = null;
			ixrorioIDView = activityView.findViewWithTag("nomadMyInfoSaveIxrorioID");
			ixrorioIDView.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens the reset screen directly. It passes the nickname and member number last read by
	 * refreshMemberInfo, plus the hideGNB setting.
	 */
	public void onInitGameRecordClick(View view) {

		Log.d(LOG_TAG, "onInitGameRecordClick");

		// 취미 아이디 저장 및 초기화 는 Nomad 로그인상태에서 의미가 없음
		// 바로 초기화로 바로 동작 
		Intent intent = new Intent(getApplicationContext(), ResetDeviceInfoActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a reset screen already in the task and clears the
		// activities above it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("memberId", memberNickname);
		intent.putExtra("userMemberNo", memberNo);
		intent.putExtra("hideGNB", hideGNB);
		startActivity(intent);

	}

	// 취미아이디 저장
	public void onSaveIxrorioIDClick(View view) {
		Log.d(LOG_TAG, "onSaveIxrorioIDClick");

		// In the JP locale this opens an openid activity by implicit intent, and any result comes
		// back with request code 60.
		if (AppUtil.getLocale().equals("JP")) {
			// 일본은 IDP 대체 되므로 다른 로직으로 바꿔야 합니다
			Intent intent = new Intent();
			// setPackage limits the implicit intent to activities inside this app.
			intent.setPackage(getPackageName());
			intent.setAction("ixrorio.nomad.myinfo.openid");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 60);
		} else {

			// In other locales the connector is asked to map the HSP member number to an IDP user,
			// and the callback runs later with a result map.
			connector.MapHSPMemberNoToIDPUser(this, new CompletionCallbackType() {

				@Override
				public void callback(HashMap<String, Object> resultMap) {
					// 사용자의 요청으로 처리결과 화면으로 넘어간 상태
					int returnCode = Integer.parseInt(resultMap.get(RET_CODE_KEY).toString());
					// Code 0 posts an empty message with what 0 to the handler after 100 ms. Any
					// other code is ignored here.
					if (returnCode == 0) {
						// pending
						handler.sendEmptyMessageDelayed(0, 100);
						return;
					}

				}
			}, null);
		}

	}

	public void onLogoutIxrorioIDClick(View view) {
		Log.d(LOG_TAG, "onLogoutIxrorioIDClick");

		// In the JP locale, logout does nothing.
		if (AppUtil.getLocale().equals("JP")) {
			// 일본은 IDP 대체 되므로 다른 로직으로 바꿔야 합니다
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(logoutConfirmMessage);
			builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (connector != null) {
						// Each confirmation creates a new LogoutTask, because an AsyncTask
						// instance can be executed only once.
						new LogoutTask().execute();
					}
				}
			});
			builder.setNegativeButton(cancelButtonText, null);
			// If showing the dialog throws, the error is only logged and popupDialog keeps its
			// earlier value.
			try {
				popupDialog = builder.show();
			} catch (Exception e) {
				Log.d(LOG_TAG, "onLogoutIxrorioIDClick : " + e.getMessage());
			}
		}
	}

	/**
	 * 회원정보 동기화를 요청하고 실패하면 예외를 처리한다.
	 */
	final class SyncMemberInfoTask extends AsyncTask<Object, Void, Exception> {

		/**
		 * This task runs sendNotifySyncMemberInfo off the UI thread and returns any exception
		 * instead of throwing it. onPostExecute then handles that exception on the UI thread.
		 * syncStatus is only logged.
		 */
		private boolean syncStatus = false;
		/**
		 * Holds the enclosing activity so the background step can reach its profileProvider.
		 */
		private GameRecordInfoActivity activity = GameRecordInfoActivity.this;

		/** {@inheritDoc} */
		@Override
		protected final Exception doInBackground(Object... params) {
			return syncMemberInfo();
		}

		/** {@inheritDoc} */
		@Override
		protected final void onPostExecute(Exception exception) {
			handleSyncResult(exception);
		}

		/**
		 * 회원정보 동기화 요청
		 * @return Exception
		 */
		private Exception syncMemberInfo() {

			Exception exception = null;
			try {
				syncStatus = activity.profileProvider.sendNotifySyncMemberInfo();
				Log.i(LOG_TAG, "sendNotifySyncMemberInfo : status " + syncStatus);
			} catch (Exception e) {
				exception = e;
				e.printStackTrace();
			}

			return exception;

		}

		/**
		 * 회원정보 동기화 결과 처리
		 * @param exception 
		 */
		private void handleSyncResult(Exception exception) {
			// On failure the progress indicator is hidden before processException runs. The
			// success branch does not call hideProgress.
			if (exception != null) {
				activity.hideProgress();
				activity.processException(exception);
			} else {
				// This super is AsyncTask.onPostExecute, because the method belongs to the task
				// class.
				super.onPostExecute(exception);
			}
		}
	}

	/**
	 * 로그아웃에 대한 처리를 하는 영역
	 */
	final class LogoutTask extends AsyncTask<Object, Void, Exception> {

		private boolean loggingOut;

		/** {@inheritDoc} */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress indicator appears on the UI thread before doInBackground starts. Both
			// onPostExecute and onCancelled hide it.
			showProgress(StringUtil.getFormatString(getApplicationContext(), "nomad_message_load_data"));
		}

		/** {@inheritDoc} */
		@Override
		protected final Exception doInBackground(Object... params) {
			return logout();
		}

		/**
		 * 로그아웃에 대한 처리
		 * @return Exception
		 */
		private Exception logout() {
			Exception exception = null;
			try {
				// This local NomadConnector shadows the activity's ClientConnectorExImpl field,
				// which is used later in onPostExecute.
				NomadConnector connector = NomadConnector.getInstance();

				// The steps run in order: sync member info, push unsubscribe when nPush is
				// enabled, then Nomad logout. An exception at any step skips the rest and is
				// returned.
				profileProvider.sendNotifySyncMemberInfo();

				// nPush unsubscribe request
				if (MHGContainer.getInstance().isNPushEnable()) {
					HSPPushManager.getInstance().requestUnsubscribe(GameRecordInfoActivity.this);
					connector.unregisterPushClient();
				}

				connector.nomadLogout();
			} catch (Exception e) {
				exception = e;
				e.printStackTrace();
			}
			return exception;
		}

		/**
		 * Handles the result of ClientConnectorExImpl.Logout. On code 0 it tells the UI
		 * notification handler before logout, then closes every activity through finishAll. Any
		 * other code leaves the screen as it is.
		 */
		final class LogoutCallback implements CompletionCallbackType {

			private LogoutTask logoutTask = null;

			LogoutCallback(LogoutTask task) {
				logoutTask = task;
			}

			/** {@inheritDoc} */
			@Override
			public void callback(HashMap<String, Object> resultMap) {
				// 로그아웃의 콜백
				int returnCode = Integer.parseInt(resultMap.get(RET_CODE_KEY).toString());
				if (returnCode == 0) {
					Log.d(LOG_TAG, "UINotification beforeLogout call before.");
					MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().beforeLogout();
					Log.d(LOG_TAG, "UINotification beforeLogout call after.");
					// 모든 액티비티 끝내기
					finishAll();

				}
			}
		}

		LogoutTask() {
			// do nothing
		}

		/** {@inheritDoc} */
		@Override
		protected final void onPostExecute(Exception exception) {
			// The indicator is hidden first so it goes away on both the failure and the success
			// path.
			hideProgress();
			if (exception != null) {
				processException(exception);
			} else {
				if (connector != null) {
					// The connector logout starts only after every background step succeeded. If
					// the connector is null, nothing further happens.
					connector.Logout(new LogoutCallback(this), null);
				}
				super.onPostExecute(exception);

			}
		}

		/** {@inheritDoc} */
		@Override
		protected final void onCancelled() {
			// AsyncTask does not call onPostExecute after cancellation, so the progress indicator
			// is hidden here as well.
			super.onCancelled();
			hideProgress();
		}
	}

	/** 핸들러 */
	Handler handler = new GameRecordInfoHandler(this);
}
