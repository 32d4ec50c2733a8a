/*
 * Prepares the maps database when the ViewModel is built. It first selects a language-specific
 * database name from the device locale, then launches a coroutine that creates and opens that
 * database and closes the helper afterwards. Copy errors are printed and not rethrown.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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

class SpellsCountViewModel(context: Context) : ViewModel() {

    /**
     * The application context is kept because the ViewModel outlives activities.
     */
    private val appContext = context.applicationContext

    private var _copyDataBaseSpellsCount = MutableLiveData<Unit>()
    val copyDataBaseSpellsCount: LiveData<Unit> = _copyDataBaseSpellsCount

    init {
        // The language must be chosen first, because the copy reads the shared
        // DBFiles.DBB_MAPS_GOOD.
        idiomDBSpellsCount()
        copyDatabaseSpellsCount()
    }

    // Picks the maps database matching the device language, English otherwise
    private fun idiomDBSpellsCount() {
        val idioma = Locale.getDefault().language
        // This writes shared state. For example, locale fr_CA gives language "fr" and selects
        // DBB_MAPS_FR.
        DBFiles.DBB_MAPS_GOOD =
            when (idioma) {
                "es" -> DBFiles.DBB_MAPS_ESP
                "fr" -> DBFiles.DBB_MAPS_FR
                "it" -> DBFiles.DBB_MAPS_IT
                "de" -> DBFiles.DBB_MAPS_DET
                "pt" -> DBFiles.DBB_MAPS_PT
                else -> DBFiles.DBB_MAPS_IN
            }
    }

    private fun copyDatabaseSpellsCount() {
        viewModelScope.launch {
            // This stays null if the constructor throws, which the safe call in finally relies on.
            var myDbHelper: DatabaseCopyHelperMaps? = null
            try {
                myDbHelper = DatabaseCopyHelperMaps(appContext, DBFiles.DBB_MAPS_GOOD)
                myDbHelper.createDataBase()
                myDbHelper.openDataBase()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The helper is closed on both success and failure.
                myDbHelper?.close()
            }
        }
    }

    override fun onCleared() {
        // Cancels a copy that is still running before the ViewModel is cleared.
        viewModelScope.cancel()
        super.onCleared()
    }
}
