package com.brarivel.publisher.util;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.dto.AppWall;
import com.brarivel.publisher.dto.InstallOfferApp;
import com.brarivel.publisher.dto.Interstitial;
import com.brarivel.publisher.interfaces.IPublisherAppWall;
import com.brarivel.publisher.interfaces.IPublisherInstallOffer;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;
import com.brarivel.publisher.log.Logger;
import com.brarivel.publisher.tasks.GetVideoInterstitialAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the ad server for ads. Each request runs off the main thread, and its answer is handed to the
 * Publisher on the main thread. A failed or refused request is only logged.
 */
public class BackendUtils {

    private static final Logger log = Logger.getLog(BackendUtils.class);

    /**
     * Request a banner and show it in the given ImageView.
     *
     * @param context     android.content.Context
     * @param imageView   android.widget.ImageView
     * @param placementId String
     * @param publisher   Publisher
     */
    public static void getBanner(final Context context, final ImageView imageView, String placementId,
                                 final Publisher publisher) {
        new AdRequestTask(context, "banner", placementId) {
            @Override
            void onAdLoaded(JSONObject ad) throws JSONException {
                publisher.showBanner(context, imageView, ad.getString("image"), ad.getString("data"));
            }
        }.execute();
    }

    /**
     * Request a parallax ad banner and show it in the given RecyclerView.
     *
     * @param context      android.content.Context
     * @param recyclerView android.support.v7.widget.RecyclerView
     * @param placementId  String
     * @param adPosition   int
     * @param publisher    Publisher
     */
    public static void getParallaxAdBanner(final Context context, final RecyclerView recyclerView,
                                           String placementId, final int adPosition, final Publisher publisher) {
        new AdRequestTask(context, "parallax_banner", placementId) {
            @Override
            void onAdLoaded(JSONObject ad) throws JSONException {
                publisher.showParallaxAdBanner(context, recyclerView, ad.getString("image"),
                        ad.getString("ad_image"), ad.getString("data"), adPosition);
            }
        }.execute();
    }

    /**
     * Request an image interstitial and prepare it for display.
     *
     * @param context            android.content.Context
     * @param placementId        String
     * @param autoCloseInSeconds int, or -1 for an interstitial that the user closes
     * @param publisher          Publisher
     * @param listener           IPublisherInterstitial
     */
    public static void getInterstitial(final Context context, final String placementId, final int autoCloseInSeconds,
                                       final Publisher publisher, final IPublisherInterstitial listener) {
        new AdRequestTask(context, "interstitial", placementId) {
            @Override
            void onAdLoaded(JSONObject ad) throws JSONException {
                Interstitial interstitial = new Interstitial();
                interstitial.setInterstitialImageUrl(ad.getString("image"));
                interstitial.setInterstitialClickDestinationUrl(ad.getString("data"));
                if (autoCloseInSeconds > 0) {
                    interstitial.setAutoClose(true);
                    interstitial.setAutoCloseInSeconds(autoCloseInSeconds);
                }
                publisher.prepareInterstitial(context, placementId, interstitial, listener);
            }
        }.execute();
    }

    /**
     * Request a video interstitial and prepare it for display.
     *
     * @param context     android.content.Context
     * @param placementId String
     * @param publisher   Publisher
     * @param listener    IPublisherInterstitial
     */
    public static void getVideoInterstitial(Context context, String placementId, Publisher publisher,
                                            IPublisherInterstitial listener) {
        new GetVideoInterstitialAsyncTask(context, "video", placementId, publisher, listener).execute();
    }

