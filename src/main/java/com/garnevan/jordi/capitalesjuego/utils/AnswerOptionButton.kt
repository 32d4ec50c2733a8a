/*
 * Draws one answer choice of a quiz question as a full-width, single-line button whose look
 * follows the answer state. Before an answer it is a surface-colored button with a gray outline.
 * After an answer, the correct option turns green with a check icon, a wrongly picked option turns
 * red with a cross icon, and any other option turns gray. The caller holds all state and passes it
 * in as flags; the button only reports taps through onClick.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.garnevan.jordi.capitalesjuego.R

import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * isEnabled is separate from isAnswered, so the caller decides when taps stop; the colors below
 * never depend on it.
 */
@Composable
fun AnswerOptionButton(
    text: String,
    onClick: () -> Unit,
    isSelected: Boolean,
    isCorrect: Boolean,
    isAnswered: Boolean,
    isEnabled: Boolean
) {
    // Colors
    val buttonVerde = Color(0xFF4CAF50)
    val buttonRojo = Color(0xFFFF6B6B)
    // Unpicked options fade to 60% opaque gray so the green and red choices stand out.
    val buttonGris = Color.Gray.copy(alpha = 0.6f)
    val buttonBlanco = MaterialTheme.colorScheme.surface

    // Aplicar todos los colores primero
    val backgroundColor =
        if (isAnswered) {
            // isCorrect is tested before isSelected, so a selected correct option is green, not
            // red; red is left only for a selected wrong one.
            when {
                isCorrect -> buttonVerde // Correcta
                isSelected -> buttonRojo  // Incorrecta seleccionada
                else -> buttonGris    // Opción no seleccionada
            }
        } else buttonBlanco

    // 🎨 Selección de color del contenido del botón (texto e iconos)
    val contentColor =
        if (isAnswered) {
            // After an answer every fill is colored, so text and icons switch to the surface color
            // to contrast with it.
            buttonBlanco
        } else MaterialTheme.colorScheme.onSurface

    // The outline only marks the plain pre-answer button; once filled, the color alone shows the
    // state.
    val border =
        if (isAnswered) null else BorderStroke(
            1.sdp,
            Color.Gray
        )

    // The disabled colors copy the enabled ones, so turning isEnabled off after an answer keeps
    // the green, red or gray fill instead of Material's faded disabled look.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(35.sdp),
        enabled = isEnabled,
        shape = RoundedCornerShape(12.sdp),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = contentColor,
            disabledContainerColor = backgroundColor, // ¡IMPORTANTE! Colores cuando está deshabilitado
            disabledContentColor = contentColor
        ),
        border = border
    ) {
        // The Box keeps the text centered while an icon is pinned to the right edge. When an icon
        // is drawn, 20.sdp padding on both sides keeps the text clear of the 20.sdp icon and still
        // centered.
        Box(modifier = Modifier.fillMaxWidth()) {
            // Texto siempre centrado horizontalmente
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(
                        start = if (isAnswered && (isCorrect || isSelected)) 20.sdp else 0.sdp,
                        end = if (isAnswered && (isCorrect || isSelected)) 20.sdp else 0.sdp
                    ),
                color = contentColor,
                fontSize = 15.ssp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,    // "Fuerza a una sola línea."
                maxLines = 1
            )
            // Icono a la derecha si la respuesta es correcta
            if (isAnswered && isCorrect) {
                // This shows on the correct option whether or not the player picked it.
                Icon(
                    painter = painterResource(id = R.drawable.ic_check_24px),
                    contentDescription = stringResource(R.string.answer_correct),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(20.sdp)
                        .padding(
                            start = 2.sdp,
                            end = 6.sdp
                        ),
                    tint = contentColor
                )
            }
            // Icono a la derecha si la respuesta es incorrecta
            if (isSelected && !isCorrect && isAnswered) {
                // This needs !isCorrect and the check icon needs isCorrect, so at most one icon is
                // drawn.
                Icon(
                    painter = painterResource(id = R.drawable.ic_close_24px),
                    contentDescription = stringResource(R.string.answer_incorrect),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .size(20.sdp)
                        .padding(
                            start = 2.sdp,
                            end = 6.sdp
                        ),
                    tint = contentColor
                )
            }
        }
    }
}
