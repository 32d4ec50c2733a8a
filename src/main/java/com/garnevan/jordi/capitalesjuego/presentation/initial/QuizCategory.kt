package com.garnevan.jordi.capitalesjuego.presentation.initial

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/**
 * Data class that represents a single selectable quiz category.
 * This defines all visual and labeling properties of each selectable mode.
 *
 * @param title The main text displayed for the category.
 * @param icon The painter used for the category icon.
 * @param borderColor The color used for the card's essential frame.
 * @param iconColor The specific color for the card's icon and accent text.
 */
data class QuizCategory(
    val title: String,
    val icon: Painter,
    val borderColor: Color = Color.Gray.copy(alpha = 0.2f),
    val iconColor: Color = Color(0xFF009688) // Default color for icons and accents
)
