package com.genexus.android.core.externalapi

import android.app.Activity
import com.genexus.android.core.actions.ApiAction

/**
 * Base of the external objects. Subclasses register a handler for each method (by name and
 * parameter count) and each read-only property; execute() runs the one that a call names.
 */
abstract class ExternalApi(private val action: ApiAction?) {

    fun interface IMethodInvoker {
        fun invoke(parameters: List<Any>): ExternalApiResult
    }

    private val methodHandlers = HashMap<String, IMethodInvoker>()
    private val propertyHandlers = HashMap<String, IMethodInvoker>()

    val activity: Activity?
        get() = action?.activity

    protected fun addMethodHandler(name: String, parameterCount: Int, handler: IMethodInvoker) {
        methodHandlers["$name/$parameterCount"] = handler
    }

    protected fun addReadonlyPropertyHandler(name: String, handler: IMethodInvoker) {
        propertyHandlers[name] = handler
    }

    /**
     * Runs the method with this name and parameter count; with no parameters, a property of that
     * name is read instead when there is no such method. Anything else gives FAILURE.
     */
    fun execute(name: String, parameters: List<Any>): ExternalApiResult {
        val handler = methodHandlers["$name/${parameters.size}"]
            ?: (if (parameters.isEmpty()) propertyHandlers[name] else null)
            ?: return ExternalApiResult.FAILURE
        return handler.invoke(parameters)
    }
}
