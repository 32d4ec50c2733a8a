/*
 * Holds ready-made composable pieces for the spells count options screen: a back-arrow icon, two
 * section headings and several vertical spacers. Each one is built once with
 * composableLambdaInstance and kept in a val, so every use shares that one instance. Apart from
 * the icon, each piece has a LazyItemScope receiver, so it is meant to run as the content of a
 * lazy list item. None of them captures outside values; they read only resources and the current
 * MaterialTheme. Sizes use sdp and ssp, so they scale with the screen.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

// Shared composable lambdas used by the spells count options screen.
internal object ComposableSingletonsSpellsCountOptScreenKt {
  /**
   * Back arrow at 20.sdp, tinted with the theme's onSurface color. It has no receiver, so it can
   * fill any slot that takes plain composable content.
   */
  val `lambda$360736828`:
      @Composable
      () -> Unit =
      composableLambdaInstance(360736828, false) @Composable {
          // The contentDescription comes from a string resource, so screen readers announce the
          // icon in the user's language.
          Icon(painter = painterResource(R.drawable.arrow_back_24),
          contentDescription = stringResource(R.string.icon_arrow_back),
          modifier = Modifier.size(20.sdp), tint =
              MaterialTheme.colorScheme.onSurface)
      } as @Composable () -> Unit

  /**
   * Adds an 8.sdp vertical gap between list items. The item scope is ignored because a spacer
   * needs nothing from it.
   */
  val `lambda$2044023715`:
      @Composable
       LazyItemScope.() -> Unit =
      composableLambdaInstance(2044023715, false) @Composable { _: LazyItemScope ->
          Spacer(Modifier.height(8.sdp))
      } as @Composable LazyItemScope.() -> Unit

  /**
   * Heading for the new-game section: 18.ssp semibold Poppins with 12.sdp below it. The FontFamily
   * is built inside the lambda, so it is created again each time this item is composed.
   */
  val `lambda$_2109843366`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(-2109843366, false) @Composable { _: LazyItemScope ->
          Text(text = stringResource(R.string.start_new_game), modifier =
          Modifier.padding(bottom = 12.sdp), color =
              MaterialTheme.colorScheme.onSurface, fontSize = 18.ssp, fontFamily =
              FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)))
      } as @Composable LazyItemScope.() -> Unit

  /**
   * Has the same body as the other 8.sdp spacers. Its own integer key makes it a separate
   * instance, so changing one spacer leaves the others as they are.
   */
  val `lambda$_841245348`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(-841245348, false) @Composable { _: LazyItemScope ->
          Spacer(Modifier.height(8.sdp))
      } as @Composable LazyItemScope.() -> Unit

  /**
   * Another 8.sdp spacer, written on a single line with its own key.
   */
  val `lambda$427352670`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(427352670, false) @Composable { _: LazyItemScope -> Spacer(Modifier.height(8.sdp)) } as @Composable LazyItemScope.() -> Unit

  val `lambda$1695950688`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(1695950688, false) @Composable { _: LazyItemScope ->
          Spacer(Modifier.height(8.sdp))
      } as @Composable LazyItemScope.() -> Unit

  /**
   * A wider 12.sdp gap, the only spacer here that is not 8.sdp.
   */
  val `lambda$_1330418590`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(-1330418590, false) @Composable { _: LazyItemScope ->
          Spacer(Modifier.height(12.sdp))
      } as @Composable LazyItemScope.() -> Unit

  /**
   * Heading for the continue section, styled exactly like the new-game heading. If the look of one
   * heading changes, change the other to keep them matching.
   */
  val `lambda$2136994460`:
      @Composable LazyItemScope.() -> Unit =
      composableLambdaInstance(2136994460, false) @Composable { _: LazyItemScope ->
          Text(text = stringResource(R.string.continue_game), modifier =
          Modifier.padding(bottom = 12.sdp), color =
              MaterialTheme.colorScheme.onSurface, fontSize = 18.ssp, fontFamily =
              FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)))
      } as @Composable LazyItemScope.() -> Unit
}
