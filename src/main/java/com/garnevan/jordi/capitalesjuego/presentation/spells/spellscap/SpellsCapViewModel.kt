/*
 * Picks a language-specific maps database when constructed, then creates, opens and closes it in a
 * coroutine. The init order matters because the first step writes the shared DBFiles.DBB_MAPS_GOOD
 * and the second step reads it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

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

class SpellsCapViewModel(context : Context) : ViewModel() {

    /**
     * Keeps the application context rather than the context it was given, so the ViewModel doesn't
     * hold a shorter-lived context such as an Activity.
     */
    private val appContext: Context = context.applicationContext

    private val _copyDataBaseSpellsCap = MutableLiveData<Unit>()
    val copyDataBaseSpellsCap: LiveData<Unit>
        get() = _copyDataBaseSpellsCap

    init {
        // Must run before the copy, which reads the database name set here.
        idiomDBSpellsCap()
        copyDatabaseSpellsCap()
    }

    /**
     * The device language is read once, at construction. For example, "es" selects DBB_MAPS_ESP,
     * and any unlisted language such as "ja" falls back to DBB_MAPS_IN.
     */
    private fun idiomDBSpellsCap() {
        //Pick the maps database matching the device language
        when (Locale.getDefault().language) {

            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN

        }
    }

    private fun copyDatabaseSpellsCap() {

        // No dispatcher is given, so this runs on viewModelScope's default main dispatcher.
        viewModelScope.launch {

            //DatabaseCopyHelperMaps to get the database from Maps
            var mDbHelper : DatabaseCopyHelperMaps? = null
            // Any exception from the constructor, createDataBase or openDataBase is printed and
            // swallowed.
            try {

                mDbHelper = DatabaseCopyHelperMaps(appContext, DBFiles.DBB_MAPS_GOOD)

                mDbHelper.createDataBase()

                mDbHelper.openDataBase()

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // mDbHelper is still null if the constructor threw. The database is closed even on
                // success.
                mDbHelper?.close()
            }

        }

    }

    override fun onCleared() {
        // Cancels a copy that is still running before the ViewModel is torn down.
        viewModelScope.cancel()
        super.onCleared()
    }

}
