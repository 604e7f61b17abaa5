/*
 * Base activity for list screens that have a profile header and an optional score-compare control.
 * setProfile or setProfileCompareMode fills the header, which comes from mHeaderView.
 * setScoreCompareButton shows the compare button and records the compare mode. onCreateOptionsMenu
 * picks one of three menus from isUserMode and isCompareMode. Choosing a rival first checks the
 * network and whether the member has friends, and only then opens the select-user screen.
 */
package com.nhn.hangame.android.nomad.myinfo.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorio.nomad.activity.HSPUiLauncher;
import com.ixrorio.nomad.connector.NomadConstants;
import com.ixrorio.nomad.util.AlertUtil;
import com.ixrorio.nomad.util.Log;
import com.ixrorio.nomad.util.NetworkUtil;
import com.ixrorio.nomad.util.StringUtil;
import com.nhn.hangame.android.nomad.myinfo.provider.RelationListProvider;

import java.util.List;

/**
 * ListView를 이용하는 Activity를 위한 Base class.
 */
public class ListBaseActivity extends MyInfoBaseActivity {

	protected View mHeaderView = null;
	protected ListView mListView = null;
	/**
	 * These fields are not assigned here. setDivider and the profile methods use mListView and
	 * mHeaderView, so those must be set before these calls.
	 */
	protected ArrayAdapter mAdapter = null;

	protected List mItemList = null;

	/**
	 * Member number of the rival whose photo setProfileCompareMode shows.
	 */
	protected long compareMemberNo = 0;
	/**
	 * isUserMode wins in onCreateOptionsMenu: when it is true, the close menu is used whatever
	 * isCompareMode says.
	 */
	protected boolean isUserMode = false;
	protected boolean isCompareMode = false;

	/**
	 * Used for the member's own photo in compare mode, while setProfile uses the inherited
	 * myMemberNo.
	 */
	long userMemberNo = 0;

	private String compareFriendText;
	private String compareAnotherText;
	private String noFriendMessage = null;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_compare_friend");
		StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_button_compare_another_friend");
		// Kept for goSelectCompare, which shows it when the member has no friends.
		noFriendMessage = StringUtil.getFormatString(getApplicationContext(),
				"nomad_myinfo_alert_no_friend_command_add");

	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 배경과 리스트 간의 divider 설정
	 */
	protected void setDivider() {
		// Delegates to the inherited two-argument setDivider, passing mListView.
		setDivider(getApplicationContext(), mListView);
	}

	/**
	 * Ixrorio Profile 설정
	 * @throws Exception 
	 */
	protected void setProfile() throws Exception {
		// 프로필 사진
		ImageView imageView = (ImageView)mHeaderView.findViewWithTag("nomadMyInfoMyPhotoView");
		setProfilePhoto(getApplicationContext(), imageView, myMemberNo, true);
		// 프로필 닉네임

		TextView nickNameView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView");
		nickNameView.setText(myNickname);

	}

	/**
	 * 대결 모드의 프로필을 설정한다.
	 * @throws Exception 
	 */
	protected void setProfileCompareMode() throws Exception {
		// My 계정 프로필 사진
		ImageView myImageView = (ImageView)mHeaderView.findViewWithTag("nomadMyInfoMyPhotoView");
		setProfilePhoto(getApplicationContext(), myImageView, userMemberNo, true);
		// My 계정 프로필 닉네임
		TextView nickNameView = (TextView)mHeaderView.findViewWithTag("nomadMyInfoNickNameTextView");
		// The nickname is passed through StringUtil.getStringTwoLine with 0 and 20 before display,
		// whereas setProfile shows it unchanged.
		nickNameView.setText(StringUtil.getStringTwoLine(myNickname, 0, 20));

		// 대결상대 계정 프로필 사진
		ImageView compareImageView = (ImageView)mHeaderView.findViewWithTag("nomadMyInfoComparePhotoView");
		setProfilePhoto(getApplicationContext(), compareImageView, compareMemberNo, true);
	}

