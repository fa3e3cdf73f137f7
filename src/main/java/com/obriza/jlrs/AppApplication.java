/*
 * Keeps a process-wide handle to the application and one lazily built Volley request queue that
 * sends requests through an OkHttp-backed stack. onCreate must have run before the static helpers
 * are used, since they reach the queue through sInstance. Requests are tagged when added and later
 * cancelled by that same tag.
 */
package com.obriza.jlrs;

import android.app.Application;
import android.support.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.obriza.jlrs.adapter.CustomLogAdapter;
import com.obriza.jlrs.network.OkHttpStack;

import java.util.Map;

import okhttp3.OkHttpClient;

public class AppApplication extends Application {

	public static AppApplication sInstance;

	public RequestQueue mRequestQueue;

	@Override
	public void onCreate() {

		super.onCreate();

		sInstance = this;
		Logger.init("JLRS")
				.methodCount(3)
				.hideThreadInfo()
				.logLevel(LogLevel.FULL)
				.methodOffset(2)
				.logAdapter(new CustomLogAdapter());

	}

	public static AppApplication getInstance() {
		return sInstance;
	}

	public RequestQueue getVolleyRequestQueue() {

		// Created on first call and reused afterwards, so every request shares one queue and one
		// OkHttpClient.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this,
					new OkHttpStack(new OkHttpClient()));
		}

		return mRequestQueue;
	}

	private static void addRequest(@NonNull Request<?> request) {
		getInstance().getVolleyRequestQueue().add(request);
	}

	/**
	 * The tag set here is what cancelAllRequests matches, so pass the same string to both.
	 */
	public static void addRequest(@NonNull Request<?> request, @NonNull String tag) {
		request.setTag(tag);
		addRequest(request);
	}

	public static void cancelAllRequests(@NonNull String tag) {
		if (getInstance().getVolleyRequestQueue() != null){
			getInstance().getVolleyRequestQueue().cancelAll(tag);
		}
	}

	public static Map<String, Long> map;
}
