package com.genexus.android.core.externalapi

import com.genexus.android.core.actions.ApiAction
import com.genexus.android.core.externalobjects.analytics.AnalyticsAPI
import com.genexus.android.core.externalobjects.analytics.crashlytics.CrashlyticsAPI

/**
 * Creates the external object that generated code names by its OBJECT_NAME.
 */
object ExternalApiFactory {
    private val constructors = mapOf<String, (ApiAction?) -> ExternalApi>(
        AnalyticsAPI.OBJECT_NAME to ::AnalyticsAPI,
        CrashlyticsAPI.OBJECT_NAME to ::CrashlyticsAPI
    )

    /**
     * Returns null for an object name that is not registered.
     */
    fun createInstance(objectName: String, action: ApiAction?): ExternalApi? =
        constructors[objectName]?.invoke(action)
}
