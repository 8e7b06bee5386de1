package com.torvavio.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Empty shadow: the real TabActivity code runs. */
@Implements(TabActivity.class)
public class ShadowHostTabActivity extends ShadowHostActivity {
}
