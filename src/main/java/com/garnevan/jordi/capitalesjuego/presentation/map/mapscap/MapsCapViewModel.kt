/*
 * Prepares the maps database for the current device language when constructed. It first writes the
 * locale's file name to DBFiles.DBB_MAPS_GOOD. Then, in viewModelScope, it builds a
 * DatabaseCopyHelperMaps for that name and calls createDataBase and openDataBase before closing
 * the helper.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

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

class MapsCapViewModel(context: Context) : ViewModel() {

    private val appContext: Context = context.applicationContext

    private var _copyDataBaseMapsCap = MutableLiveData<Unit>()
    val copyDataBaseMapsCap: LiveData<Unit> = _copyDataBaseMapsCap

    init {

        // Order matters: the copy reads DBFiles.DBB_MAPS_GOOD, so the language choice must be
        // stored first.
        idiomDBMapsCap()
        copyDatabaseMapsCap()

    }

    private fun idiomDBMapsCap() {

        DBFiles.DBB_MAPS_GOOD = when (Locale.getDefault().language) {
            "it" -> DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_PT
            "fr" -> DBFiles.DBB_MAPS_FR
            "de" -> DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_ESP
            else -> DBFiles.DBB_MAPS_IN
        }

    }

    private fun copyDatabaseMapsCap() {
        viewModelScope.launch {
            // Nullable so that finally closes the helper only when its construction succeeded.
            var hmc: DatabaseCopyHelperMaps? = null
            try {
                hmc = DatabaseCopyHelperMaps(
                    appContext,
                    DBFiles.DBB_MAPS_GOOD
                )
                hmc.createDataBase()
                hmc.openDataBase()
            } catch (e: Exception) {
                // Failures are only printed, so callers get no signal that the copy or open
                // failed.
                e.printStackTrace()
            } finally {
                hmc?.close()
            }

        }
    }

    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
