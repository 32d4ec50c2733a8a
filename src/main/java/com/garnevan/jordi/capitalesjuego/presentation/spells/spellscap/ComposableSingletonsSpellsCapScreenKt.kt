package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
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

/**
 * Shared composable lambdas used by the spells capital screen.
 */
object `ComposableSingletons$SpellsCapScreenKt` {
  private var lambda_339116353: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.arrow_back_24), stringResource(R.string.icon_arrow_back), modifier =
            Modifier.size(20.sdp), tint = MaterialTheme.colorScheme.onSurface)
      }

  /**
   * The body is empty, so any slot given this lambda renders no content.
   */
  private var lambda_395717853: @Composable () -> Unit = {
        }

  private var `lambda_1061115712`: @Composable RowScope.() -> Unit = {
        Row(Modifier.padding(horizontal = 16.sdp), horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically) {
          // The Row centres this outline-coloured 15.ssp text both ways and adds 16.sdp on each
          // side.
          Text(text = stringResource(R.string.next_btn), color = MaterialTheme.colorScheme.outline,
              fontSize = 15.ssp, fontWeight = FontWeight.SemiBold)
        }
      }

  @get:JvmName("getLambda\$_339116353\$app")
  val lambda_339116353App: @Composable () -> Unit
    get() = lambda_339116353

  @get:JvmName("getLambda\$395717853\$app")
  val lambda_395717853App: @Composable () -> Unit
    get() = lambda_395717853

  /**
   * As with the other getters, JvmName fixes the JVM name, which here has an underscore before the
   * number, unlike lambda_395717853.
   */
  @get:JvmName("getLambda\$_1061115712\$app")
  val lambda_1061115712App: @Composable RowScope.() -> Unit
    get() = `lambda_1061115712`
}
