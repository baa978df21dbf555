/*
 * Tests the Analytics external object the way generated code calls it: created through
 * ExternalApiFactory and run by method name and parameter list, with a StubAnalyticsProvider as
 * the only provider. The stub's recorded lines pin how text arguments are converted, and show that
 * a bad name or count never reaches a provider.
 */
package com.genexus.android.core.externalobjects

import android.app.Activity
import com.genexus.android.core.actions.ApiAction
import com.genexus.android.core.base.model.Entity
import com.genexus.android.core.base.model.EntityList
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.externalapi.ExternalApiFactory
import com.genexus.android.core.externalapi.ExternalApiResult
import com.genexus.android.core.externalobjects.analytics.AnalyticsAPI
import com.genexus.android.stubs.StubAnalyticsProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsAPITest {
    private val provider = StubAnalyticsProvider()

    @Before
    fun setUp() {
        // providers is global, so it is reassigned before each test to make calls reach this
        // instance's fresh stub.
        Services.Analytics.providers = listOf(provider)
    }

    /**
     * Builds a new object for each call; action defaults to null, so the activity is null unless a
     * test passes one.
     */
    private fun run(method: String, vararg parameters: Any, action: ApiAction? = null): ExternalApiResult =
        ExternalApiFactory.createInstance(AnalyticsAPI.OBJECT_NAME, action)!!.execute(method, parameters.toList())

    private fun entity(vararg properties: Pair<String, Any>) =
        Entity().apply { properties.forEach { setProperty(it.first, it.second) } }

    @Test
    fun trackViewPassesTheActionsActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        assertEquals(ExternalApiResult.SUCCESS_CONTINUE, run("TrackView", "Home", action = ApiAction(activity)))
        assertEquals(listOf("trackView Activity Home"), provider.calls)
    }

    @Test
    fun trackEventWithFourAndFiveParameters() {
        val parameters = EntityList().apply { add(entity("Key" to "screen", "Value" to "cart")) }
        // With four arguments the provider gets null parameters, and the value text "7" arrives as
        // the Long 7.
        run("TrackEvent", "shop", "add", "button", "7")
        run("TrackEvent", "shop", "add", "button", "8", parameters)
        assertEquals(listOf("trackEvent shop add button 7 null", "trackEvent shop add button 8 {screen=cart}"), provider.calls)
        // Text with a fraction is not parsed as the Long value, and the exception leaves execute
        // uncaught.
        assertThrows(NumberFormatException::class.java) { run("TrackEvent", "shop", "add", "button", "3.5") }
    }

    @Test
    fun trackPurchaseThenEachItem() {
        fun item(id: String, quantity: String) = entity("TransactionId" to "T1", "Id" to id, "Name" to "Pen", "Category" to "Office",
            "Price" to "2.5", "Quantity" to quantity, "CurrencyCode" to "USD")
        val purchase = entity("TransactionId" to "T1", "Affiliation" to "Web", "Revenue" to "10", "Tax" to "1.5",
            "Shipping" to "2", "CurrencyCode" to "USD")
        run("TrackPurchase", purchase)
        purchase.setProperty("Items", EntityList().apply { add(item("P1", "2.9")); add(item("P2", "1")) })
        // This run reports the purchase again, then one trackPurchaseItem per entity of its Items
        // level, in list order.
        run("TrackPurchase", purchase)
        val total = "trackPurchase T1 Web 10.0 1.5 2.0 USD"
        // Revenue "10" prints as 10.0, a Double, and quantity "2.9" is recorded as 2, so it is
        // truncated, not rounded.
        assertEquals(listOf(total, total, "trackPurchaseItem T1 P1 Pen Office 2.5 2 USD", "trackPurchaseItem T1 P2 Pen Office 2.5 1 USD"), provider.calls)
    }

    @Test
    fun setUserIdAndCommerceTrackerId() {
        run("SetUserId", "u1")
        run("SetCommerceTrackerId", "UA-1")
        assertEquals(listOf("setUserId u1", "setCommerceTrackerId UA-1"), provider.calls)
    }

    @Test
    fun unknownMethodOrParameterCountFails() {
        // No handler matches an unknown name, or a known name with an unregistered count
        // (TrackView with 0, TrackEvent with 3), so FAILURE comes back.
        assertEquals(ExternalApiResult.FAILURE, run("TrackScreen", "Home"))
        assertEquals(ExternalApiResult.FAILURE, run("TrackView"))
        assertEquals(ExternalApiResult.FAILURE, run("TrackEvent", "shop", "add", "button"))
        assertNull(ExternalApiFactory.createInstance("GeneXus.Common.Unknown", null))
        assertEquals(emptyList<String>(), provider.calls)
    }
}
