/*
 * Orders FolderInfo entries by path, ignoring case, so "camera" sorts before "Downloads"; a null
 * folder or a null path compares as equal to anything.
 */
package com.torvavio.view;

import com.torvavio.view.entity.FolderInfo;

import java.util.Comparator;

public final class FolderNameComparator implements Comparator {
	final FolderScanTask owner;

	public FolderNameComparator(FolderScanTask task) {
		owner = task;
	}

	@Override
	public int compare(Object object1, Object object2) {
		FolderInfo f1 = (FolderInfo) object1;
		FolderInfo f2 = (FolderInfo) object2;

		return f1 == null || f2 == null || f1.path == null || f2.path == null ? 0
				: f1.path.compareToIgnoreCase(f2.path);
	}
}
