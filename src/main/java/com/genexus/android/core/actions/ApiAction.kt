package com.genexus.android.core.actions

import android.app.Activity

/**
 * The action that runs an external object's method; activity is the screen it runs in, if any.
 */
open class ApiAction(val activity: Activity?)
