package com.genexus.android.core.externalapi

/**
 * What a method of an external object gives back: whether it succeeded and the value it returned.
 */
class ExternalApiResult private constructor(val isSuccess: Boolean, val returnValue: Any?) {
    companion object {
        @JvmField
        val SUCCESS_CONTINUE = ExternalApiResult(true, null)

        @JvmField
        val FAILURE = ExternalApiResult(false, null)

        @JvmStatic
        fun success(value: Any?) = ExternalApiResult(true, value)
    }
}