    /**
     * Request an app wall and prepare it for display.
     *
     * @param context     android.content.Context
     * @param placementId String
     * @param publisher   Publisher
     * @param listener    IPublisherAppWall
     */
    public static void getAppWall(Context context, final String placementId, final Publisher publisher,
                                  final IPublisherAppWall listener) {
        new AdRequestTask(context, "app_wall", placementId) {
            @Override
            void onAdLoaded(JSONObject ad) throws JSONException {
                JSONArray array = ad.getJSONArray("apps");
                List<InstallOfferApp> apps = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    apps.add(toInstallOfferApp(array.getJSONObject(i)));
                }
                publisher.prepareAppWall(placementId, new AppWall(apps), listener);
            }
        }.execute();
    }

    /**
     * Request an install offer and prepare it for display.
     *
     * @param context     android.content.Context
     * @param placementId String
     * @param publisher   Publisher
     * @param listener    IPublisherInstallOffer
     */
    public static void getInstallOffer(final Context context, final String placementId, final Publisher publisher,
                                       final IPublisherInstallOffer listener) {
        new AdRequestTask(context, "install_offer", placementId) {
            @Override
            void onAdLoaded(JSONObject ad) throws JSONException {
                publisher.prepareInstallOffer(context, placementId, toInstallOfferApp(ad), listener);
            }
        }.execute();
    }

    private static InstallOfferApp toInstallOfferApp(JSONObject app) throws JSONException {
        return new InstallOfferApp(app.getString("name"), app.getString("developer"),
                app.getString("description"), app.getString("icon"), app.getString("data"));
    }

    /**
     * Get the ad server's request URL: the host manifest's meta-data publisher.api.url, or the SDK's
     * own.
     *
     * @param context android.content.Context
     * @return String
     */
    public static String getApiUrl(Context context) {
        String apiUrl = Utils.getValueFromManifest(context, "publisher.api.url");
        return apiUrl != null ? apiUrl : "https://ads.example/api/v1/ad_request";
    }

    /**
     * Send one ad request on the calling thread, which must not be the main one.
     *
     * @param apiUrl      String
     * @param apiKey      String sent in the Api-Key header
     * @param packageName String
     * @param type        String the kind of ad
     * @param placementId String
     * @return JSONObject the answer, or null when the server answered with any status other than 200
     * @throws IOException   when the server cannot be reached
     * @throws JSONException when the answer is no JSON object
     */
    public static JSONObject requestAd(String apiUrl, String apiKey, String packageName, String type,
                                       String placementId) throws IOException, JSONException {
        JSONObject json = new JSONObject();
        json.put("os", "android");
        json.put("package", packageName);
        json.put("type", type);
        json.put("placement", placementId);
        json.put("is_test", Publisher.isTestModeEnabled());
        // getDeviceInfo returns null until DeviceInformation.initialize has run.
        // JSONObject.put with a null value drops the key, so "data" is then left out.
        json.put("data", DeviceInformation.getDeviceInfo());
        URL url = new URL(apiUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connection is released whether the request succeeds, is refused or fails.
        try {

            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Api-Key", apiKey);
            // Request headers must be set before this call.
            conn.connect();

            OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
            osw.write(json.toString());
            // Closing the writer finishes the body. The response code is read only after this.
            osw.close();

            log.debug("AD_REQUEST: " + json.toString());

            int httpResult = conn.getResponseCode();
            if (httpResult != HttpURLConnection.HTTP_OK) {
                log.error("onFailure() Response was: " + httpResult);
                return null;
            }
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            br.close();

            String response = sb.toString();
            log.debug("AD_RESPONSE: " + response);
            return new JSONObject(response);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * One ad request of the given type: sent off the main thread, with the API key and the ad server
     * read when the task is built. onAdLoaded gets an answer of status 200 on the main thread.
     */
    private abstract static class AdRequestTask extends AsyncTask<Void, Void, JSONObject> {

        private final String apiUrl;
        private final String apiKey;
        private final String packageName;
        private final String type;
        private final String placementId;

        AdRequestTask(Context context, String type, String placementId) {
            this.apiUrl = getApiUrl(context);
            this.apiKey = Publisher.getLoadedApiKey();
            this.packageName = context.getApplicationContext().getPackageName();
            this.type = type;
            this.placementId = placementId;
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                return requestAd(apiUrl, apiKey, packageName, type, placementId);
            } catch (IOException | JSONException e) {
                log.error(e.getMessage(), e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject ad) {
            if (ad != null) {
                try {
                    onAdLoaded(ad);
                } catch (JSONException e) {
                    log.error(e.getMessage(), e);
                }
            }
        }

        abstract void onAdLoaded(JSONObject ad) throws JSONException;
    }
}
