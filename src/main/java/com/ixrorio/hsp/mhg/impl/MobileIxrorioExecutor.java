/*
 * Runs one MobileIxrorioImpl command, whose request object depends on the command. It is prepared
 * NOMAD bytes for the connection commands, a report request or URL string for the reports, and
 * unused for initialize and login. run dispatches on the command. NOMAD traffic goes through the
 * parent's connection manager, login through the login library, and reports over HTTP. Error codes
 * and connect states are written on the parent, and answers are posted through onUiThread.
 */
package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.ixrorio.hsp.mhg.Constants;
import com.ixrorio.hsp.mhg.MHGResponseHandler;
import com.ixrorio.hsp.mhg.UserState.ConnectState;
import com.ixrorio.hsp.mhg.response.Login;
import com.ixrorio.hsp.mhg.response.Response;
import com.ixrorio.hsp.mhg.response.UserList;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.android.HttpUtil;
import com.ixrorio.hsp.util.android.Log;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsAddInRelationList;
import com.ixrorio.hsp.xdr.nomad_1_2.response.AnsLogin;
import com.ixrorio.nomad.connector.NomadConnector;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs one command of MobileIxrorioImpl on a worker thread and answers the game's handler, on the
 * UI thread where the context is an Activity.
 */
public class MobileIxrorioExecutor extends AbstractExecutor {
	private static final String TAG = MobileIxrorioExecutor.class.getSimpleName();

	private final MobileIxrorioImpl.Command command;
	private final MobileIxrorioImpl parent;
	private final MHGResponseHandler handler;

	public MobileIxrorioExecutor(Object request, Object context, MobileIxrorioImpl.Command command, MobileIxrorioImpl parent) {
		super(request, context);
		this.command = command;
		this.parent = parent;
		// Taken once here, so a handler that the parent gets later is not used for this command.
		this.handler = parent.getResponseHandler();
	}

	@Override
	public void run() {
		Log.d(TAG, "run " + command);
		try {
			switch (command) {
			case initialize:
				initialize();
				break;
			case login:
				login(true);
				break;
			case tryAutoLogin:
				// tryAutoLogin never creates a member; it only uses one already signed in to the
				// login library.
				login(false);
				break;
			case suspend:
				suspend();
				break;
			case resume:
				resume();
				break;
			case postRankingScore: {
				final Response response = send();
				onUiThread(new Runnable() {
					public void run() {
						handler.postRankingScoreRes(context, response);
					}
				});
				break;
			}
			case unlockAchievement: {
				final Response response = send();
				onUiThread(new Runnable() {
					public void run() {
						handler.unlockAchievementRes(context, response);
					}
				});
				break;
			}
			case registerDeviceToken: {
				final Response response = send();
				onUiThread(new Runnable() {
					public void run() {
						handler.registerDeviceTokenRes(context, response);
					}
				});
				break;
			}
			case addUserListToRelations: {
				// syncCall gives null without an answer. The empty AnsAddInRelationList then
				// supplies its default userList, paired with STATUS_FAIL_TO_CONNECT.
				byte[] answer = parent.connectionManager.syncCall((byte[]) request);
				AnsAddInRelationList ans = new AnsAddInRelationList();
				if (answer != null) {
					ans.Load(answer, 0);
				}
				final UserList list = MobileIxrorioNomadImpl.toUserList(answer == null ? Constants.STATUS_FAIL_TO_CONNECT : ans.header.status, ans.userList);
				onUiThread(new Runnable() {
					public void run() {
						handler.addUserListToRelationsRes(context, list);
					}
				});
				break;
			}
			case sendPacket:
				// The packet is queued without waiting, and this executor never calls
				// sendPacketRes.
				parent.connectionManager.asyncCall((byte[]) request);
				break;
			case reportGameMetaInfo: {
				ReportGameMetaInfoRequest report = (ReportGameMetaInfoRequest) request;
				Map<String, String> params = reportParams();
				params.put("type", report.type);
				// Added after the base fields, so a report param named type, gameNo, memberNo or
				// udid replaces them. The LinkedHashMap keeps insertion order in the query.
				params.putAll(report.params);
				report(report.url, params);
				break;
			}
			case reportInflowStep: {
				ReportInflowStepRequest report = (ReportInflowStepRequest) request;
				Map<String, String> params = reportParams();
				params.put("step", Integer.toString(report.step));
				report(report.url, params);
				break;
			}
			case reportConnectedInfo:
				report((String) request, reportParams());
				break;
			default:
				Log.e(TAG, "no work for " + command);
			}
		} catch (Exception e) {
			// A command that throws before its onUiThread call leaves the game without an answer;
			// only this log line remains.
			Log.e(TAG, command + " failed", e);
		}
	}

	/**
	 * Fetches the launching server's answer anew. Initialized means the answer names the game's
	 * servers; Litmus starts where it names a pattern update URL.
	 */
	private void initialize() {
		MHGContainer container = MHGContainer.getInstance();
		boolean initialized = false;
		// Without a UDID the launching server is not asked, and the handler gets false with
		// STATUS_FAILED_GET_UDID.
		if (container.getUdid() == null) {
			parent.setErrorCode(Constants.STATUS_FAILED_GET_UDID);
		} else {
			Map<String, Object> info = container.getLaunchingServerInfoMap(parent.getGameDataInterface().getLaunchingServerUrl(), true);
			@SuppressWarnings("unchecked")
			Map<String, Object> serverInfos = info == null ? null : (Map<String, Object>) info.get("serverInfos");
			// Without any answer only the error code changes and the connect state stays as it
			// was. An answer lacking serverInfos marks the launching server as failed.
			if (info == null) {
				parent.setErrorCode(Constants.STATUS_FAIL_TO_CONNECT);
			} else if (serverInfos == null) {
				parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
				parent.setErrorCode(Constants.STATUS_INVALID_DATA);
			} else {
				parent.setErrorCode(Constants.STATUS_OK);
				initialized = true;
				// Litmus starts only when serverInfos has a "LITMUS" entry; initialize still
				// counts as done without one.
				String litmusUrl = (String) serverInfos.get("LITMUS");
				if (litmusUrl != null) {
					parent.initLitmus(litmusUrl);
				}
			}
		}
		// The result is copied into a final local so the anonymous Runnable can capture it.
		final boolean result = initialized;
		onUiThread(new Runnable() {
			public void run() {
				handler.initializeRes(context, result);
			}
		});
	}

