/*
 * Checks start-up. The manifest key is sent with each ad request, in the Api-Key header the server
 * records as "api_key", together with the test flag, ad type, package name and device data.
 * Without a key nothing is requested and views are left alone. The debug flag decides logging
 * under the "Publisher" tag, and Unity start-up wraps the Unity view in its own layout.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class StartUpTest extends HostTestBase {

    @Test
    public void initializeSendsKeyDeviceDataAndTestMode() throws Exception {
        // A fixed ANDROID_ID makes device_id the same on each run.
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Test mode set before initialization is dropped, so it must be set again after.
        Publisher.setTestModeEnabled(true);
        assertFalse("test mode is ignored before initialization", Publisher.isTestModeEnabled());

        Publisher.initialize(host);
        Publisher.setTestModeEnabled(true);
        assertEquals(KEY, Publisher.getLoadedApiKey());
        assertTrue(Publisher.isTestModeEnabled());
        Publisher.loadInterstitial(host, "menu", loaded::add);
        waitFor(() -> loaded.contains("menu"));

        // The request list was cleared in startHost, so entry 0 is this interstitial's request.
        JSONObject request = server.requests.get(0);
        assertEquals(KEY, request.getString("api_key"));
        assertTrue(request.getBoolean("is_test"));
        assertEquals("interstitial", request.getString("type"));
        assertEquals(host.getPackageName(), request.getString("package"));
        JSONObject device = request.getJSONObject("data");
        assertEquals("4032af8d61035123906e58e067140cc5", device.getString("device_id"));
        assertEquals("35", device.getString("device_api_level"));
        assertEquals("portrait", device.getString("device_orientation"));
    }

    @Test
    public void withoutKeyEveryCallIsANoOp() throws Exception {
        // The manifest now has no API key, only the URL.
        setHostManifest(null);
        Publisher.initialize(host);
        ImageView banner = new ImageView(host);
        Publisher.loadBanner(host, banner, "home");
        Publisher.loadInterstitial(host, "menu", loaded::add);
        // The sleep gives any background request time to start. waitForRequests(0) returns at once
        // and then runs the looper for about 500 ms, so late answers would still show.
        Thread.sleep(500);
        waitForRequests(0);

        assertTrue(server.requests.isEmpty());
        // Without a key the banner is not hidden, unlike a banner for an unknown placement.
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNull(Publisher.getLoadedApiKey());
        assertFalse(Publisher.isInterstitialLoaded("menu"));
    }

    @Test
    public void debugLoggingFollowsTheFlag() {
        ShadowLog.clear();
        Publisher.initialize(host, false);
        // Showing a placement that was never loaded is what would write a log line.
        Publisher.showInterstitial(host, "none");
        assertTrue(ShadowLog.getLogsForTag("Publisher").isEmpty());

        // A second initialization in the same process takes the new flag; the first entry is the
        // only one and has DEBUG type.
        Publisher.initialize(host, true);
        Publisher.showInterstitial(host, "none");
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Publisher").get(0).type);
    }

    @Test
    public void unityStartUpMovesTheUnityViewIntoItsContainer() {
        Activity unity = Robolectric.setupActivity(Activity.class);
        View unityView = new View(unity);
        unity.setContentView(unityView);

        Publisher.initializeForUnityWithApiKey(unity, "unity-key", false);

        assertEquals("unity-key", Publisher.getLoadedApiKey());
        ViewGroup content = unity.findViewById(android.R.id.content);
        // The Unity view's new parent is the unityContainer frame inside the first child of
        // content, and the unityBanner ImageView is in that same layout.
        assertSame(content.getChildAt(0).findViewById(R.id.unityContainer), unityView.getParent());
        assertTrue(unityView.getParent() instanceof FrameLayout);
        assertTrue(unity.findViewById(R.id.unityBanner) instanceof ImageView);
    }
}
