/*
 * Holds the system splash screen until settings finish loading, then shows the app's navigation
 * inside a theme picked from those settings. A SettingsManager built from the application context
 * reaches SettingsViewModel through a factory, and the view model's settings and loading flows are
 * collected as Compose state.
 */
package com.garnevan.jordi.capitalesjuego

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition
import androidx.lifecycle.viewmodel.compose.viewModel
import com.garnevan.jordi.capitalesjuego.presentation.navigations.NavigationManager
import com.garnevan.jordi.capitalesjuego.presentation.settings.AppsThemes
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsManager
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModel
import com.garnevan.jordi.capitalesjuego.presentation.settings.SettingsViewModelFactory
import com.garnevan.jordi.capitalesjuego.ui.theme.GeoQuizTheme

class MainActivity : AppCompatActivity() {

    //Objeto SettingsManager
    private lateinit var settingsManager: SettingsManager

    override fun onCreate(savedInstanceState: Bundle?) {

        // The splash screen library requires this call before super.onCreate.
        val splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        //Inicializamos el gestor de configuraciones
        settingsManager = SettingsManager(applicationContext)

        enableEdgeToEdge()

        setContent {

            // The factory is needed because the view model takes settingsManager as a constructor
            // argument; viewModel() returns the same instance across recompositions and
            // configuration changes.
            val settingsViewModel: SettingsViewModel = viewModel(
                factory = SettingsViewModelFactory(settingsManager)
            )

            //Observar estados
            val settingState by settingsViewModel.settingsState.collectAsState()
            val isLoading by settingsViewModel.isLoading.collectAsState()

            //Condición para mostrar o no el SplashScreen
            val keepSplashScreen = remember(isLoading) { KeepOnScreenCondition { isLoading } }

            //Mantenemos visible el SplashScreen mientras se carga
            splashScreen.setKeepOnScreenCondition(keepSplashScreen)

            // Only AppsThemes.Oscuro gives the dark theme; every other value gives the light one.
            GeoQuizTheme(darkTheme = (settingState.theme == AppsThemes.Oscuro)) {
                // While loading, nothing is drawn behind the splash.
                if (!isLoading) {
                    NavigationManager(settingsViewModel)
                }

            }
        }
    }
}
