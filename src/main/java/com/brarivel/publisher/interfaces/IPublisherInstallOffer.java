package com.brarivel.publisher.interfaces;

/**
 * Implemented by the host app to hear when an install offer has been loaded.
 */
public interface IPublisherInstallOffer {

    /**
     * Called on the main thread once the install offer for the given placement ID is loaded.
     *
     * @param id String placement ID
     */
    void onPublisherInstallOfferLoaded(String id);
}
