package com.ralrafen.yjeduforteacher;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * The host's spinner selection as a device runs it: Robolectric's own shadow tells the listener on every
 * setSelection, even to the item already selected, where a device tells it once the selection changes
 * (so the contact tabs' two class spinners, each setting the other, recursed without end). With this
 * shadow the framework's own AbsSpinner code runs.
 */
@Implements(AbsSpinner.class)
public class ShadowDeviceSpinner extends ShadowAdapterView {
}
