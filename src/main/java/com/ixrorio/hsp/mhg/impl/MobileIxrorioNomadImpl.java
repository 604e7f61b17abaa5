package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.mhg.GameData;
import com.ixrorio.hsp.mhg.MHGNomadResponseHandler;
import com.ixrorio.hsp.mhg.UINotificationHandler;
import com.ixrorio.hsp.nomad.connector.NomadThreadPoolExecutor;

/**
 * The game's NOMAD data requests; each answer reaches the MHGNomadResponseHandler.
 */
public class MobileIxrorioNomadImpl extends AbstractMHGImpl {
	private final MHGNomadResponseHandler responseHandler;

	public MobileIxrorioNomadImpl(GameData gameDataInterface, MHGNomadResponseHandler responseHandler, UINotificationHandler uiNotificationHandler,
			NomadThreadPoolExecutor threadPool) {
		super(gameDataInterface, uiNotificationHandler, threadPool);
		this.responseHandler = responseHandler;
		MHGContainer.getInstance().setMobileIxrorioEx(this);
	}
}
