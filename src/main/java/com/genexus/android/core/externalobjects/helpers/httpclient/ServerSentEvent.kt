/*
 * Mutable holder for one Server-Sent Event; data defaults to empty, and comments keep their
 * arrival order.
 */
package com.genexus.android.core.externalobjects.helpers.httpclient

import java.util.LinkedList

data class ServerSentEvent(
    var id: String? = null,
    var event: String? = null,
    var retry: Int? = null,
    var data: String = "",
    val comments: LinkedList<String> = LinkedList()
)
