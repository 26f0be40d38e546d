/*
 * Checks the app wall against the local ad server. A load reports only the placements the server
 * has an ad for. A show then starts AppWallActivity, whose title, rows and back control the test
 * inspects. The Unity configuration call changes the wall's title and colours. Each test waits for
 * the listener before showing.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarivel.publisher.activities.AppWallActivity;

import org.junit.Test;

import java.util.Collections;

public class AppWallTest extends HostTestBase {

    @Test
    public void appWallListsItsAppsWithABackControlWhenAsked() throws Exception {
        Publisher.initialize(host);
        // "nowhere" has no ad, so only "more_games" may reach the list; waitForRequests(2) lets
        // both answers arrive first, so a late report for "nowhere" would also be caught.
        Publisher.loadAppWall(host, "more_games", loaded::add);
        Publisher.loadAppWall(host, "nowhere", loaded::add);
        waitForRequests(2);
        assertEquals(Collections.singletonList("more_games"), loaded);

        Publisher.showAppWall(host, "more_games", true);
        // showAppWall only records an intent on the host; start() builds the activity that intent
        // names, so the wall's views can be read.
        AppWallActivity wall = start(nextStarted());
        assertEquals("Recommended apps", text(wall.findViewById(R.id.appWallTitle)));
        ViewGroup apps = wall.findViewById(R.id.appWallList);
        assertEquals(3, apps.getChildCount());
        // Child 1 is the second app in the answer. The test expects three rows in all.
        assertEquals("Sea Sorter", text(apps.getChildAt(1).findViewById(R.id.appTitle)));
        assertEquals("Blue Bay", text(apps.getChildAt(1).findViewById(R.id.appDeveloper)));
        // The download button of the third row opens its store link as a new activity, started
        // from the wall.
        apps.getChildAt(2).findViewById(R.id.downloadButton).performClick();
        assertEquals("https://store.example/word_garden", shadowOf(wall).getNextStartedActivity().getDataString());
        wall.findViewById(R.id.appWallBack).performClick();
        assertTrue(wall.isFinishing());

        // The wall is loaded again before the second show, and the test waits for a second
        // listener call for it.
        Publisher.loadAppWall(host, "more_games", loaded::add);
        waitFor(() -> loaded.size() == 2);
        Publisher.showAppWall(host, "more_games", false);
        AppWallActivity withoutBack = start(nextStarted());
        // With showBack false the back control is hidden, not just disabled.
        assertEquals(View.GONE, withoutBack.findViewById(R.id.appWallBack).getVisibility());
    }

    @Test
    public void appWallTakesTheUnityConfiguration() throws Exception {
        Publisher.initialize(host);
        Publisher.unitySetAppWallConfiguration("#336699", "#FF8800", "Top games");
        try {
            // A colour that is not a hex string must throw IllegalArgumentException. The later
            // assertions show that the failed call changed nothing, title included.
            Publisher.unitySetAppWallConfiguration("sea blue", "#FF8800", "Other games");
            fail();
        } catch (IllegalArgumentException expected) {
            // the earlier configuration stays
        }
        Publisher.loadAppWall(host, "more_games", loaded::add);
        waitFor(() -> loaded.contains("more_games"));
        Publisher.showAppWall(host, "more_games", true);
        AppWallActivity wall = start(nextStarted());

        assertEquals("Top games", text(wall.findViewById(R.id.appWallTitle)));
        // 0xFF336699 is "#336699" with full alpha added; the download buttons take the second
        // colour the same way.
        assertEquals(0xFF336699, color(wall.findViewById(R.id.appWallHeader)));
        ViewGroup apps = wall.findViewById(R.id.appWallList);
        assertEquals(0xFFFF8800, color(apps.getChildAt(0).findViewById(R.id.downloadButton)));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static int color(View view) {
        // This throws ClassCastException when the background is not a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
