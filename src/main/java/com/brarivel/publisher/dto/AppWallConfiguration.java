/*
 * Holds the app wall's header colour, download button colour and title. AppWallActivity uses all
 * three in place of its resource defaults whenever Publisher returns a configuration.
 */
package com.brarivel.publisher.dto;

/**
 * Stylistic configuration of the app wall: colours are ARGB ints as android.graphics.Color gives them
 */
public class AppWallConfiguration {

    private int backgroundColor;
    private int downloadButtonColor;
    private String appWallTitle;

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getDownloadButtonColor() {
        return downloadButtonColor;
    }

    public void setDownloadButtonColor(int downloadButtonColor) {
        this.downloadButtonColor = downloadButtonColor;
    }

    public String getAppWallTitle() {
        return appWallTitle;
    }

    public void setAppWallTitle(String appWallTitle) {
        this.appWallTitle = appWallTitle;
    }

}
