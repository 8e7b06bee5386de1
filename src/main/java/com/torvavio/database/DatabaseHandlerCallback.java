package com.torvavio.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.torvavio.access.DatabaseRequest;

/**
 * Handles every database message serially on one looper thread; msg.what selects the job and
 * msg.obj carries its argument: a database, statement, helper or request.
 */
final class DatabaseHandlerCallback implements Handler.Callback

{	
	final DatabaseHelper helper;
	
	DatabaseHandlerCallback(DatabaseHelper helper)
	{
		super();
		this.helper = helper;
	}
	 
	@Override
	public final boolean handleMessage(Message msg)
	{	
		String sql;
		// Any exception is logged and swallowed, so a failing query sends no result to its
		// listener and the thread keeps handling later messages.
		try
		{
			switch(msg.what)
			{
				// Create database
				case 1:
				{
					SQLiteDatabase db = (SQLiteDatabase)msg.obj;
					// Set up tables
					for (final String sq : DatabaseSchema.createStatements)
					{
						db.execSQL(sq);
					}
					
					// Set up indexes
					
					for (final String stmt : DatabaseSchema.indexStatements)
					{
						db.execSQL(stmt);
					}					
					break;
				}
			
				// Migrate database 
				case 2:
				{
					//Execute migration statement
					SQLiteDatabase db = (SQLiteDatabase)msg.obj;
					
					// Drop tables
					for (final String table : DatabaseSchema.tableNames)
					{
						sql = "DROP TABLE IF EXISTS " + table;

						// IF EXISTS lets migration run when a table is absent. The helper.onCreate
						// call after the drops recreates the tables at once (message 1).
						db.execSQL(sql);
					}
					
					// Drop indexes
					for (final String index : DatabaseSchema.indexNames)
					{
						sql = "DROP INDEX IF EXISTS " + index;
						
						db.execSQL(sql);
					}
					
					// Recreate tables and indexes
					this.helper.onCreate(db);
					break;
				}
				// Open the database for writing
				case 3:
				{
					((DatabaseHelper)msg.obj).getWritableDatabase();
					break;
				}
				// Process database write statement
				case 4:
				{
					// Cases 4, 5 and 6 are identical; the statement is closed after running, so it
					// cannot be posted twice.
					SQLiteStatement stmt = (SQLiteStatement)msg.obj;
					
					//execute the sql statement and close the statement
					stmt.execute();
					stmt.close();
					
					break;
				}			
		
				// Process database write statement
				case 5:
				{
					SQLiteStatement stmt = (SQLiteStatement)msg.obj;
					
					//execute the sql statement and close the statement
					stmt.execute();
					stmt.close();
					break;
				}		
								
				// Process database write statement
				case 6:
				{
					SQLiteStatement stmt = (SQLiteStatement)msg.obj;
					//execute the sql statement and close the statement
					stmt.execute();
					stmt.close();
					break;
				}
							
				// Executes the sql query and passes the parsed data to the listener
				case 7:
				{
					final DatabaseRequest request = (DatabaseRequest)msg.obj;
					
					//Perform query
					final Cursor cursor = request.getHelper().getReadableDatabase().rawQuery(request.getSql(), request.getArgs());
					
					// A null cursor sends nothing to the listener.
					if (cursor != null) 
					{	
						// Parse cursor
						final QueryResult result =  new QueryResult(request.parseCursor(cursor), ResultStatus.SUCCESS, request.getCount(), request.getOperation()); // return the results
								
						// Notify listener
						final ResultListener resultListener = request.getListenerRef().get();
						// When the reference yields null, the parsed result is discarded.
						if (resultListener != null)
						{
							resultListener.onResult(result);
						}	
					}					
					break;
				}
				
				// Notifies the listener without data
				case 8:
				{
					final DatabaseRequest request = (DatabaseRequest)msg.obj;
					// Reports SUCCESS with null data, so listeners must not assume data is
					// present.
					final QueryResult result = new QueryResult(null, ResultStatus.SUCCESS, request.getCount(), request.getOperation()); // return the results
					// Notify listener						
						if (request.getListenerRef().get() != null)
					{
						request.getListenerRef().get().onResult(result);
					}
					break;
				}
				
				default:
					break;
			}
		} catch (Exception e)
		{
			// Logged at debug level only; the message still counts as handled.
			Log.d("DATABASE ERROR", "Error  DatabaseHandlerCallback"  +" "+ " on database:", e);
		}

		// Message has been handled, so return true
		return true; 
	}// End handleMessage method	
}
