/*
 * Checks the three banner kinds. A plain banner loads into a host ImageView. The Unity banner sits
 * in the layout that initializeForUnityWithApiKey builds. The parallax banner replaces a host
 * RecyclerView's adapter with a ParallaxAdAdapter, which adds one ad row. hostList builds the
 * 11-row host list, and bind drives an adapter by hand to see what a position shows.
 */
package com.brarivel.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarivel.publisher.adapters.ParallaxAdAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BannerTest extends HostTestBase {

    @Test
    public void bannersShowTheirImagesAndOpenTheirOffers() throws Exception {
        Publisher.initialize(host);
        ImageView home = new ImageView(host);
        ImageView levelEnd = new ImageView(host);
        ImageView unknown = new ImageView(host);
        Publisher.loadBanner(host, home, "home");
        Publisher.loadBanner(host, levelEnd, "level_end");
        Publisher.loadBanner(host, unknown, "nowhere");
        // "nowhere" never gets a drawable, so waitForRequests(3) is what makes sure its answer has
        // come back before its visibility is checked.
        waitFor(() -> home.getDrawable() != null && levelEnd.getDrawable() != null);
        waitForRequests(3);

        assertEquals(View.VISIBLE, home.getVisibility());
        // An unknown placement hides its view rather than leaving it empty and visible.
        assertEquals(View.GONE, unknown.getVisibility());
        assertNull(unknown.getDrawable());
        // Clicks go in the reverse order of loading, to show that each view keeps its own
        // placement's offer.
        levelEnd.performClick();
        assertEquals("https://offers.example/level_end", nextStarted().getDataString());
        home.performClick();
        assertEquals("https://offers.example/home", nextStarted().getDataString());
    }

    @Test
    public void unityBannerShowsInTheUnityLayout() throws Exception {
        Activity unity = Robolectric.setupActivity(Activity.class);
        // The Unity activity needs a content view, because Unity start-up moves that view into its
        // own container.
        unity.setContentView(new View(unity));
        // No initialize(host) is called here, because the Unity entry point takes the key itself.
        Publisher.initializeForUnityWithApiKey(unity, KEY, false);
        Publisher.unityLoadBanner(unity, "home");

        ImageView banner = unity.findViewById(R.id.unityBanner);
        waitFor(() -> banner.getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void parallaxBannerAddsOneAdRowToTheHostList() throws Exception {
        Publisher.initialize(host);
        RecyclerView middle = hostList();
        RecyclerView second = hostList();
        // With -1 the ad row goes in the middle: 11 rows give ad position 5. Rows 0–4 keep their
        // index, and later rows shift by one, so position 6 shows "row 5" and the count is 12.
        Publisher.loadParallaxAdBanner(host, middle, "feed", -1);
        Publisher.loadParallaxAdBanner(host, second, "feed", 2);
        waitFor(() -> middle.getAdapter() instanceof ParallaxAdAdapter
                && second.getAdapter() instanceof ParallaxAdAdapter);

        // The banner view is looked up in the list's parent, the frame that hostList made.
        assertNotNull(((View) middle.getParent()).findViewById(R.id.parallaxAdBanner));
        ParallaxAdAdapter adapter = (ParallaxAdAdapter) middle.getAdapter();
        assertEquals(12, adapter.getItemCount());
        assertEquals("row 4", bind(adapter, 4));
        assertEquals("row 5", bind(adapter, 6));
        // The adapter creates the ad view only when the ad position is bound, so it is null until
        // bind(adapter, 5) runs.
        assertNull(adapter.getAdBannerView());
        assertEquals("ad", bind(adapter, 5));
        adapter.getAdBannerView().performClick();
        assertEquals("https://offers.example/feed", nextStarted().getDataString());

        ParallaxAdAdapter atTwo = (ParallaxAdAdapter) second.getAdapter();
        // With position 2, positions 0–1 are rows 0–1, position 2 is the ad, and position 3 shows
        // row 2.
        assertEquals("row 1", bind(atTwo, 1));
        assertEquals("row 2", bind(atTwo, 3));
        assertEquals("ad", bind(atTwo, 2));
        assertNotNull(atTwo.getAdBannerView());
    }

    /**
     * A host list of 11 text rows, in the host's layout.
     */
    private RecyclerView hostList() {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                // An odd count, so the middle row is plainly 11 / 2 = 5.
                return 11;
            }
        });
        // The list is put in a frame that becomes the host's content, so it has a parent for the
        // parallax banner to use.
        FrameLayout frame = new FrameLayout(host);
        frame.addView(list);
        host.setContentView(frame);
        return list;
    }

    /**
     * Binds the row at the position as the list would, and tells what it shows.
     */
    @SuppressWarnings("unchecked")
    private String bind(RecyclerView.Adapter adapter, int position) {
        // The holder is created with the view type of that position, so the ad position gets the
        // ad's holder. Any view that is not a TextView counts as "ad".
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(host),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView instanceof TextView ? ((TextView) holder.itemView).getText().toString() : "ad";
    }
}
