/*
 * Declares a single callback that takes the isInTop and hasVideo flags.
 */
package com.ew.easy.imp

interface ADEasyActivityImp {

    fun onVideoCheck(isInTop: Boolean, hasVideo: Boolean)
}
