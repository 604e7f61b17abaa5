package com.ixrorio.hsp.mhg.impl;

import android.content.Context;

import com.ixrorio.hsp.nomad.connector.ResponseHandler;
import com.ixrorio.hsp.nomad.connector.WorkTable4SynchronousCall;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;
import com.ixrorio.hsp.util.android.Log;
import com.nhncorp.hangame.android.silos.SilosConnectorApi;
import com.nhncorp.hangame.android.silos.model.MemberInfo;

/**
 * Gives the NOMAD connection the member that the login library has signed in, read at each call,
 * so that the handler of the first login serves a later member too.
 */
public class NomadResponseHandler implements ResponseHandler {
	private static final String TAG = NomadResponseHandler.class.getSimpleName();

	private final Context context;
	private final int gameNo;
	private final String udid;

	public NomadResponseHandler(Context context, int gameNo, String udid) {
		this.context = context == null ? null : context.getApplicationContext();
		this.gameNo = gameNo;
		this.udid = udid;
	}

	private MemberInfo member() {
		return context == null ? null : new SilosConnectorApi(context, gameNo, udid).getLoginMemberInfo();
	}

	public int getGameNo() {
		return gameNo;
	}

	/** -1 while nobody is signed in. */
	public long getMemberNo() {
		MemberInfo m = member();
		return m == null ? -1 : m.getMemberNo_();
	}

	public String getCertData() {
		MemberInfo m = member();
		return m == null ? null : m.getTicket_();
	}

	/** The login library tells no age: 0. */
	public int getMemberAge() {
		return 0;
	}

	public void onReceived(long transactionId, byte[] message) {
		Log.i(TAG, "unexpected message, transaction " + transactionId + ", " + message.length + " bytes");
	}

	/** Wakes the call that waits for the undelivered request, which then returns null at once. */
	public void onDeliverFail(long transactionId, byte[] message) {
		Log.e(TAG, "not delivered: transaction " + transactionId);
		WorkTable4SynchronousCall workTable = ConnectionManager.getInstance().getCallbackHandler().getWorkTable();
		if (workTable.contains(transactionId)) {
			workTable.putResponse(transactionId, null);
		}
	}
}
