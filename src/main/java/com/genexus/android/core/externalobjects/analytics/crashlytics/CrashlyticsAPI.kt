/*
 * Exposes crash reporting to generated app code through a readonly Enabled property and through
 * methods routed by name and argument count to the handlers registered in init. The provider and
 * its availability flag are read from Services.Analytics once, when the object is built. Every
 * method first checks that flag and returns FAILURE when crash reporting is unavailable. When it
 * is available, calls reach the provider through safe calls, so a null provider skips the work but
 * still yields a success result.
 */
package com.genexus.android.core.externalobjects.analytics.crashlytics

import com.genexus.android.analytics.CrashlyticsProvider
import com.genexus.android.analytics.DefaultAnalyticsParameterProcessor
import com.genexus.android.core.actions.ApiAction
import com.genexus.android.core.base.model.EntityList
import com.genexus.android.core.base.services.Services
import com.genexus.android.core.base.utils.KeysAndValues
import com.genexus.android.core.externalapi.ExternalApi
import com.genexus.android.core.externalapi.ExternalApiResult

class CrashlyticsAPI(apiAction: ApiAction?) : ExternalApi(apiAction) {

    /**
     * Both values are captured at construction; a later change in Services.Analytics is not seen
     * by this instance.
     */
    private val crashlytics: CrashlyticsProvider? = Services.Analytics.crashlytics
    private val isCrashlyticsEnabled: Boolean = Services.Analytics.isCrashlyticsAvailable()
    /**
     * SetCustomKeys uses this private processor instance rather than the one held by
     * Services.Analytics.
     */
    private val processor = DefaultAnalyticsParameterProcessor()

    companion object {
        const val OBJECT_NAME = "GeneXus.Common.CrashAnalytics"
        private const val PROPERTY_ENABLED = "Enabled"
        private const val METHOD_CRASHED_PREVIOUS_EXECUTION = "DidCrashOnPreviousExecution"
        private const val METHOD_REMOVE_CUSTOM_KEY = "RemoveCustomKey"
        private const val METHOD_SET_CUSTOM_KEYS = "SetCustomKeys"
        private const val METHOD_SET_CUSTOM_KEY = "SetCustomKey"
        private const val METHOD_SET_USER_ID = "SetUserId"
        private const val METHOD_LOG = "Log"
    }

    private val propertyEnabled = IMethodInvoker {
        // Reports availability without the FAILURE guard, so callers can check it before using the
        // methods.
        ExternalApiResult.success(isCrashlyticsEnabled)
    }

    private val methodCrashedPreviousExecution = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        // If the provider is null, null is what gets passed to success.
        ExternalApiResult.success(crashlytics?.didCrashOnPreviousExecution())
    }

    private val methodRemoveCustomKey = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        val key = it[0] as String
        crashlytics?.removeCustomKey(key)

        ExternalApiResult.SUCCESS_CONTINUE
    }

    private val methodSetCustomKeys = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        val keysAndValues = KeysAndValues.fromEntityList(it[0] as EntityList, processor)
        crashlytics?.setCustomKeys(keysAndValues)

        ExternalApiResult.SUCCESS_CONTINUE
    }

    private val methodSetCustomKey = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        val key = it[0] as String
        // The value is kept untyped here; setCustomKey picks the type from its text form.
        val value = it[1]

        crashlytics?.let { c ->
            setCustomKey(c, key, value)
        }

        ExternalApiResult.SUCCESS_CONTINUE
    }

    private val methodSetUserId = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        val userId = it[0] as String
        crashlytics?.setUserId(userId)

        ExternalApiResult.SUCCESS_CONTINUE
    }

    private val methodLog = IMethodInvoker {
        if (!isCrashlyticsEnabled){ return@IMethodInvoker ExternalApiResult.FAILURE }

        val message = it[0] as String
        crashlytics?.log(message)

        ExternalApiResult.SUCCESS_CONTINUE
    }

    init {
        addReadonlyPropertyHandler(PROPERTY_ENABLED, propertyEnabled)

        addMethodHandler(METHOD_CRASHED_PREVIOUS_EXECUTION, 0, methodCrashedPreviousExecution)
        addMethodHandler(METHOD_REMOVE_CUSTOM_KEY, 1, methodRemoveCustomKey)
        addMethodHandler(METHOD_SET_CUSTOM_KEYS, 1, methodSetCustomKeys)
        addMethodHandler(METHOD_SET_CUSTOM_KEY, 2, methodSetCustomKey)
        addMethodHandler(METHOD_SET_USER_ID, 1, methodSetUserId)
        addMethodHandler(METHOD_LOG, 1, methodLog)
    }

    /**
     * Converts the value to text and sends it with the first type whose parse succeeds, trying
     * Boolean strictly, then Double, Float, Long and Int. For example, "true" is sent as a Boolean
     * and "3.5" as a Double, while "TRUE" or "abc" fail every parse and are sent as Strings.
     */
    private fun setCustomKey(provider: CrashlyticsProvider, key: String, any: Any) {
        val value = any.toString()
        when {
            value.toBooleanStrictOrNull() != null -> provider.setCustomKey(key, value.toBooleanStrict())
            value.toDoubleOrNull() != null -> provider.setCustomKey(key, value.toDouble())
            value.toFloatOrNull() != null -> provider.setCustomKey(key, value.toFloat())
            value.toLongOrNull() != null -> provider.setCustomKey(key, value.toLong())
            value.toIntOrNull() != null -> provider.setCustomKey(key, value.toInt())
            else -> provider.setCustomKey(key, value)
        }
    }
}
