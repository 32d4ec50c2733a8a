package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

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

@Composable
fun ArrowBackIcon() {

    // This uses the same drawable, description, 20.sdp size and tint as BackIcon.
    Icon(
        painter = painterResource(id = R.drawable.arrow_back_24),
        contentDescription = stringResource(R.string.icon_arrow_back),
        modifier = Modifier.size(20.sdp),
        tint = MaterialTheme.colorScheme.onSurface
    )

}

@Composable
fun EmptyMapsCapContent() {

}


@Composable
fun RowScope.NextButtonContent() {

    // The outline colour gives this label a muted tone, unlike the onSurface used by the icons
    // here.
    Text(
        text = stringResource(R.string.next_btn),
        color = MaterialTheme.colorScheme.outline,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.ssp
    )


}

// Content of the "next" button
@Composable
fun RowScope.NextButtonRow() {

    // NextButtonContent needs a RowScope receiver. This inner Row supplies it and centres the
    // label, with 16.sdp of horizontal padding inside the outer row.
    Row(
        modifier = Modifier.padding(horizontal = 16.sdp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        NextButtonContent()

    }

}
