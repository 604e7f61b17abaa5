/*
 * Forwards touches to native code using only pointer index 0: down, move and up are reported with
 * that pointer's id and integer coordinates, any other action is ignored, and every event is
 * consumed.
 */
package com.nhncorp.MOS5RELOAD;

import android.view.MotionEvent;
import android.view.View;

public class Mos5Touch implements View.OnTouchListener{

	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		// Masking removes the pointer-index bits, so a secondary pointer's down or up does not
		// match the ACTION_DOWN or ACTION_UP cases.
		int actioncode = action & MotionEvent.ACTION_MASK;
		
		int pointerid = 0;
		int i = 0;

			pointerid = event.getPointerId(i);
			int nx = (int)event.getX(i);
			int ny = (int)event.getY(i);
			
			switch (actioncode){
			case MotionEvent.ACTION_DOWN:
				Mos5JNILib.touchdown(pointerid, nx, ny);
				break;
			case MotionEvent.ACTION_MOVE: 
				Mos5JNILib.touchmove(pointerid, nx, ny);
				break;
			case MotionEvent.ACTION_UP:
				Mos5JNILib.touchup(pointerid, nx, ny);
				
				break;
			}			
		return true;
	}

}
