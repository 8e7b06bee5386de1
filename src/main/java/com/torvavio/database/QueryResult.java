package com.torvavio.database;

/**
 * A QueryResult object encapsulates the results returned 
 * from a database operation. 
 */
public final class QueryResult
{

	// Data returned by the operation
	public final Object data;
	// Error object if applicable
	public final Exception error;
	
	public final ResultStatus status;	
	
	public final int count;
	
	public final DbOperation operation;
	
	/**
	 * error is always null when built here; data may be null, as in results without data.
	 */
	public QueryResult(Object data, ResultStatus status, int count, DbOperation operation)
	{
		this.data = data;
		this.error = null;
		this.status = status;
		this.count = count;
		this.operation = operation;
	}		
}