	/**
	 * 스코어 대결 버튼을 활성화 한다.
	 * @param isCompareMode 대결모드 
	 */
	public void setScoreCompareButton(boolean isCompareMode) {
		// 점수 대결 버튼
		activityView.findViewWithTag("nomadTopbarCustomLayout").setVisibility(View.VISIBLE);
		activityView.findViewWithTag("nomadTopbarCompare").setVisibility(View.VISIBLE);
		// The flag takes effect only when the options menu is built. unSetScoreCompareButton hides
		// the views but does not reset this flag.
		this.isCompareMode = isCompareMode;
	}

	/** 스코어 대결 버튼을 비활성화 한다. */
	public void unSetScoreCompareButton() {
		// 점수 대결 버튼
		activityView.findViewWithTag("nomadTopbarCustomLayout").setVisibility(View.GONE);
		activityView.findViewWithTag("nomadTopbarCompare").setVisibility(View.GONE);
	}

	/**
	 * 상단 shortcut 메뉴를 클릭한 경우 (대결 상대 선택) 
	 * @param view
	 */
	public void goSelectCompare(View view) {
		// When this activity is hosted inside a parent (isChild), the network error alert opens on
		// the parent.
		if (!NetworkUtil.isConnectNetwork(getApplicationContext())) {
			if (isChild()) {
				popupDialog = AlertUtil.openAlert(getParent(), NomadConstants.ERROR_MSG_SENDDATA);
			} else {
				popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
			}
		} else {
			try {
				// 친구목록 가져오기
				RelationListProvider provider = new RelationListProvider();
				// RelationListProvider is queried on the calling thread. Any exception there ends
				// in the same send-data error alert as having no network.
				boolean hasFriends = provider.isHasFriends();

				if (hasFriends) {
					// Request code 47 identifies the select-user result.
					HSPUiLauncher.sharedLauncher().show(this, "HSPUI://selectuser.whitelist", 47, hideGNB);
				} else {
					// This alert always opens on this activity, even when it is hosted inside a
					// parent.
					popupDialog = AlertUtil.openAlert(this, noFriendMessage);
				}
			} catch (Exception e) {
				if (isChild()) {
					popupDialog = AlertUtil.openAlert(getParent(), NomadConstants.ERROR_MSG_SENDDATA);
				} else {
					popupDialog = AlertUtil.openAlert(this, NomadConstants.ERROR_MSG_SENDDATA);
				}
			}
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = this.getMenuInflater();
		// Menu resources are found by name: the close menu in user mode, otherwise compare-another
		// or compare depending on isCompareMode. Returning true lets the menu be shown.
		if (isUserMode) {
			int id = getResources().getIdentifier("nomad_myinfo_close_menu", "menu", getPackageName());
			menuInflater.inflate(id, menu);
		} else {
			if (isCompareMode) {
				int id = getResources().getIdentifier("nomad_myinfo_compare_another_menu", "menu", getPackageName());
				menuInflater.inflate(id, menu);
			} else {
				int id = getResources().getIdentifier("nomad_myinfo_compare_menu", "menu", getPackageName());
				menuInflater.inflate(id, menu);
			}
		}

		return true;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean isProcess = true;
		Log.i("MYINFO", "ShortCut : " + item.getAlphabeticShortcut());
		// Items are told apart by their alphabetic shortcut. 'f' opens rival selection with a null
		// view, 'c' closes all activities, and anything else goes to the base class.
		switch (item.getAlphabeticShortcut()) {
			case 'f' :
				goSelectCompare(null);
				break;
			case 'c' :
				finishAll();
				break;
			default :
				isProcess = super.onOptionsItemSelected(item);
		}

		return isProcess;
	}
	
	/**
	 * The close action ends all activities through finishAll.
	 */
	@Override
	public void onCloseHsp(View view) {
		finishAll();
	}

}
