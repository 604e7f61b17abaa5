package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;
import com.ixrorio.hsp.nomad.connector.android.ConnectionManager;

/**
 * What the SDK's modules share: the game's data, its notice handler, the worker threads and the
 * one NOMAD connection manager of the process.
 */
public abstract class AbstractMHGImpl {
	protected final GameData gameDataInterface;
	protected final UINotificationHandler uiNotificationHandler;
	protected final NomadThreadPoolExecutor threadPool;
	protected final ConnectionManager connectionManager = ConnectionManager.getInstance();

	protected AbstractMHGImpl(GameData gameDataInterface, UINotificationHandler uiNotificationHandler, NomadThreadPoolExecutor threadPool) {
		this.gameDataInterface = gameDataInterface;
		this.uiNotificationHandler = uiNotificationHandler;
		this.threadPool = threadPool;
	}

	public GameData getGameDataInterface() {
		return gameDataInterface;
	}

	public UINotificationHandler getUiNotificationHandler() {
		return uiNotificationHandler;
	}
}
