package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/**
 * MapsCountState es un ViewModel responsable de mantener el estado de UI relacionado con mapas
 * en la aplicación. Esta clase gestiona textos y estados visibles de varios componentes de UI relacionados
 * con los modos de juego de mapas, tanto en dificultad fácil como difícil, y gestiona las
 * preguntas aleatorias, nuevas y guardadas.
 */
class MapsCountState : ViewModel() {

    // Estado para el texto que muestra el récord en modo fácil de preguntas aleatorias de mapas.
    var textTwoRandomEasyMapCount by mutableStateOf("Record: 0")

    // Estado para el texto que muestra el récord en modo difícil de preguntas aleatorias de mapas.
    var textTwoRandomHardMapCount by mutableStateOf("Record: 0")

    // Estado para el texto que muestra el récord en modo fácil de preguntas nuevas de mapas.
    var textTwoNewEasyMapCount by mutableStateOf("Record: 0")

    // Estado para el texto que muestra el récord en modo difícil de preguntas nuevas de mapas.
    var textTwoNewHardMapCount by mutableStateOf("Record: 0")

    // Estado que indica la visibilidad del botón para acceder a las preguntas guardadas en modo fácil de mapas.
    var isVisibleBtnSavedEasyMapCount by mutableStateOf(false)

    // Estado que indica la visibilidad del botón para acceder a las preguntas guardadas en modo difícil de mapas.
    var isVisibleBtnSavedHardMapCount by mutableStateOf(false)

    // Texto decorativo que indica si se está en modo fácil o difícil de mapas.
    var isMapCountEasyOrHard by mutableStateOf("")

    // Parte del texto decorativo para el modo fácil.
    var isMapCountEasy by mutableStateOf("")

    // Parte del texto decorativo para el modo difícil.
    var isMapCountHard by mutableStateOf("")

    // Texto decorativo para las preguntas aleatorias de mapas.
    var maps_countries_random_map_count by mutableStateOf("")

    // Texto decorativo para las nuevas preguntas de mapas.
    var maps_countries_new_map_count by mutableStateOf("")

    // Texto decorativo para el botón de preguntas guardadas de mapas.
    var maps_countries_saved_map_count by mutableStateOf("")
}
