/*
 * Writes, counts and deletes go straight to a new DatabaseAccessor per call, while base image
 * queries go through a QueryDispatcher that reports back to this controller. onResult passes
 * successful QUERY_BASE_IMAGE and QUERY_BASE_IMAGE_KDTREE results on to every registered
 * ResultObserver and drops all other results. The observer list is guarded by its own lock, so
 * observers may be added or removed from other threads.
 */
package com.torvavio.database;

import android.content.Context;
import android.util.Log;

import com.torvavio.access.DatabaseAccessor;
import com.torvavio.model.MosaicData;

import java.util.ArrayList;
import java.util.List;

/**
 * The DatabaseController class forwards the database requests of the application
 * to the DatabaseAccessor and passes successful base image query results on to
 * the registered observers.
 */
public final class DatabaseController implements ResultListener{

	private QueryDispatcher dispatcher;
	private final ArrayList<ResultObserver> listeners;
	public Context context;
	
	public DatabaseController(Context context)
	{
		this.listeners = new ArrayList<ResultObserver>();	
		this.context = context;
		this.dispatcher = new QueryDispatcher (this);
 	}
	

	public final long countSelectedBaseImages() {
		  return  new DatabaseAccessor().countSelectedBaseImages();
	}
	
	public final void deleteBaseImagesOfPhoto(long imageId) {
		 new  DatabaseAccessor().deleteBaseImagesOfPhoto(imageId);
	}
	
	public final void addListener(final ResultObserver listener)
	{
		synchronized(this.listeners)
		{
			// Null and already registered observers are ignored, so each observer is notified at
			// most once per result.
			if(listener != null && !this.listeners.contains(listener))
			{
				this.listeners.add(listener);
			}			
		}
	}
	
	@Override
	public final void onResult(QueryResult result)
	{
		if(result.status == ResultStatus.SUCCESS)
		{
			switch(result.operation)
			{
			    case QUERY_BASE_IMAGE:
			    case QUERY_BASE_IMAGE_KDTREE:
					// Observers are called in registration order while the list lock is held.
					synchronized(this.listeners)
					{
						for (int i = 0; i < this.listeners.size(); i++) {
							listeners.get(i).onResult(result);
							Log.d ("HANDLE_RESPONDE", "FROM MODEL CONTROL: " + listeners.get(i));
						}							
					}
					   break;
			    default:
			    	break;
			}	
			
		}
	}	
	
	
	public final void saveBaseImage(MosaicData data)
	{
		if(data != null)
		{
			 new DatabaseAccessor().saveBaseImage(data);
		}
	}
	
	/**
	 * usesKdTree only picks which operation tag comes back with the result.
	 */
	public final void queryBaseImage(MosaicData data, boolean usesKdTree)
	{
		this.dispatcher.queryBaseImage(data, usesKdTree);
	}
	
	public final void saveBaseImages(List datas)
	{
		if(datas != null)
		{
			new DatabaseAccessor().saveBaseImages(datas);
		}
	}
	
	public final void deleteBaseImages(List ids)
	{
		 new DatabaseAccessor().deleteBaseImages(ids);
	}
	
	public final void updateBaseImages(boolean checked, List images)
	{
		 new DatabaseAccessor().updateBaseImages(checked, images);
	}
	
	public final void removeListener(ResultObserver listener)
	{
		synchronized(this.listeners)
		{
			this.listeners.remove(listener);
		}
	}
}
