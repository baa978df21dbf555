/*
 * Declares what an analytics service receives. Services.Analytics keeps the implementations in its
 * providers list and forwards each of these calls, with the same arguments, to every one of them
 * in list order.
 */
package com.genexus.android.analytics

import android.app.Activity
import com.genexus.android.core.base.utils.KeysAndValues

/**
 * An analytics service that an app sets on Services.Analytics.
 */
interface AnalyticsProvider {
    fun trackView(activity: Activity?, name: String)
    fun trackEvent(category: String, action: String, label: String, value: Long, parameters: KeysAndValues?)
    fun trackPurchase(transactionId: String, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String)
    fun trackPurchaseItem(transactionId: String, id: String, name: String, category: String, price: Double, quantity: Long, currencyCode: String)
    fun setUserId(userId: String)
    fun setCommerceTrackerId(id: String)
}
