/*
 * Picks a maps database by the device language and prepares it through DatabaseCopyHelperMaps when
 * the ViewModel is created. The init block makes the language choice first because the preparation
 * step reads the shared DBFiles.DBB_MAPS_GOOD that the choice sets. Preparation runs in
 * viewModelScope, and failures are printed rather than reported to callers.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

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

class SpellsMapViewModel(context: Context) : ViewModel() {

    /**
     * Only the application context is kept, so the ViewModel does not hold on to an Activity that
     * may be destroyed before it.
     */
    private val appContext = context.applicationContext

    private var _copyDataBaseSpellsMap = MutableLiveData<Unit>()
    val copyDataBaseSpellsMap: LiveData<Unit> = _copyDataBaseSpellsMap

    init {
        idiomDBSpellsMap()
        copyDatabaseSpellsMap()
    }

    // Elegir la base de datos según el idioma del dispositivo
    private fun idiomDBSpellsMap() {
        // Only the language code matters. A device set to fr_CA yields "fr" and DBB_MAPS_FR, while
        // "en" or any unlisted code falls to DBB_MAPS_IN. The result is written to a shared global
        // on every construction.
        when (Locale.getDefault().language) {
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    // Copiar y abrir la base de datos
    private fun copyDatabaseSpellsMap() {
        viewModelScope.launch {

            // If the helper cannot be built, the coroutine returns without creating or opening
            // anything.
            val mDBHelper: DatabaseCopyHelperMaps = try {
                DatabaseCopyHelperMaps(appContext, DBFiles.DBB_MAPS_GOOD)
            } catch (e2: Exception) {
                e2.printStackTrace()
                return@launch
            }

            // If createDataBase throws, openDataBase is skipped. In every case the finally block
            // still closes the helper.
            try {
                mDBHelper.createDataBase()
                mDBHelper.openDataBase()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Cerrar la base de datos
                mDBHelper.close()
            }
        }
    }

    override fun onCleared() {
        viewModelScope.cancel() // Cancelar corrutinas cuando el ViewModel sea destruido
        super.onCleared()
    }
}
