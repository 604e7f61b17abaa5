package com.ixrorio.hsp.mhg.impl;

import android.app.Activity;

import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.nomad.connector.NomadConnector;

/**
 * Sends a mashup packet and hands the server's answer to the listener on the UI thread, with the
 * answer header's status as the result's code.
 */
public class SendPacketExecutor extends AbstractExecutor {
	private final Activity activity;
	private final MobileIxrorioImpl parent;
	private final HSPResHandler listener;

	public SendPacketExecutor(byte[] packet, Object userData, Activity activity, MobileIxrorioImpl parent, HSPResHandler listener) {
		super(packet, userData);
		this.activity = activity;
		this.parent = parent;
		this.listener = listener;
	}

	@Override
	public void run() {
		final byte[] answer = parent.connectionManager.syncCall((byte[]) request);
		final HSPResult result = HSPResult.getResult("MASHUP", answer != null ? ByteUtil.getInt(answer, NomadConnector.INDEX_HEADER_STATUS) : HSPResult.NO_ANSWER);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.onReceive(context, result, answer);
			}
		});
	}
}
