/*
 * Plays the game's audio on two paths chosen by index. Indices below 23 create a looping
 * MediaPlayer track that replaces whatever track was playing. Higher indices play short clips
 * preloaded into one of two SoundPools. Contextinit must run before initSound, which uses the
 * stored context to load the clips and to get the vibrator service. initSound must run before clip
 * playback or mVibration. The context, the pools and the player are static and shared by all
 * instances, which is how Mos5View reaches the current track to restart it. mSpeed writes a
 * frames-per-second value into Mos5View.optionspeed, which the renderer uses to pace its frames.
 */
package com.nhncorp.MOS5RELOAD;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

public class Mos5Sound {
	
	/**
	 * Both pools are built with a maximum of one stream, so each plays at most one clip at a time;
	 * sound 47 therefore needs the second pool to overlap the others.
	 */
	public static SoundPool soundPool,soundPool47;
	public static AudioManager mAudioManager;
	public static Context ctext ;
	/**
	 * Sample IDs returned by load; slot k is played for soundidx k + 23, so the 30 slots cover
	 * indices 23 to 52.
	 */
	static int SoundNum[] = new int[30];
	public static MediaPlayer player;

	static int m_iCurrentVol = 30;

	static int m_SoundPooVol = 50;
	
	Vibrator vibe;
	/**
	 * Frames-per-second table indexed by the mSpeed argument (0 to 5); for example 20 gives a
	 * 1000/20 = 50 ms frame interval in the renderer.
	 */
	int mspeed[] = { 5, 5, 5, 12,15,20};

	/**
	 * Stream IDs from the last play on each pool, kept so the next play of that pool can stop the
	 * previous clip first.
	 */
	int nSoundPoolID = -1;
	int nSoundPoolID2 = -1;

	public void Contextinit(Context context){
		ctext = context;
	}
	
	public void initSound()
	{		
		AudioManager mAudioManager = (AudioManager) ctext.getSystemService(Context.AUDIO_SERVICE);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0); 
		soundPool47 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// Resource sN goes into slot N - 23, matching Soundplay's soundidx - 23 lookup; for
		// example s30 lands in slot 7 and plays for index 30.
		SoundNum[0] = soundPool.load(ctext, R.raw.s23, 1);
		SoundNum[1] = soundPool.load(ctext, R.raw.s24, 1);
		SoundNum[2] = soundPool.load(ctext, R.raw.s25, 1);
		SoundNum[3] = soundPool.load(ctext, R.raw.s26, 1);
		SoundNum[4] = soundPool.load(ctext, R.raw.s27, 1);
		SoundNum[5] = soundPool.load(ctext, R.raw.s28, 1);
		SoundNum[6] = soundPool.load(ctext, R.raw.s29, 1);
		SoundNum[7] = soundPool.load(ctext, R.raw.s30, 1);
		SoundNum[8] = soundPool.load(ctext, R.raw.s31, 1);
		SoundNum[9] = soundPool.load(ctext, R.raw.s32, 1);

		SoundNum[10] = soundPool.load(ctext, R.raw.s33, 1);
		SoundNum[11] = soundPool.load(ctext, R.raw.s34, 1);
		SoundNum[12] = soundPool.load(ctext, R.raw.s35, 1);
		SoundNum[13] = soundPool.load(ctext, R.raw.s36, 1);
		SoundNum[14] = soundPool.load(ctext, R.raw.s37, 1);
		SoundNum[15] = soundPool.load(ctext, R.raw.s38, 1);
		SoundNum[16] = soundPool.load(ctext, R.raw.s39, 1);
		SoundNum[17] = soundPool.load(ctext, R.raw.s40, 1);
		SoundNum[18] = soundPool.load(ctext, R.raw.s41, 1);
		SoundNum[19] = soundPool.load(ctext, R.raw.s42, 1);

		SoundNum[20] = soundPool.load(ctext, R.raw.s43, 1);
		SoundNum[21] = soundPool.load(ctext, R.raw.s44, 1);
		SoundNum[22] = soundPool.load(ctext, R.raw.s45, 1);
		SoundNum[23] = soundPool.load(ctext, R.raw.s46, 1);
		// sound 47 has its own pool so it can overlap the others
		SoundNum[24] = soundPool47.load(ctext, R.raw.s47, 1);
		SoundNum[25] = soundPool.load(ctext, R.raw.s48, 1);
		SoundNum[26] = soundPool.load(ctext, R.raw.s49, 1);
		SoundNum[27] = soundPool.load(ctext, R.raw.s50, 1);
		SoundNum[28] = soundPool.load(ctext, R.raw.s51, 1);
		SoundNum[29] = soundPool.load(ctext, R.raw.s52, 1);

