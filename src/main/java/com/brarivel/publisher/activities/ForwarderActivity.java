package com.brarivel.publisher.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Shows an interstitial before the host's next activity: both are started at once, the next
 * activity under the interstitial, so it appears when the interstitial closes. The forwarder itself
 * finishes at once and does not stay on the back stack.
 */
public class ForwarderActivity extends Activity {

    /**
     * Key of the intent extra holding the Intent that starts the interstitial
     */
    public static final String INTERSTITIAL_INTENT = ForwarderActivity.class.getCanonicalName() + ".INTERSTITIAL_INTENT";

    /**
     * Key of the intent extra holding the Intent of the activity to show after the interstitial
     */
    public static final String NEXT_INTENT = ForwarderActivity.class.getCanonicalName() + ".NEXT_INTENT";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent interstitialIntent = getIntent().getParcelableExtra(INTERSTITIAL_INTENT);
        Intent nextIntent = getIntent().getParcelableExtra(NEXT_INTENT);
        // The last intent of the array ends on top of the others.
        startActivities(new Intent[]{nextIntent, interstitialIntent});
        finish();
    }
}
