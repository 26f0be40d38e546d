package com.brarivel.publisher.interfaces;

/**
 * Implemented by the host app to hear when an interstitial has been loaded.
 */
public interface IPublisherInterstitial {

    /**
     * Called on the main thread once the interstitial for the given placement ID is loaded.
     *
     * @param id String placement ID
     */
    void onPublisherInterstitialLoaded(String id);
}
