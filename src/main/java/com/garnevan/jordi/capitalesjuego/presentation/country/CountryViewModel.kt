package com.garnevan.jordi.capitalesjuego.presentation.country

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garnevan.jordi.capitalesjuego.data.DatabaseCopyHelperAll
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import java.util.Locale
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * ViewModel para la pantalla CountryScreen.
 * Expone LiveData y ejecuta la copia de bases de datos en un CoroutineScope acoplado al
 * ciclo de vida del ViewModel.
 */
class CountryViewModel(context: Context) : ViewModel() {
    // Contexto de la aplicación
    private val appContext = context.applicationContext

    // LiveData para seguir el estado de la copia de base de datos
    private var _copyDataBaseCount = MutableLiveData<Unit>()
    val copyDataBaseCount: LiveData<Unit> = _copyDataBaseCount

    /**
     * Inicializa el ViewModel y lanza la carga de datos.
     * Establece el nombre de la base de datos según el idioma.
     */
    init {
        // Inicialización de la base de datos según el idioma predeterminado
        idiomDBCountries()
        // Copia la base de datos
        copyDatabaseCountries()
    }

    /**
     * Establece el nombre de la base de datos según el idioma.
     */
    private fun idiomDBCountries() {
        // Must run before copyDatabaseCountries, which uses the file named by this global;
        // unlisted languages use DBB_ALL_IN.
        DBFiles.DBB_ALL_GOOD = when (Locale.getDefault().language) {
            "fr" -> DBFiles.DBB_ALL_FR
            "pt" -> DBFiles.DBB_ALL_PT
            "it" -> DBFiles.DBB_ALL_IT
            "de" -> DBFiles.DBB_ALL_DET
            "es" -> DBFiles.DBB_ALL_ESP
            else -> DBFiles.DBB_ALL_IN
        }
    }

    /**
     * Copia la base de datos.
     */
    private fun copyDatabaseCountries() {
        // The helper is closed in finally whether or not the copy succeeded, so no connection
        // outlives this coroutine.
        viewModelScope.launch {
            // Declared outside try so finally can close it even if createDataBase throws; it stays
            // null if the constructor throws.
            var databaseHelper: DatabaseCopyHelperAll? = null
            try {
                // Crea el helper de copia
                databaseHelper = DatabaseCopyHelperAll(appContext, DBFiles.DBB_ALL_GOOD)
                // Crea la base de datos
                databaseHelper.createDataBase()
                // Abre la base de datos copiada
                databaseHelper.openDataBase()
                // Avisa de que la copia ha terminado
                _copyDataBaseCount.value = Unit
            } catch (e: Exception) {
                // A failed copy or open is only printed; nothing is rethrown.
                e.printStackTrace()
            } finally {
                databaseHelper?.close()
            }
        }
    }

    /**
     * Cancela el scope cuando el ViewModel es destruido.
     */
    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }

}
