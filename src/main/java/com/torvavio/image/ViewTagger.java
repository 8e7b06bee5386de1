/*
 * Lets a view carry several int-keyed values by storing one ViewTagger, holding a lazily created
 * SparseArray, as the view's tag. Reads never install a tagger and return null when there is none,
 * while writes install one on a tagless view. Both paths lock the tagger while touching its array.
 */
package com.torvavio.image;

import android.util.SparseArray;
import android.view.View;

public final class ViewTagger {
    public Object tag = null;
    public SparseArray values = null;

    private static ViewTagger getOrCreateTagger(View view, boolean create) {
        ViewTagger tagger = null;
        Object viewTag = view.getTag();
        if (viewTag == null) {
            if (create) {
                tagger = new ViewTagger();
                view.setTag(tagger);
            }
        } else if (viewTag instanceof ViewTagger) {
            tagger = (ViewTagger) viewTag;
        } else {
            // A view whose tag already holds another kind of object is refused rather than having
            // that tag overwritten.
            throw new RuntimeException("View already has a tag that is not a ViewTagger");
        }
        return tagger;
    }

    private Object getValue(int key) {
        synchronized (this) {
            if (this.values == null) {
                return null;
            }
            return this.values.get(key);
        }
    }

    public static Object getTagValue(View view, int key) {
        ViewTagger tagger = getOrCreateTagger(view, false);
        return tagger == null ? null : tagger.getValue(key);
    }

    public static void setTagValue(View view, int key, Object value) {
        ViewTagger tagger = getOrCreateTagger(view, true);
        synchronized (tagger) {
            if (tagger.values == null) {
                tagger.values = new SparseArray();
            }
            tagger.values.put(key, value);
        }
    }
}
