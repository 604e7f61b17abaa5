/*
 * Background job that initializes the cheat-check library. It takes the update URL from the
 * request and the context from the parent's game data, then records in the shared MHGContainer
 * whether initialization succeeded.
 */
package com.ixrorio.hsp.mhg.impl;

import com.ixrorio.hsp.util.android.Log;
import com.nhncorp.mobilesec.litmus.CheckGameCheatClass;

public class LitmusInitExecutor extends AbstractExecutor {
	
	private static final String TAG = LitmusInitExecutor.class.getSimpleName();
	
	private final MobileIxrorioImpl parent;
	
	public LitmusInitExecutor(Object request, Object context, MobileIxrorioImpl parent){
		super(request, context);
		this.parent = parent;
	}

	@Override
	public void run() {
		CheckGameCheatClass cgcc = MHGContainer.getInstance().getCheckGameCheatClass();
		String updateUrl = (String)request;
		Log.d(TAG, "updateUrl : " + updateUrl);
		int result = cgcc.init(parent.getGameDataInterface().getContext(), updateUrl);
		boolean isLitmusInitialized = false;
		Log.d(TAG, "Litmus result : " + result);
		// Any positive result counts as initialized. A result of 1 is still initialized but is
		// logged as a failed pattern update. Zero or negative leaves the flag false.
		if (result > 0) {
			isLitmusInitialized = true;
			if (result == 1) {
				Log.d(TAG, "Litmus pattern update failed");
			}
		}
		MHGContainer.getInstance().setLitmusInitialized(isLitmusInitialized);
	}

}
