package com.brarivel.publisher.unity;

import android.app.Activity;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.interfaces.IPublisherAppWall;

/**
 * Forwards app wall load events. It shows the app wall, with its back control, as soon as it
 * loads only when the flag was set at construction.
 */
public class UnityPublisherAppWallListener implements IPublisherAppWall {

    private Activity activity;
    private boolean showAppWallAfterLoaded = false;

    public UnityPublisherAppWallListener(Activity activity, boolean showAppWallAfterLoaded) {
        this.activity = activity;
        this.showAppWallAfterLoaded = showAppWallAfterLoaded;
    }

    @Override
    public void onPublisherAppWallLoaded(String id) {
        // When the flag is false, a loaded app wall causes no action here.
        if (this.showAppWallAfterLoaded) {
            Publisher.showAppWall(this.activity, id, true);
        }
    }
}
