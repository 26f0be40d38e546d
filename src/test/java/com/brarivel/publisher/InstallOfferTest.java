/*
 * Checks install offers. A load reports only the placements the server has an ad for. A show
 * starts InstallOfferActivity with the app's title, developer, description and a store link.
 * Repeated shows must cover all three random styles, told apart by whether the background view is
 * hidden and by the root colour.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivel.publisher.activities.InstallOfferActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class InstallOfferTest extends HostTestBase {

    @Test
    public void installOfferShowsTheAppAndOpensItsDownload() throws Exception {
        Publisher.initialize(host);
        Publisher.loadInstallOffer(host, "after_level", loaded::add);
        Publisher.loadInstallOffer(host, "main_menu", loaded::add);
        Publisher.loadInstallOffer(host, "nowhere", loaded::add);
        // Waiting for two reports and then for all three requests makes sure the answer for
        // "nowhere" has arrived before its absence is asserted.
        waitFor(() -> loaded.size() == 2);
        waitForRequests(3);
        assertFalse(loaded.contains("nowhere"));
        assertFalse(Publisher.isInstallOfferLoaded("nowhere"));

        Publisher.showInstallOffer(host, "main_menu");
        InstallOfferActivity offer = start(nextStarted());
        assertEquals("Word Garden", text(offer, R.id.appTitle));
        assertEquals("Leaf Labs", text(offer, R.id.appDeveloper));
        assertEquals("Grow words from letters.", text(offer, R.id.appDescription));
        // The read-more link opens the store page and closes the offer in one step.
        offer.findViewById(R.id.readMoreLink).performClick();
        assertEquals("https://store.example/word_garden", shadowOf(offer).getNextStartedActivity().getDataString());
        assertTrue(offer.isFinishing());
    }

    @Test
    public void everyStyleOpens() throws Exception {
        Publisher.initialize(host);
        // The expected colours are read from the resources, so the check follows them if they
        // change.
        int geometry = host.getColor(R.color.nxpInstallOfferGeometryBg);
        int brickwall = host.getColor(R.color.nxpInstallOfferBrickwallBg);
        Set<String> styles = new HashSet<>();
        // The style is random, one of three: 40 offers miss one with a chance of about 1 in 10^7.
        for (int i = 0; i < 40 && styles.size() < 3; i++) {
            // Each round loads again and waits until the offer counts as loaded, so every show has
            // a fresh ad. The loop ends early once all three styles are seen.
            Publisher.loadInstallOffer(host, "after_level", loaded::add);
            waitFor(() -> Publisher.isInstallOfferLoaded("after_level"));
            Publisher.showInstallOffer(host, "after_level");
            InstallOfferActivity offer = start(nextStarted());
            int background = ((ColorDrawable) offer.findViewById(R.id.rootView).getBackground()).getColor();
            // A hidden background view marks the app-icon style. Otherwise the root colour tells
            // geometry from brickwall, and any other colour is recorded as "?", which fails the
            // final check.
            if (offer.findViewById(R.id.background).getVisibility() == View.GONE) {
                // Picasso holds a target only weakly, so the icon must still arrive after a collection.
                System.gc();
                ImageView icon = offer.findViewById(R.id.appIcon);
                waitFor(() -> icon.getDrawable() != null);
                styles.add("app icon");
            } else {
                styles.add(background == geometry ? "geometry" : background == brickwall ? "brickwall" : "?");
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("geometry", "brickwall", "app icon")), styles);
    }

    private static String text(InstallOfferActivity offer, int id) {
        return ((TextView) offer.findViewById(id)).getText().toString();
    }
}
