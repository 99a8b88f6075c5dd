/*
 * Wraps a location client in a process-wide singleton that fetches one fix and hands it to a
 * listener. requestLocation discards any earlier client and builds a new one; its callback reads
 * the client's last known location through getCity and then stops the client. The latest
 * coordinates and street are kept in static fields, which other code can read after a fix.
 */
package com.tellelin.framework.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationUtils
{
	private static LocationUtils instance = null;
	private LocationClient mLocClient;
	private Context context;
	public static double lastLat;
	public static double lastLon;
	public static String locationstr = "定位中";

	private LocationUtils(Context cxt)
	{
		this.context = cxt;
	}

	public static LocationUtils getInstance(Context context)
	{
		// The Context from the first call is kept for the life of the process; contexts passed in
		// later calls are ignored.
		if (instance == null)
		{
			instance = new LocationUtils(context);
		}
		return instance;
	}

	private LocationClient getLocClient()
	{
		if (mLocClient == null)
		{
			mLocClient = new LocationClient(context);
		}
		return mLocClient;
	}

	/**
	 * 停止定时请求定位服务
	 */
	public void stopLocationService()
	{
		if (mLocClient != null && mLocClient.isStarted())
		{
			mLocClient.stop();
		}
		// Clearing the reference makes getLocClient build a fresh client on its next use.
		mLocClient = null;
	}

	public void requestLocation(final OnGetLocationListener onGetLocationListener)
	{
		// A new client each time, so only this request's listener hears the fix.
		stopLocationService();
		getLocClient();
		mLocClient.registerLocationListener(  new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				getCity(onGetLocationListener);
				// Stopping after the first callback means the 120-second scan span set below never
				// delivers a second fix for this request.
				mLocClient.stop();
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("gcj02"); // 坐标类型为gcj02（国测局经纬度坐标系）
		option.setScanSpan(120000);// 定时定位间隔120秒
		option.setAddrType("all");// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	public void getCity(OnGetLocationListener onGetLocationListener)
	{
		BDLocation location = getLocClient().getLastKnownLocation();
		if (location != null)
		{
			lastLat = location.getLatitude();
			lastLon = location.getLongitude();
			locationstr = location.getStreet();
			onGetLocationListener.onGetLocation(locationstr, lastLat, lastLon);
		}else{
			onGetLocationListener.onGetLocationFail();
		}
	}
	
	/**
	 * Works like getCity but leaves locationstr unchanged, so the shared street text keeps its old
	 * value.
	 */
	public void getSimpleAddress(OnGetLocationListener onGetLocationListener)
	{
		BDLocation location = getLocClient().getLastKnownLocation();
		if (location != null) {
			lastLat = location.getLatitude();
			lastLon = location.getLongitude();
			onGetLocationListener.onGetLocation(location.getStreet(), lastLat, lastLon);
		}else{
			onGetLocationListener.onGetLocationFail();
		}
	}

	public interface OnGetLocationListener
	{
		void onGetLocation(String city, double lat, double lon);
		void onGetLocationFail();
	}

	
}
