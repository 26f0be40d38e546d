package com.brarivel.publisher.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.R;
import com.brarivel.publisher.dto.Interstitial;
import com.brarivel.publisher.timers.UpdateVideoInterstitialTimerTask;

import java.util.Timer;

/**
 * This activity renders video interstitials. The video is played by a VideoView
 * when the activity starts. The close button is hidden behind a countdown label
 * until the timer reaches zero; the back button of the device is ignored.
 */
public class VideoInterstitialActivity extends Activity {

    /**
     * Key of the intent extra holding the placement id of the interstitial ({@code Interstitial}) to show
     */
    public static final String PLACEMENT_ID = VideoInterstitialActivity.class.getCanonicalName() + ".PLACEMENT_ID";
    private RelativeLayout closeButtonOverlay;
    private ImageView closeButton;
    private Timer timer;
    private UpdateVideoInterstitialTimerTask timerTask;
    private TextView closeButtonOverlayLabel;
    private ProgressBar loadingProgress;

    // handler to receive counter updates
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeButtonOverlayLabel.setText(Integer.toString(msg.arg1));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // lock device orientation
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        setContentView(R.layout.activity_video_interstitial);

        // set initial counter message
        closeButtonOverlay = findViewById(R.id.closeButtonOverlay);
        closeButtonOverlayLabel = findViewById(R.id.closeButtonOverlayLabel);
        // The countdown overlay covers the close slot until updateCounterMessage receives 0.
        closeButtonOverlay.setVisibility(View.VISIBLE);

        // grab the interstitial
        String placementId = getIntent().getStringExtra(PLACEMENT_ID);
        // Must be loaded before launch. Both the video URL and the click URL are read from it
        // without a null check.
        final Interstitial interstitial = Publisher.getLoadedInterstitial(placementId);

        // close button
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        closeButton.setVisibility(View.GONE);

        // progress bar
        loadingProgress = findViewById(R.id.loadingProgress);

        // grab the ui elements from the interface
        final VideoView videoView = findViewById(R.id.videoView);
        View clickCatcherView = findViewById(R.id.clickCatcher);

        // implement a click listener to open the click destination url
        clickCatcherView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(interstitial.getInterstitialClickDestinationUrl()));
                startActivity(intent);
                finish();
            }
        });


        Uri videoUri = Uri.parse(interstitial.getInterstitialVideoUrl());

        // The countdown starts only once the video can play, so buffering time does not count
        // against it.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //remove loading progressbar
                loadingProgress.setVisibility(View.GONE);

                // start the timer
                timer = new Timer();
                timerTask = new UpdateVideoInterstitialTimerTask(VideoInterstitialActivity.this, 5);
                // Fires right away, then every 1000ms on the Timer's own thread.
                timer.scheduleAtFixedRate(timerTask, 0, 1000);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // tell VideoView where to find the video
        videoView.setVideoURI(videoUri);

        // start playback
        videoView.start();
    }

    /**
     * Called from the timer thread, so every view change goes through the handler or
     * runOnUiThread. At 0 it depends on timerTask, which onPrepared assigns.
     */
    public void updateCounterMessage(int remainingSeconds) {
        if (remainingSeconds == 0) {
            // when timer gets to zero, change button
            timerTask.cancel();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeButtonOverlay.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            });
        } else {
            Message msg = new Message();
            msg.arg1 = remainingSeconds;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A tap or the end of the video can finish the activity before the countdown does.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // block the users from exiting by pressing back, only allow users to close
        // the interstitial ad once the timer has hit zero
    }
}
