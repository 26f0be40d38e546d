package com.brarivel.publisher.dto;

import java.util.List;

/**
 * Represents an app wall: the apps it lists, in the order the ad server gave them
 */
public class AppWall {

    private List<InstallOfferApp> apps;

    public AppWall(List<InstallOfferApp> apps) {
        this.apps = apps;
    }

    public List<InstallOfferApp> getApps() {
        return apps;
    }

}
