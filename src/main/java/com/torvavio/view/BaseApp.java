package com.torvavio.view;

import android.app.Application;

import com.torvavio.app.AppCache;

public class BaseApp extends Application
	{
	
		/**
		 * Process-wide flags kept in statics and reached through the getters and setters below:
		 * a library scan is running, and the user is dragging the mosaic size slider. Both start
		 * false and keep their values until the process ends.
		 */
		private static Boolean scanning = false;
		private static Boolean trackingTouch = false;

		public static Boolean isScanning()
			{
				return scanning;
			}

		public static void setScanning(Boolean scanning)
			{
				BaseApp.scanning = scanning;
			}

		public static Boolean isTrackingTouch()
			{
				return trackingTouch;
			}

		public static void setTrackingTouch(Boolean trackingTouch)
			{
				BaseApp.trackingTouch = trackingTouch;
			}


		public BaseApp()
			{
				super();
			}


		@Override
		public void onCreate()
			{
				super.onCreate();
				AppCache.init(this);
			}


	}
