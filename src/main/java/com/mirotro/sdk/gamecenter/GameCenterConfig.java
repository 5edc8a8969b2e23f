/*
 * Settings for the game center, built only through Builder because the constructor is private; the
 * JS bridge reads appId, channel and packageName from the instance held by GameCenter.
 * loadLocalWeb defaults to true and, unlike the other fields, can still be changed after build.
 */
package com.mirotro.sdk.gamecenter;

public class GameCenterConfig {
    private boolean loadLocalWeb = true;
    private String appId;
    private String channel;
    private String packageName;

    private GameCenterConfig() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isLoadLocalWeb() {
        return loadLocalWeb;
    }

    /**
     * Affects later calls to show and getWebUrl, because GameCenter.init keeps this same object
     * rather than a copy.
     */
    public void setLoadLocalWeb(boolean loadLocalWeb) {
        this.loadLocalWeb = loadLocalWeb;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getChannel() {return this.channel;}

    public String getPackageName() {return this.packageName;}

    public static class Builder {
        private boolean loadLocalWeb = true;
        private String appId;
        private String channel;
        private String packageName;

        public Builder setLoadLocalWeb(boolean loadLocalWeb) {
            this.loadLocalWeb = loadLocalWeb;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * Copies the builder's current values into a new config, so a builder can be reused and
         * later setter calls leave configs already built unchanged; strings never set stay null.
         */
        public GameCenterConfig build() {
            GameCenterConfig config = new GameCenterConfig();
            config.loadLocalWeb = this.loadLocalWeb;
            config.appId = this.appId;
            config.channel = this.channel;
            config.packageName = this.packageName;

            return config;
        }
    }
}
