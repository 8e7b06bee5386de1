package com.torvavio.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Empty shadow: the real ActivityGroup code runs. */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowHostActivity {
}
