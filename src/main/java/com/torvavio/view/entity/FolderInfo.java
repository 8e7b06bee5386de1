package com.torvavio.view.entity;

import java.util.ArrayList;

/**
 * A photo folder in the settings tab. Folders are equal when their paths are equal (two null
 * paths included), so a list finds one through contains and indexOf with a key of the same path.
 */
public final class FolderInfo
{
	public String path;
	public ArrayList<PhotoInfo> photos;

	// The number of selected photos; 0 without a photo list.
	public final int getSelectedCount()
	{
		int count = 0;
		if (photos != null)
		{
			for (final PhotoInfo photo : photos)
			{
				if (photo.selected)
				{
					count++;
				}
			}
		}
		return count;
	}

	@Override
	public final boolean equals(Object o)
	{
		if (!(o instanceof FolderInfo))
		{
			return false;
		}
		final String other = ((FolderInfo) o).path;
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public final int hashCode()
	{
		return path == null ? 0 : path.hashCode();
	}
}
