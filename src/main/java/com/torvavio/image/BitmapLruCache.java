/*
 * LRU bitmap cache keyed by Long that charges each entry a fixed size and recycles bitmaps on
 * eviction.
 */
package com.torvavio.image;

import android.graphics.Bitmap;

public final class BitmapLruCache extends android.util.LruCache<Long, Bitmap> {
    public BitmapLruCache(int size) {
        super(size);
    }

    @Override
    protected final int sizeOf(Long key, Bitmap value) {
        // Every entry weighs 9216 whatever its dimensions, so the cache holds about size / 9216
        // bitmaps.
        return 9216;
    }

    @Override
    protected final void entryRemoved(boolean evicted, Long key, Bitmap oldValue, Bitmap newValue) {
        // Only eviction recycles; remove or replace leaves the bitmaps with the caller.
        if (evicted) {
            if (oldValue != null) {
                oldValue.recycle();
                oldValue = null;
            }

            if (newValue != null) {
                newValue.recycle();
                newValue = null;
            }
        }

        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
