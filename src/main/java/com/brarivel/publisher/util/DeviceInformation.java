/*
 * Builds a single snapshot of device, locale and screen attributes as a JSON object. initialize
 * creates the instance on its first call only; later calls keep the first snapshot. The
 * constructor fills deviceData from the private getters, and getDeviceInfo returns that same
 * shared object. Each getDeviceInfo call refreshes only device_orientation. Before initialize it
 * returns null, so initialize must run first.
 */
package com.brarivel.publisher.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.brarivel.publisher.log.Logger;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInformation {

	private static final Logger log = Logger.getLog(DeviceInformation.class);

	/**
	 * Static and set once in the constructor; getDeviceOrientation later reads this same
	 * Configuration instead of querying the context again.
	 */
	private static Configuration configuration;

	private static DeviceInformation instance = null;

	private JSONObject deviceData;

	public static void initialize(Context context) {
		if (instance == null) {
			instance = new DeviceInformation(context);
		}
	}

	private DeviceInformation(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dMetrics = resources.getDisplayMetrics();

		configuration = resources.getConfiguration();

		Locale locale;
		// Below API 24 the single locale field is used; from API 24 the first entry of the locale
		// list is taken.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			locale = configuration.locale;
		} else {
			locale = configuration.getLocales().get(0);
		}

		int screenLayout = configuration.screenLayout;

		this.deviceData = new JSONObject();

		try {
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// The raw Android ID is passed through Utils.hash with "MD5" before it is stored, so
			// only the hashed value goes into the payload.
			deviceId = Utils.hash(deviceId, "MD5");
			this.deviceData.put("device_id", deviceId);

			this.deviceData.put("device_model", this.getDeviceModel());

			this.deviceData.put("device_manufacturer", this.getDeviceManufacturer());

			this.deviceData.put("device_os", this.getDeviceOsName());

			this.deviceData.put("device_os_version", this.getDeviceOsVersion());

			this.deviceData.put("device_api_level", this.getDeviceApiLevel());

			this.deviceData.put("device_type", this.getDeviceType(screenLayout));

			this.deviceData.put("device_lang", this.getDeviceLanguage(locale));

			this.deviceData.put("device_country", this.getDeviceCountry(locale));

			this.deviceData.put("device_hardware_name", this.getDeviceHardwareName());

			this.deviceData.put("device_screen_size", this.getScreenSize(screenLayout));

			this.deviceData.put("device_screen_format", this.getScreenFormat(screenLayout));

			this.deviceData.put("device_screen_dpi", this.getScreenDensity(dMetrics));

			this.deviceData.put("device_screen_width", this.getDisplayWidth(dMetrics));

			this.deviceData.put("device_screen_height", this.getDisplayHeight(dMetrics));

			// Stored empty here; getDeviceInfo writes the real orientation on each call.
			this.deviceData.put("device_orientation", "");
		} catch (JSONException jex) {
			log.error(jex.getMessage(), jex);
		}
	}

	public static JSONObject getDeviceInfo() {
		JSONObject info = null;

		if (instance != null) {
			String orientation = getDeviceOrientation();
			try {
				// Mutates the shared object, so every caller holding an earlier result sees the
				// new orientation.
				instance.deviceData.put("device_orientation", orientation);
			} catch (JSONException jex) {
				log.debug(jex.getMessage(), jex);
			}

			info = instance.deviceData;
		}

		return info;
	}

	private static String getDeviceOrientation() {
		String deviceOrientation = "";
		// Every value other than landscape, including undefined, is reported as "portrait".
		switch (configuration.orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				deviceOrientation = "landscape";
				break;
			case Configuration.ORIENTATION_PORTRAIT:
			default:
				deviceOrientation = "portrait";
				break;
		}
		return deviceOrientation;
	}

	private String getDeviceModel() {
		return Build.MODEL;
	}

	private String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}

	private String getDeviceOsName() {
		return "android";
	}

	private String getDeviceOsVersion() {
		return Build.VERSION.RELEASE;
	}

	private String getDeviceApiLevel() {
		return Integer.toString(Build.VERSION.SDK_INT);
	}

	private String getDeviceType(int screenLayout) {
		String type = null;
		// Only the size bits are tested. An undefined size leaves type null, and org.json's put
		// with a null value removes the key instead of storing it.
		switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				type = "phone";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				type = "tablet";
				break;
		}
		return type;
	}

	private String getDeviceLanguage(Locale locale) {
		return locale.getLanguage();
	}

	private String getDeviceCountry(Locale locale) {
		return locale.getCountry();
	}

	private String getDeviceHardwareName() {
		return Build.DISPLAY;
	}

	private String getScreenSize(int screenLayout) {
		String size = null;
		switch (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
				size = "small";
				break;
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				size = "normal";
				break;
			case Configuration.SCREENLAYOUT_SIZE_LARGE:
				size = "large";
				break;
			case Configuration.SCREENLAYOUT_SIZE_XLARGE:
				size = "xlarge";
				break;
		}
		return size;
	}

	private String getScreenFormat(int screenLayout) {
		String format = null;
		// Only the long-screen bits are tested; an undefined value yields null, so
		// device_screen_format is omitted.
		switch (screenLayout & Configuration.SCREENLAYOUT_LONG_MASK) {
			case Configuration.SCREENLAYOUT_LONG_NO:
				format = "normal";
				break;
			case Configuration.SCREENLAYOUT_LONG_YES:
				format = "long";
				break;
		}
		return format;
	}

	private String getScreenDensity(DisplayMetrics dMetrics) {
		String density = null;
		// Bands are inclusive of both limits. For example, 120 gives "low", 140 and 200 give
		// "medium", and 240 gives "high". A value of 0 gives null, so the key is dropped.
		int densityDpi = dMetrics.densityDpi;
		int low = 140;
		int high = 200;
		if (densityDpi == 0) {
			density = null;
		} else if (densityDpi < low) {
			density = "low";
		} else if (densityDpi > high) {
			density = "high";
		} else {
			density = "medium";
		}

		return density;
	}

	private String getDisplayWidth(DisplayMetrics dMetrics) {
		// Width and height are raw pixels taken when the snapshot is built, so they are not
		// updated after a rotation.
		return String.valueOf(dMetrics.widthPixels);
	}

	private String getDisplayHeight(DisplayMetrics dMetrics) {
		return String.valueOf(dMetrics.heightPixels);
	}
}
