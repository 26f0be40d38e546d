/*
 * Fetches one video interstitial ad off the main thread and passes it to the publisher for
 * preparation. The constructor captures the API key, backend URL and package name up front.
 * doInBackground sends the request through BackendUtils.requestAd and builds an Interstitial from
 * the "video" and "data" fields into a field. onPostExecute then reads that field on the UI
 * thread. Request and JSON failures caught here are only logged and leave the field null, so
 * prepareVideoInterstitial is not called.
 */
package com.brarivel.publisher.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brarivel.publisher.Publisher;
import com.brarivel.publisher.dto.Interstitial;
import com.brarivel.publisher.interfaces.IPublisherInterstitial;
import com.brarivel.publisher.log.Logger;
import com.brarivel.publisher.util.BackendUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoInterstitialAsyncTask extends AsyncTask<Void, Void, Void> {
	
	private static final Logger log = Logger.getLog(GetVideoInterstitialAsyncTask.class);

	private String apiKey = null;

	private String apiUrl = null;

	private String type = null;
	
	private String placementId = null;
	
	private String packageName = null;
	
	private IPublisherInterstitial interstitialListener = null;
	
	private Publisher publisher = null;
	
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null when no ad was parsed.
	 */
	private Interstitial interstitial = null;

	public GetVideoInterstitialAsyncTask(Context context, String type, String id, Publisher publisher, IPublisherInterstitial listener) {
		super();
		
		// Read once here, so a key loaded after construction is not used by this task.
		this.apiKey = Publisher.getLoadedApiKey();
		this.apiUrl = BackendUtils.getApiUrl(context);
		this.type = type;
		this.placementId = id;
		this.packageName = context.getApplicationContext().getPackageName();
		this.publisher = publisher;
		this.interstitialListener = listener;
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		try {
			
			// The shared request sends os, package, type, placement, is_test, data and the Api-Key header.
			JSONObject jsonResponse = BackendUtils.requestAd(this.apiUrl, this.apiKey, this.packageName, this.type,
					this.placementId);
	        if (jsonResponse != null) {
	        	
	            interstitial = new Interstitial();
				interstitial.setIsVideo(true);

				// getString throws when a key is absent, so both fields must be present to keep
				// the ad.
				try {
					interstitial.setInterstitialVideoUrl(jsonResponse.getString("video"));
					interstitial.setInterstitialClickDestinationUrl(jsonResponse.getString("data"));
				} catch (Exception ex) {
					// Drops the partly filled ad so onPostExecute skips it.
					interstitial = null;
					log.error(ex.getMessage(), ex);
				}
	            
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
		
		// An empty video URL counts as no ad.
		if (interstitial!= null && !interstitial.getInterstitialVideoUrl().equals("")) {
			publisher.prepareVideoInterstitial(placementId, interstitial, interstitialListener);
		}
	}
	
	
}
