/*
 * Receives the successful base image query results that DatabaseController forwards.
 */
package com.torvavio.database;

public interface ResultObserver {
	
	  public void onResult(QueryResult result); 	

}
