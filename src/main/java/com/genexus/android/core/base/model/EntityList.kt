/*
 * Holds Entity items in order; Entity.getLevel reads a property as one.
 */
package com.genexus.android.core.base.model

class EntityList : ArrayList<Entity>()
