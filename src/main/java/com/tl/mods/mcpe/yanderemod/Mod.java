package com.tl.mods.mcpe.yanderemod;

/**
 * One item of the rotator's list, filled by Gson.
 */
public class Mod {

    private String appId;
    private String name;

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }
}
