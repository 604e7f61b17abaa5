/*
 * Screen where a logged-in user confirms resetting game and device data. onCreate builds the list
 * with its header and footer and creates the connector. The first onStart checks login and loads
 * the installed-game list in a background task, and every onStart refreshes the header and footer
 * messages from the connector's IDP user ID. Confirming the reset runs LogoutTask, which syncs
 * member info, drops push registration when enabled and logs out off the UI thread. Only after
 * that succeeds does it ask the connector to reset the device, and ResetDeviceCallback handles the
 * answer. The save-ID button maps the member to an IDP user and, on success, resyncs and refreshes
 * the messages.
 */
package com.nhn.hangame.android.nomad.myinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.hsp.mhg.impl.MobileIxrorioImpl;
import com.ixrorio.hsp.mhg.push.HSPPushManager;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.nomad.connector.NomadConnector;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.provider.GlobalDataProvider;
import com.ixrorio.nomad.provider.UserProfileProvider;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.myinfo.adapter.ResetDeviceGameInfoAdapter;
import com.nhn.hangame.android.nomad.myinfo.adapter.UserInstalledGameAdapter;
import com.nhn.hangame.android.nomad.myinfo.model.InstalledGame;
import com.nhn.hangame.android.nomad.myinfo.provider.ChallengeProvider;
import com.nhncorp.hangame.android.silos.api.ClientConnectorEx;
import com.nhncorp.hangame.android.silos.api.ClientConnectorExImpl;
import com.nhncorp.hangame.android.silos.api.CompletionCallbackType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 게임정보 및 기기정보 삭제 실행을 선택한 경우 실행되는 Activity
 */
public class ResetDeviceInfoActivity extends ListBaseActivity {

	/**
	 * Package-visible so ResetDeviceCallback logs under the same tag.
	 */
	static String logTag = "ResetDeviceInfoActivity"; // 로그 출력시 사용할 식별자

	private View contentView = null; // 기본 화면 View 객체
	private View footerView = null; // list Footer View 객체

	// 기기 삭제 관련 변수
	private static String retCodeKey = "retCode";
	private static String retStringKey = "retString";

	private String initButtonText;

	/**
	 * Taken from the intent's "userMemberNo" extra and stays 0 without extras. GameListLoadTask
	 * uses it for both the profile and the game-list queries.
	 */
	long memberNo = 0; // 회원번호
	private String loadDataMessage = null; // 데이터를 읽어오는 중 메시지

	/**
	 * Kept as "" when no extras arrive, because refreshAlertViews reads its length to size the
	 * colored span.
	 */
	private String memberId = ""; // 사용자 아이디 <- Intent 로 넘겨받은 값을 이 변수에 저장한다.
	ChallengeProvider challengeProvider = null;
	ClientConnectorExImpl connector = null;

	/**
	 * Written from the loaded profile's online flag on the background thread.
	 */
	public boolean isOnline = false; // 접속중인 상태 변수

	/**
	 * Set by refreshAlertViews. It picks the header texts, footer visibility and the reset notice
	 * text.
	 */
	private boolean hasIdpUserId = false; // IDPUserID 가 존재 여부
	private String noticeMessage = null;
	private String okButtonText = null;
	private String cancelButtonText = null;
	/**
	 * Replaced by the list the ChallengeProvider returns, then handed to the adapter.
	 */
	List<InstalledGame> installedGames = new ArrayList<InstalledGame>();
	ResetDeviceGameInfoAdapter gameInfoAdapter = null;
	UserProfileProvider userProfileProvider = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("MYINFO", logTag + " onCreate");

		// Intent 로 사용자 아이디와 회원번호를 넘겨 받는다.
		if (getIntent() != null && getIntent().getExtras() != null) {
			memberId = getIntent().getExtras().getString("memberId");
			memberNo = getIntent().getExtras().getLong("userMemberNo");
		}

		loadDataMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_load_data");
		StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_init_saved_game_record");
		okButtonText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_ok");
		cancelButtonText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_button_cancel");
		// Layouts and drawables are resolved by name through getIdentifier rather than compiled R
		// constants.
		int resId = getResources().getIdentifier("nomad_myinfo_game_record_reset_info_layout", "layout", getPackageName());
		contentView = getLayoutInflater().inflate(resId, null);

		setCategory((ViewGroup) contentView, 1);
		setContentView(contentView);

		mHeaderView = getLayoutInflater().inflate(
				getResources().getIdentifier("nomad_myinfo_game_record_reset_info_header_layout", "layout", getPackageName()), null);
		footerView = getLayoutInflater().inflate(
				getResources().getIdentifier("nomad_myinfo_game_record_reset_info_footer_layout", "layout", getPackageName()), null);
		mListView = (ListView) contentView.findViewWithTag("nomadMyInfoGamePlayList");

		// 상단 타이틀 문자열 변경
		TextView topbarTitle = (TextView) contentView.findViewWithTag("nomadTopbarTitle");
		topbarTitle.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_title_change_device_info"));

		// Header and footer are attached here, before GameListLoadTask later sets the adapter.
		mListView.addHeaderView(mHeaderView);
		mListView.addFooterView(footerView);
		mListView.setDivider(getResources().getDrawable(getResources().getIdentifier("nomad_line_default", "drawable", getPackageName())));
		mListView.setFooterDividersEnabled(false);

		isUserMode = true;

		// The same connector serves refreshAlertViews, the IDP mapping and the device reset in
		// LogoutTask.
		connector = new ClientConnectorExImpl(this, gameNo, MHGContainer.getInstance().getUdid());
		userProfileProvider = new UserProfileProvider();
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.i("MYINFO", logTag + " onStart");

		// isCreate becomes true once the load has started, so later starts skip the reload and
		// only refresh the messages.
		if (isInitial && !isCreate) {
			try {
				// 로그인 되어 있는지 확인
				MobileIxrorioImpl mobileIxrorio = MHGContainer.getInstance().getMobileIxrorio();
				// Without a logged-in session the screen alerts and closes. The return also skips
				// refreshAlertViews.
				if (mobileIxrorio == null || !mobileIxrorio.isLogined()) {
					popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
					finish(); // 창을 닫는다.
					return;
				}

				// 설치된 게임 목록을 서버로 부터 읽어온다.
				userMemberNo = mobileIxrorio.getMemberNo();
				// GameListLoadTask hides this progress on failure, on success and on cancellation.
				showProgress(loadDataMessage);// progress show
				new GameListLoadTask().execute();
				isCreate = true;

			} catch (Exception e) {
				// 조회중 오류가 발생하면 메시지를 표시
				processException(e);
			}
		}

