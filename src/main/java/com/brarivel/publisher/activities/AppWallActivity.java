package com.brarivel.publisher.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.R;
import com.brarivel.publisher.dto.AppWall;
import com.brarivel.publisher.dto.AppWallConfiguration;
import com.brarivel.publisher.dto.InstallOfferApp;
import com.squareup.picasso.Picasso;

/**
 * Lists the apps of an app wall under its title, each with a download button that opens its
 * download URL. The colours and title come from Publisher.getAppWallConfiguration(), or from the
 * SDK's resources when none is set.
 */
public class AppWallActivity extends Activity {

    /**
     * Key of the intent extra holding the placement id of the app wall ({@code AppWall}) to show
     */
    public static final String PLACEMENT_ID = AppWallActivity.class.getCanonicalName() + ".PLACEMENT_ID";

    /**
     * Key of the boolean intent extra telling whether the wall shows a back control
     */
    public static final String SHOW_BACK = AppWallActivity.class.getCanonicalName() + ".SHOW_BACK";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);

        // grab the app wall; it must be loaded before launch
        AppWall appWall = Publisher.getLoadedAppWall(getIntent().getStringExtra(PLACEMENT_ID));

        AppWallConfiguration configuration = Publisher.getAppWallConfiguration();
        int backgroundColor = ContextCompat.getColor(this, R.color.nxpAppWallBackground);
        int downloadButtonColor = ContextCompat.getColor(this, R.color.nxpAppWallDownloadButton);
        String title = getString(R.string.nxpAppWallTitle);
        if (configuration != null) {
            backgroundColor = configuration.getBackgroundColor();
            downloadButtonColor = configuration.getDownloadButtonColor();
            title = configuration.getAppWallTitle();
        }

        findViewById(R.id.appWallHeader).setBackgroundColor(backgroundColor);
        ((TextView) findViewById(R.id.appWallTitle)).setText(title);

        View back = findViewById(R.id.appWallBack);
        back.setVisibility(getIntent().getBooleanExtra(SHOW_BACK, false) ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewGroup list = findViewById(R.id.appWallList);
        for (final InstallOfferApp app : appWall.getApps()) {
            View item = LayoutInflater.from(this).inflate(R.layout.app_wall_item, list, false);
            Picasso.with(this).load(app.getAppIconUrl()).into((ImageView) item.findViewById(R.id.appIcon));
            ((TextView) item.findViewById(R.id.appTitle)).setText(app.getAppName());
            ((TextView) item.findViewById(R.id.appDeveloper)).setText(app.getAppDeveloper());
            View downloadButton = item.findViewById(R.id.downloadButton);
            downloadButton.setBackgroundColor(downloadButtonColor);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(app.getDownloadUrl()));
                    startActivity(intent);
                }
            });
            list.addView(item);
        }
    }
}
