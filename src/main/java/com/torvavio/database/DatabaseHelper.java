package com.torvavio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * DatabaseHelper extends the Android's SQLiteOpenHelper class to help simplify 
 * database creation and maintenance. Schema work is posted to a background handler thread.
 * The database name and schema version are supplied to the constructor here.
 * 
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
	
	private Handler handler;
	
	/**
	 * Each instance starts its own HandlerThread; schema messages 1 and 2 are handled by
	 * DatabaseHandlerCallback, message 1 within onCreate and message 2 on that thread after
	 * onUpgrade has returned.
	 */
	public DatabaseHelper(Context context)
	{
		// Raising the version from 4 triggers onUpgrade, which drops and recreates every table and
		// loses stored base images.
		super(context, "Mosaicture.db", null, 4);
		final HandlerThread handlerThread = new HandlerThread("DatabaseService");
		handlerThread.start();
		// The callback gets this helper so that migration can call onCreate again.
		this.handler = new Handler(handlerThread.getLooper(),new DatabaseHandlerCallback(this));		
			
	}
	
	// Gets the handler of the database thread for enqueuing operations on the database
	public final Handler getHandler()
	{
		return handler;
	}
	
	/* Called when the database is created
	 * executes the sql statements taken from DatabaseSchema class
	 */
	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// Turn off locking
		db.setLockingEnabled(false);
		
		// Set up tables and indexes (message 1) now, so they are committed with the version
		this.handler.dispatchMessage(this.handler.obtainMessage(1, db));
	}
	
	// Called when the database needs to be upgraded
	// Carries out the database migration on the handler thread
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Migrate database (message 2)
		this.handler.obtainMessage(2, db).sendToTarget();
	}
}
