/*
 * Holds the data of one interstitial ad as plain fields with getters and setters. The isVideo flag
 * marks which of the two URLs, video or image, applies; VideoInterstitialActivity reads the video
 * URL and the click destination URL. Auto-close starts off, with -1 seconds as the unset value.
 */
package com.brarivel.publisher.dto;

/**
 * Represents an interstitial ad, which is either a video or an image interstitial
 */
public class Interstitial {

    private boolean isVideo = false;
    private String interstitialVideoUrl;
    private boolean autoClose = false;
    /**
     * -1 marks no auto-close delay; it goes with autoClose being false by default.
     */
    private int autoCloseInSeconds = -1;
    private String interstitialImageUrl;
    /**
     * Opened with ACTION_VIEW when the user taps the ad.
     */
    private String interstitialClickDestinationUrl;

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getInterstitialVideoUrl() {
        return interstitialVideoUrl;
    }

    public void setInterstitialVideoUrl(String interstitialVideoUrl) {
        this.interstitialVideoUrl = interstitialVideoUrl;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public int getAutoCloseInSeconds() {
        return autoCloseInSeconds;
    }

    public void setAutoCloseInSeconds(int autoCloseInSeconds) {
        this.autoCloseInSeconds = autoCloseInSeconds;
    }

    public String getInterstitialImageUrl() {
        return interstitialImageUrl;
    }

    public void setInterstitialImageUrl(String interstitialImageUrl) {
        this.interstitialImageUrl = interstitialImageUrl;
    }

    public String getInterstitialClickDestinationUrl() {
        return interstitialClickDestinationUrl;
    }

    public void setInterstitialClickDestinationUrl(String interstitialClickDestinationUrl) {
        this.interstitialClickDestinationUrl = interstitialClickDestinationUrl;
    }

}
