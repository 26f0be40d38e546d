package com.brarivel.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarivel.publisher.activities.AppWallActivity;
import com.brarivel.publisher.activities.ForwarderActivity;
import com.brarivel.publisher.activities.InstallOfferActivity;
import com.brarivel.publisher.activities.InterstitialActivity;
import com.brarivel.publisher.activities.VideoInterstitialActivity;
import com.brarivel.publisher.adapters.ParallaxAdAdapter;
import com.brarivel.publisher.dto.AppWall;
import com.brarivel.publisher.dto.AppWallConfiguration;
import com.brarivel.publisher.dto.InstallOfferApp;
import com.brarivel.publisher.dto.Interstitial;
import com.brarivel.publisher.interfaces.IPublisherAppWall;
import com.brarivel.publisher.interfaces.IPublisherInstallOffer;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;
import com.brarivel.publisher.log.LogLevel;
import com.brarivel.publisher.log.Logger;
import com.brarivel.publisher.unity.UnityPublisherAppWallListener;
import com.brarivel.publisher.unity.UnityPublisherInstallOfferListener;
import com.brarivel.publisher.unity.UnityPublisherInterstitialListener;
import com.brarivel.publisher.util.BackendUtils;
import com.brarivel.publisher.util.DeviceInformation;
import com.brarivel.publisher.util.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * Publisher SDK instance.
 */
public class Publisher {

    private static final Logger log = Logger.getLog(Publisher.class);

    /**
     * There is a single process-wide instance, and it is never cleared once set.
     */
    private static Publisher instance = null;

    private boolean isTestModeEnabled = false;

    private boolean apiKeyFound = false;

    /**
     * The map is keyed by placement ID, holding at most one entry per placement. It stays null
     * until initialize fills it.
     */
    private Map<String, Interstitial> loadedInterstitials = null;

    private Map<String, AppWall> loadedAppWalls = null;

    private Map<String, InstallOfferApp> loadedInstallOffers = null;

    private String loadedApiKey = null;

    private AppWallConfiguration appWallConfiguration = null;


    /**
     * Initializes Publisher instance for if the API key is defined in the Android Manifest of the application.
     *
     * @param context android.content.Context
     */
    private Publisher(Context context) {
        this.apiKeyFound = Utils.getValueFromManifest(context, "publisher.api.key") != null;
        if (!this.apiKeyFound) {
            log.debug("Failed to initialize Publisher SDK. API key is not present in Android Manifest.");
        }
        // The manifest is read a second time here; this read sets the stored key, while the first
        // one decided apiKeyFound.
        this.loadedApiKey = Utils.getValueFromManifest(context, "publisher.api.key");
    }

    /**
     * Initializes Publisher instance for if the API key is not defined in the Android Manifest of the application.
     *
     * @param apiKey String
     */
    private Publisher(String apiKey) {
        // A null key leaves the instance uninitialized for good; see isSdkInitialized.
        this.apiKeyFound = apiKey != null;
        if (!this.apiKeyFound) {
            log.debug("Failed to initialize Publisher SDK. API key is not present in Android Manifest.");
        }
        this.loadedApiKey = apiKey;
    }


    /**
     * Initializes publisher SDK with the API key defined in the AndroidManifest.xml file, with the optional enabling of
     * the debug log level.
     *
     * @param context            android.content.Context
     * @param enableDebugLogging boolean denotes whether the debug log level should be enabled or not
     */
    public static void initialize(Context context, boolean enableDebugLogging) {
        if (enableDebugLogging) {
            // The log level is applied on every call, even when the instance already exists.
            Logger.setLevel(LogLevel.Debug);
        } else {
            Logger.setLevel(LogLevel.OFF);
        }
        initialize(context);
    }


