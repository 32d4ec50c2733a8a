package com.garnevan.jordi.capitalesjuego.presentation.initial

import androidx.compose.runtime.Composable

// Keeps the top bar as a composable singleton.
@Suppress("ktlint:standard:function-naming") // Enables PascalCase for Composable functions.
internal object `ComposableSingletons$InitialScreenKt` {

    // Singleton instance of the GeoQuizTopBar Composable.
    internal val `lambda$367230243`: @Composable (() -> Unit) = @Composable {
        // As an object field, this lambda is created once and reused on every recomposition.
        GeoQuizTopBar()
    }
}
