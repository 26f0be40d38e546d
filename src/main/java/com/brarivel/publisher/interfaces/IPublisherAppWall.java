package com.brarivel.publisher.interfaces;

/**
 * Implemented by the host app to hear when an app wall has been loaded.
 */
public interface IPublisherAppWall {

    /**
     * Called on the main thread once the app wall for the given placement ID is loaded.
     *
     * @param id String placement ID
     */
    void onPublisherAppWallLoaded(String id);
}
