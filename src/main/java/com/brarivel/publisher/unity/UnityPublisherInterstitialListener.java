package com.brarivel.publisher.unity;

import android.app.Activity;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;

/**
 * Forwards interstitial load events. It shows the interstitial as soon as it loads only when the
 * flag was set at construction.
 */
public class UnityPublisherInterstitialListener implements IPublisherInterstitial {

    private Activity activity;
    private boolean showInterstitialAfterLoaded = false;

    public UnityPublisherInterstitialListener(Activity activity, boolean showInterstitialAfterLoaded) {
        this.activity = activity;
        this.showInterstitialAfterLoaded = showInterstitialAfterLoaded;
    }

    @Override
    public void onPublisherInterstitialLoaded(String id) {
        // When the flag is false, a loaded interstitial causes no action here.
        if (this.showInterstitialAfterLoaded) {
            Publisher.showInterstitial(this.activity, id);
        }
    }
}
