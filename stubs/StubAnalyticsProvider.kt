// Stand-in for a real analytics service: it sends nothing and keeps each call as a line of text.
package com.genexus.android.stubs

import android.app.Activity
import com.genexus.android.analytics.AnalyticsProvider
import com.genexus.android.core.base.utils.KeysAndValues

/**
 * Each line joins the method name and arguments by spaces; a null activity or parameters prints as
 * null, and parameters otherwise print as {key=value, ...}.
 */
class StubAnalyticsProvider : AnalyticsProvider {
    val calls = ArrayList<String>()

    override fun trackView(activity: Activity?, name: String) {
        calls.add("trackView ${activity?.javaClass?.simpleName} $name")
    }

    override fun trackEvent(category: String, action: String, label: String, value: Long, parameters: KeysAndValues?) {
        calls.add("trackEvent $category $action $label $value $parameters")
    }

    override fun trackPurchase(transactionId: String, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String) {
        calls.add("trackPurchase $transactionId $affiliation $revenue $tax $shipping $currencyCode")
    }

    override fun trackPurchaseItem(transactionId: String, id: String, name: String, category: String, price: Double, quantity: Long, currencyCode: String) {
        calls.add("trackPurchaseItem $transactionId $id $name $category $price $quantity $currencyCode")
    }

    override fun setUserId(userId: String) {
        calls.add("setUserId $userId")
    }

    override fun setCommerceTrackerId(id: String) {
        calls.add("setCommerceTrackerId $id")
    }
}
