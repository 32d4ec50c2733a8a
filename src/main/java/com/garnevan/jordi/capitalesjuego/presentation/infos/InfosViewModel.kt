package com.garnevan.jordi.capitalesjuego.presentation.infos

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
 * This ViewModel handles the logic for the Infos screen.
 * It manages the loading of information databases based on the device's language.
 *
 * @param context The application context.
 */
class InfosViewModel(context: Context) : ViewModel() {
    /**
     * The application context is kept instead of the passed one, so the ViewModel never holds an
     * Activity past its lifetime.
     */
    private val appContext = context.applicationContext
    // Backing field for copyDataBaseInfos.
    private val _copyDataBaseInfos = MutableLiveData<Unit>()
    // Public LiveData exposed to the UI.
    val copyDataBaseInfos: LiveData<Unit> = _copyDataBaseInfos

    init {
        // Initialization logic:
        // 1. Determine which database file to use based on language.
        idiomDBInfos()
        // 2. Start the copy/load process.
        copyDatabaseInfos()
    }

    /**
     * Determines the correct information database file based on the device's current language.
     * Falls back to DBB_ALL_IN if the language is not explicitly handled.
     */
    private fun idiomDBInfos() {
        // This writes a shared DBFiles field that copyDatabaseInfos reads, so it must run first.
        // Only the language code is matched, so a region such as Mexican Spanish still gets the
        // Spanish file.
        DBFiles.DBB_ALL_GOOD = when (Locale.getDefault().language) {
            "de" -> DBFiles.DBB_ALL_DET // German
            "es" -> DBFiles.DBB_ALL_ESP // Spanish
            "it" -> DBFiles.DBB_ALL_IT // Italian
            "fr" -> DBFiles.DBB_ALL_FR // French
            "pt" -> DBFiles.DBB_ALL_PT // Portuguese
            else -> DBFiles.DBB_ALL_IN // Default
        }
    }

    /**
     * Launches a coroutine to copy the pre-populated database
     * to the device's internal storage and open it.
     */
    private fun copyDatabaseInfos() {
        viewModelScope.launch {
            // This is declared outside try so that finally can close it. It stays null if the
            // constructor throws, hence the safe call below.
            var myDbHelper: DatabaseCopyHelperAll? = null
            try {
                // Initialize the Helper to create and open the database.
                myDbHelper = DatabaseCopyHelperAll(appContext, DBFiles.DBB_ALL_GOOD)
                myDbHelper.createDataBase()
                myDbHelper.openDataBase()
                // Tells the observers that the language's database is in place.
                _copyDataBaseInfos.value = Unit
            } catch (ioe: Exception) {
                // Any failure while creating or opening is only logged, and the coroutine then
                // ends normally.
                ioe.printStackTrace()
            } finally {
                // Ensure the database connection is closed regardless of success or failure.
                myDbHelper?.close()
            }
        }
    }

    /**
     * Cancels all running coroutines when the ViewModel is no longer used.
     */
    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
