/*
 * Releases the owning AudioPlayer on any playback error; returning false lets MediaPlayer also
 * invoke its completion listener.
 */
package com.dorridex.media;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener { 
	 
	final AudioPlayer player;
	
	PlayerErrorListener(AudioPlayer player){ 
        this.player = player;         
    } 

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		player.release();  
        return false;
	} 
}
