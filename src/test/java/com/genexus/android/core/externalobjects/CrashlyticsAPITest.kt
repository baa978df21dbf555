/*
 * Tests the Crashlytics external object created through ExternalApiFactory, with a
 * StubCrashlyticsProvider set on Services.Analytics.crashlytics by each test that wants one. It
 * covers Enabled, custom keys and how SetCustomKey types a value, the user id and log lines, and
 * what each call returns with no provider.
 */
package com.genexus.android.core.externalobjects

import com.genexus.android.core.base.model.Entity
import com.genexus.android.core.base.model.EntityList
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.core.externalapi.ExternalApiFactory
import com.genexus.android.core.externalapi.ExternalApiResult
import com.genexus.android.core.externalobjects.analytics.crashlytics.CrashlyticsAPI
import com.genexus.android.stubs.StubCrashlyticsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashlyticsAPITest {
    private val provider = StubCrashlyticsProvider(true)

    @After
    fun tearDown() {
        // crashlytics is global, so clearing it keeps this provider out of the next test, notably
        // everyMethodFailsWithoutAProvider.
        Services.Analytics.crashlytics = null
    }

    private fun crashlyticsApi() = ExternalApiFactory.createInstance(CrashlyticsAPI.OBJECT_NAME, null)!!

    private fun withProvider(): ExternalApi {
        Services.Analytics.crashlytics = provider
        return crashlyticsApi()
    }

    @Test
    fun enabledAndDidCrashOnPreviousExecution() {
        val api = withProvider()
        // With no parameters, execute looks for a method first and then a read-only property of
        // this name.
        assertEquals(true, api.execute("Enabled", emptyList()).returnValue)
        // The stub was made with true, so this shows only that the answer is passed through.
        assertEquals(true, api.execute("DidCrashOnPreviousExecution", emptyList()).returnValue)
    }

    @Test
    fun customKeys() {
        val api = withProvider()
        val keys = EntityList()
        for ((key, value) in listOf("a" to "1", "b" to "2")) {
            keys.add(Entity().apply { setProperty("Key", key); setProperty("Value", value) })
        }
        api.execute("SetCustomKeys", listOf(keys))
        api.execute("RemoveCustomKey", listOf("a"))
        // After setting a and b and removing a, only b is left, still holding the text "2".
        assertEquals(mapOf("b" to "2"), provider.keys)
    }

    @Test
    fun setCustomKeyIsTypedFromItsText() {
        val api = withProvider()
        for ((key, value) in listOf("flag" to "true", "upper" to "TRUE", "count" to 42, "name" to "Ann")) {
            assertEquals(ExternalApiResult.SUCCESS_CONTINUE, api.execute("SetCustomKey", listOf(key, value)))
        }
        // Only lowercase "true" became a Boolean. "TRUE" and "Ann" stayed text, and the Int 42 was
        // stored as the Double 42.0.
        assertEquals(mapOf("flag" to true, "upper" to "TRUE", "count" to 42.0, "name" to "Ann"), provider.keys)
    }

    @Test
    fun setUserIdAndLog() {
        val api = withProvider()
        api.execute("SetUserId", listOf("u1"))
        api.execute("Log", listOf("started"))
        assertEquals("u1", provider.userId)
        assertEquals(listOf("started"), provider.logs)
    }

    @Test
    fun everyMethodFailsWithoutAProvider() {
        val api = crashlyticsApi()
        // Without a provider Enabled still yields a value, false, whereas each method below
        // reports isSuccess false.
        assertEquals(false, api.execute("Enabled", emptyList()).returnValue)
        for (call in listOf(listOf("DidCrashOnPreviousExecution"), listOf("RemoveCustomKey", "a"), listOf("SetCustomKeys", EntityList()),
            listOf("SetCustomKey", "a", "1"), listOf("SetUserId", "u1"), listOf("Log", "m"))) {
            assertFalse(api.execute(call[0] as String, call.drop(1)).isSuccess)
        }
    }
}
