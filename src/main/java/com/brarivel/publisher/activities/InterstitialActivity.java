package com.brarivel.publisher.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.R;
import com.brarivel.publisher.dto.Interstitial;
import com.squareup.picasso.Picasso;

/**
 * This activity renders image interstitials full screen, with a close button. A click on the image
 * opens the click destination url; an auto-close interstitial finishes by itself after its seconds.
 */
public class InterstitialActivity extends Activity {

    /**
     * Key of the intent extra holding the placement id of the interstitial ({@code Interstitial}) to show
     */
    public static final String PLACEMENT_ID = InterstitialActivity.class.getCanonicalName() + ".PLACEMENT_ID";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_interstitial);

        // grab the interstitial; it must be loaded before launch
        String placementId = getIntent().getStringExtra(PLACEMENT_ID);
        final Interstitial interstitial = Publisher.getLoadedInterstitial(placementId);

        ImageView interstitialImage = findViewById(R.id.interstitialImage);
        Picasso.with(this).load(interstitial.getInterstitialImageUrl()).into(interstitialImage);
        interstitialImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(interstitial.getInterstitialClickDestinationUrl()));
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        if (interstitial.isAutoClose()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, interstitial.getAutoCloseInSeconds() * 1000L);
        }
    }
}
