/*
 * Sends messages to Android's Log under one fixed tag. The debug flag starts false, so nothing is
 * printed until setDebug(true) is called or debug is set directly. Each level function passes an
 * integer code from 0 to 4 to logChunked, which splits long text into pieces, and printLog maps
 * each code to a Log method. exception renders a stack trace to text and logs it at error level
 * through the same path.
 */
package com.ew.easy.utils

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import java.io.Writer

object LogUtil {

    @JvmField
    var debug = false

    fun setDebug(isDebug: Boolean) {
        debug = isDebug
    }

    @JvmStatic
    fun i(log: String) {
        logChunked(log, 0)
    }

    @JvmStatic
    fun e(log: String) {
        logChunked(log, 1)
    }

    @JvmStatic
    fun w(log: String) {
        logChunked(log, 2)
    }

    @JvmStatic
    fun v(log: String) {
        logChunked(log, 3)
    }

    @JvmStatic
    fun d(log: String) {
        logChunked(log, 4) // Use debug level
    }

    /**
     * Example: a 40000-char message prints [0,16384), [16384,32768) and [32768,40000); the last
     * piece is cut at length. Text of 16384 chars or fewer, empty text included, goes out in a
     * single call.
     */
    fun logChunked(message: String, level: Int) {
        if (!debug) return

        val chunkSize = 16384 // 16K
        val length = message.length

        if (length > chunkSize) {
            // Break the message into chunks if it's longer than 16K
            var i = 0
            while (i < length) {
                val end = i + chunkSize
                val chunk = if (end <= length) {
                    message.substring(i, end)
                } else {
                    message.substring(i, length)
                }
                printLog(chunk, level)
                i += chunkSize
            }
        } else {
            // Log the message as-is if it's within the chunk size
            printLog(message, level)
        }
    }

    fun printLog(message: String, level: Int) {
        // A code outside 0 to 4 matches no branch, so that message is silently dropped.
        when (level) {
            0 -> {
                Log.i("ADEasyLog-901", message)
            }
            1 -> {
                Log.e("ADEasyLog-901", message)
            }
            2 -> {
                Log.w("ADEasyLog-901", message)
            }
            3 -> {
                Log.v("ADEasyLog-901", message)
            }
            4 -> {
                Log.d("ADEasyLog-901", message)
            }
        }
    }


    fun getStackTrace(aThrowable: Throwable): String {
        val result: Writer = StringWriter()
        val printWriter = PrintWriter(result)
        // The StringWriter collects the full printStackTrace output, causes included, so the
        // result is multi-line text.
        aThrowable.printStackTrace(printWriter)
        return result.toString()
    }

    @JvmStatic
    fun exception(e:Exception) {
        // The trace string is built even when debug is false; logChunked discards it afterwards.
        val stackTrace = getStackTrace(e)
        logChunked(stackTrace, 1)
    }
}
