/*
 * Exposes the analytics external object to generated app code. Each call arrives by method name
 * and argument count and is routed to one of the handler lambdas registered in init. The handler
 * then forwards it to Services.Analytics. Handlers read positional parameters by casting them to
 * String or to the model types, and they parse numeric text themselves. Each handler returns
 * SUCCESS_CONTINUE after its service calls.
 */
package com.genexus.android.core.externalobjects.analytics

import com.genexus.android.core.actions.ApiAction
import com.genexus.android.core.base.model.Entity
import com.genexus.android.core.base.model.EntityList
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.base.utils.KeysAndValues
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.core.externalapi.ExternalApiResult

class AnalyticsAPI(action: ApiAction?) :
    ExternalApi(action) {
    companion object {
        /**
         * Name under which generated code addresses this object; the private constants are the
         * method names matched by addMethodHandler.
         */
        const val OBJECT_NAME = "GeneXus.Common.Analytics"
        private const val METHOD_TRACK_VIEW = "TrackView"
        private const val METHOD_TRACK_EVENT = "TrackEvent"
        private const val METHOD_TRACK_PURCHASE = "TrackPurchase"
        private const val METHOD_SET_USER_ID = "SetUserId"
        private const val METHOD_SET_COMMERCE_TRACKER_ID = "SetCommerceTrackerId"
    }

    private val handlerTrackView =
        IMethodInvoker { params: List<Any> ->
            val viewName = params[0] as String
            Services.Analytics.trackView(activity, viewName)
            ExternalApiResult.SUCCESS_CONTINUE
        }

    private val handlerTrackEvent =
        IMethodInvoker { params: List<Any> ->
            val category = params[0] as String
            val action = params[1] as String
            val label = params[2] as String
            // The value arrives as text and must hold a whole number for toLong, e.g. "12" gives
            // 12L, while "1.5" throws.
            val value = (params[3] as String).toLong()

            // The optional fifth argument is an EntityList turned into key/value pairs by the
            // service's shared parameter processor; with four arguments no extras are passed.
            val extraParameters =
                if (params.size < 5) null
                else {
                    val processor = Services.Analytics.analyticsParameterProcessor
                    KeysAndValues.fromEntityList(params[4] as EntityList, processor)
                }

            Services.Analytics.trackEvent(category, action, label, value, extraParameters)
            ExternalApiResult.SUCCESS_CONTINUE
        }

    private val handlerTrackPurchase =
        IMethodInvoker { params: List<Any> ->
            val purchaseInfo = params[0] as Entity

            // Every purchase field is read as a string from the Entity, and money amounts are
            // parsed to Double, so "19.99" becomes 19.99.
            val purchaseTrn = purchaseInfo.getProperty("TransactionId") as String
            val purchaseAff = purchaseInfo.getProperty("Affiliation") as String
            val revenue = (purchaseInfo.getProperty("Revenue") as String).toDouble()
            val tax = (purchaseInfo.getProperty("Tax") as String).toDouble()
            val shipping = (purchaseInfo.getProperty("Shipping") as String).toDouble()
            val currency = purchaseInfo.getProperty("CurrencyCode") as String

            Services.Analytics.trackPurchase(purchaseTrn, purchaseAff, revenue, tax, shipping, currency)

            // A missing Items level ends the handler after only the purchase total has been
            // reported; otherwise each item follows as a separate trackPurchaseItem call.
            val productInfoItems = purchaseInfo.getLevel("Items") ?: return@IMethodInvoker ExternalApiResult.SUCCESS_CONTINUE
            for (productInfo in productInfoItems) {
                val itemTrn = productInfo.getProperty("TransactionId") as String
                val itemId = productInfo.getProperty("Id") as String
                val itemName = productInfo.getProperty("Name") as String
                val itemCategory = productInfo.getProperty("Category") as String
                val itemPrice = (productInfo.getProperty("Price") as String).toDouble()
                // Quantity is parsed as a Double and then truncated, so "3.0" gives 3 and "2.7"
                // gives 2.
                val itemQuantity = (productInfo.getProperty("Quantity") as String).toDouble().toLong()
                val itemCurrency = productInfo.getProperty("CurrencyCode") as String

                Services.Analytics.trackPurchaseItem(itemTrn, itemId, itemName, itemCategory, itemPrice, itemQuantity, itemCurrency)
            }

            ExternalApiResult.SUCCESS_CONTINUE
        }

    private val handlerSetUserId =
        IMethodInvoker { params: List<Any> ->
            val userId = params[0] as String
            Services.Analytics.setUserId(userId)
            ExternalApiResult.SUCCESS_CONTINUE
        }

    private val handlerSetCommerceTrackerId =
        IMethodInvoker { params: List<Any> ->
            val commerceTrackerId = params[0] as String
            Services.Analytics.setCommerceTrackerId(commerceTrackerId)
            ExternalApiResult.SUCCESS_CONTINUE
        }

    /**
     * Properties and init run in declaration order, so the handler fields must stay above this
     * block or null would be registered. TrackEvent is registered for both 4 and 5 arguments to
     * make the extras list optional.
     */
    init {
        addMethodHandler(METHOD_TRACK_VIEW, 1, handlerTrackView)
        addMethodHandler(METHOD_TRACK_EVENT, 4, handlerTrackEvent)
        addMethodHandler(METHOD_TRACK_EVENT, 5, handlerTrackEvent)
        addMethodHandler(METHOD_TRACK_PURCHASE, 1, handlerTrackPurchase)
        addMethodHandler(METHOD_SET_USER_ID, 1, handlerSetUserId)
        addMethodHandler(METHOD_SET_COMMERCE_TRACKER_ID, 1, handlerSetCommerceTrackerId)
    }
}
