/*
 * Two composables for the options screens. GameItemCompact draws a pill-shaped card whose icon,
 * colors and clickability depend on isLocked. GameSeparator draws a heading centered between two
 * lines. The card takes its width from the modifier its caller passes in, such as weight(1f)
 * inside a Row.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The half-width card that continues a saved game. While no game of its level is saved it is
 * locked: gray title, the lock icon, and taps are ignored.
 */
@Composable
fun GameItemCompact(
    title: String,
    icon: Painter,
    iconColor: Color,
    isLocked: Boolean = false,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // With enabled set to !isLocked, the Card ignores taps while locked. disabledContainerColor is
    // also surface, so a locked card keeps its background and only the icon and title turn gray.
    // RoundedCornerShape(50) is a percentage, so the ends stay fully round at any height.
    Card(
        onClick = onClick,
        enabled = !isLocked,
        modifier = modifier,
        shape = RoundedCornerShape(50),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            disabledContainerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.sdp),
        border = BorderStroke(1.sdp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.sdp, vertical = 8.sdp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon square is iconColor at 10% alpha. It keeps that tint even when the card is
            // locked, because it uses iconColor rather than the lock's gray.
            Box(
                modifier = Modifier
                    .size(30.sdp)
                    .background(iconColor.copy(alpha = 0.1f), RoundedCornerShape(4.sdp)),
                contentAlignment = Alignment.Center
            ) {
                // When locked, the lock drawable replaces the icon that was passed in. The content
                // description is still the title either way.
                Icon(
                    painter = if (isLocked) painterResource(id = R.drawable.ic_lock) else icon,
                    contentDescription = title,
                    modifier = Modifier.size(18.sdp),
                    tint = if (isLocked) Color.Gray else iconColor
                )
            }
            Spacer(modifier = Modifier.width(8.sdp))
            // The title turns gray together with the lock icon, so both signal the locked state.
            Text(
                text = title,
                color = if (isLocked) Color.Gray else MaterialTheme.colorScheme.onSurface,
                fontSize = 12.ssp,
                fontWeight = FontWeight.Medium
            )
        }
    }
}

/** The heading of a group of cards on the options screens: a label between two lines. */
@Composable
fun GameSeparator(text: String) {
    // Both dividers have weight 1f, so they split the leftover width equally and the label stays
    // in the middle.
    Row(
        modifier = Modifier.padding(vertical = 6.sdp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.outlineVariant)
        // The horizontal padding keeps 10.sdp between the label and each line.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 10.sdp),
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 14.ssp,
            fontFamily = FontFamily(Font(R.font.poppins_semibold, FontWeight.SemiBold))
        )
        HorizontalDivider(Modifier.weight(1f), color = MaterialTheme.colorScheme.outlineVariant)
    }
}
