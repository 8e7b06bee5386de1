package com.torvavio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Empty shadow: the real TabHost.TabSpec code runs. */
@Implements(TabHost.TabSpec.class)
public class ShadowHostTabSpec {
}
