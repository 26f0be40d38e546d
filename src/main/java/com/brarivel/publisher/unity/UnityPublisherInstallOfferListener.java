/*
 * Listens for a loaded install offer and, only when the constructor flag is true, shows it at once
 * on the stored activity through Publisher.showInstallOffer; otherwise the load notification is
 * ignored.
 */
package com.brarivel.publisher.unity;

import android.app.Activity;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.interfaces.IPublisherInstallOffer;

public class UnityPublisherInstallOfferListener implements IPublisherInstallOffer {

    private Activity activity;
    private boolean showInstallOfferAfterLoaded = false;

    public UnityPublisherInstallOfferListener(Activity activity, boolean showInstallOfferAfterLoaded) {
        this.activity = activity;
        this.showInstallOfferAfterLoaded = showInstallOfferAfterLoaded;
    }

    @Override
    public void onPublisherInstallOfferLoaded(String id) {
        if (this.showInstallOfferAfterLoaded) {
            Publisher.showInstallOffer(this.activity, id);
        }
    }
}
