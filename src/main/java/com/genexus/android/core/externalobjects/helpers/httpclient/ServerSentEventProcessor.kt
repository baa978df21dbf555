package com.genexus.android.core.externalobjects.helpers.httpclient

import com.genexus.android.core.base.services.Services

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Optional

class ServerSentEventProcessor(inputStream: InputStream) {

    enum class FieldName {
        EVENT, DATA, ID, RETRY, COMMENT, UNKNOWN
    }

    data class Field(val fieldName: FieldName, val fieldValue: String)

    /**
     * With no charset given, the reader decodes with the platform default.
     */
    private val reader = BufferedReader(InputStreamReader(inputStream))

    /**
     * Returns empty only at end of stream; every line read, including a blank one, yields a field.
     */
    fun readField(): Optional<Field> {
        val line = reader.readLine() ?: return Optional.empty() // Returns empty if inputstream was closed without empty string.
        /**
         * Only lines starting with a known "name: " prefix are recognized; anything else is reported as UNKNOWN.
         */
        return when {
            // Each prefix needs a space after the colon, so "data:x" is UNKNOWN; "data:  hi "
            // yields "hi" because values are trimmed.
            line.startsWith("data: ") -> Optional.of(Field(FieldName.DATA, line.substring(6).trim()))
            line.startsWith("event: ") -> Optional.of(Field(FieldName.EVENT, line.substring(7).trim()))
            line.startsWith("retry: ") -> Optional.of(Field(FieldName.RETRY, line.substring(7).trim()))
            line.startsWith("id: ") -> Optional.of(Field(FieldName.ID, line.substring(4).trim()))
            line.startsWith(": ") -> Optional.of(Field(FieldName.COMMENT, line.substring(1).trim()))
            else -> Optional.of(Field(FieldName.UNKNOWN, line.trim())) // Put unknown fields here, could be field: <empty>.
        }
    }


    /**
     * Reads fields until a blank line or the end of the stream completes the event.
     */
    fun readEvent(): Optional<ServerSentEvent> {
        val serverSentEvent = ServerSentEvent()
        val dataBuffer = StringBuilder()
        var hasAnyFieldLoaded = false

        while (true) {
            val optionalField = readField()
            if (!optionalField.isPresent) {
                // End of stream before any field means no event; otherwise the partial event is
                // returned.
                if (!hasAnyFieldLoaded) return Optional.empty()
                else {
                    if (dataBuffer.isNotEmpty()) serverSentEvent.data = dataBuffer.toString().trimEnd('\n')  // Remember removing trailing LF at the end of buffer.
                    break
                }
            }
            val field = optionalField.get()

            when {
                // A blank line ends the event even if nothing was read, so repeated blank lines
                // return events with default values.
                field.fieldName == FieldName.UNKNOWN && field.fieldValue.isEmpty() -> {
                    serverSentEvent.data = dataBuffer.toString().trimEnd('\n') // Remember removing trailing LF at the end of buffer.
                    break
                }

                else -> {
                    // Comments and unknown lines count too, so they alone let end of stream return
                    // an event.
                    hasAnyFieldLoaded = true
                    when (field.fieldName) {
                        FieldName.ID -> serverSentEvent.id = field.fieldValue
                        FieldName.EVENT -> serverSentEvent.event = field.fieldValue
                        FieldName.RETRY -> {
                            // A non-numeric retry keeps the earlier value and is only logged.
                            val retryValue = field.fieldValue.toIntOrNull()
                            if (retryValue != null) {
                                serverSentEvent.retry = retryValue
                            } else {
                                Services.Log.warning("Invalid/Unparsable retry value for Server-Sent Event Retry Field: ${field.fieldValue}")
                            }
                        }

                        FieldName.DATA -> {
                            // "data: a" then "data: b" gives "a\nb"; an empty first data line adds
                            // no separator.
                            if (dataBuffer.isNotEmpty()) dataBuffer.append("\n") // Separate consecutive data lines.
                            dataBuffer.append(field.fieldValue)
                        }

                        FieldName.COMMENT -> serverSentEvent.comments.add(field.fieldValue)
                        FieldName.UNKNOWN -> Services.Log.warning("Unknown Server-Sent Event Field: ${field.fieldValue}")
                    }
                }
            }
        }
        return Optional.of(serverSentEvent)
    }


}
