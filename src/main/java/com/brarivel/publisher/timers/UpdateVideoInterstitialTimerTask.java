/*
 * Pushes a countdown value to the activity on each timer run. The first run shows the starting
 * number, and each later run shows one less.
 */
package com.brarivel.publisher.timers;

import com.brarivel.publisher.activities.VideoInterstitialActivity;

import java.util.TimerTask;

public class UpdateVideoInterstitialTimerTask extends TimerTask {
	
	private VideoInterstitialActivity interstitialActivity = null;
	
	private int remainingSeconds = 0;
	
	public UpdateVideoInterstitialTimerTask(VideoInterstitialActivity activity, int remainingSeconds) {
		super();
		
		interstitialActivity = activity;
		this.remainingSeconds = remainingSeconds;
	}

	@Override
	public void run() {
		
		this.interstitialActivity.updateCounterMessage(this.remainingSeconds);
		
		// Decremented after the update, so the first tick displays the value given at
		// construction.
		this.remainingSeconds --;
	}
}
