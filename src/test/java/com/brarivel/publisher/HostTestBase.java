package com.brarivel.publisher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.brarivel.publisher.stubs.AdServerStub;
import com.brarivel.publisher.util.DeviceInformation;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs each test as a host app would: a fresh SDK, the host manifest's meta-data pointing at the
 * stand-in ad server, and a plain host activity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    protected static final String KEY = "host-key-1";

    protected static AdServerStub server;

    protected Activity host;

    /**
     * Placement IDs that the listeners heard of, in order.
     */
    protected final List<String> loaded = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        if (server == null) {
            server = new AdServerStub();
        }
        server.requests.clear();
        // The SDK, its device data and Picasso keep process-wide instances; a host process starts without them.
        clear(Publisher.class, "instance");
        clear(DeviceInformation.class, "instance");
        clear(Picasso.class, "singleton");
        setHostManifest(KEY);
        host = Robolectric.setupActivity(Activity.class);
    }

    protected static void setHostManifest(String apiKey) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("publisher.api.key", apiKey);
        metaData.putString("publisher.api.url", server.apiUrl());
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the main looper while real time passes for the requests and image fetches, until the
     * condition holds or 10 s have passed.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /**
     * Waits for the stand-in to answer count requests, then lets their answers arrive.
     */
    protected static void waitForRequests(int count) throws InterruptedException {
        waitFor(() -> server.requests.size() >= count);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    protected Intent nextStarted() {
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Starts the activity that the intent names, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
