/*
 * Shows a full-screen install offer for a placement, with the app's name, developer, description
 * and icon, in one of three randomly chosen visual styles. onCreate looks up the offer by the
 * placement id passed in the launching intent, fills the shared text and icon views, then calls
 * one style method to set the backgrounds and text colors. The "read more" link goes through
 * openOffer, which opens the offer's download URL and closes the screen. The offer and the view
 * fields are set once in onCreate and then read by the style methods and openOffer.
 */
package com.brarivel.publisher.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.R;
import com.brarivel.publisher.dto.InstallOfferApp;
import com.brarivel.publisher.transformations.RoundedCornersTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;

public class InstallOfferActivity extends Activity {

    /**
     * Intent extra key built from the class's canonical name; a launcher must put the placement id
     * under it, as onCreate reads the offer only through this extra.
     */
    public static final String PLACEMENT_ID = InstallOfferActivity.class.getCanonicalName() + ".PLACEMENT_ID";
    private InstallOfferApp installOfferApp;
    private RelativeLayout rootView;
    private View background;
    private LinearLayout overlayBackground;
    private ImageView appIcon;
    private TextView appTitle;
    private TextView appDeveloper;
    private TextView appDescription;
    private TextView readMoreLink;
    // Picasso keeps a Target only weakly, so the activity holds the app icon's target while it loads.
    private Target appIconTarget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this and the
        // fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_install_offer);

        // grab the install offer
        String placementId = getIntent().getStringExtra(PLACEMENT_ID);
        // Every later step reads this offer's fields, so the placement must already have a loaded
        // offer when the activity starts.
        installOfferApp = Publisher.getLoadedInstallOffer(placementId);

        // map UI elements
        rootView = findViewById(R.id.rootView);
        background = findViewById(R.id.background);
        overlayBackground = findViewById(R.id.overlayBackground);
        appIcon = findViewById(R.id.appIcon);
        appTitle = findViewById(R.id.appTitle);
        appDeveloper = findViewById(R.id.appDeveloper);
        appDescription = findViewById(R.id.appDescription);
        readMoreLink = findViewById(R.id.readMoreLink);

        // "read more" link
        readMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOffer(v);
            }
        });

        //add z axis position to the app icon
        float elevationPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        ViewCompat.setElevation(appIcon, elevationPx);

        // general set up for all styles
        appTitle.setText(installOfferApp.getAppName());
        appDeveloper.setText(installOfferApp.getAppDeveloper());
        appDescription.setText(installOfferApp.getDescription());

        // pick a random UI style
        Random rand = new Random();
        // nextInt(3) returns 0, 1 or 2 with equal chance, and the switch covers all three, so
        // exactly one style is applied per launch.
        int numberBetween0and2 = rand.nextInt(3);
        switch (numberBetween0and2) {
            case 0:
                setGeometryBackground();
                break;

            case 1:
                setBrickWallBackground();
                break;

            case 2:
                setAppIconBasedBackground();
        }

    }

    public void openOffer(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The download URL is parsed as given and handed to whichever app handles ACTION_VIEW for
        // it.
        intent.setData(Uri.parse(installOfferApp.getDownloadUrl()));
        startActivity(intent);
        // Finishing after launching the viewer removes the offer screen, so returning does not
        // show it again.
        finish();
    }

    private void setGeometryBackground() {
        // background
        Picasso.with(this)
                .load(installOfferApp.getAppIconUrl())
                .transform(new RoundedCornersTransform())
                .into(appIcon);
        // The solid root color sits behind the patterned background drawable and the overlay.
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.nxpInstallOfferGeometryBg));
        background.setBackgroundResource(R.drawable.geometry_bg);
        overlayBackground.setBackgroundResource(R.drawable.install_offer_overlay_bg_geometry);

        // text colors
        appTitle.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferGeometryTitle));
        appDeveloper.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferGeometryDeveloper));
        appDescription.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferGeometryDescription));
        readMoreLink.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferGeometryReadMore));
    }

    private void setBrickWallBackground() {
        // background
        Picasso.with(this)
                .load(installOfferApp.getAppIconUrl())
                .transform(new RoundedCornersTransform())
                .into(appIcon);
        // Same structure as the geometry style; only the color and drawable resources differ.
        rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallBg));
        background.setBackgroundResource(R.drawable.brickwall_bg);
        overlayBackground.setBackgroundResource(R.drawable.install_offer_overlay_bg_brickwall);

        // text colors
        appTitle.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallTitle));
        appDeveloper.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallDeveloper));
        appDescription.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallDescription));
        readMoreLink.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallReadMore));
    }

    private void setAppIconBasedBackground() {
        // load bitmap as target -- app icon will be set from target
        int sizePixels = (int)this.getResources().getDimension(R.dimen.nxpInstallOfferAppIconSize);
        Picasso.with(this)
                .load(installOfferApp.getAppIconUrl())
                .transform(new RoundedCornersTransform())
                .resize(sizePixels, sizePixels).centerCrop()
                .into(appIconTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // A Target replaces into(ImageView), so the icon must be set here by hand
                        // or it would stay empty.
                        appIcon.setImageBitmap(bitmap);
                        // generate with a listener runs asynchronously, so the root color changes
                        // some time after the icon appears.
                        Palette.from(bitmap)
                                .generate(new Palette.PaletteAsyncListener() {
                                    public void onGenerated(Palette palette) {
                                        Palette.Swatch appIconSwatch = palette.getDominantSwatch();
                                        // A dominant swatch can be missing, in which case the root
                                        // keeps the white set below.
                                        if (appIconSwatch != null) {
                                            rootView.setBackgroundColor(appIconSwatch.getRgb());
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
        // White is the fallback until the palette color arrives, and it remains if the load or
        // palette gives no color.
        rootView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        // GONE rather than a drawable, so only the root color shows behind the overlay.
        background.setVisibility(View.GONE);
        overlayBackground.setBackgroundResource(R.drawable.install_offer_overlay_bg_app_based);

        // text colors
        appTitle.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallTitle));
        appDeveloper.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallDeveloper));
        appDescription.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallDescription));
        readMoreLink.setTextColor(ContextCompat.getColor(this, R.color.nxpInstallOfferBrickwallReadMore));
    }
}
