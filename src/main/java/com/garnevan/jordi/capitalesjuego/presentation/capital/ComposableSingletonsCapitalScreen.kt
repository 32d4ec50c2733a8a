/*
 * Provides shared composable lambdas for the capital screen: a back-arrow icon, an empty slot and
 * the content of a next button. The button content takes a RowScope receiver, as a Material
 * button's content slot does. It places its label inside its own padded, centred Row.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

internal val capitalBackIcon: @Composable () -> Unit = {
	Icon(
		painterResource(R.drawable.arrow_back_24),
		stringResource(R.string.icon_arrow_back),
		Modifier.size(20.sdp),
		MaterialTheme.colorScheme.onSurface
	)
}

/**
 * Fills a slot that requires a composable but should draw nothing.
 */
internal val capitalEmptyContent: @Composable () -> Unit = {}

internal val capitalNextButtonContent: @Composable RowScope.() -> Unit = {
	Row(
		Modifier.padding(horizontal = 16.sdp),
		Arrangement.Center,
		Alignment.CenterVertically
	) {
		// The outline colour gives the label a muted tone, and 15.ssp scales the text with screen
		// size.
		Text(
			stringResource(R.string.next_btn),
			color = MaterialTheme.colorScheme.outline,
			fontWeight = FontWeight.SemiBold,
			fontSize = 15.ssp
		)
	}
}
