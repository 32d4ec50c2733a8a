/*
 * Prepares the flag database for the device language when the ViewModel is created. The language
 * picks a file name into the shared DBFiles.DBB_ALL_GOOD field. A coroutine then has
 * DatabaseCopyHelperAll create and open that database, and closes the helper afterwards.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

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

class FlagViewModel(context: Context) : ViewModel() {

    private val appContext = context.applicationContext

    private var _copyDataBaseFlag = MutableLiveData<Unit>()
    val copyDataBaseFlag: LiveData<Unit> = _copyDataBaseFlag

    init {
        idiomDBFlags()
        copyDatabaseFlags()
    }

    // Picks the database file matching the device language
    private fun idiomDBFlags() {
        val language = Locale.getDefault().language
        // This uses the same mapping as FlagScreenViewModel: any language other than es, it, fr,
        // de or pt selects DBB_ALL_IN.
        DBFiles.DBB_ALL_GOOD = when (language) {
            "es" -> DBFiles.DBB_ALL_ESP
            "it" -> DBFiles.DBB_ALL_IT
            "fr" -> DBFiles.DBB_ALL_FR
            "de" -> DBFiles.DBB_ALL_DET
            "pt" -> DBFiles.DBB_ALL_PT
            else -> DBFiles.DBB_ALL_IN
        }
    }

    private fun copyDatabaseFlags() {
        viewModelScope.launch {
            var myDbHelperAll: DatabaseCopyHelperAll? = null
            // Exceptions from creating or opening are printed and swallowed. The finally block
            // closes the helper either way, and skips the close when the constructor itself threw.
            try {
                myDbHelperAll = DatabaseCopyHelperAll(appContext, DBFiles.DBB_ALL_GOOD)
                myDbHelperAll.createDataBase()
                myDbHelperAll.openDataBase()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                myDbHelperAll?.close()
            }

        }
    }

    override fun onCleared() {
        viewModelScope.cancel()
        super.onCleared()
    }
}
