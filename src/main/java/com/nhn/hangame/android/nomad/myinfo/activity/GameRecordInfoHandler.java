package com.nhn.hangame.android.nomad.myinfo.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixrorio.hsp.mhg.impl.MHGContainer;
import com.ixrorio.nomad.provider.GlobalDataProvider;

import java.lang.ref.WeakReference;

/**
 * Message 0: a Ixrorio ID was saved. The game is told, the member info is synced and the screen
 * shows the new ID.
 */
final class GameRecordInfoHandler extends Handler {
	private final WeakReference<GameRecordInfoActivity> activity;

	GameRecordInfoHandler(GameRecordInfoActivity activity) {
		super(Looper.getMainLooper());
		this.activity = new WeakReference<GameRecordInfoActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		GameRecordInfoActivity screen = activity.get();
		if (msg.what != 0 || screen == null || screen.isFinishing()) {
			return;
		}
		MHGContainer.getInstance().getMobileIxrorio().getUiNotificationHandler().onMappingIxrorioId();
		screen.new SyncMemberInfoTask().execute();
		screen.refreshMemberInfo();
		GlobalDataProvider.setMappingID();
	}
}
