package com.instabug.plugin.networking

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.nio.charset.Charset

/**
 * This utility class provides an abstraction layer for sending multipart HTTP
 * POST requests to a web server.
 *
 * First create an instance with the request URL and character set then add
 * form fields and files as needed.
 *
 * Finally call upload() method to complete the request and get response
 * code from the server.
 */
class FileUploader(
    private val requestUrl: String,
    private val charset: Charset
) {

    /**
     * Computed once per instance, so the Content-Type header and every part delimiter share the
     * same boundary.
     */
    private val boundary: String by lazy {
        "===${System.currentTimeMillis()}==="
    }

    private val httpConnection: HttpURLConnection by lazy {
        (URL(requestUrl).openConnection() as HttpURLConnection).apply {
            useCaches = false
            doOutput = true
            doInput = true
            // Chunked streaming sends the body in 1 MB chunks instead of buffering it whole to
            // learn its length, so large files are not held in memory.
            setChunkedStreamingMode(1024 * 1024) // set 1MB = 1024 * 1024
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        }
    }

    /**
     * Opening the output stream also fixes the connection setup, so the header values above must
     * be in place before the first part is written.
     */
    private val outputStream: OutputStream by lazy {
        httpConnection.outputStream
    }

    /**
     * Text parts go through this writer while file bytes go straight to the stream; the writer is
     * flushed before raw bytes are written so the two keep their order.
     */
    private val writer: PrintWriter by lazy {
        PrintWriter(OutputStreamWriter(outputStream, charset), true)
    }

    fun addFormField(name: String, value: String?) {
        writer.append("--$boundary").appendLineFeed()
        writer.append("Content-Disposition: form-data; name=\"$name\"").appendLineFeed()
        writer.append("Content-Type: text/plain; charset=$charset").appendLineFeed()
        writer.appendLineFeed()
        // A null value is written as the text "null" by PrintWriter.append.
        writer.append(value).appendLineFeed()
        writer.flush()
    }

    @Throws(IOException::class)
    fun addFilePart(fieldName: String, uploadFile: File) {
        val fileName = uploadFile.name

        // to refer to another file part in a multipart
        writer.append("--$boundary").appendLineFeed()
        writer.append("Content-Disposition: form-data; name=\"$fieldName\"; filename=\"$fileName\"").appendLineFeed()
        // guessContentTypeFromName returns null for an unknown extension, which is then written as
        // the text "null".
        writer.append("Content-Type: ${URLConnection.guessContentTypeFromName(fileName)}").appendLineFeed()
        writer.append("Content-Transfer-Encoding: binary").appendLineFeed()
        writer.appendLineFeedAndFlush()

        uploadFile.inputStream().use {
            var bytesRead: Int
            val dataBuffer = ByteArray(1024 * 1024) // 1 MB
            // read returns -1 at end of file; every other count, including a partial final buffer,
            // is written as is.
            while (it.read(dataBuffer).also { size -> bytesRead = size } != -1) {
                outputStream.write(dataBuffer, 0, bytesRead)
            }
            outputStream.flush()
        }
        // The CRLF ends the file body before the next boundary line.
        writer.appendLineFeedAndFlush()
    }

    @Throws(IOException::class)
    fun upload(): Int {
        /**
         * Write two hyphens (--) at the end of the last boundary of the end of your request.
         * This highly signals that the request has been completed and that the server
         * should not expect any additional data.
         */
        writer.append("--$boundary--").appendLineFeed()
        // Closing the writer also closes the connection's output stream, which ends the chunked
        // body; the response code can only be read after that.
        writer.close()

        return httpConnection.responseCode
    }

    private fun PrintWriter.appendLineFeed(): PrintWriter = append("\r\n")

    private fun PrintWriter.appendLineFeedAndFlush() = appendLineFeed()
        .flush()
}
