package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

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

/**
 * Shared composable lambdas used by the spells capital options screen.
 */
object `ComposableSingletons$SpellsCapOptScreenKt` {
  /**
   * These fields are private and nothing in this object reassigns them, so every read through a
   * public getter returns the same lambda instance.
   */
  private var lambda_833529831: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.arrow_back_24), stringResource(R.string.icon_arrow_back),
            modifier = Modifier.size(20.sdp), tint = MaterialTheme.colorScheme.onSurface)
      }

  private var lambda_69929024: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier= Modifier.height(8.sdp))
      }

  /**
   * The styling matches lambda_1103649401, and only the string resource differs, so a style change
   * must be made in both.
   */
  private var lambda_2074528329: @Composable LazyItemScope.() -> Unit = {
        Text(
          modifier = Modifier.padding(bottom = 12.sdp),
          text = stringResource(R.string.start_new_game),
          color = MaterialTheme.colorScheme.onSurface,
          fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
          fontSize = 18.ssp
        )
      }

  /**
   * This is the same 8.sdp spacer as lambda_69929024, lambda_472664901 and lambda_328266813, but
   * each is a separate instance, so editing one leaves the others unchanged.
   */
  private var `lambda_1273596615`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier= Modifier.height(8.sdp))
      }

  private var `lambda_472664901`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier= Modifier.height(8.sdp))
      }

  private var lambda_328266813: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier= Modifier.height(8.sdp))
      }

  /**
   * This is the only 12.sdp spacer here; the other four use 8.sdp.
   */
  private var lambda_1129198527: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier= Modifier.height(12.sdp))
      }

  private var lambda_1103649401: @Composable LazyItemScope.() -> Unit = {
        Text(
          modifier = Modifier.padding(bottom = 12.sdp),
          text = stringResource(R.string.continue_game),
          color = MaterialTheme.colorScheme.onSurface,
          fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold)),
          fontSize = 18.ssp
        )
      }

  /**
   * JvmName fixes the JVM getter name apart from the Kotlin property name. Callers compiled
   * against this string break if it changes, even when the property is renamed consistently.
   */
  @get:JvmName("getLambda\$_833529831\$app")
  val lambda_833529831App: @Composable () -> Unit
    get() = lambda_833529831

  @get:JvmName("getLambda\$69929024\$app")
  val lambda_69929024App: @Composable LazyItemScope.() -> Unit
    get() = lambda_69929024

  @get:JvmName("getLambda\$_2074528329\$app")
  val lambda_2074528329App: @Composable LazyItemScope.() -> Unit
    get() = lambda_2074528329

  @get:JvmName("getLambda\$_1273596615\$app")
  val lambda_1273596615App: @Composable LazyItemScope.() -> Unit
    get() = `lambda_1273596615`

  @get:JvmName("getLambda\$_472664901\$app")
  val lambda_472664901App: @Composable LazyItemScope.() -> Unit
    get() = `lambda_472664901`

  @get:JvmName("getLambda\$328266813\$app")
  val lambda_328266813App: @Composable LazyItemScope.() -> Unit
    get() = lambda_328266813

  @get:JvmName("getLambda\$1129198527\$app")
  val lambda_1129198527App: @Composable LazyItemScope.() -> Unit
    get() = lambda_1129198527

  @get:JvmName("getLambda\$1103649401\$app")
  val lambda_1103649401App: @Composable LazyItemScope.() -> Unit
    get() = lambda_1103649401
}