        // The vibrator is fetched only here, so mVibration depends on initSound having run.
        vibe = (Vibrator) ctext.getSystemService(Context.VIBRATOR_SERVICE);
	 
	  	
	}	
	public void Soundplay(int soundidx)
	{	
		  // Indices 0 to 22 are long tracks streamed through MediaPlayer rather than clips held in
		  // a pool.
		  if ( soundidx < 23)
				{
		       // Stopping and releasing the old player first keeps at most one track alive,
		       // because player is reassigned below.
		       Soundstop();	       	
				 switch(soundidx)
				 {
					 case 0:
					 {
						  player=MediaPlayer.create(ctext, R.raw.s0);	  	 
					 }
					 break; 
					 case 1:
					 {
						  player=MediaPlayer.create(ctext, R.raw.s1); 
					 }
					 break;	 
					 case 2:
					 {	  
						 player=MediaPlayer.create(ctext, R.raw.s2);
					 }	
					 break;	 
					 case 3:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s3); 
					 }
					 break;	 
					 case 4:
					 {
						  player=MediaPlayer.create(ctext, R.raw.s4); 
					 } 
					 break;	 
					 case 5:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s5); 
					 } 
					 break;	 
					 case 6:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s6); 
					 }
					 break;	 
					 case 7:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s7); 
					 }
					 break;	 
					 case 8:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s8); 
					 } 
					 break;	 
					 case 9:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s9); 
					 } 
					 break;	  
					 case 10:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s10); 
					 } 
					 break;	 
					 case 11:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s11); 
					 } 
					 break;	 
					 case 12:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s12); 
					 } 
					 break;	 
					 case 13:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s13); 
					 }
					 break;	 
					 case 14:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s14); 
					 }
					 break;	 
					 case 15:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s15); 
					 } 
					 break;	 
					 case 16:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s16);
					 } 
					 break;	 
					 case 17:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s17); 
					 } 
					 break;	  	
					 case 18:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s18); 
					 } 
					 break;	 
					 case 19:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s19); 
					 } 
					 break;	 
					 case 20:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s20); 
					 } 
					 break;	 
					 case 21:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s21);  
					 } 
					 break;	 
					 case 22:
					 {
						 player=MediaPlayer.create(ctext, R.raw.s22); 
					 }	
					 break;	  
					 
				 }				
				
					 // Tracks play at half volume and loop until Soundstop or the next track
					 // request replaces them.
					 player.setVolume(0.5f, 0.5f);
					 player.setLooping(true);  
					 player.start();
				}
		 
	 		 else { 
	 		 // Index 47 maps to slot 24 (47 - 23) in its own pool at full volume; any other index
	 		 // uses the main pool at 0.8 volume. An index above 52 falls outside the 30-slot array
	 		 // and throws.
	 		 if ( soundidx == 47 )
	 		 {
	 			// Stopping the previous stream of the same pool makes a repeated request restart
	 			// the clip instead of stacking it.
	 			soundPool47.stop(nSoundPoolID2);	 
	 			nSoundPoolID2 = soundPool47.play(SoundNum[soundidx -23], 1, 1, 0, 0, 1.0f);	 
	 		 }else { 
	 			 soundPool.stop(nSoundPoolID);	 
	 			 nSoundPoolID = soundPool.play(SoundNum[soundidx -23], 0.8f, 0.8f, 0, 0, 1.0f);	 
		 
	 		 }
			
	 	 } 
	}
	/**
	 * Stops and releases the track, then clears the field so later callers, including the resume
	 * path in Mos5View, see that no track exists.
	 */
	public void Soundstop()
	{
		 if (player != null) {     	
  	          player.stop();
  	          player.release();
  	          player=null;  	       
  	          
		 }
		  
	}
	/**
	 * Duration is in milliseconds.
	 */
	public void mVibration(int millis)
	{
		vibe.vibrate(millis);
	}

	/**
	 * spd must be 0 to 5 to stay inside mspeed.
	 */
	public void mSpeed(int spd)
	{	
		Mos5View.optionspeed = mspeed[spd];
	}
	 
}
