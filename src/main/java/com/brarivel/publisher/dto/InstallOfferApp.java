package com.brarivel.publisher.dto;

/**
 * Represents an app that an install offer promotes, or one of the apps listed by an app wall
 */
public class InstallOfferApp {

    private String appName;
    private String appDeveloper;
    private String description;
    private String appIconUrl;
    /**
     * Opened with ACTION_VIEW when the user chooses to get the app.
     */
    private String downloadUrl;

    public InstallOfferApp(String appName, String appDeveloper, String description, String appIconUrl,
                           String downloadUrl) {
        this.appName = appName;
        this.appDeveloper = appDeveloper;
        this.description = description;
        this.appIconUrl = appIconUrl;
        this.downloadUrl = downloadUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDeveloper() {
        return appDeveloper;
    }

    public String getDescription() {
        return description;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
