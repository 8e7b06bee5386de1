package com.torvavio.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadow: the real TabHost code runs. */
@Implements(TabHost.class)
public class ShadowHostTabHost extends ShadowViewGroup {
}
