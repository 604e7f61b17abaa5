/*
 * Runs the game's profile and relation-list requests on the worker pool and posts each result to
 * the NOMAD response handler through AbstractExecutor.onUiThread. Each public method builds an XDR
 * request stamped with the game number and sends it through call. It then turns either the loaded
 * answer or a missing one into a Response subtype before leaving the worker thread. The
 * constructor hands the new instance to the MHGContainer singleton, so the container knows it as
 * soon as it is built.
 */
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.MobileIxrorio.RelationsType;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.mhg.response.UserProfile;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.util.android.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.request.ReqGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsGetUserMashupProfile;
import com.ixrorio.hsp.xdr.nomad_1_2.response.RelationUser;

import java.util.List;

import XDR.Message;

/**
 * The game's NOMAD data requests. Each runs on the worker threads; its answer reaches the
 * MHGNomadResponseHandler, on the UI thread where the context is an Activity. A status below 0
 * means no answer came.
 */
public class MobileIxrorioNomadImpl extends AbstractMHGImpl {
	private static final String TAG = MobileIxrorioNomadImpl.class.getSimpleName();

	private final MHGNomadResponseHandler responseHandler;

	public MobileIxrorioNomadImpl(GameData gameDataInterface, MHGNomadResponseHandler responseHandler, UINotificationHandler uiNotificationHandler,
			NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		// The instance is registered before any request runs, so the container can reach it right
		// after construction.
		MHGContainer.getInstance().setMobileIxrorioEx(this);
	}

	/** A member's profile (nickname) in this game. */
	public void getUserProfile(final Object context, final long memberNo) {
		threadPool.execute(new Runnable() {
			public void run() {
				ReqGetUserMashupProfile req = new ReqGetUserMashupProfile();
				req.memberNo = memberNo;
				req.gameNo = gameDataInterface.getGameNo();
				AnsGetUserMashupProfile ans = new AnsGetUserMashupProfile();
				// The profile is built completely on the worker thread and is final, so the
				// UI-thread runnable only reads a finished object.
				final UserProfile profile = new UserProfile();
				// Without an answer the status becomes STATUS_FAIL_TO_CONNECT, while memberNo and
				// nickname are still copied from the answer object that was never loaded.
				profile.status = call(req, req.header, ans) ? ans.header.status : Constants.STATUS_FAIL_TO_CONNECT;
				profile.memberNo = ans.memberNo;
				profile.nickname = ans.nickname;
				AbstractExecutor.onUiThread(context, new Runnable() {
					public void run() {
						responseHandler.getUserProfileRes(context, profile);
					}
				});
			}
		});
	}

	/** The logged-in member's relation list of one type. */
	public void getRelations(final Object context, final RelationsType type) {
		threadPool.execute(new Runnable() {
			public void run() {
				ReqGetRelationList req = new ReqGetRelationList();
				req.relationType = type.value;
				req.gameNo = gameDataInterface.getGameNo();
				AnsGetRelationList ans = new AnsGetRelationList();
				// The status is chosen first and ans.userList is passed even when call failed;
				// toUserList iterates it, so a null list would throw here on the worker thread.
				final UserList list = toUserList(call(req, req.header, ans) ? ans.header.status : Constants.STATUS_FAIL_TO_CONNECT, ans.userList);
				AbstractExecutor.onUiThread(context, new Runnable() {
					public void run() {
						responseHandler.getRelationsRes(context, list);
					}
				});
			}
		});
	}

	/** Sends req and loads the answer into ans; false without an answer. */
	private boolean call(Message req, com.ixrorio.hsp.xdr.nomad_1_2.request.ReqHeader header, Message ans) {
		// header is the request's own header, so makeHeader must fill it before Save serializes
		// the request. Any exception, including a malformed answer in Load, is logged and reported
		// as false.
		try {
			connectionManager.makeHeader(header);
			byte[] answer = connectionManager.syncCall(req.Save());
			// syncCall gives null when no reply came, for example after
			// NomadResponseHandler.onDeliverFail stores a null response.
			if (answer != null) {
				ans.Load(answer, 0);
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
		}
		return false;
	}

	/**
	 * Copies each relation entry into a UserInfo in list order and keeps the given status. An
	 * empty users list yields just the status and an empty infoList.
	 */
	static UserList toUserList(int status, List<RelationUser> users) {
		UserList list = new UserList();
		list.status = status;
		for (RelationUser u : users) {
			UserList.UserInfo info = new UserList.UserInfo();
			info.memberNo = u.memberNo;
			info.nickname = u.nickname;
			info.relationType = u.relationType;
			info.online = u.online;
			info.recentlyPlayedGameNo = u.recentlyPlayedGameNo;
			info.phoneNo = u.phoneNo;
			list.infoList.add(info);
		}
		return list;
	}
}
