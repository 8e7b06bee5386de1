/*
 * Holds one base image query on its way to the database thread and turns the resulting cursor into
 * MosaicData objects. Everything but count is fixed at construction; count stays 0 until
 * parseCursor has run and then holds the number of rows it read.
 */
package com.torvavio.access;

import android.database.Cursor;

import com.torvavio.database.DatabaseHelper;
import com.torvavio.database.DbOperation;
import com.torvavio.database.ResultListener;
import com.torvavio.model.MosaicData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A base image query (message 7): its SQL and arguments, the listener of its result, held
 * weakly, and the operation that tags the result. Its cursor holds CD_BASE_IMAGE and then
 * DatabaseAccessor.COLUMNS.
 */
public final class DatabaseRequest
{
	private final DatabaseHelper helper;
	private final String sql;
	private final String[] args;
	/**
	 * Held weakly so a pending query does not keep its listener alive; get() returns null once the
	 * listener is collected.
	 */
	private final WeakReference<ResultListener> listenerRef;
	private final DbOperation operation;
	private int count;

	/**
	 * args is null when the query has no filter.
	 */
	DatabaseRequest(DatabaseHelper helper, String sql, String[] args, ResultListener listener, DbOperation operation)
	{
		this.helper = helper;
		this.sql = sql;
		this.args = args;
		this.listenerRef = new WeakReference<ResultListener>(listener);
		this.operation = operation;
	}

	public final DatabaseHelper getHelper()
	{
		return helper;
	}

	public final String getSql()
	{
		return sql;
	}

	public final String[] getArgs()
	{
		return args;
	}

	// Reads every row into a MosaicData (CD_BASE_IMAGE into id) and closes the cursor.
	public final ArrayList<MosaicData> parseCursor(Cursor cursor)
	{
		final ArrayList<MosaicData> list = new ArrayList<MosaicData>(cursor.getCount());
		// Reading starts from the cursor's current position, which for a fresh cursor is before
		// the first row.
		while (cursor.moveToNext())
		{
			// Indices follow the SELECT, where CD_BASE_IMAGE at 0 shifts COLUMNS by one, so
			// DC_PATH is 1 and ID_CHECKED is 2; any change to COLUMNS shifts every index below.
			final MosaicData data = new MosaicData(cursor.getString(1));
			data.id = cursor.getLong(0);
			data.checked = cursor.getInt(2);
			// Nine columns per colour: red at 3 to 11, green at 12 to 20 (green0 is 3 + 9), blue
			// at 21 to 29.
			data.red0 = cursor.getInt(3);
			data.red1 = cursor.getInt(4);
			data.red2 = cursor.getInt(5);
			data.red3 = cursor.getInt(6);
			data.red4 = cursor.getInt(7);
			data.red5 = cursor.getInt(8);
			data.red6 = cursor.getInt(9);
			data.red7 = cursor.getInt(10);
			data.red8 = cursor.getInt(11);
			data.green0 = cursor.getInt(12);
			data.green1 = cursor.getInt(13);
			data.green2 = cursor.getInt(14);
			data.green3 = cursor.getInt(15);
			data.green4 = cursor.getInt(16);
			data.green5 = cursor.getInt(17);
			data.green6 = cursor.getInt(18);
			data.green7 = cursor.getInt(19);
			data.green8 = cursor.getInt(20);
			data.blue0 = cursor.getInt(21);
			data.blue1 = cursor.getInt(22);
			data.blue2 = cursor.getInt(23);
			data.blue3 = cursor.getInt(24);
			data.blue4 = cursor.getInt(25);
			data.blue5 = cursor.getInt(26);
			data.blue6 = cursor.getInt(27);
			data.blue7 = cursor.getInt(28);
			data.blue8 = cursor.getInt(29);
			data.imageId = cursor.getLong(30);
			list.add(data);
		}
		// The cursor is closed here, so the caller must not use it after this returns.
		cursor.close();
		this.count = list.size();
		return list;
	}

	// Rows read by parseCursor.
	public final int getCount()
	{
		return count;
	}

	public final DbOperation getOperation()
	{
		return operation;
	}

	public final WeakReference<ResultListener> getListenerRef()
	{
		return listenerRef;
	}
}
