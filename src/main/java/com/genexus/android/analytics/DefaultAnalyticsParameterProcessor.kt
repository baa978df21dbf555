package com.genexus.android.analytics

/**
 * Prepares parameter keys for the analytics providers. The default leaves each key as given; an
 * app may set a subclass on Services.Analytics.
 */
open class DefaultAnalyticsParameterProcessor {
    open fun processKey(key: String): String = key
}
