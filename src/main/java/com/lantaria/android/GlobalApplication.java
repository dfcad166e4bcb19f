/*
 * Keeps a static reference to itself, installs MultiDex when its base context is attached, and
 * holds app-wide constants and an exit flag. DashBoardActivity sets the flag to 1 on a confirmed
 * exit, and getIsExit reads it.
 */
package com.lantaria.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class GlobalApplication extends Application {
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
	
private static final String PROPERTY_ID = "YOUR_ANALYTICS_PROPERTY_ID";	

	private static GlobalApplication instance = null;
	public static final String TAG = "ASPEE";
	public static String DATABASE_NAME = "vimal11.db";
	public static String DATABASE_PASSWORD = "YOUR_DATABASE_PASSWORD";
	public static final String ONE_X_DATABASE = "vimal.db";
	public static final String ONE_X_USER_VERSION_DATABASE = "vimal.db";
    public static final String UNENCRYPTED_DATABASE = "vimal11.db";
    private int isExit = 0;
    
	private Activity activity;

	/**
	 * Returns null until onCreate has run.
	 */
	public static GlobalApplication getInstance() {
		return instance;
	}
	
	public int getIsExit() {
		return isExit;
	}

	public void setIsExit(int isExit) {
		this.isExit = isExit;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
	    // This runs before onCreate, so classes in secondary dex files can load from the start.
	    MultiDex.install(this);
	}
}
