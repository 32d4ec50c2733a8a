/*
 * Prepares the language-specific maps database file before the map-flag screens query it. On
 * creation it writes the device language's file name into the shared DBFiles.DBB_MAPS_GOOD. Then,
 * in a coroutine, DatabaseCopyHelperMaps creates the database, opens it and closes it again.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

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

class MapsFlagViewModel(
    context : Context
) : ViewModel() {

    private val appContext = context.applicationContext


    private var _copyDataBaseMapsFlag = MutableLiveData<Unit>()
    val copyDataBaseMapsFlag : LiveData<Unit> = _copyDataBaseMapsFlag

    init {
        // The language must be set first, because the copy step reads DBFiles.DBB_MAPS_GOOD to
        // pick which file to create.
        idiomDBMapsFlag()
        copyDatabaseMapsFlag()
    }


    // Selector idioma Base de Datos
    private fun idiomDBMapsFlag() {
        when (Locale.getDefault().language) {
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    // Copiar base de datos
    private fun copyDatabaseMapsFlag() {
        viewModelScope.launch {
            var dataBaseHelper: DatabaseCopyHelperMaps? = null
            try {
                // An exception from construction, createDataBase or openDataBase is printed and
                // not rethrown. The finally block closes the helper only if construction
                // succeeded, since otherwise it is still null.
                dataBaseHelper = DatabaseCopyHelperMaps(appContext, DBFiles.DBB_MAPS_GOOD)
                //Crear la base de datos si aún no existe
                dataBaseHelper.createDataBase()
                //Abrir la base de datos
                dataBaseHelper.openDataBase()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cierra el helper si está definido
                dataBaseHelper?.close()
            }
        }
    }

    override fun onCleared() {
        // Cancels any copy still running before the base class finishes clearing.
        viewModelScope.cancel() // Cancela todas las coroutines iniciadas en este ViewModel
        super.onCleared()
    }
}
