package com.brarivel.publisher.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.dto.Interstitial;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;
import com.brarivel.publisher.log.Logger;
import com.brarivel.publisher.util.DeviceInformation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one video interstitial off the main thread. onPostExecute passes it to the publisher
 * only when the response held a non-empty video URL.
 */
public class GetVideoInterstitialAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private static final Logger log = Logger.getLog(GetVideoInterstitialAsyncTask.class);

	private String apiKey = null;

	private String type = null;
	
	private String placementId = null;
	
	private String packageName = null;
	
	private IPublisherInterstitial interstitialListener = null;
	
	private Publisher publisher = null;
	
	private Interstitial interstitial = null;

	public GetVideoInterstitialAsyncTask(Context context, String type, String id, Publisher publisher, IPublisherInterstitial listener) {
		super();
		
		// The API key is read when the task is built, so a key loaded after construction is not
		// used by this task.
		this.apiKey = Publisher.getLoadedApiKey();
		this.type = type;
		this.placementId = id;
		// Only the package name is kept, not the Context itself.
		this.packageName = context.getApplicationContext().getPackageName();
		this.publisher = publisher;
		this.interstitialListener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			JSONObject json = new JSONObject();
			json.put("os", "android");
			json.put("package", this.packageName);
			json.put("type", this.type);
			json.put("placement", this.placementId);
			json.put("is_test", Publisher.isTestModeEnabled());
			// getDeviceInfo returns null until DeviceInformation.initialize has run.
			// JSONObject.put with a null value drops the key, so "data" is then left out.
			json.put("data", DeviceInformation.getDeviceInfo());
			URL url = new URL("https://ads.example/api/v1/ad_request");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
	        conn.setRequestProperty("Content-Type", "application/json");
	        conn.setRequestProperty("charset", "utf-8");
	        conn.setRequestProperty("Api-Key", this.apiKey);
	        // Request headers must be set before this call.
	        conn.connect();
	          
	        OutputStreamWriter osw = new OutputStreamWriter(conn.getOutputStream());
	        osw.write(json.toString());
	        // Closing the writer finishes the body. The response code is read only after this.
	        osw.close();
	        
	        log.debug( "GET_VIDEO_INTERSTITIAL_REQUEST: " + json.toString() );

	        int httpResult = conn.getResponseCode();
	        // Any status other than 200 leaves interstitial null, so nothing is passed on.
	        if (httpResult == HttpURLConnection.HTTP_OK) {
	        	
	        	BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        	StringBuilder sb = new StringBuilder();
	            String output;
	            while ((output = br.readLine()) != null) {
	          	  sb.append(output);
	            }
	            
	            String response = sb.toString();
	            JSONObject jsonResponse = new JSONObject(response);
	            
	            log.debug( "GET_VIDEO_INTERSTITIAL_RESPONSE: " + response );

	            interstitial = new Interstitial();
				interstitial.setIsVideo(true);

				// getString throws if "video" or "data" is missing or null. The interstitial is
				// then discarded rather than passed on half-filled.
				try {
					interstitial.setInterstitialVideoUrl(jsonResponse.getString("video"));
					interstitial.setInterstitialClickDestinationUrl(jsonResponse.getString("data"));
				} catch (Exception ex) {
					interstitial = null;
					log.error(ex.getMessage(), ex);
				}
	            
	        } else {
	        	log.error("onFailure() Response was: " + httpResult);
	        }

		} catch (MalformedURLException e) {
			log.error(e.getMessage(), e);
		} catch (ProtocolException e) {
			log.error(e.getMessage(), e);
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		
		// On a failed request or an empty video URL the listener gets no callback from this task.
		if (interstitial!= null && !interstitial.getInterstitialVideoUrl().equals("")) {
			publisher.prepareVideoInterstitial(placementId, interstitial, interstitialListener);
		}
	}
	
	
}
