/*
 * Process-wide entry point for the game center web page: init stores a GameCenterConfig, show
 * launches GameCenterWebActivity with the URL chosen from that config, and close finishes the
 * activity that registered itself in webActivity. init must run before show or close, which
 * otherwise throw IllegalStateException.
 */
package com.mirotro.sdk.gamecenter;

import android.app.Activity;
import android.content.Intent;

public class GameCenter {
    private static GameCenter instance;
    protected GameCenterConfig config;
    private boolean isInitialized = false;
    /**
     * Set by GameCenterWebActivity.onCreate so close can finish the page from outside it.
     */
    protected Activity webActivity;

    private GameCenter() {
    }

    public static synchronized GameCenter getInstance() {
        if (instance == null) {
            instance = new GameCenter();
        }
        return instance;
    }

    public void init(GameCenterConfig config) {
        this.config = config;
        this.isInitialized = true;
    }

    /**
     * Null before init; otherwise the bundled asset page when loadLocalWeb is true, else the
     * remote page.
     */
    public String getWebUrl() {
        if (this.config == null) {
            return null;
        }
        if (this.config.isLoadLocalWeb()) {
            return "file:///android_asset/index.html";
        }
        return "https://games.example/app/download/#/";
    }

    public void show(Activity activity) {
        if (!isInitialized) {
            throw new IllegalStateException("GameCenter未初始化，请先调用init方法");
        }
        Intent intent = new Intent(activity, GameCenterWebActivity.class);
        intent.putExtra(GameCenterWebActivity.EXTRA_LOAD_LOCAL, config.isLoadLocalWeb());
        intent.putExtra(GameCenterWebActivity.EXTRA_URL, getWebUrl());
        activity.startActivity(intent);
    }

    public void close() {
        if (!isInitialized) {
            throw new IllegalStateException("GameCenter未初始化，请先调用init方法");
        }
        if (webActivity != null) {
            webActivity.finish();
        }
    }
}
