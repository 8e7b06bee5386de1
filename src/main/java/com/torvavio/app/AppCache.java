package com.torvavio.app;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.torvavio.database.DatabaseController;
import com.torvavio.database.DatabaseHelper;
import com.torvavio.image.BitmapLruCache;
import com.torvavio.image.PreferencesStore;

import java.util.concurrent.Semaphore;

/**
 * Process-wide state: the application context, the database, the storage root, the thumbnail
 * cache and the preferences. BaseApp.onCreate sets it up through init.
 */
public final class AppCache
{
	// Thumbnails keyed by media id.
	public static BitmapLruCache bitmapCache;
	public static PreferencesStore settings;

	private static Context context;
	private static DatabaseHelper helper;
	private static DatabaseController database;

	private AppCache()
	{
	}

	/**
	 * Keeps the application context and makes the preferences and the thumbnail cache; the
	 * database of an earlier context is dropped, so getDatabase makes one for this context.
	 */
	public static synchronized void init(Context appContext)
	{
		context = appContext;
		settings = new PreferencesStore(appContext);
		// An eighth of the process memory; sizeOf counts every entry as 9216.
		bitmapCache = new BitmapLruCache((int) (Runtime.getRuntime().maxMemory() / 8));
		helper = null;
		database = null;
	}

	public static Context getContext()
	{
		return context;
	}

	/**
	 * Makes the helper and the controller on first use. Message 3 opens the database for writing
	 * on the helper's thread, and a new database makes its tables (message 1) as it opens; the
	 * first call waits until it has run, so the tables exist before anything reads them.
	 */
	public static synchronized DatabaseController getDatabase(Context ctx)
	{
		if (database == null)
		{
			helper = new DatabaseHelper(ctx);
			final Handler handler = helper.getHandler();
			handler.obtainMessage(3, helper).sendToTarget();
			final Semaphore ready = new Semaphore(0);
			handler.post(ready::release);
			ready.acquireUninterruptibly();
			database = new DatabaseController(ctx);
		}
		return database;
	}

	// The helper made by getDatabase, used by DatabaseAccessor.
	public static synchronized DatabaseHelper getDatabaseHelper()
	{
		return helper;
	}

	// External storage + "/Mosaicture", holding MosaicsLite/, MosaicturePhotos/ and Temp/.
	public static String getStorageRoot()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mosaicture";
	}
}
