/*
 * Maps each multipart form-data part kind to its MIME type string.
 */
package com.genexus.android.core.externalobjects.helpers.httpclient

enum class MultiPartFormDataContentType(val contentTypeValue: String) {
    BINARY("application/octet-stream"),
    TEXT("text/plain");
}
