/*
 * Checks the Unity load calls. Each one loads its ad. Those given true also show it once loaded,
 * and those given false only load it, so exactly three activities should start.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brarivel.publisher.activities.AppWallActivity;
import com.brarivel.publisher.activities.InstallOfferActivity;
import com.brarivel.publisher.activities.InterstitialActivity;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class UnityLoaderTest extends HostTestBase {

    @Test
    public void unityLoadersShowTheAdOnlyWhenAsked() throws Exception {
        Publisher.initialize(host);
        Publisher.unityLoadInterstitial(host, "menu", true);
        Publisher.unityLoadAutoCloseInterstitial(host, "level_start", 3, false);
        Publisher.unityLoadAppWall(host, "more_games", true);
        Publisher.unityLoadInstallOffer(host, "after_level", false);
        Publisher.unityLoadInstallOffer(host, "main_menu", true);

        Map<String, Intent> shown = new HashMap<>();
        waitFor(() -> {
            // Each poll drains every intent started so far, keyed by activity class, so the shows
            // may arrive in any order.
            for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
                shown.put(intent.getComponent().getClassName(), intent);
            }
            // It also waits until the two load-only placements count as loaded.
            return shown.size() == 3 && Publisher.isInterstitialLoaded("level_start")
                    && Publisher.isInstallOfferLoaded("after_level");
        });
        waitForRequests(5);

        assertEquals("menu", shown.get(InterstitialActivity.class.getName())
                .getStringExtra(InterstitialActivity.PLACEMENT_ID));
        assertTrue(shown.get(AppWallActivity.class.getName()).getBooleanExtra(AppWallActivity.SHOW_BACK, false));
        assertEquals("main_menu", shown.get(InstallOfferActivity.class.getName())
                .getStringExtra(InstallOfferActivity.PLACEMENT_ID));
        // No fourth activity was started, so the load-only placements did not show.
        assertNull(nextStarted());
    }
}
