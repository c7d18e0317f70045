/*
 * Provides a shared debounce check for clicks, plus a way to test whether a class can be loaded by
 * name.
 */
package com.ew.easy.utils

object Tools {

    @JvmField
    var lastClickTime = 0L
    var CAN_ONCLICK_TIME = 550L

    @JvmOverloads
    fun cantOnClick(time:Long = CAN_ONCLICK_TIME): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeSinceLastClick = currentTime - lastClickTime
        // A click is rejected only when the time since the last accepted click is at least 1 ms
        // and less than time. With 550 ms, a click after 300 ms returns true and leaves
        // lastClickTime unchanged. An elapsed time of 0 or less is accepted.
        if (1 <= timeSinceLastClick && time > timeSinceLastClick) {
            // Less than X milliseconds since the last click, ignore the click
            return true
        }

        lastClickTime = currentTime
        return false
    }

    fun containsClass(className: String): Boolean {
        var isContains = false
        try {
            Class.forName(className)
            isContains = true
        } catch (e: ClassNotFoundException) {
            isContains = false
        }
        return isContains
    }

}
