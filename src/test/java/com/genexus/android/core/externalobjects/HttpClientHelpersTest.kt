/*
 * Tests HTTP client helpers under Robolectric. It covers Base64 of a file or content URI read
 * through the app's ContentResolver, Server-Sent Events or single fields read from a byte stream,
 * and the multipart content type strings. Warnings are checked through ShadowLog.
 */
package com.genexus.android.core.externalobjects

import android.net.Uri
import android.util.Log
import com.genexus.android.core.externalobjects.helpers.httpclient.HttpClientVariableEncoder
import com.genexus.android.core.externalobjects.helpers.httpclient.MultiPartFormDataContentType
import com.genexus.android.core.externalobjects.helpers.httpclient.ServerSentEvent
import com.genexus.android.core.externalobjects.helpers.httpclient.ServerSentEventProcessor
import com.genexus.android.core.externalobjects.helpers.httpclient.ServerSentEventProcessor.Field
import com.genexus.android.core.externalobjects.helpers.httpclient.ServerSentEventProcessor.FieldName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.IOException
import java.util.LinkedList

@RunWith(RobolectricTestRunner::class)
class HttpClientHelpersTest {
    private val contentResolver = RuntimeEnvironment.getApplication().contentResolver
    private val encoder = HttpClientVariableEncoder(contentResolver)

    private fun processor(text: String) = ServerSentEventProcessor(text.byteInputStream())

    @Test
    fun base64OfAFileAndOfContent() {
        val file = File.createTempFile("four", ".bin").apply { writeBytes(byteArrayOf(1, 2, 3, 4)); deleteOnExit() }
        // Bytes 1, 2, 3 encode to "AQID", and the lone 4 to "BA", padded with "==" to a full group
        // of four.
        assertEquals("AQIDBA==", encoder.getBase64String(Uri.fromFile(file).toString()))

        val content = Uri.parse("content://com.example.files/hello")
        shadowOf(contentResolver).registerInputStream(content, "hello".byteInputStream())
        // Five bytes leave a final group of two, hence one "=" of padding.
        assertEquals("aGVsbG8=", encoder.getBase64String(content.toString()))

        assertThrows(IOException::class.java) { encoder.getBase64String("file:///no/such/file") }
    }

    @Test
    fun readEventsUntilTheStreamEnds() {
        val events = processor("id: 1\nevent: greeting\nretry: 3000\n: note\ndata: first\ndata: second\n\n\ndata: cut")
        // retry becomes the number 3000, the two data lines join with a newline, and the ':' line
        // is kept as a comment; the first blank line ends the event.
        assertEquals(ServerSentEvent("1", "greeting", 3000, "first\nsecond", LinkedList(listOf("note"))), events.readEvent().get())
        // The blank line straight after yields an event with every field at its default.
        assertEquals(ServerSentEvent(), events.readEvent().get())
        // Trailing data with no blank line still forms an event at end of stream. After that, as
        // for empty input, nothing is present.
        assertEquals(ServerSentEvent(data = "cut"), events.readEvent().get())
        assertFalse(events.readEvent().isPresent)
        assertFalse(processor("").readEvent().isPresent)
    }

    @Test
    fun badRetryAndUnknownLinesAreLoggedAndKeepTheEvent() {
        // A non-numeric retry and an unknown field are only logged; the event keeps its data and
        // default values.
        assertEquals(ServerSentEvent(data = "x"), processor("retry: soon\nname: value\ndata: x\n").readEvent().get())
        val warnings = ShadowLog.getLogsForTag("GeneXus").filter { it.type == Log.WARN }.map { it.msg }
        assertEquals(listOf("Invalid/Unparsable retry value for Server-Sent Event Retry Field: soon",
            "Unknown Server-Sent Event Field: name: value"), warnings)
    }

    @Test
    fun fieldPrefixesNeedTheSpace() {
        val fields = processor("data:x\ndata:  hi \n")
        // Without a space after the colon the line is no data field and comes back whole as
        // UNKNOWN.
        assertEquals(Field(FieldName.UNKNOWN, "data:x"), fields.readField().get())
        // After "data: " the rest is trimmed, dropping the second leading space and the trailing
        // one.
        assertEquals(Field(FieldName.DATA, "hi"), fields.readField().get())
        assertFalse(fields.readField().isPresent)
    }

    @Test
    fun multiPartContentTypes() {
        assertEquals("application/octet-stream", MultiPartFormDataContentType.BINARY.contentTypeValue)
        assertEquals("text/plain", MultiPartFormDataContentType.TEXT.contentTypeValue)
    }
}
