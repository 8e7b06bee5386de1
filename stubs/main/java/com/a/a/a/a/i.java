package com.a.a.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the licensing library's licence checker. The licence server is not rebuilt:
 * this one always refuses, posting the callback's b() (denied) to the main thread.
 */
public class i {
    final Context context;
    final t policy;
    final String key;

    public i(Context context, t policy, String key) {
        this.context = context;
        this.policy = policy;
        this.key = key;
    }

    /** Runs the check: always denied, whatever the key, settings or date. */
    public void a(final m callback) {
        new Handler(Looper.getMainLooper()).post(callback::b);
    }
}
