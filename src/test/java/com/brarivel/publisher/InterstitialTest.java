/*
 * Checks image, auto-close and video interstitials, and startIntentWithInterstitial. A load
 * reports through the listener. A show starts the activity for the placement's kind, and the
 * placement stops counting as loaded. The main looper's clock is advanced to test timed closing
 * and the video countdown without waiting in real time.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brarivel.publisher.activities.ForwarderActivity;
import com.brarivel.publisher.activities.InterstitialActivity;
import com.brarivel.publisher.activities.VideoInterstitialActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

public class InterstitialTest extends HostTestBase {

    @Test
    public void imageInterstitialShowsOpensItsDestinationAndCloses() throws Exception {
        Publisher.initialize(host);
        Publisher.loadInterstitial(host, "level_start", loaded::add);
        Publisher.loadInterstitial(host, "menu", loaded::add);
        Publisher.loadInterstitial(host, "nowhere", loaded::add);
        waitFor(() -> loaded.size() == 2);
        waitForRequests(3);
        // The answers for the two placements may arrive in either order, so they are compared as
        // sets.
        assertEquals(new HashSet<>(Arrays.asList("level_start", "menu")), new HashSet<>(loaded));
        assertFalse(Publisher.isInterstitialLoaded("nowhere"));

        Publisher.showInterstitial(host, "menu");
        InterstitialActivity menu = start(nextStarted());
        // A show uses up the load: right after it the placement no longer counts as loaded.
        assertFalse(Publisher.isInterstitialLoaded("menu"));
        ImageView image = menu.findViewById(R.id.interstitialImage);
        waitFor(() -> image.getDrawable() != null);
        // A click on the image opens the offer and finishes the interstitial.
        image.performClick();
        assertEquals("https://offers.example/menu", shadowOf(menu).getNextStartedActivity().getDataString());
        assertTrue(menu.isFinishing());

        Publisher.showInterstitial(host, "level_start");
        InterstitialActivity levelStart = start(nextStarted());
        // 30 s of looper time pass, and a plain interstitial must still be open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse("only an auto-close interstitial closes by itself", levelStart.isFinishing());
        levelStart.findViewById(R.id.closeButton).performClick();
        assertTrue(levelStart.isFinishing());
    }

    @Test
    public void autoCloseInterstitialClosesAfterItsSeconds() throws Exception {
        Publisher.initialize(host);
        Publisher.loadAutoCloseInterstitial(host, "menu", 3, loaded::add);
        waitFor(() -> loaded.contains("menu"));
        Publisher.showInterstitial(host, "menu");
        InterstitialActivity menu = start(nextStarted());

        // 2900 ms then 100 ms more pins the close to the 3 s given at load: not before 3000 ms,
        // but by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(menu.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void videoInterstitialCountsDownBeforeItsCloseButton() throws Exception {
        Publisher.initialize(host);
        Publisher.loadVideoInterstitial(host, "rewarded", loaded::add);
        waitFor(() -> loaded.contains("rewarded"));
        Publisher.showInterstitial(host, "rewarded");
        VideoInterstitialActivity video = start(nextStarted());

        VideoView videoView = video.findViewById(R.id.videoView);
        // The video plays from the server's media path, which the ad answer points at.
        assertEquals(server.baseUrl() + "/media/clip.mp4", shadowOf(videoView).getVideoURIString());
        View closeButton = video.findViewById(R.id.closeButton);
        TextView countdown = video.findViewById(R.id.closeButtonOverlayLabel);
        assertEquals(View.GONE, closeButton.getVisibility());
        // The test calls the prepared listener itself. The countdown starts only from there, and
        // the close button stays hidden until it ends.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        // While the label shows "4" the button is still hidden. The next wait then lets the
        // countdown run out in looper and real time.
        waitFor(() -> "4".contentEquals(countdown.getText()));
        assertEquals(View.GONE, closeButton.getVisibility());
        waitFor(() -> closeButton.getVisibility() == View.VISIBLE);

        // Back is ignored, so the video can only be left through its click area or close button.
        video.onBackPressed();
        assertFalse(video.isFinishing());
        // The click area opens the offer and finishes the video.
        video.findViewById(R.id.clickCatcher).performClick();
        assertEquals("https://offers.example/rewarded", shadowOf(video).getNextStartedActivity().getDataString());
        assertTrue(video.isFinishing());
    }

    @Test
    public void navigationShowsALoadedInterstitialFirst() throws Exception {
        Intent next = new Intent(host, Activity.class);
        // Before initialization, and again before any load, the host's intent is started directly,
        // with no interstitial.
        Publisher.startIntentWithInterstitial(host, "menu", next);
        assertTrue("before initialization", next.filterEquals(nextStarted()));
        Publisher.initialize(host);
        Publisher.startIntentWithInterstitial(host, "menu", next);
        assertTrue("before loading", next.filterEquals(nextStarted()));

        Publisher.loadInterstitial(host, "menu", loaded::add);
        waitFor(() -> loaded.contains("menu"));
        Publisher.startIntentWithInterstitial(host, "menu", next);
        // With an interstitial loaded, a ForwarderActivity is started instead. It starts the
        // host's intent and the interstitial, then finishes.
        ForwarderActivity forwarder = start(nextStarted());
        ShadowActivity shadow = shadowOf(forwarder);
        // The last one started, on top of the other, is the interstitial.
        assertEquals(InterstitialActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // The next pop is the host's own intent, started beneath the interstitial.
        assertTrue(next.filterEquals(shadow.getNextStartedActivity()));
        assertTrue(forwarder.isFinishing());

        Publisher.loadVideoInterstitial(host, "rewarded", loaded::add);
        waitFor(() -> loaded.contains("rewarded"));
        Publisher.startIntentWithInterstitial(host, "rewarded", next);
        // For a video placement the forwarder starts VideoInterstitialActivity, with the same
        // media URL as a direct show.
        Intent video = shadowOf((Activity) start(nextStarted())).getNextStartedActivity();
        assertEquals(VideoInterstitialActivity.class.getName(), video.getComponent().getClassName());
        VideoView videoView = start(video).findViewById(R.id.videoView);
        assertEquals(server.baseUrl() + "/media/clip.mp4", shadowOf(videoView).getVideoURIString());
    }
}
