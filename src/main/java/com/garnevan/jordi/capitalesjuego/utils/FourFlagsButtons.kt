/*
 * Draws one tappable flag tile: an outer rounded layout painted with colorTrueOrFalse wraps a
 * padded, elevated card whose inner layout stacks a stretched flag image under a text label. Both
 * layouts send clicks to the same onClickFlag callback, so a tap anywhere on the tile reaches the
 * caller. The tile keeps no state; the caller picks the colour, which is transparent by default.
 */
package com.garnevan.jordi.capitalesjuego.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import ir.kaaveh.sdpcompose.sdp
import ir.kaaveh.sdpcompose.ssp

/**
 * The colour fills the clipped 15.sdp shape, but the Card is inset by 5.sdp padding, so the colour
 * shows only as a 5.sdp ring. For example, a tile 100.sdp wide leaves a 90.sdp card.
 */
@Composable
 fun FourFlagsButtons(
    modifier: Modifier = Modifier,
    flagResId: Int,
    textOk: String,
    onClickFlag: () -> Unit,
    colorTrueOrFalse: Color = Color.Transparent,
){
    //border de los botones
    ConstraintLayout(
        modifier = modifier
            .clip(shape = RoundedCornerShape(15.sdp))
            .border(
                width = 6.sdp,
                color = Color.Transparent,
                shape = RoundedCornerShape(15.sdp)
            )
            .background(color = colorTrueOrFalse, shape = RoundedCornerShape(15.sdp))
            .clickable { onClickFlag() }
        ,
    ) {
        // The card's 12.sdp corners sit inside the outer 15.sdp corners, which keeps the ring's
        // width even around the corners.
        Card(
            modifier = Modifier
                .fillMaxSize()
                .padding(5.sdp),
            shape = RoundedCornerShape(12.sdp),
            elevation = CardDefaults.cardElevation(
                defaultElevation = 3.sdp
            )
        ) {
            // Clicks here call onClickFlag as well, so the flag area responds like the outer ring.
            // The caller's modifier sizes the outer layout only; this one fills the card.
            ConstraintLayout(
                modifier = Modifier.fillMaxSize()
                    .border(
                        width = 6.sdp,
                        color = Color.Transparent
                    )
                    .background(color = Color.Transparent)
                    .clickable { onClickFlag() }
                ,
            ) {
                // Both references are pinned to all four parent edges, so image and label share
                // one full-size box, and the label draws over the flag because it is declared
                // later.
                val (flag, label) = createRefs()

                // ContentScale.FillBounds stretches the flag to the card's size without keeping
                // its aspect ratio, and flagResId must name a drawable resource.
                Image(
                    painter = painterResource(id = flagResId),
                    contentDescription = "Flag",
                    modifier = Modifier.fillMaxSize()
                        .constrainAs(flag) {
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    contentScale = ContentScale.FillBounds
                )
                // TextAlign.Center centres the text only across its width; with fillMaxSize its
                // lines start at the top of the card.
                Text(
                    text = textOk,
                    modifier = Modifier
                        .fillMaxSize()
                        .constrainAs(label) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    color = Color.Transparent,
                    fontSize = 20.ssp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }

        }
    }
}
