package com.torvavio.database;

/**
 * Listener for the results of database operations.
 * When the callback method is called, it provides a QueryResult object to 
 * enable access to the returned data and associated parameters.
 */
public interface ResultListener {

	/**
	 * Invoked from DatabaseHandlerCallback inside handleMessage, so it runs on that handler's
	 * thread.
	 */
	public void onResult(QueryResult result);	
	
	
}
