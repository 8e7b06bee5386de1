package com.a.a.a.a;

import android.content.Context;

/** Stand-in for the licensing library's policy: it just holds the context and the obfuscator. */
public class t {
    final Context context;
    final a_2 obfuscator;

    public t(Context context, a_2 obfuscator) {
        this.context = context;
        this.obfuscator = obfuscator;
    }
}
