/*
 * Declares what a crash-reporting service receives; Services.Analytics.crashlytics holds at most
 * one implementation, and while it is null isCrashlyticsAvailable() is false.
 */
package com.genexus.android.analytics

import com.genexus.android.core.base.utils.KeysAndValues

/**
 * The crash-reporting service that an app sets on Services.Analytics.
 */
interface CrashlyticsProvider {
    fun didCrashOnPreviousExecution(): Boolean
    fun removeCustomKey(key: String)
    fun setCustomKeys(keysAndValues: KeysAndValues)
    /**
     * Overloads by value type, so the caller decides how each key's value is typed.
     */
    fun setCustomKey(key: String, value: Boolean)
    fun setCustomKey(key: String, value: Double)
    fun setCustomKey(key: String, value: Float)
    fun setCustomKey(key: String, value: Long)
    fun setCustomKey(key: String, value: Int)
    fun setCustomKey(key: String, value: String)
    fun setUserId(userId: String)
    fun log(message: String)
}
