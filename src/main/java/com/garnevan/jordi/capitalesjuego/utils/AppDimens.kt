/*
 * Gives fixed UI sizes as composable getters, so sdp and ssp scale them to the screen during
 * composition: Dp values for layout and TextUnit values for text.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * Shared size definitions, scaled with sdp/ssp.
 */

object AppDimens {
    @Composable
    fun heightToolbar(): Dp = 43.sdp

    @Composable
    fun paddingTopTextField(): Dp = 1.sdp

    @Composable
    fun sizeOptionLevel(): TextUnit = 16.ssp

    @Composable
    fun sizeOptionName(): TextUnit = 24.ssp
}
