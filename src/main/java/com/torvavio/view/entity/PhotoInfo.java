package com.torvavio.view.entity;

/**
 * One device photo in the settings tab: its media id and whether it is chosen as a tile.
 */
public final class PhotoInfo
{
	public long id;
	public boolean selected;
}
