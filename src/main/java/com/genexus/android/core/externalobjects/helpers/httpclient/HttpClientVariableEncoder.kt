/*
 * Reads the content behind a URI string through a ContentResolver and returns it as one Base64
 * string without line breaks.
 */
package com.genexus.android.core.externalobjects.helpers.httpclient

import android.content.ContentResolver
import android.net.Uri
import android.util.Base64
import android.util.Base64OutputStream

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets

class HttpClientVariableEncoder(private val contentResolver: ContentResolver) {
    @Throws(IOException::class)
    fun getBase64String(fileUri: String): String {
        val uri = Uri.parse(fileUri)
        val outputStream = ByteArrayOutputStream()
        // If openInputStream returns null, an IOException naming the original URI string is
        // thrown.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            Base64OutputStream(outputStream, Base64.NO_WRAP).use { base64OutputStream ->
                val buffer = ByteArray(2048)
                var bytesRead: Int
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                    base64OutputStream.write(buffer, 0, bytesRead)
                }
            }
        } ?: throw IOException("Unable to open input stream for Uri: $fileUri")
        // This runs after use has closed the encoder, which flushes the last partial group and its
        // padding.
        return outputStream.toString(StandardCharsets.UTF_8.name())
    }
}