		// This runs on every start, so a Ixrorio ID mapped elsewhere shows up when the user
		// returns.
		refreshAlertViews();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mAdapter != null) {
			((UserInstalledGameAdapter) mAdapter).closeDialog();
		}
	}

	/**
	 * 헤더와 푸터의 알림 메시지 뷰 갱신
	 * 
	 * 한게임 아이디 매핑 여부에 따라 표시할 메시지를 바꾼다.
	 */
	private void refreshAlertViews() {

		if (connector != null) {
			ClientConnectorEx.MemberInfoType memberInfo = new ClientConnectorEx.MemberInfoType();
			// When the connector reports no login info, hasIdpUserId keeps its previous value and
			// the views are rebuilt from it.
			if (connector.GetLoginMemberInfo(memberInfo)) {
				// A non-empty IDP user ID means the account is already mapped to a Ixrorio ID.
				if (memberInfo.IDPUserID_.length() > 0) {
					hasIdpUserId = true;
					TextView ixrorioIdTextView = (TextView) mHeaderView.findViewWithTag("nomadMyInfoUserIdTextView");
					ixrorioIdTextView.setText(memberInfo.IDPUserID_);
				} else {
					hasIdpUserId = false;

				}
			}
		}
		SpannableString spanText = null;
		if (hasIdpUserId) {
			String displayText = StringUtil.getFormatString(getApplicationContext(),
					"nomad_myinfo_alert_game_record_device_reset_player_info_hid");
			spanText = new SpannableString(displayText);
			// Colors the whole player-info text orange.
			spanText.setSpan(new ForegroundColorSpan(Color.rgb(239, 84, 0)), 0, spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView alertText = (TextView) mHeaderView.findViewWithTag("nomadMyInfoAlertMessage");
			alertText.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_game_record_device_reset_info_hid"));

			// Shows the header's ID row for a mapped account.
			mHeaderView.findViewWithTag("nomadMyInfoDisplayIdInfo").setVisibility(View.VISIBLE);
			// A mapped account hides the footer prompt and the button for saving a Ixrorio ID.
			footerView.findViewWithTag("nomadMyInfoAlertMessage").setVisibility(View.GONE);
			footerView.findViewWithTag("nomadMyInfoSaveIxrorioID").setVisibility(View.GONE);

		} else {

			String displayText = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_game_record_device_reset_player_info", memberId);
			spanText = new SpannableString(displayText);
			// Colors only the first memberId.length() characters blue. For an ID "abc" the span is
			// 0 to 3, so the formatted text is expected to start with the ID.
			spanText.setSpan(new ForegroundColorSpan(Color.rgb(0, 126, 255)), 0, memberId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			TextView alertText = (TextView) mHeaderView.findViewWithTag("nomadMyInfoAlertMessage");
			alertText.setText(StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_game_record_device_reset_info"));

		}

		TextView playerInfoText = (TextView) mHeaderView.findViewWithTag("nomadMyInfoAlertPlayerInfo");
		// Both branches leave spanText set, so the player-info line is replaced on every refresh.
		playerInfoText.setText(spanText);

	}

	/**
	 * 저장기록 초기화 버튼 클릭시 처리 이벤트
	 * 
	 * 확인을 누르면 로그아웃 후 기기 초기화를 요청한다.
	 * 
	 * @param v
	 *            View 객체
	 */
	public void onInitGameRecordClick(View v) {
		Log.d(logTag, "onInitGameRecordClick");
		long time = System.currentTimeMillis();
		// Ignores clicks within 600 ms of the last accepted one. With the last click at 10,000 ms,
		// a click at 10,500 returns and one at 10,600 proceeds.
		if (time < (dialogClickTime + 600L)) {
			return;
		}
		dialogClickTime = time;

		// 기록 초기화 알림 메시지 표시
		if (hasIdpUserId) {
			noticeMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_game_record_reset_notice_hid");
		} else {
			noticeMessage = StringUtil.getFormatString(getApplicationContext(), "nomad_myinfo_alert_game_record_reset_notice");
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setMessage(noticeMessage);

		alert.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {

			public final void onClick(DialogInterface dialog, int id) {

				// Logout runs off the UI thread, and the device reset is only requested after it
				// finishes without error.
				new LogoutTask().execute();

			}
		});
		// A null listener means cancel just dismisses the dialog.
		alert.setNegativeButton(cancelButtonText, null);

		try {
			// If showing fails, the error is only logged and popupDialog keeps its previous value.
			popupDialog = alert.show();
		} catch (Exception e) {
			Log.d(logTag, "doDirectInitSavedGameData : " + e.getMessage());
		}
	}

	/** 한게임 아이디 매핑 및 갱신 */
	public void onSaveIxrorioIDClick(View v) {
		Log.d(logTag, "onSaveIxrorioIDClick");
		if (connector != null) {
			HashMap<String, Object> inputParam = new HashMap<String, Object>();
			// CallMethod 0 marks the mapping request, and the device reset sends 1.
			inputParam.put("CallMethod", String.valueOf(0));

			final ResetDeviceInfoActivity activity = this;

			connector.MapHSPMemberNoToIDPUser(this, new CompletionCallbackType() {

				public final void callback(HashMap<String, Object> map) {

					Integer.parseInt((String) map.get("CallMethod"));

					int returnCode = Integer.parseInt(map.get(retCodeKey).toString());
					// Any non-zero retCode leaves the screen unchanged.
					if (returnCode == 0) // Mapping OK
					{
						MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onMappingIxrorioId();

						// 하나아이디 매핑때에도 로그인 용 데이터가 변경됨 > 매핑직후 멤버 정보 갱신
						new SyncMemberInfoTask().execute();

						// Runs right away without waiting for SyncMemberInfoTask. It re-reads the
						// IDP user ID, so a mapped account switches the header and hides the
						// footer save prompt.
						activity.refreshAlertViews();

						// 글로벌 데이터에 매핑정보 갱신
						GlobalDataProvider.setMappingID();
					}

				}
			}, inputParam);

		}
	}

	/**
	 * 하나아이디 매핑 및 업데이트시에 서버데이터 갱신 요청
	 */
	final class SyncMemberInfoTask extends AsyncTask<Object, Void, Exception> {
		private ResetDeviceInfoActivity activity = ResetDeviceInfoActivity.this;
		private boolean isSync = false;

		@Override
		protected final Exception doInBackground(Object... params) {
			return syncMemberInfo();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			// 프로그레스 다이얼로그 닫기 및 결과 데이터 처리
			handleSyncResult(result);
		}

		private Exception syncMemberInfo() {
			Exception exception = null;

			try {

				// The returned status is only logged. Exceptions are captured and returned so
				// onPostExecute can report them on the UI thread.
				isSync = activity.userProfileProvider.sendNotifySyncMemberInfo();
				// 멤버 정보 싱크 출력
				Log.i(logTag, "sendNotifySyncMemberInfo : status " + isSync);

			} catch (Exception e) {
				exception = e;
				exception.printStackTrace();
			}

			return exception;
		}

		/**
		 * 작업결과 처리
		 */
		private void handleSyncResult(Exception result) {
			// A sync failure goes to processException. Success needs no further UI work.
			if (result != null) {

				// 프로그레스 닫기
				activity.hideProgress();

				// 오류 처리
				activity.processException(result);
			} else {
				super.onPostExecute(result);
			}
		}

	}

	/**
	 * SILOS 로그아웃 요청
	 */
	final class LogoutTask extends AsyncTask<Object, Void, Exception> {

		private boolean resetPending = false;

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
			// Shown before the background work starts, and hidden in handleLogoutResult or
			// onCancelled.
			ResetDeviceInfoActivity.this.showProgress(StringUtil.getFormatString(ResetDeviceInfoActivity.this.getApplicationContext(), "nomad_message_load_data"));
		}

		@Override
		protected final Exception doInBackground(Object... params) {
			return logoutAndReset();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			// 프로그레스 다이얼로그 닫기 및 결과 데이터 처리
			handleLogoutResult(result);
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();

			// 프로그레스 다이얼로그 닫기
			ResetDeviceInfoActivity.this.hideProgress();
		}

		/**
		 * 멤버 정보 동기화, 푸시 해제 및 로그아웃 요청
		 */
		private Exception logoutAndReset() {
			Exception exception = null;

			try {
				// This local NomadConnector shadows the activity's connector field; the device
				// reset later uses the field.
				NomadConnector connector = NomadConnector.getInstance();
				// Member info is synced before push is dropped and before logout.
				userProfileProvider.sendNotifySyncMemberInfo();
				// Push is handled only when the container enables it: the push manager
				// unsubscribes first, then the device is unregistered.
				if (MHGContainer.getInstance().isNPushEnable()) {
					HSPPushManager.getInstance().requestUnsubscribe(ResetDeviceInfoActivity.this);
					// 기기 등록 해제 요청
					connector.unregisterPushDevice();
				}
				// 로그아웃 하도록 한다.
				connector.nomadLogout();
			} catch (Exception e) {
				// Any failure in sync, push or logout stops the remaining steps and is returned
				// for handleLogoutResult.
				exception = e;
				exception.printStackTrace();
			}

			return exception;
		}

		/**
		 * 작업 결과 처리
		 */
		private void handleLogoutResult(Exception result) {

			// 프로그레스 닫기
			ResetDeviceInfoActivity.this.hideProgress();

			// On failure, no device reset is requested.
			if (result != null) {
				// 오류 처리
				ResetDeviceInfoActivity.this.processException(result);
			} else {
				// A null connector means no reset request and therefore no finishAll.
				if (connector != null) {
					// The before-device-reset notification goes out before ResetDevice.
					// ResetDeviceCallback then sends before-logout on success.
					MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().beforeDeviceReset();
					HashMap<String, Object> inputParam = new HashMap<String, Object>();
					inputParam.put("CallMethod", String.valueOf(1));
					connector.ResetDevice(ResetDeviceInfoActivity.this, new ResetDeviceCallback(ResetDeviceInfoActivity.this), inputParam);
				}

				super.onPostExecute(result);
			}
		}
	}

	/**
	 * 설치된 게임 목록 조회 작업
	 */
	final class GameListLoadTask extends AsyncTask<Object, Void, Exception> {
		/**
		 * Keeps the outer activity for progress, error handling and adapter construction.
		 */
		private ResetDeviceInfoActivity activity = ResetDeviceInfoActivity.this;

		@Override
		protected final Exception doInBackground(Object... params) {
			return loadGameList();
		}

		@Override
		protected final void onPostExecute(Exception result) {
			// 프로그레스 다이얼로그 닫기 및 결과 데이터 처리
			handleGameListResult(result);
		}

		@Override
		protected final void onCancelled() {
			super.onCancelled();

			// 프로그레스 다이얼로그 닫기
			activity.hideProgress();
		}

		/**
		 * 사용자 프로필과 설치된 게임 목록 조회
		 */
		private Exception loadGameList() {
			Exception exception = null;

			try {

				// Uses a fresh UserProfileProvider rather than the activity's field. The profile
				// supplies the online flag and the recently played game number and name for the
				// list query.
				AnsGetUserMashupProfile profile = new UserProfileProvider().getUserProfile(memberNo, gameNo);
				isOnline = profile.online;

				challengeProvider = new ChallengeProvider();
				installedGames = challengeProvider.getUserInstalledGameList(activity, memberNo, profile.recentlyPlayedGameNo,
																		   profile.recentlyPlayedGameName);

			} catch (Exception e) {
				exception = e;
				Log.e(logTag, e.getLocalizedMessage(), e);
			}

			return exception;
		}

		/**
		 * 작업 결과 처리
		 */
		private void handleGameListResult(Exception result) {

			// A load failure hides the progress and reports it without building an adapter.
			if (result != null) {

				// 프로그레스 닫기
				activity.hideProgress();

				// 오류 처리
				activity.processException(result);
			} else {
				try {

					gameInfoAdapter = new ResetDeviceGameInfoAdapter(activity, 0, installedGames, activity);
					// The adapter goes onto the list that already carries the header and footer
					// added in onCreate.
					mListView.setAdapter(gameInfoAdapter);

				} catch (Exception e) {
					Log.e(logTag, e.getLocalizedMessage(), e);
					// Adapter construction errors are reported too, and the progress is still
					// hidden below.
					activity.processException(e);
				}

				// 프로그레스 닫기
				activity.hideProgress();

				super.onPostExecute(result);
			}
		}
	}
}
