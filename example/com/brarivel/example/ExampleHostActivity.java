package com.brarivel.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;

/**
 * An example host app's activity: it starts the SDK with its manifest's publisher.api.key, shows a
 * banner, and shows an interstitial once it has loaded.
 */
public class ExampleHostActivity extends Activity implements IPublisherInterstitial {

    ImageView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banner = new ImageView(this);
        setContentView(banner);

        Publisher.initialize(this, true);
        Publisher.setTestModeEnabled(true);
        Publisher.loadBanner(this, banner, "home");
        Publisher.loadInterstitial(this, "menu", this);
    }

    @Override
    public void onPublisherInterstitialLoaded(String id) {
        System.out.println("example: interstitial " + id + " loaded, showing it");
        Publisher.showInterstitial(this, id);
    }
}
