/*
 * Holds reusable composable lambdas for the capital options list: a back-arrow icon, same-height
 * spacers, one taller spacer and two section titles. Most of them take a LazyItemScope receiver,
 * so they can be passed directly as item content in a lazy list. The icon takes no receiver, which
 * fits a plain slot such as a navigation icon. Each one is a top-level val, so the same lambda
 * instance is reused on every recomposition.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

internal val capOptBackIcon: @Composable () -> Unit = {
	Icon(
		painterResource(R.drawable.arrow_back_24),
		stringResource(R.string.icon_arrow_back),
		Modifier.size(20.sdp),
		MaterialTheme.colorScheme.onSurface
	)
}

/**
 * Gives an 8.sdp gap; capOptSpacer1 to capOptSpacer3 are identical, so a change to one height does
 * not affect the others.
 */
internal val capOptFirstSpacer: @Composable LazyItemScope.() -> Unit = {
	Spacer(Modifier.height(8.sdp))
}

/**
 * The 12.sdp bottom padding separates the header from the next list item, and the SemiBold weight
 * passed to Font matches the Poppins semibold resource.
 */
internal val capOptNewGameTitle: @Composable LazyItemScope.() -> Unit = {
	Text(
		stringResource(R.string.start_new_game),
		Modifier.padding(bottom = 12.sdp),
		MaterialTheme.colorScheme.onSurface,
		fontSize = 18.ssp,
		fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
	)
}

internal val capOptSpacer1: @Composable LazyItemScope.() -> Unit = {
	Spacer(Modifier.height(8.sdp))
}

internal val capOptSpacer2: @Composable LazyItemScope.() -> Unit = {
	Spacer(Modifier.height(8.sdp))
}

internal val capOptSpacer3: @Composable LazyItemScope.() -> Unit = {
	Spacer(Modifier.height(8.sdp))
}

/**
 * This 12.sdp gap is larger than the 8.sdp spacers and marks a bigger break between groups.
 */
internal val capOptLargeSpacer: @Composable LazyItemScope.() -> Unit = {
	Spacer(Modifier.height(12.sdp))
}

/**
 * Uses the same styling as capOptNewGameTitle, so both section headers look alike.
 */
internal val capOptContinueTitle: @Composable LazyItemScope.() -> Unit = {
	Text(
		stringResource(R.string.continue_game),
		Modifier.padding(bottom = 12.sdp),
		MaterialTheme.colorScheme.onSurface,
		fontSize = 18.ssp,
		fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
	)
}
