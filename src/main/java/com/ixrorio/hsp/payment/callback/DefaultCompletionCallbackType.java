/*
 * Logs the integer found under "retCode" in a completion result map and does nothing else. The
 * logged value stays -1 when the map or the entry is missing. A non-Integer entry makes the cast
 * throw, and that exception is caught and logged as an error.
 */
package com.ixrorio.hsp.payment.callback;

import com.ixrorio.nomad.util.Log;
import com.nhncorp.hangame.android.silos.api.CompletionCallbackType;

import java.util.HashMap;

public class DefaultCompletionCallbackType implements CompletionCallbackType {
    private static final String TAG = DefaultCompletionCallbackType.class.getSimpleName();

    private static final int NO_REQUEST_CODE = -1;

    @Override
    public void callback( HashMap<String, Object> retVal ) {

    	int retCd = NO_REQUEST_CODE;
		if ( retVal != null && retVal.get( "retCode" ) != null ) {
			try {
				retCd = (Integer) retVal.get( "retCode" );
			} catch ( Exception e ) {
				Log.e( TAG, "Rquest Code is null.", e );
		    }
		}
		
		Log.d( TAG, "Rquest Code : " + retCd );
    }
}
