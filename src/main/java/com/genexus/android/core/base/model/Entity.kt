package com.genexus.android.core.base.model

/**
 * A structured value: properties by name, a level being a property that holds an EntityList.
 */
class Entity {
    private val properties = HashMap<String, Any?>()

    fun setProperty(name: String, value: Any?) {
        properties[name] = value
    }

    fun getProperty(name: String): Any? = properties[name]

    fun getLevel(name: String): EntityList? = properties[name] as? EntityList
}
