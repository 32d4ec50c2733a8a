/*
 * Holds shared composable pieces for the spells count screen: a back-arrow icon, an empty block
 * and the label row of a next button. Each is created once with composableLambdaInstance under a
 * fixed integer key and kept in a val, so every caller reuses the same instance. They read only
 * resources and MaterialTheme values, so their colors depend on the theme in effect where they
 * run.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

// Shared composable lambdas used by the spells count screen.
internal object ComposableSingletonsSpellsCountScreenKt {
  /**
   * Same back arrow as on the options screen: 20.sdp, onSurface tint, with a localized content
   * description.
   */
  val `lambda$_938286020`:
      @Composable
      () -> Unit =
      composableLambdaInstance(-938286020, false) @Composable {
          Icon(painter = painterResource(R.drawable.arrow_back_24),
          contentDescription = stringResource(R.string.icon_arrow_back),
          modifier = Modifier.size(20.sdp), tint =
              MaterialTheme.colorScheme.onSurface)
      } as @Composable () -> Unit

  /**
   * Draws nothing. It can fill a composable slot that must be given content but should show
   * nothing.
   */
  val `lambda$_1993669414`:
      @Composable
      () -> Unit =
      composableLambdaInstance(-1993669414, false) @Composable {
      } as @Composable () -> Unit

  /**
   * The RowScope receiver makes this content for a Row-based container. An inner Row centers the
   * label both ways and adds 16.sdp of horizontal padding.
   */
  val `lambda$780288253`:
      @Composable
       RowScope.() -> Unit =
      composableLambdaInstance(780288253, false) @Composable { _: RowScope ->
          Row(modifier = Modifier.padding(horizontal = 16.sdp), horizontalArrangement =
              Arrangement.Center, verticalAlignment =
              Alignment.CenterVertically) {
              // The next label uses the theme's outline color at 15.ssp semibold, unlike the
              // onSurface used by the other pieces.
              Text(text = stringResource(R.string.next_btn), color =
              MaterialTheme.colorScheme.outline, fontSize = 15.ssp, fontWeight =
                  FontWeight.SemiBold)
          }

      } as @Composable RowScope.() -> Unit
}
