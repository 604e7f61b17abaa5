/*
 * Hosts the native game on a GL surface. Its Renderer calls the native draw each frame and sleeps
 * so the frame rate stays near optionspeed. On the first surface change it starts the native app;
 * on later ones it resumes it and restarts the music track. onTouchEvent drops events that fall
 * inside several timing windows, then forwards pointer ids and coordinates through the Renderer to
 * native touch functions. Static flags (FirstGame, brestart, bGameExit) and the timing fields are
 * shared by the view, the renderer and other classes. TouchNode and TouchQueue form a doubly
 * linked first-in, first-out list of touch records.
 */
package com.nhncorp.MOS5RELOAD;

import android.app.KeyguardManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.PowerManager;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class Mos5View extends GLSurfaceView {

	public static Context ctext ;

	 /**
	  * When true, onDrawFrame skips the native draw but still paces frames.
	  */
	 static boolean bGameExit = false;
	 /**
	  * False until the first onSurfaceChanged has started the native app; after that, surface
	  * callbacks take the resume path.
	  */
	 static boolean FirstGame = false;
 	 /**
 	  * Set by onSurfaceCreated once the game has started; consumed by the next onSurfaceChanged,
 	  * which calls native onResume once.
 	  */
 	 static boolean brestart = false;

 	 static boolean bRun = true;

 	 
 	/**
 	 * Time of the last accepted single or second-pointer down; 0 means no event has been seen yet.
 	 */
 	static long keyframeStartTime = 0;
 	static long KeyclearFrame = 0;
 	static int tmpkey = 0;
 	

	/**
	 * Time of the last accepted move (or of the first event); moves within movekeyframe ms of it
	 * are dropped.
	 */
	static long movekeyframeStartTime = 0;
	      
 	 PowerManager powerManager;
 	 PowerManager.WakeLock wakeLock;

 		/**
 		 * Set when a second pointer on the same screen side is rejected; the next index-0
 		 * pointer-up clears it and sets dekey to 100.
 		 */
 		static boolean Pointerkey = false;
 		/**
 		 * Screen side of the last accepted first down: 1 for x at or below 450, 2 for x above 450;
 		 * reset to 0 after an accepted second-pointer down.
 		 */
 		static int keyidx = 0;
		static int timer = 0;
 		
		/**
		 * Milliseconds per frame, recomputed each frame as 1000/optionspeed using integer
		 * division; the default 15 gives 66.
		 */
		public static long targetFrameInterval = 0;
		public static long optionspeed = 15;
		/**
		 * Minimum slack in milliseconds before the renderer sleeps at all.
		 */
		public static long frame = 15;
		/**
		 * Timing windows in milliseconds: keyframe for repeated downs, movekeyframe for moves,
		 * multikeyframe for a second pointer.
		 */
		public static long keyframe = 60;
		public static long movekeyframe = 100;
		public static long multikeyframe = 200;
		/**
		 * Extra milliseconds added to the next down or second-pointer window; it is cleared only
		 * when one of those windows rejects an event.
		 */
		public static long dekey = 0;
		
	TouchQueue mTouchQueue = new TouchQueue();
	
	
	int keyX[] = new int[2];
	int keyY[] = new int[2];

	Mos5View.Renderer mRenderer;
	/**
	 * The context is kept statically for the renderer's keyguard lookup. The renderer must exist
	 * before init, because init hands it to setRenderer. The wake lock prepared here is acquired
	 * in onSurfaceChanged.
	 */
	public Mos5View(Context context) {
	      super(context);
	      ctext = context;
	      Log.i("LOAD","1 ----------Mos5View(Context context) ");
	      this.mRenderer = new Mos5View.Renderer(); 
	      Log.i("LOAD","2 ----------Mos5View(Context context) ");        
	      init(false, 0, 0);
	      LightLockinit(context);
	    }
	

	public Mos5View(Context context, boolean translucent, int depth, int stencil) {
	      super(context);
	      init(translucent, depth, stencil);
	    }

		public void LightLockinit(Context context)
		{	
			powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);	   
			// The screen-bright wake lock is only created here; the renderer acquires it through
			// the activity's view.
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");		
		}
		
        /**
         * The arguments are not used; setRenderer starts the render thread, so mRenderer must
         * already be assigned.
         */
        private void init(boolean translucent, int depth, int stencil) {

        	Log.i("LOAD","3 ----------Mos5View(Context context) ");
        	setRenderer(mRenderer); 
        }

        
     
        /**
         * Always true, so every touch that passes the timing filters reaches the renderer.
         */
        public boolean overlapKey(int idx , int nx , int ny)
        {
        	return true;
        }
        /**
         * Runs a touch event through timing filters, then forwards it. Returning false drops the
         * event, and for a down it also stops the rest of that gesture reaching this view. Events
         * that pass go to the native touch functions with their pointer id and integer
         * coordinates.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            try {
                        		
                        		// The very first event only starts the move timer. For example, a
                        		// later move at 1050 ms after one accepted at 1000 ms is 50 < 100
                        		// and is dropped.
                        		if ( movekeyframeStartTime == 0)
                                {                                     
                                        movekeyframeStartTime = System.currentTimeMillis();
                                }
                            	else if (event.getAction() == MotionEvent.ACTION_MOVE)
                                {
                                        if (System.currentTimeMillis()-movekeyframeStartTime < movekeyframe)
                                        {
                                                return false;
                                        }
                                        else movekeyframeStartTime = System.currentTimeMillis();

                                }
                            	                            	
                                

                                // The first event only starts the down timer; up events never pass
                                // through these checks.
                                if ( keyframeStartTime == 0)
                                {
                                    	keyframeStartTime = System.currentTimeMillis();                                
                                }
                            	else if (event.getAction() != MotionEvent.ACTION_UP)
                                {
                                        if (event.getAction() == MotionEvent.ACTION_DOWN)
                                        {                                                        
                                                // A new first down within keyframe + dekey of the
                                                // last accepted one is rejected. For example, 40 ms
                                                // later with dekey 0 gives 40 < 60, so it is dropped
                                                // and dekey is reset.
                                                if (System.currentTimeMillis() - keyframeStartTime < keyframe + dekey)
                                                {                                                	
                                                	dekey = 0;
                                                	return false;
                                                }
                                                // x = 450 splits the screen into the two sides that
                                                // keyidx records.
                                                if ((int)event.getX(0) > 450)
                                                {
                                                	keyidx = 2;
                                                }
                                                else 
                                                {
                                                	keyidx = 1;
                                                }
                                                keyframeStartTime = System.currentTimeMillis();
                                        }// second pointer down
                                        else if (event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN)
                                        {                                                                                  
                                                if ( (int)event.getX(1) > 450)
                                                {
                                                        if ( keyidx == 2 )
                                                        {
                                                                if ( System.currentTimeMillis() - keyframeStartTime < multikeyframe + dekey)
                                                                {
                                                                        Pointerkey = true;
                                                                   	dekey = 0;
                                                                        return false;
                                                                }
                                                        }
                                                }
                                                else
                                                {
                                                        if ( keyidx == 1 )
                                                        {
                                                                if ( System.currentTimeMillis() - keyframeStartTime < multikeyframe + dekey)
                                                                {
                                                                        Pointerkey = true;
                                                                        dekey = 0;
                                                                        return false;
                                                                }
                                                        }
                                                }
                                                keyidx = 0;
                                                keyframeStartTime = System.currentTimeMillis();                                            
                                        }
                                }
                               
                                // Comparing the raw action matches only pointer index 0 lifting.
                                // dekey 100 lengthens the next window; for example, the next
                                // single down then needs 160 ms.
                                if ( event.getAction() == MotionEvent.ACTION_POINTER_UP && Pointerkey == true)
                                {
                                        Pointerkey = false;
                                        dekey = 100;
                                }
                                int action = event.getAction();
                                event.getPointerId(0);
                                int count = event.getPointerCount();
                                
                                // Events carrying exactly three pointers are dropped entirely.
                                if ( count == 3)
                                {
                                        return false;
                                }
                                
                                 if ( count > 1)
                                 {
                                	int pointerindex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;  
                                 }
                                                // The switch uses the raw action, which includes the
                                                // pointer-index bits. Down and up are therefore
                                                // handled only for pointer index 0 and the second
                                                // pointer (index 1); pointers with higher indices
                                                // going down or up match no case.
                                                switch (action){
                                                case MotionEvent.ACTION_DOWN:
                                                        if (overlapKey(0, (int)event.getX(0) , (int)event.getY(0) ))
                                                        mRenderer.touchdown(event.getPointerId(0), (int)event.getX(0),(int)event.getY(0));
                                                        break;
                                                // Every pointer is sent with its pointer id.
                                                case MotionEvent.ACTION_MOVE: 
                                                        for(int i=0;i<count; ++i)
                                                        {
                                                                if ( overlapKey( i, (int)event.getX(i) , (int)event.getY(i)) )
                                                                mRenderer.touchmove(event.getPointerId(i),(int)event.getX(i),(int)event.getY(i));
                                                        }                                                        
                                                break;
                                                case MotionEvent.ACTION_UP:
                                                        // The final up reports pointer 0 and clears its
                                                        // stored key position.
                                                        mRenderer.touchup(event.getPointerId(0), (int)event.getX(0), (int)event.getY(0));
                                                        keyX[0] = 0;
                                                        keyY[0] = 0;
                                                break;
                                                case MotionEvent.ACTION_POINTER_2_UP:
                                                        // Index 1 is the pointer that lifted, so its own id
                                                        // and position are reported.
                                                        mRenderer.touchup(event.getPointerId(1),(int)event.getX(1),(int)event.getY(1)); 
                                                        keyX[1] = 0;
                                                        keyY[1] = 0;
                                                break;
                                                case MotionEvent.ACTION_POINTER_2_DOWN:
                                                	if (overlapKey(1, (int)event.getX(1) , (int)event.getY(1) ))
                                                        mRenderer.touchdown(event.getPointerId(1),(int)event.getX(1), (int)event.getY(1)); 
                                                break;        
                                                case MotionEvent.ACTION_CANCEL:
                                                break;
                                                case MotionEvent.ACTION_OUTSIDE:
                                                break;
                                                // Pointer-up at index 0: only that pointer is
                                                // reported up.
                                                case MotionEvent.ACTION_POINTER_1_UP:
                                                        mRenderer.touchup(event.getPointerId(0) , (int)event.getX(0) , (int)event.getY(0));
                                                        keyX[0] = 0;
                                                        keyY[0] = 0;
                                                break;
                               }
           } 
            catch(Exception e)
            {
                    // The inner try returns at once, so the exception is logged a single time and
                    // the event is reported as handled.
                    while (true)
                    {
                            Log.i("Debugkey" , "Exception " + e);
                            try 
                            {
                                    return true;
                            }
                            catch(Exception e1)
                            {
                                    continue;
                            }

                    }
            }
            return true;
        }
        /**
         * Runs on the GL thread for drawing and surface callbacks. Its touch methods, however, are
         * called directly from onTouchEvent on the UI thread.
         */
        public static class Renderer implements GLSurfaceView.Renderer {
            public void onDrawFrame(GL10 gl) {  
            	
            	// Recomputed each frame so that a change made through Mos5Sound.mSpeed applies at
            	// once; for example, optionspeed 20 gives 50 ms.
            	targetFrameInterval = 1000/optionspeed ;
            	long frameStartTime = System.currentTimeMillis();    
                 if ( !bGameExit )
                     { 
                         Mos5JNILib.ndkOpenGLDraw();
                     }  
                 long frameEndTime = System.currentTimeMillis();                    
                 long deltaTime = frameEndTime - frameStartTime;
               
           	   // The sleep happens only when the leftover time exceeds frame ms, and then it
           	   // sleeps the whole leftover. With a 66 ms interval, a 40 ms draw leaves 26 > 15 and
           	   // sleeps 26 ms, while a 55 ms draw leaves 11 and does not sleep.
           	   if (targetFrameInterval - deltaTime > frame ) {
         		   try {
         			   Thread.sleep(targetFrameInterval - deltaTime);
         	   	        } catch (InterruptedException e) {
         	   	        }         		   
         	   	    }         	
                
            }
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                 Log.i("Cycle"," - onSurfaceChanged - width " + width + " height " + height);
 
                  // Native code learns the new size before the start or resume logic below runs.
                  Mos5JNILib.ndkSurfaceChanged(width, height);

                  // This requires Mos5Activity.activity and its mView to be set, and runs on every
                  // surface change.
                  Mos5Activity.activity.mView.wakeLock.acquire();
	              // On later surface changes, native code is resumed once if onSurfaceCreated
	              // flagged a restart. The music track restarts only when the keyguard is not
	              // restricting input.
	              if ( FirstGame )
	              {	
	            	  if ( brestart )
	            	  { 
	            		  Mos5JNILib.onResume();
	            		  brestart = false;
	            	  }
					KeyguardManager keyguardManager = (KeyguardManager)ctext.getSystemService(Context.KEYGUARD_SERVICE);
					boolean bScreenLock = true;
					bScreenLock = keyguardManager.inKeyguardRestrictedInputMode();		
					  if (!bScreenLock ) 
					  {
						  if ( Mos5Activity.activity.m_Sound.player != null )
						  {
		                     Mos5Activity.activity.m_Sound.player.start();		            		  
						  }                      
					  }	
					  
	              }
	              // The first surface change starts the native app with the surface size and
	              // passes the activity's parseDate result to Skbaner. Setting the static
	              // FirstGame afterwards keeps this from running again while the flag stays true.
	              if ( !FirstGame )
	              {
	            	  Mos5JNILib.startApp(width,height);	
	            	  	Mos5JNILib.Skbaner(Mos5Activity.activity.parseDate());
	            	  	FirstGame = true;
	            	  	
	              }              
            }

            /**
             * GL state is initialised again whenever a surface is created; after the first start,
             * brestart makes the following onSurfaceChanged resume native code.
             */
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                   Log.i("Cycle"," - onSurfaceCreated - ");
               
                   Mos5JNILib.ndkOpenGLInit();
                   if ( FirstGame)
                        brestart = true;
               
           }
           
            /**
             * The touch methods pass the pointer id and coordinates straight to the matching
             * native calls.
             */
            public void  touchdown(int idx , int nx , int ny)
            {
            	  Mos5JNILib.touchdown(idx, nx, ny);
            }
            public void  touchmove(int idx , int nx , int ny)
            {
            	Mos5JNILib.touchmove(idx, nx, ny);
            }
            public void  touchup(int idx , int nx , int ny)
            {
            	Mos5JNILib.touchup(idx, nx, ny);
            }
            public void  Soundstop()
            {
            	 Mos5JNILib.Soundstop();
            }
            public void  VMclose()
            {
            	Mos5JNILib.VMclose();
            }
        }
        
        
        /**
         * A touch record (action, pointer index, coordinates) with forward and back links. It is
         * an inner class, so creating one needs an enclosing Mos5View instance.
         */
        public class TouchNode {
                
                private int action;
                private int index;
                private int x;
                private int y;
                public TouchNode next = null;
                public TouchNode pre = null;
                
                public TouchNode(int ac, int idx, int ax, int ay) {
                        action = ac;
                        index = idx;
                        x = ax;
                        y = ay;
                }
                public int getAction() {
                        return action;
                }
                public int getIndex() {
                        return index;
                }
                public int getX() {
                        return x;
                }
                public int getY() {
                        return y;
                }
                public TouchNode getNext() {
                        return next;
                }
                public void setNext(TouchNode tn) {
                        next = tn;
                }
                
                
        }

        /**
         * First-in, first-out list: push adds at head and pop takes from tail. For example, after
         * pushing A then B, head is B and tail is A, and pop returns A and then B. numNode tracks
         * the count.
         */
        public static class TouchQueue {
                TouchNode head = null;
                TouchNode tail = null;
                int numNode = 0;
                
                public void push(TouchNode tn) {
                        tn.next = head;
                        if(head != null)
                                head.pre = tn;
                        // The first node pushed into an empty queue is both head and tail.
                        if(tail == null)
                        {
                                tail = tn; // add first item, first is last
                        }
                        head = tn;
                        ++numNode;
                }
                public TouchNode pop() {
                        if(tail == null)
                                return null;
                        else {
                                TouchNode tail_node = tail;
                                // Unlinks the removed node from its predecessor so the new tail
                                // ends the forward chain.
                                if(tail.pre != null)
                                        tail.pre.next = null;
                                tail = tail.pre;
                                // When the last node is removed, head is cleared too so isEmpty
                                // reports an empty queue.
                                if(tail == null)
                                        head = null;
                                --numNode;
                                return tail_node;
                        }
                }
                public boolean isEmpty() {
                        if(head == null)
                                return true;
                        return false;
                }
                public int getNum() {
                        return numNode;
                }
        }

}
