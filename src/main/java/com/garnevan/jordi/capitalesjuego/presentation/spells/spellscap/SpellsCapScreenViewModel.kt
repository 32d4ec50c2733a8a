/*
 * Loads the question lists for the spelling-capitals screen from a maps database picked by device
 * language, and exposes them as read-only LiveData. Construction first chooses the database file
 * from the locale, then opens it in viewModelScope and fills the random and alphabetical lists.
 * The saved list loads only once both the database and a name are set. The database is closed when
 * the ViewModel is cleared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscap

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

class SpellsCapScreenViewModel(
    context: Context,
    private val spellCapScreenDAO: MapsDAO
) : ViewModel() {

    private val appContext = context.applicationContext

    private val _spellCapScreenDatabase = MutableLiveData<MapsDatabase>()
    val spellCapScreenDatabase: LiveData<MapsDatabase> get() = _spellCapScreenDatabase

    private val _questionListSpellCapScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCapScreenRandom: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCapScreenRandom
    private val _questionListSpellCapScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCapScreenNew: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCapScreenNew
    private val _questionListSpellCapScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCapScreenSaved: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCapScreenSaved

    private val _spellCapScreenCorrectName = MutableLiveData<String>()
    val spellCapScreenCorrectName: LiveData<String> get() = _spellCapScreenCorrectName

    /**
     * The order matters: fetchData reads DBFiles.DBB_MAPS_GOOD, which idiomDBSpellCapScreen must
     * assign first.
     */
    init {
        idiomDBSpellCapScreen()
        fetchData()
    }

    fun setSpellCapScreenCorrectName(name: String) {
        _spellCapScreenCorrectName.value = name
        // Each new name triggers a reload, so the saved list follows the most recently set name.
        reloadSavedQuestions()
    }

    private fun reloadSavedQuestions() {
        viewModelScope.launch {
            // Both the database and the name must be non-null; otherwise the saved list keeps its
            // previous value.
            _spellCapScreenDatabase.value?.let { db ->
                _spellCapScreenCorrectName.value?.let { name ->
                    _questionListSpellCapScreenSaved.value =
                        spellCapScreenDAO.getAlphaSavedAscQuestionsMapCap(db, name)
                }
            }
        }
    }

    private fun fetchData() {
        viewModelScope.launch {
            // The file name is read at this moment, so it is whatever idiomDBSpellCapScreen last
            // assigned.
            _spellCapScreenDatabase.value = MapsDatabase(appContext.applicationContext, DBFiles.DBB_MAPS_GOOD)
            _spellCapScreenDatabase.value?.let { db ->
                _questionListSpellCapScreenRandom.value = spellCapScreenDAO.getRandomAllQuestionsMaps(db)
                _questionListSpellCapScreenNew.value = spellCapScreenDAO.getAllAscAlphaQuestionsMapCap(db)
            }
        }
    }

    /**
     * Any language not listed, e.g. "ja", falls back to the same file as "en". It writes a shared
     * DBFiles field, so other readers of DBB_MAPS_GOOD see the change too.
     */
    private fun idiomDBSpellCapScreen() {
        val currentLocale = Locale.getDefault()
        when (currentLocale.language) {
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "en" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    /**
     * If the database was never set, nothing is closed.
     */
    override fun onCleared() {
        _spellCapScreenDatabase.value?.close()
        super.onCleared()
    }

}
