// Stand-in for a real crash-reporting service: it reports nothing and keeps its keys, user id and
// log lines; didCrashOnPreviousExecution() answers what it was made with.
package com.genexus.android.stubs

import com.genexus.android.analytics.CrashlyticsProvider
import com.genexus.android.core.base.utils.KeysAndValues

/**
 * A key set again keeps its first position but takes the new value, of whatever type; userId
 * changes only through setUserId.
 */
class StubCrashlyticsProvider(private val crashedOnPreviousExecution: Boolean) : CrashlyticsProvider {
    val keys = LinkedHashMap<String, Any>()
    var userId: String? = null
        private set
    val logs = ArrayList<String>()

    override fun didCrashOnPreviousExecution() = crashedOnPreviousExecution

    override fun removeCustomKey(key: String) {
        keys.remove(key)
    }

    override fun setCustomKeys(keysAndValues: KeysAndValues) {
        keys.putAll(keysAndValues)
    }

    override fun setCustomKey(key: String, value: Boolean) {
        keys[key] = value
    }

    override fun setCustomKey(key: String, value: Double) {
        keys[key] = value
    }

    override fun setCustomKey(key: String, value: Float) {
        keys[key] = value
    }

    override fun setCustomKey(key: String, value: Long) {
        keys[key] = value
    }

    override fun setCustomKey(key: String, value: Int) {
        keys[key] = value
    }

    override fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    override fun setUserId(userId: String) {
        this.userId = userId
    }

    override fun log(message: String) {
        logs.add(message)
    }
}
