/*
 * Loads the question lists for the spell-map screen from a map database picked by the device
 * language, and exposes them to the UI as LiveData. When the ViewModel is built, the language step
 * runs first and sets the shared DBFiles.DBB_MAPS_GOOD, then the database is opened and the random
 * and alphabetical lists are filled. Setting a correct name later refreshes the saved list from
 * the same database, which is closed when the ViewModel is cleared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellsmap

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garnevan.jordi.capitalesjuego.data.MapsDAO
import com.garnevan.jordi.capitalesjuego.data.MapsDatabase
import com.garnevan.jordi.capitalesjuego.data.MapsModel
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

import java.util.Locale

import kotlinx.coroutines.launch

class SpellsMapScreenViewModel(context: Context, private val spellMapScreenDAO: MapsDAO) : ViewModel() {

    /**
     * Keeps only the application context, so the ViewModel does not hold an Activity past its
     * lifetime.
     */
    private val appContext = context.applicationContext

    private val _spellMapScreenDatabase = MutableLiveData<MapsDatabase>()
    val spellMapScreenDatabase: LiveData<MapsDatabase> = _spellMapScreenDatabase

    private val _questionListSpellMapScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellMapScreenRandom: LiveData<ArrayList<MapsModel>> = _questionListSpellMapScreenRandom

    private val _questionListSpellMapScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellMapScreenNew: LiveData<ArrayList<MapsModel>> = _questionListSpellMapScreenNew

    private val _questionListSpellMapScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellMapScreenSaved: LiveData<ArrayList<MapsModel>> = _questionListSpellMapScreenSaved

    private val _spellMapScreenCorrectName = MutableLiveData<String>()
    val spellMapScreenCorrectName: LiveData<String> = _spellMapScreenCorrectName

    /**
     * The order matters: fetchData opens whatever DBFiles.DBB_MAPS_GOOD holds, so the language has
     * to be chosen first.
     */
    init {
        idiomDBSpellMapScreen()
        fetchData()
    }

    /**
     * Writing .value needs the main thread, and the reload that follows uses this new name.
     */
    fun setSpellMapScreenCorrectName(name: String) {
        _spellMapScreenCorrectName.value = name
        reloadSavedQuestions()
    }

    /**
     * Does nothing unless both the database and the name are set, so calling it before fetchData
     * has opened the database leaves the saved list unchanged.
     */
    private fun reloadSavedQuestions(){
        viewModelScope.launch {
            _spellMapScreenDatabase.value?.let { db ->
                _spellMapScreenCorrectName.value?.let { questionText ->
                    _questionListSpellMapScreenSaved.value = spellMapScreenDAO.getAlphaSavedAscendantQuestionsMaps(db, questionText)
                }
            }
        }
    }
    /**
     * Runs in viewModelScope, whose work is cancelled when the ViewModel is cleared.
     */
    private fun fetchData() {
        viewModelScope.launch {
            _spellMapScreenDatabase.value = MapsDatabase(appContext.applicationContext, DBFiles.DBB_MAPS_GOOD)
            _spellMapScreenDatabase.value?.let {
                _questionListSpellMapScreenRandom.value = spellMapScreenDAO.getRandomAllQuestionsMaps(it)
                _questionListSpellMapScreenNew.value = spellMapScreenDAO.getAllAscendantAlphaQuestionsMaps(it)
            }
        }
    }

    /**
     * Writes a global that other code can read. For example, a locale of es_ES has language "es"
     * and selects DBB_MAPS_ESP, while any language not listed falls through to DBB_MAPS_IN.
     */
    private fun idiomDBSpellMapScreen() {
        when (Locale.getDefault().language) {
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    /**
     * Closes the database only if fetchData got as far as creating it.
     */
    override fun onCleared() {
        _spellMapScreenDatabase.value?.close()
        super.onCleared()
    }

}
