/*
 * Runs ExampleHostActivity under Robolectric and waits until its banner has an image and it has
 * started the interstitial. Then it clicks the banner and opens the saved interstitial intent,
 * printing what each shows.
 */
package com.brarivel.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.brarivel.publisher.HostTestBase;
import com.brarivel.publisher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Runs the example host activity under Robolectric against the stand-in ad server, with the host
 * manifest's meta-data pointing at it, and prints what came back.
 */
public class ExampleRun extends HostTestBase {

    @Test
    public void run() throws Exception {
        ExampleHostActivity example = Robolectric.setupActivity(ExampleHostActivity.class);
        // A one-slot array lets the waitFor lambda keep the intent it reads, since a lambda cannot
        // assign a local variable.
        Intent[] interstitial = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the banner click's intent is
        // the next one read.
        waitFor(() -> example.banner.getDrawable() != null
                && (interstitial[0] = shadowOf(example).getNextStartedActivity()) != null);
        System.out.println("example: banner shown, visible=" + example.banner.isShown());
        example.banner.performClick();
        System.out.println("example: banner click opens " + shadowOf(example).getNextStartedActivity().getData());

        ImageView image = start(interstitial[0]).findViewById(R.id.interstitialImage);
        waitFor(() -> image.getDrawable() != null);
        System.out.println("example: " + interstitial[0].getComponent().getShortClassName() + " shows "
                + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
                + " image");
    }
}
