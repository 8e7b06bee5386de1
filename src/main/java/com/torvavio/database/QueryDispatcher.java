package com.torvavio.database;

import com.torvavio.access.DatabaseAccessor;
import com.torvavio.model.MosaicData;

public final class QueryDispatcher
{
	private ResultListener listener;
	
	public QueryDispatcher(ResultListener listener)
	{
		this.listener = listener;		
	}
	
	public final void queryBaseImage(MosaicData data, boolean usesKdTree)
	{
		// The flag picks the DbOperation tag, which returns as QueryResult.operation so
		// DatabaseController can route it.
		new DatabaseAccessor().queryBaseImage(data, this.listener, usesKdTree? DbOperation.QUERY_BASE_IMAGE_KDTREE : DbOperation.QUERY_BASE_IMAGE);
	}

}
