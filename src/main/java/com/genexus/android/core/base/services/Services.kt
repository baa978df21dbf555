/*
 * Keeps app-wide services as singletons: Analytics holds the providers, key processor and optional
 * crash reporter that the app assigns, and fans each tracking call out to every provider, while
 * Log writes warnings under one fixed tag. Their state lives in plain vars shared by all callers,
 * so tests set and reset them around each case.
 */
package com.genexus.android.core.base.services

import android.app.Activity
import com.genexus.android.analytics.AnalyticsProvider
import com.genexus.android.analytics.CrashlyticsProvider
import com.genexus.android.analytics.DefaultAnalyticsParameterProcessor
import com.genexus.android.core.base.utils.KeysAndValues

object Services {

    /**
     * Forwards each call to every provider that the app has set.
     */
    object Analytics {
        /**
         * Empty by default, so every tracking call does nothing until a list is assigned;
         * providers are called in list order, and an exception from one stops the rest.
         */
        var providers: List<AnalyticsProvider> = emptyList()
        var analyticsParameterProcessor = DefaultAnalyticsParameterProcessor()
        var crashlytics: CrashlyticsProvider? = null

        fun isCrashlyticsAvailable() = crashlytics != null

        fun trackView(activity: Activity?, name: String) =
            providers.forEach { it.trackView(activity, name) }

        fun trackEvent(category: String, action: String, label: String, value: Long, parameters: KeysAndValues?) =
            providers.forEach { it.trackEvent(category, action, label, value, parameters) }

        fun trackPurchase(transactionId: String, affiliation: String, revenue: Double, tax: Double, shipping: Double, currencyCode: String) =
            providers.forEach { it.trackPurchase(transactionId, affiliation, revenue, tax, shipping, currencyCode) }

        fun trackPurchaseItem(transactionId: String, id: String, name: String, category: String, price: Double, quantity: Long, currencyCode: String) =
            providers.forEach { it.trackPurchaseItem(transactionId, id, name, category, price, quantity, currencyCode) }

        fun setUserId(userId: String) = providers.forEach { it.setUserId(userId) }

        fun setCommerceTrackerId(id: String) = providers.forEach { it.setCommerceTrackerId(id) }
    }

    object Log {
        /**
         * HttpClientHelpersTest looks for its warnings under this tag.
         */
        private const val TAG = "GeneXus"

        fun warning(message: String) {
            android.util.Log.w(TAG, message)
        }
    }
}
