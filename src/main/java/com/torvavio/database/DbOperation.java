/*
 * Operation tags for database requests; toString returns the numeric code rather than the name, so
 * QUERY_BASE_IMAGE prints "5".
 */
package com.torvavio.database;

public enum DbOperation 
{
	GET_BASE_IMAGE_FROM_DB(1),
	GET_BASE_IMAGE_DOMINANT_COLOR_FROM_DB(2),
	GET_BASE_IMAGE_NEXT_ID_FROM_DB(3),
	QUERY_BEST_BASE_IMAGE_REPLACEMENT(4),
	QUERY_BASE_IMAGE(5),
	QUERY_BASE_IMAGE_KDTREE(6);
	

	
	private final int code;
	
	private DbOperation(int code) 
	{
		this.code = code;
		
	}

	@Override
	public final String toString() 
	{
		return Integer.toString(code);		
	}
	
	
}
