/*
 * Loads flag quiz question lists from a database chosen by device language and exposes them as
 * LiveData for the flag screen. On construction, the device language is first written into the
 * shared DBFiles.DBB_ALL_GOOD field. A coroutine then opens that database and fills the random
 * list and the alphabetical list through the DAO. The open database stays in _flagDatabase, so
 * setting a correct country name reloads the saved list from it, and onCleared closes it.
 */
package com.garnevan.jordi.capitalesjuego.presentation.flag

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.AllDatabase
import com.garnevan.jordi.capitalesjuego.data.AllModel
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

import java.util.Locale

import kotlinx.coroutines.launch

class FlagScreenViewModel(
    context: Context,
    private val flagDAO: AllDAO
) : ViewModel() {

    private val appContext = context.applicationContext

    private val _flagDatabase = MutableLiveData<AllDatabase>()
    val flagDatabase: LiveData<AllDatabase> get() = _flagDatabase

    private val _questionListFlagRandom = MutableLiveData<ArrayList<AllModel>>()
    val questionListFlagRandom: LiveData<ArrayList<AllModel>> get() = _questionListFlagRandom
    private val _questionListFlagNew = MutableLiveData<ArrayList<AllModel>>()
    val questionListFlagNew: LiveData<ArrayList<AllModel>> get() = _questionListFlagNew
    private val _questionListFlagSaved = MutableLiveData<ArrayList<AllModel>>()
    val questionListFlagSaved: LiveData<ArrayList<AllModel>> get() = _questionListFlagSaved

    private val _flagCorrectName = MutableLiveData<String?>()
    val flagCorrectName: LiveData<String?> get() = _flagCorrectName

    /**
     * The order matters: idiomDBFlag must set DBFiles.DBB_ALL_GOOD before fetchDataFlag reads it,
     * or a previously chosen file would be opened.
     */
    init {
        idiomDBFlag()
        fetchDataFlag()
    }

    fun setFlagCorrectName(name: String) {
        _flagCorrectName.value = name

        reloadSavedQuestionsFlag()
    }

    /**
     * Both values are read when the coroutine runs. If the database is not open yet or no name has
     * been set, the saved list keeps its previous value.
     */
    private fun reloadSavedQuestionsFlag() {
        viewModelScope.launch {
            // use database and name currently in memory
            val db = _flagDatabase.value
            val nameCountry = _flagCorrectName.value

            if (db != null && nameCountry != null) {
                // Now actually do the refresh query
                _questionListFlagSaved.value =
                    flagDAO.getAlphaSavedAscQuestionsAllCountry(db, nameCountry)
            }
        }
    }


    private fun fetchDataFlag() {
        viewModelScope.launch {
            // Open the DB using the app context (no Activity needed)
            _flagDatabase.value = AllDatabase(appContext.applicationContext, DBFiles.DBB_ALL_GOOD)

            _flagDatabase.value?.let { db ->
                _questionListFlagRandom.value =
                    flagDAO.getRandomAllQuestionsAll(db)
                _questionListFlagNew.value =
                    flagDAO.getAllAscAlphaQuestionsAllCountry(db)
            }
        }
    }

    // Picks the database file matching the device language
    private fun idiomDBFlag() {
        val language = Locale.getDefault().language
        // Only the language code is compared, so "fr" from any region picks DBB_ALL_FR, while "en"
        // or any unlisted language falls back to DBB_ALL_IN. The field is global, so this also
        // changes the file every other reader of DBFiles gets.
        DBFiles.DBB_ALL_GOOD = when (language) {
            "es" -> DBFiles.DBB_ALL_ESP
            "it" -> DBFiles.DBB_ALL_IT
            "fr" -> DBFiles.DBB_ALL_FR
            "de" -> DBFiles.DBB_ALL_DET
            "pt" -> DBFiles.DBB_ALL_PT
            else -> DBFiles.DBB_ALL_IN
        }
    }

    /**
     * This closes the database that fetchDataFlag opened. If it was never set, nothing is closed.
     */
    override fun onCleared() {
        _flagDatabase.value?.close()
        super.onCleared()
    }
}
