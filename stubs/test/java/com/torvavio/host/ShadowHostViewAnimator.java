package com.torvavio.host;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Empty shadow: the real ViewAnimator code runs (setDisplayedChild wraps as on a device). */
@Implements(ViewAnimator.class)
public class ShadowHostViewAnimator extends ShadowViewGroup {
}
