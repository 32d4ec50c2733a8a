package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garnevan.jordi.capitalesjuego.data.DatabaseCopyHelperMaps
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * MapsCountViewModel es el ViewModel que gestiona la lógica relacionada con la cuenta de mapas en la aplicación.
 * Este ViewModel maneja todas las operaciones necesarias para preparar y copiar la base de datos de mapas
 * basadas en el idioma del dispositivo.
 */
class MapsCountViewModel(context: Context) : ViewModel() {

    // Contexto de la aplicación para acceder a recursos y base de datos.
    private val appContext: Context = context.applicationContext

    // LiveData interno que indica el estado de la copia de la base de datos de mapas
    private var _copyDataBaseMapCount = MutableLiveData<Unit>()

    // LiveData público para observar desde la UI cualquier cambio en el estado de la base de datos
    val copyDataBaseMapCount: LiveData<Unit> = _copyDataBaseMapCount

    /**
     * Determina y establece el archivo de base de datos correcto basado en el idioma del dispositivo.
     */
    private fun idiomDBMapCount() {
        // Same mapping as the map count screen. It writes the shared DBFiles.DBB_MAPS_GOOD, so the
        // last ViewModel to run it decides the file for both.
        when (Locale.getDefault().language) {
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    /**
     * Crea y abre la base de datos de mapas mediante DatabaseCopyHelperMaps y la cierra al terminar.
     */
    private fun copyDatabaseMapCount() {
        viewModelScope.launch {
            // Declared outside the try so the finally block can close it.
            var myDbHelper: DatabaseCopyHelperMaps? = null
            try {
                // Inicializa el helper para copiar la base de datos
                myDbHelper = DatabaseCopyHelperMaps(appContext, DBFiles.DBB_MAPS_GOOD)
                myDbHelper.apply {
                    createDataBase()  // Crea la base de datos
                    openDataBase()  // Abre la base de datos
                }
            } catch (e: Exception) {
                // Failures are only logged, and the caller gets no error signal from this method.
                e.printStackTrace()  // Imprime el stack trace de la excepción si ocurre un error
            } finally {
                // Runs on success and on failure. myDbHelper is still null if the constructor
                // threw, so nothing is closed then.
                myDbHelper?.close()
            }
        }
    }

     /**
     * Este bloque se ejecuta al inicializar MapsCountViewModel.
     * Define el idioma de la base de datos y copia la base de datos adecuada.
     */
    init {
        // Must run first, because copyDatabaseMapCount reads DBFiles.DBB_MAPS_GOOD when building
        // the helper.
        idiomDBMapCount()  // Configura el idioma de la base de datos
        copyDatabaseMapCount()  // Copia la base de datos
    }

    /**
     * Este método se llama cuando el ViewModel está a punto de ser destruido.
     * Cancela todas las coroutines lanzadas por viewModelScope.
     */
    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
