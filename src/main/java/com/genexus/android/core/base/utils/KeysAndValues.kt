package com.genexus.android.core.base.utils

import com.genexus.android.analytics.DefaultAnalyticsParameterProcessor
import com.genexus.android.core.base.model.EntityList

/**
 * Text keys and values, kept in the order they were added.
 */
class KeysAndValues : LinkedHashMap<String, String>() {
    companion object {
        /**
         * Reads each entity's Key and Value; the key is passed through the processor.
         */
        fun fromEntityList(list: EntityList, processor: DefaultAnalyticsParameterProcessor): KeysAndValues {
            val keysAndValues = KeysAndValues()
            for (entity in list) {
                keysAndValues[processor.processKey(entity.getProperty("Key") as String)] = entity.getProperty("Value") as String
            }
            return keysAndValues
        }
    }
}
