/*
 * Picks the capitals database for the device language, then creates and opens it in a coroutine
 * when the ViewModel is constructed. idiomDBCapitals writes the chosen file name into the shared
 * DBFiles.DBB_ALL_GOOD field, and copyDatabaseCapitals reads that field, so the init order
 * matters. Exceptions during the copy are printed and otherwise swallowed, and the helper is
 * closed either way.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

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

class CapitalViewModel(context: Context) : ViewModel() {

    /**
     * Keeps the application context rather than the one passed in, so the ViewModel does not hold
     * on to an Activity that may be destroyed before it.
     */
    private val appContext = context.applicationContext

    private var _copyDataBaseCap = MutableLiveData<Unit>()
    val copyDataBaseCap: LiveData<Unit> = _copyDataBaseCap

    /**
     * idiomDBCapitals must run first because copyDatabaseCapitals builds its helper from
     * DBFiles.DBB_ALL_GOOD.
     */
    init {
        idiomDBCapitals()
        copyDatabaseCapitals()
    }

    private fun idiomDBCapitals() {

        // The language is a lowercase code. A French locale gives "fr" and DBB_ALL_FR, while "en"
        // or "ja" fall through to DBB_ALL_IN.
        val idiomaP: String? = Locale.getDefault().language

        // Pick the capitals database matching the device language, English otherwise
        DBFiles.DBB_ALL_GOOD = when (idiomaP) {
            "es" -> DBFiles.DBB_ALL_ESP
            "fr" -> DBFiles.DBB_ALL_FR
            "de" -> DBFiles.DBB_ALL_DET
            "pt" -> DBFiles.DBB_ALL_PT
            "it" -> DBFiles.DBB_ALL_IT
            else -> {
                DBFiles.DBB_ALL_IN
            }
        }
    }

    private fun copyDatabaseCapitals() {
        // Launched on viewModelScope, so the work is tied to this ViewModel's lifetime and uses
        // that scope's main dispatcher.
        viewModelScope.launch {
            var dbAll: DatabaseCopyHelperAll? = null
            try {
                dbAll = DatabaseCopyHelperAll(appContext, DBFiles.DBB_ALL_GOOD)
                dbAll.createDataBase()
                dbAll.openDataBase()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The safe call covers a constructor that threw before dbAll was assigned.
                dbAll?.close()
            }
        }
    }
    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