	/**
	 * Signs the member in to the login library (with signIn, making one where the device has
	 * none; else only a member already signed in) and then to NOMAD.
	 */
	private void login(boolean signIn) {
		Map<String, Object> info = MHGContainer.getInstance().getLaunchingServerInfoMap();
		// With no launching server info at all, the state check is skipped and login goes ahead.
		if (info != null && !parent.isServicableState((String) info.get("state"))) {
			parent.setConnectState(ConnectState.LAUNCHING_SERVER_FAIL);
			parent.setErrorCode(Constants.STATUS_UNSERVICEABLE_LAUNCHING_STATE);
			parent.setErrorDetail((String) info.get("maintenanceInfoUrl"));
			parent.onLoginFailed();
			return;
		}
		// The login library needs an android Context, so a context of any other kind is replaced
		// by the game's own.
		Context ctx = context instanceof Context ? (Context) context : parent.getGameDataInterface().getContext();
		SilosConnectorApi silos = new SilosConnectorApi(ctx, parent.getGameDataInterface().getGameNo(), MHGContainer.getInstance().getUdid());
		MemberInfo member = signIn ? silos.logIn() : silos.getLoginMemberInfo();
		// No member means a failed login with STATUS_FAILED_CHECK_LOGIN, and the connect state is
		// left unchanged.
		if (member == null) {
			parent.setErrorCode(Constants.STATUS_FAILED_CHECK_LOGIN);
			parent.onLoginFailed();
			return;
		}
		boolean loggedIn;
		try {
			loggedIn = parent.nomadLogin(ctx);
		} catch (Exception e) {
			Log.e(TAG, "no connection to NOMAD", e);
			parent.setConnectState(ConnectState.NOMAD_FAIL);
			parent.setErrorCode(Constants.STATUS_FAIL_TO_CONNECT);
			parent.setErrorDetail(e.getMessage());
			loggedIn = false;
		}
		// onLoginFailed runs once, whether nomadLogin returned false or threw.
		if (!loggedIn) {
			parent.onLoginFailed();
		}
	}

	/** Logs out with the prepared request and closes the connection until resume. */
	private void suspend() {
		// The logout is sent first, while the connection is still up. The state becomes SUSPENDED
		// whatever status the logout got.
		final Response response = send();
		parent.connectionManager.stopHeartBeatTask();
		parent.destroyMRS();
		parent.setConnectState(ConnectState.SUSPENDED);
		onUiThread(new Runnable() {
			public void run() {
				handler.suspendRes(context, response);
			}
		});
	}

	/** Logs in again with the prepared request over the socket resume opened. */
	private void resume() throws Exception {
		byte[] answer = parent.connectionManager.syncCall((byte[]) request);
		final Login login = new Login();
		if (answer == null) {
			login.status = Constants.STATUS_FAIL_TO_CONNECT;
		} else {
			AnsLogin ansLogin = new AnsLogin();
			ansLogin.Load(answer, 0);
			login.status = ansLogin.header.status;
			login.firstLogin = ansLogin.firstLogin;
		}
		// The status is stored even on success, so a good resume resets the error code to 0.
		parent.setErrorCode(login.status);
		if (login.status == 0) {
			// The heartbeat restarts only after a successful login; suspend stopped it.
			parent.connectionManager.startHeartBeatTask();
			parent.setConnectState(login.firstLogin ? ConnectState.ONLINE_FIRST_LOGIN : ConnectState.ONLINE);
		} else {
			parent.setConnectState(ConnectState.NOMAD_FAIL);
		}
		onUiThread(new Runnable() {
			public void run() {
				handler.resumeRes(context, login, parent.getUserState());
			}
		});
	}

	/** Sends the prepared request; the answer's status, STATUS_FAIL_TO_CONNECT without one. */
	private Response send() {
		byte[] answer = parent.connectionManager.syncCall((byte[]) request);
		Response response = new Response();
		// Reads only the header status at INDEX_HEADER_STATUS; the rest of the answer is not
		// parsed.
		response.status = answer == null ? Constants.STATUS_FAIL_TO_CONNECT : ByteUtil.getInt(answer, NomadConnector.INDEX_HEADER_STATUS);
		return response;
	}

	/**
	 * Base fields of every report, in this order. A new map is made per call, so each report adds
	 * to its own copy.
	 */
	private Map<String, String> reportParams() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gameNo", Integer.toString(parent.getGameDataInterface().getGameNo()));
		params.put("memberNo", Long.toString(parent.getMemberNo()));
		params.put("udid", MHGContainer.getInstance().getUdid());
		return params;
	}

	/** A report to a BIP server; none where the launching server names no such server. */
	private void report(String url, Map<String, String> params) throws Exception {
		if (url == null) {
			Log.d(TAG, command + ": no server to report to");
			return;
		}
		// The answer body is ignored; a failed call throws, and run logs it.
		HttpUtil.execute(url, params);
	}
}