    /**
     * Initializes publisher SDK with the API key defined in the AndroidManifest.xml file. The log level is off by
     * default.
     *
     * @param context android.content.Context context
     */
    public static void initialize(Context context) {
        // Only the first call builds the instance; later calls with another context or manifest
        // are ignored. The maps are created here rather than in the constructor, so an instance
        // built any other way has null maps.
        if (Publisher.instance == null) {
            log.debug("Initializing Publisher SDK");
            Publisher.instance = new Publisher(context);
            Publisher.instance.loadedInterstitials = new HashMap<>();
            Publisher.instance.loadedAppWalls = new HashMap<>();
            Publisher.instance.loadedInstallOffers = new HashMap<>();
            DeviceInformation.initialize(context);
        }
    }

    /**
     * Special android initialization to accommodate the Unity integration. Defer to this method to initialize publisher
     * when in a Unity scenario.
     *
     * @param activity           android.app.Activity activity
     * @param apiKey             String
     * @param enableDebugLogging boolean denotes whether the debug log level should be enabled or not
     */
    public static void initializeForUnityWithApiKey(Activity activity, String apiKey, boolean enableDebugLogging) {
        // The log level is applied on every call, even when the instance already exists.
        if (enableDebugLogging) {
            Logger.setLevel(LogLevel.Debug);
        } else {
            Logger.setLevel(LogLevel.OFF);
        }

        if (Publisher.instance == null) {
            log.debug("Initializing Publisher SDK");
            Publisher.instance = new Publisher(apiKey);
            Publisher.instance.loadedInterstitials = new HashMap<>();
            Publisher.instance.loadedAppWalls = new HashMap<>();
            Publisher.instance.loadedInstallOffers = new HashMap<>();
            DeviceInformation.initialize(activity);

            View unityRootView = activity.findViewById(android.R.id.content);
            // This assumes the content view is a ViewGroup whose first child is the Unity view.
            final View unityView = ((ViewGroup) unityRootView).getChildAt(0);
            // The layout is inflated without a parent, so the root's layout_width and
            // layout_height attributes are not applied. addView below gives it the parent's
            // default layout params.
            final LinearLayout newRootView = (LinearLayout) LayoutInflater.from(activity).inflate(
                    R.layout.activity_unity_main, null);
            final FrameLayout replacementViewPlaceholder = newRootView
                    .findViewById(R.id.unityContainer);
            final ViewGroup parentOfUnityView = (ViewGroup) unityView.getParent();
            // When this is called off the UI thread, the swap is posted and runs after this method
            // returns. The views it moves are looked up beforehand.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same ordering rule applies: the Unity view must leave its parent before
                    // it can join the placeholder. The new root then goes in at index 0 of the
                    // Unity view's former parent.
                    parentOfUnityView.removeView(unityView);
                    replacementViewPlaceholder.addView(unityView);
                    parentOfUnityView.addView(newRootView, 0);
                }
            });
        }
    }

    /**
     * Set whether test mode is enabled.
     *
     * @param isTestModeEnabled boolean
     */
    public static void setTestModeEnabled(boolean isTestModeEnabled) {
        // This is ignored before initialization, so test mode must be set after initialize.
        if (isSdkInitialized()) {
            Publisher.instance.isTestModeEnabled = isTestModeEnabled;
        }
    }

    /**
     * Check whether test mode is enabled.
     *
     * @return boolean whether test mode is enabled
     */
    public static boolean isTestModeEnabled() {
        // This is false before initialization.
        return isSdkInitialized() ? Publisher.instance.isTestModeEnabled : false;
    }

    /**
     * Get the loaded API key.
     *
     * @return String
     */
    public static String getLoadedApiKey() {
        // This is null before initialization or when no key was given.
        return isSdkInitialized() ? Publisher.instance.loadedApiKey : null;
    }


    /**
     * Loads a banner into the given ImageView with the given placement ID.
     *
     * @param context     android.content.Context
     * @param imageView   android.widget.ImageView
     * @param placementId String
     */
    public static void loadBanner(Context context, ImageView imageView, String placementId) {
        if (isSdkInitialized()) {
            // The view is hidden only when nothing is shown yet, so a banner already displayed
            // stays visible while the next one loads.
            if (imageView.getDrawable() == null) {
                imageView.setVisibility(View.GONE);
            }
            BackendUtils.getBanner(context, imageView, placementId, Publisher.instance);
        }
    }

    /**
     * Loads a banner into the given ImageView with the given placement ID. Special android operations are done to
     * accommodate the Unity integration.
     *
     * @param activity    android.app.Activity activity
     * @param placementId String
     */
    public static void unityLoadBanner(Activity activity, String placementId) {
        if (isSdkInitialized()) {
            // The banner is looked up in the activity's current view hierarchy, so the view must
            // already be present there.
            ImageView imageView = activity.findViewById(R.id.unityBanner);
            loadBanner(activity, imageView, placementId);
        }
    }

    /**
     * Loads a parallax ad banner into the given RecyclerView with the given placement ID. The RecyclerView must
     * already have its adapter and a parent.
     *
     * @param context      android.content.Context
     * @param recyclerView android.support.v7.widget.RecyclerView
     * @param placementId  String
     * @param adPosition   int position of the ad row, or -1 for the middle of the list
     */
    public static void loadParallaxAdBanner(Context context, RecyclerView recyclerView, String placementId,
                                            int adPosition) {
        if (isSdkInitialized()) {
            BackendUtils.getParallaxAdBanner(context, recyclerView, placementId, adPosition, Publisher.instance);
        }
    }

    /**
     * Load a non-video interstitial with the given placement ID.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param interstitialListener IPublisherInterstitial
     */
    public static void loadInterstitial(Context context, String placementId,
                                        IPublisherInterstitial interstitialListener) {
        // This shares the auto-close path; only the -1 argument differs.
        loadAutoCloseInterstitial(context, placementId, -1, interstitialListener);
    }

    /**
     * Load interstitials for Unity integration. Reflect method calls to
     * Publisher.loadInterstitial(Context, String, IPublisherInterstitial) but with the inclusion of the
     * showInterstitialAfterLoaded parameter.
     *
     * @param activity                   android.app.Activity activity
     * @param placementId                String
     * @param showInterstitialAfterLoaded boolean whether the interstitial should be shown after loaded
     */
    public static void unityLoadInterstitial(Activity activity, String placementId, boolean showInterstitialAfterLoaded) {
        UnityPublisherInterstitialListener listener = new UnityPublisherInterstitialListener(activity,
                showInterstitialAfterLoaded);
        loadInterstitial(activity, placementId, listener);
    }

    /**
     * Load a video interstitial with the given placement ID.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param interstitialListener IPublisherInterstitial
     */
    public static void loadVideoInterstitial(Context context, String placementId,
                                             IPublisherInterstitial interstitialListener) {
        if (isSdkInitialized()) {
            BackendUtils.getVideoInterstitial(context, placementId, Publisher.instance, interstitialListener);
        }
    }

    /**
     * Load a non-video interstitial with the given placement ID and auto-close time in seconds.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param autoCloseInSeconds   int
     * @param interstitialListener IPublisherInterstitial
     */
    public static void loadAutoCloseInterstitial(Context context, String placementId, int autoCloseInSeconds,
                                                 IPublisherInterstitial interstitialListener) {
        if (isSdkInitialized()) {
            BackendUtils.getInterstitial(context, placementId, autoCloseInSeconds, Publisher.instance,
                    interstitialListener);
        }
    }

    /**
     * Load auto-close interstitials for Unity integration. Reflect method calls to
     * Publisher.loadAutoCloseInterstitial(Context, String, int, IPublisherInterstitial) but with the inclusion of
     * the showInterstitialAfterLoaded parameter.
     *
     * @param activity                   android.app.Activity
     * @param placementId                String
     * @param autoCloseInSeconds         int
     * @param showInterstitialAfterLoaded boolean whether the interstitial should be shown after loaded
     */
    public static void unityLoadAutoCloseInterstitial(Activity activity, String placementId, int autoCloseInSeconds,
                                                      boolean showInterstitialAfterLoaded) {
        UnityPublisherInterstitialListener listener = new UnityPublisherInterstitialListener(activity,
                showInterstitialAfterLoaded);
        loadAutoCloseInterstitial(activity, placementId, autoCloseInSeconds, listener);
    }

    /**
     * Load app wall with the given placement ID and app wall listener.
     *
     * @param context         android.content.Context
     * @param placementId     String
     * @param appWallListener IPublisherAppWall
     */
    public static void loadAppWall(Context context, String placementId, IPublisherAppWall appWallListener) {
        if (isSdkInitialized()) {
            BackendUtils.getAppWall(context, placementId, Publisher.instance, appWallListener);
        }
    }

    /**
     * Load app walls for Unity integration. Reflect method calls to Publisher.loadAppWall(Context, String,
     * IPublisherAppWall) but with the inclusion of the showAppWallAfterLoaded parameter.
     *
     * @param activity                   android.app.Activity activity
     * @param placementId                String
     * @param showAppWallAfterLoaded boolean whether the app wall should be shown after loaded
     */
    public static void unityLoadAppWall(Activity activity, String placementId, boolean showAppWallAfterLoaded) {
        UnityPublisherAppWallListener listener = new UnityPublisherAppWallListener(activity, showAppWallAfterLoaded);
        loadAppWall(activity, placementId, listener);
    }

    /**
     * Set the style of the app wall banner. Reflect method calls for Publisher.setAppWallConfiguration(
     * AppWallConfiguration) but for String parameters for Unity integration.
     *
     * @param backgroundColor          String
     * @param downloadButtonColor      String
     * @param appWallTitle             String
     */
    public static void unitySetAppWallConfiguration(String backgroundColor, String downloadButtonColor,
                                                    String appWallTitle) {
        AppWallConfiguration appWallConfiguration = new AppWallConfiguration();
        // Color.parseColor throws IllegalArgumentException for strings it does not recognize, so a
        // bad color stops here and no configuration is stored. It accepts forms such as "#RRGGBB",
        // "#AARRGGBB" or known color names.
        appWallConfiguration.setBackgroundColor(Color.parseColor(backgroundColor));
        appWallConfiguration.setDownloadButtonColor(Color.parseColor(downloadButtonColor));
        appWallConfiguration.setAppWallTitle(appWallTitle);
        // The configuration is dropped silently if the SDK is not initialized.
        setAppWallConfiguration(appWallConfiguration);
    }

    /**
     * Load install offer with the given placement ID and install offer listener.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param installOfferListener IPublisherInstallOffer
     */
    public static void loadInstallOffer(Context context, String placementId,
                                        IPublisherInstallOffer installOfferListener) {
        if (isSdkInitialized()) {
            BackendUtils.getInstallOffer(context, placementId, Publisher.instance, installOfferListener);
        }
    }

    /**
     * Load install offers for Unity integration. Reflect method calls to
     * Publisher.loadInstallOffer(Context, String, IPublisherInstallOffer) but with the inclusion of the
     * showInstallOfferAfterLoaded parameter.
     *
     * @param activity                       Activity activity
     * @param placementId                    String
     * @param showInstallOfferAfterLoaded    boolean whether the install offer should be shown after loaded
     */
    public static void unityLoadInstallOffer(Activity activity, String placementId,
                                             boolean showInstallOfferAfterLoaded) {
        UnityPublisherInstallOfferListener listener = new UnityPublisherInstallOfferListener(activity,
                showInstallOfferAfterLoaded);
        loadInstallOffer(activity, placementId, listener);
    }

    /**
     * Display banner with the given imageUrl and offerUrl.
     *
     * @param context           android.content.Context
     * @param imageView         android.widget.ImageView
     * @param bannerImageUrl    String
     * @param bannerOfferUrl    String
     */
    public void showBanner(final Context context, ImageView imageView, String bannerImageUrl,
                           final String bannerOfferUrl) {
        // Context.getColor exists from API 23 onward; older versions need the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            imageView.setBackgroundColor(context.getColor(android.R.color.transparent));
        } else {
            imageView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        imageView.setAdjustViewBounds(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the offer URL in whatever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(bannerOfferUrl));
                context.startActivity(i);
            }
        });
        // The view is shown before the image arrives, because Picasso loads asynchronously into
        // it.
        imageView.setVisibility(View.VISIBLE);
        Picasso.with(context).load(bannerImageUrl).into(imageView);
    }


    /**
     * Display parallax ad banner in the given RecyclerView.
     *
     * @param context             android.content.Context
     * @param recyclerView        android.support.v7.widget.RecyclerView
     * @param bannerImageUrl      String
     * @param bannerAdImageUrl    String
     * @param bannerActionUrl     String
     * @param adPosition          int
     */
    public void showParallaxAdBanner(final Context context, final RecyclerView recyclerView,
                                     String bannerImageUrl, String bannerAdImageUrl, String bannerActionUrl,
                                     int adPosition) {
        ViewGroup parent = (ViewGroup) recyclerView.getParent();

        LinearLayout replacementView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.parallax_ad_recycler_view, null);

        // This must be read before the removal below. Once recyclerView leaves parent, its index
        // is -1 and the replacement could not take its slot.
        int indexOfOriginal = parent.indexOfChild(recyclerView);

        RecyclerView recyclerViewPlaceholder = replacementView.findViewById(
                R.id.recyclerView);

        ViewGroup parentOfRecyclerViewPlaceholder = (ViewGroup) recyclerViewPlaceholder.getParent();
        int indexOfRecylerViewPlaceholder = parentOfRecyclerViewPlaceholder.indexOfChild(recyclerViewPlaceholder);

        final ImageView parallaxAdBanner = replacementView.findViewById(R.id.parallaxAdBanner);
        final ImageView parallaxAd = replacementView.findViewById(R.id.parallaxAd);

        // bannerImageUrl goes both to this banner and to the in-list adapter below, while
        // bannerAdImageUrl goes only to parallaxAd.
        Picasso.with(context).load(bannerImageUrl).into(parallaxAdBanner);
        Picasso.with(context).load(bannerAdImageUrl).into(parallaxAd);

        // Order matters here because a view that still has a parent cannot be added to another.
        // recyclerView is detached first, then put where the placeholder was, and finally the
        // inflated layout takes recyclerView's old index in parent.
        parent.removeView(recyclerView);

        parentOfRecyclerViewPlaceholder.removeView(recyclerViewPlaceholder);
        parentOfRecyclerViewPlaceholder.addView(recyclerView, indexOfRecylerViewPlaceholder);

        parent.addView(replacementView, indexOfOriginal);

        // A negative position places the ad in the middle of the list
        if (adPosition <= -1) {
            // Integer division rounds down: 11 items give position 5, and 1 item gives 0. The
            // adapter must already be set, since its count is read here and it is wrapped below.
            adPosition = recyclerView.getAdapter().getItemCount() / 2;
        }

        final ParallaxAdAdapter newAdapter = new ParallaxAdAdapter(context, recyclerView.getAdapter(),
                bannerImageUrl, bannerActionUrl, adPosition);
        // The original adapter is wrapped, not discarded; ParallaxAdAdapter receives it together
        // with the ad position.
        recyclerView.setAdapter(newAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is null until the adapter has bound the ad row.
                ImageView adBannerView = newAdapter.getAdBannerView();
                if (adBannerView != null) {
                    int[] scrollBannerLocation = new int[2];
                    adBannerView.getLocationOnScreen(scrollBannerLocation);

                    int[] hiddenBannerLocation = new int[2];
                    parallaxAdBanner.getLocationOnScreen(hiddenBannerLocation);

                    // Screen y grows downward. The in-list banner is shown only once its top
                    // reaches or passes the top of parallaxAdBanner. For example, with the list
                    // banner at y=900 and parallaxAdBanner at y=300, it stays invisible until it
                    // scrolls to 300 or less. INVISIBLE keeps its space, so the row height does
                    // not change.
                    if (scrollBannerLocation[1] <= hiddenBannerLocation[1]) {
                        adBannerView.setVisibility(View.VISIBLE);
                    } else {
                        adBannerView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Prepare the interstitial for display.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param interstitial         Interstitial
     * @param interstitialListener IPublisherInterstitial
     */
    public void prepareInterstitial(final Context context, final String placementId, final Interstitial interstitial,
                                    final IPublisherInterstitial interstitialListener) {
        if (interstitial != null) {
            // The entry is stored before the image fetch finishes, so isInterstitialLoaded and
            // showInterstitial already see it. The listener hears only of a successful fetch, and
            // on error the entry stays in the map. A second load for the same placement replaces
            // the earlier entry.
            Publisher.instance.loadedInterstitials.put(placementId, interstitial);
            Picasso.with(context).load(interstitial.getInterstitialImageUrl()).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    interstitialListener.onPublisherInterstitialLoaded(placementId);
                }

                @Override
                public void onError() {
                    // The listener gets no callback on failure.
                    log.error("Error loading interstitial image: " + interstitial.getInterstitialImageUrl());
                }
            });
        }
    }

    /**
     * Prepare the video interstitial for display.
     *
     * @param placementId              String
     * @param interstitial             Interstitial
     * @param interstitialListener     IPublisherInterstitial
     */
    public void prepareVideoInterstitial(final String placementId, final Interstitial interstitial,
                                         final IPublisherInterstitial interstitialListener) {
        if (interstitial != null) {
            // Video entries get no prefetch, so the listener is told at once.
            Publisher.instance.loadedInterstitials.put(placementId, interstitial);
            interstitialListener.onPublisherInterstitialLoaded(placementId);
        }
    }

    /**
     * Start activity to display interstitial for the given placement ID.
     *
     * @param activity    android.app.Activity
     * @param placementId String
     */
    public static void showInterstitial(Activity activity, String placementId) {
        if (isSdkInitialized()) {
            // The entry is not removed here; it stays until getLoadedInterstitial takes it, so
            // calling this twice starts the activity twice.
            if (Publisher.instance.loadedInterstitials.containsKey(placementId)) {
                Intent intent = null;
                Interstitial interstitial = Publisher.instance.loadedInterstitials.get(placementId);
                // The activity is chosen from the stored entry, and either one receives only the
                // placement ID.
                if (interstitial.isVideo()) {
                    intent = new Intent(activity, VideoInterstitialActivity.class);
                    intent.putExtra(VideoInterstitialActivity.PLACEMENT_ID, placementId);
                } else {
                    intent = new Intent(activity, InterstitialActivity.class);
                    intent.putExtra(InterstitialActivity.PLACEMENT_ID, placementId);
                }

                // setFlags replaces any flags on the intent, so only NO_ANIMATION is set.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
            } else {
                log.debug("Interstitial with placement ID "
                        + placementId
                        + " has not been loaded or has already been closed.");
            }
        }
    }

    /**
     * Prepare the app wall for display.
     *
     * @param placementId     String
     * @param appWall         AppWall
     * @param appWallListener IPublisherAppWall
     */
    public void prepareAppWall(final String placementId, final AppWall appWall,
                               final IPublisherAppWall appWallListener) {
        if (appWall != null) {
            // The app wall is stored and reported at once, with no prefetch.
            Publisher.instance.loadedAppWalls.put(placementId, appWall);
            appWallListener.onPublisherAppWallLoaded(placementId);
        }
    }


    /**
     * Prepare the install offer for display.
     *
     * @param context              android.content.Context
     * @param placementId          String
     * @param app                  InstallOfferApp
     * @param installOfferListener IPublisherInstallOffer
     */
    public void prepareInstallOffer(final Context context, final String placementId, final InstallOfferApp app,
                                    final IPublisherInstallOffer installOfferListener) {
        if (app != null) {
            // As with interstitials, the offer is visible to isInstallOfferLoaded before its icon
            // is fetched. A failed fetch leaves it stored without notifying the listener.
            Publisher.instance.loadedInstallOffers.put(placementId, app);
            Picasso.with(context).load(app.getAppIconUrl()).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    installOfferListener.onPublisherInstallOfferLoaded(placementId);
                }

                @Override
                public void onError() {
                    log.error("Error loading install offer icon: " + app.getAppIconUrl());
                }
            });
        }
    }


    /**
     * Start activity to display app wall for the given placement ID.
     *
     * @param activity    android.app.Activity
     * @param placementId String
     * @param showBack    boolean
     */
    public static void showAppWall(Activity activity, String placementId, boolean showBack) {
        if (isSdkInitialized()) {
            // The entry stays until getLoadedAppWall consumes it.
            if (Publisher.instance.loadedAppWalls.containsKey(placementId)) {
                Intent intent = new Intent(activity, AppWallActivity.class);
                intent.putExtra(AppWallActivity.PLACEMENT_ID, placementId);
                intent.putExtra(AppWallActivity.SHOW_BACK, showBack);
                activity.startActivity(intent);
            } else {
                log.debug("App Wall with placement ID "
                        + placementId
                        + " has not been loaded or has already been closed.");
            }
        }
    }

    /**
     * Start activity to display install offer for the given placement ID.
     *
     * @param activity    android.app.Activity
     * @param placementId String
     */
    public static void showInstallOffer(Activity activity, String placementId) {
        if (isSdkInitialized()) {
            // The entry stays until getLoadedInstallOffer consumes it.
            if (Publisher.instance.loadedInstallOffers.containsKey(placementId)) {
                Intent intent = new Intent(activity, InstallOfferActivity.class);
                intent.putExtra(InstallOfferActivity.PLACEMENT_ID, placementId);
                activity.startActivity(intent);
            } else {
                log.debug("Install Offer with placement ID "
                        + placementId
                        + " has not been loaded or has already been closed.");
            }
        }
    }

    /**
     * Set the stylistic configuration of the banner within the app wall activity.
     *
     * @param appWallConfiguration AppWallConfiguration
     */
    public static void setAppWallConfiguration(AppWallConfiguration appWallConfiguration) {
        if (isSdkInitialized()) {
            Publisher.instance.appWallConfiguration = appWallConfiguration;
        }
    }

    /**
     * Get the stylistic configuration of the banner within the app wall activity.
     *
     * @return AppWallConfiguration
     */
    public static AppWallConfiguration getAppWallConfiguration() {
        return isSdkInitialized() ? Publisher.instance.appWallConfiguration : null;
    }

    /**
     * Displays the specified interstitial and goes to the next intent. If interstitial is not loaded, starts just the
     * next intent.
     *
     * @param activity                 android.app.Activity
     * @param interstitialPlacementId  String
     * @param nextIntent               android.content.Intent
     */
    public static void startIntentWithInterstitial(Activity activity, String interstitialPlacementId,
                                                   Intent nextIntent) {
        if (isSdkInitialized()) {
            // As in showInterstitial, the activity is chosen by isVideo of the stored entry.
            if (Publisher.instance.loadedInterstitials.containsKey(interstitialPlacementId)) {
                boolean isVideo = Publisher.instance.loadedInterstitials.get(interstitialPlacementId).isVideo();
                Intent interstitialIntent = new Intent(activity,
                        isVideo ? VideoInterstitialActivity.class : InterstitialActivity.class);
                interstitialIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                interstitialIntent.putExtra(isVideo ? VideoInterstitialActivity.PLACEMENT_ID
                        : InterstitialActivity.PLACEMENT_ID, interstitialPlacementId);

                // ForwarderActivity receives both intents as extras. The other two branches start
                // nextIntent directly, so navigation never waits on an ad or on initialization.
                Intent i = new Intent(activity, ForwarderActivity.class);
                i.putExtra(ForwarderActivity.INTERSTITIAL_INTENT, interstitialIntent);
                i.putExtra(ForwarderActivity.NEXT_INTENT, nextIntent);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(i);
            } else {
                log.debug("Interstitial with placement ID "
                        + interstitialPlacementId
                        + " has not been loaded or has already been closed."
                        + " Starting intent.");
                activity.startActivity(nextIntent);
            }
        } else {
            log.debug("Starting intent without interstitial since Publisher SDK has not been initialized.");
            activity.startActivity(nextIntent);
        }
    }

    /**
     * Get the interstitial loaded in memory associated with the given interstitial placement ID.
     *
     * @param placementId String
     * @return Interstitial
     */
    public static Interstitial getLoadedInterstitial(String placementId) {
        Interstitial interstitial = null;
        if (isSdkInitialized()) {
            // The entry is read and removed together, so each load serves one display: a second
            // call returns null and isInterstitialLoaded turns false. This returns null for an
            // unknown placement or before initialization.
            interstitial = Publisher.instance.loadedInterstitials.get(placementId);
            Publisher.instance.loadedInterstitials.remove(placementId);
        }
        return interstitial;
    }

    /**
     * Get the app wall loaded in memory associated with the given app wall placement ID.
     *
     * @param placementId String
     * @return AppWall
     */
    public static AppWall getLoadedAppWall(String placementId) {
        AppWall appWall = null;
        if (isSdkInitialized()) {
            // This consumes the entry, as with interstitials.
            appWall = Publisher.instance.loadedAppWalls.get(placementId);
            Publisher.instance.loadedAppWalls.remove(placementId);
        }
        return appWall;
    }

    /**
     * Get the install offer loaded in memory associated with the given install offer placement ID.
     *
     * @param placementId String
     * @return InstallOfferApp
     */
    public static InstallOfferApp getLoadedInstallOffer(String placementId) {
        InstallOfferApp installOfferApp = null;
        if (isSdkInitialized()) {
            // This consumes the entry, as with interstitials.
            installOfferApp = Publisher.instance.loadedInstallOffers.get(placementId);
            Publisher.instance.loadedInstallOffers.remove(placementId);
        }
        return installOfferApp;
    }

    /**
     * Check whether an interstitial is loaded in memory associated with the given placement ID.
     *
     * @param placementId String
     * @return boolean
     */
    public static boolean isInterstitialLoaded(String placementId) {
        return isSdkInitialized() ? Publisher.instance.loadedInterstitials.containsKey(placementId) : false;
    }

    /**
     * Check whether an app wall is loaded in memory associated with the given placement ID.
     *
     * @param placementId String
     * @return boolean
     */
    public static boolean isAppWallLoaded(String placementId) {
        return isSdkInitialized() ? Publisher.instance.loadedAppWalls.containsKey(placementId) : false;
    }

    /**
     * Check whether an install offer is loaded in memory associated with the given placement ID.
     *
     * @param placementId String
     * @return boolean
     */
    public static boolean isInstallOfferLoaded(String placementId) {
        return isSdkInitialized() ? Publisher.instance.loadedInstallOffers.containsKey(placementId) : false;
    }

    /**
     * Checks whether the Publisher SDK has been initialized.
     *
     * @return boolean
     */
    private static boolean isSdkInitialized() {
        // Both conditions must hold. An instance whose key was null counts as uninitialized, so
        // every public method becomes a no-op. Because the instance is already set, no later
        // initialize call can replace it.
        if (Publisher.instance == null || !Publisher.instance.apiKeyFound) {
            log.debug("Publisher SDK needs to be initialized first.");
            return false;
        }
        return true;
    }
}
