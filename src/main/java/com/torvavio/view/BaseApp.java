package com.torvavio.view;

import android.app.Application;

import com.torvavio.app.AppCache;

public class BaseApp extends Application
	{
	
		/**
		 * Process-wide flags kept in statics and reached through the getters and setters below.
		 * Both start false and keep their values until the process ends.
		 */
		private static Boolean firstFlag = false;
		private static Boolean secondFlag = false;

		public static Boolean getFirstFlag()
			{
				return firstFlag;
			}

		public static void setFirstFlag(Boolean firstFlag)
			{
				BaseApp.firstFlag = firstFlag;
			}

		public static Boolean getSecondFlag()
			{
				return secondFlag;
			}

		public static void setSecondFlag(Boolean secondFlag)
			{
				BaseApp.secondFlag = secondFlag;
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
