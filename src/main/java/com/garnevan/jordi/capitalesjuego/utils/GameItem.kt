/*
 * Draws one pill-shaped, clickable card: a title and a subtitle followed by a trophy image on the
 * left, and a tinted square holding an icon on the right. The single composable takes all content
 * and styling from its caller. Sizes use sdp/ssp units, so they scale with screen size. The
 * isLocked flag changes appearance only: it grays the title and icon and swaps the icon for a lock
 * drawable, and the card still forwards every click to onClick.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import com.garnevan.jordi.capitalesjuego.R
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * Font sizes and weights default to 14 and 11 ssp and Medium, so callers usually pass only the
 * four content arguments plus a click handler.
 */
@Composable
fun GameItem(
    title: String,
    subtitle: String,
    icon: Painter,
    iconColor: Color,
    isLocked: Boolean = false,
    sizeTitle: TextUnit = 14.ssp,
    sizeSubtitle: TextUnit = 11.ssp,
    fontWeightTitle: FontWeight = FontWeight.Medium,
    fontWeightSubtitle: FontWeight = FontWeight.Medium,
    // Last, so callers can pass it as a trailing lambda.
    onClick: () -> Unit = {}
) {
    // RoundedCornerShape(50) is a percentage, so each corner rounds by half the card height and
    // both ends become semicircles.
    Card(
        onClick = { onClick() },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(50),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.sdp),
        border = androidx.compose.foundation.BorderStroke(
            1.sdp,
            MaterialTheme.colorScheme.outlineVariant
        )
    ) {
        // SpaceBetween together with the weighted text column keeps the icon box pinned to the
        // right edge. The column takes all the width the box leaves over, so a long title wraps
        // instead of pushing the box off the card.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.sdp, top = 5.sdp, end = 20.sdp, bottom = 5.sdp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Textos
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // Título principal
                Text(
                    text = title,
                    color = if (isLocked) Color.Gray else MaterialTheme.colorScheme.onSurface,
                    fontSize = sizeTitle,
                    fontWeight = fontWeightTitle
                )

                Spacer(modifier = Modifier.height(2.sdp))

                // Subtítulo
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The subtitle keeps the secondary color even when locked; only the title and
                    // the icon turn gray.
                    Text(
                        text = subtitle,
                        color = MaterialTheme.colorScheme.secondary,
                        fontSize = sizeSubtitle,
                        fontWeight = fontWeightSubtitle
                    )

                    Spacer(modifier = Modifier.width(2.sdp))

                    // The trophy is shown on every card, locked or not. It sits right after the
                    // subtitle, since this row uses Arrangement.Start and no weights. FillBounds
                    // stretches the drawable to exactly 12 by 10 sdp, ignoring its own aspect
                    // ratio.
                    Image(
                        painter = painterResource(id = R.drawable.trophy),
                        contentDescription = "Trophy",
                        modifier = Modifier
                            .width(12.sdp)
                            .height(10.sdp),
                        contentScale = ContentScale.FillBounds,
                    )
                }
            }

            // Cuadro con icono
            Box(
                modifier = Modifier
                    .size(42.sdp)
                    .padding(horizontal = 0.dp, vertical = 5.sdp)
                    .background(
                        iconColor.copy(alpha = 0.1f),
                        RoundedCornerShape(4.sdp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // Padding comes before background, so the tinted area is 42 sdp wide but 42 − 2×5
                // = 32 sdp tall, and this 20 sdp icon is centered in it. When locked, both the
                // passed icon and iconColor are ignored here.
                Icon(
                    painter = if (isLocked) painterResource(id = R.drawable.ic_lock) else icon,
                    contentDescription = title,
                    modifier = Modifier.size(20.sdp),
                    tint = if (isLocked) Color.Gray else iconColor
                )
            }
        }
    }
}
