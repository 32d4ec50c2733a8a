/*
 * Chooses a maps database file from the device language, opens it, and publishes its question
 * lists through LiveData for the spell-count screen. Construction runs the language choice and
 * then the load, in that order, because the choice writes the shared DBFiles.DBB_MAPS_GOOD field
 * that the load then opens. The open database is kept in a LiveData so that reloading the saved
 * questions can reuse it, and onCleared closes it. The coroutines run on viewModelScope, whose
 * main-thread dispatcher allows the direct `.value` writes.
 */
package com.garnevan.jordi.capitalesjuego.presentation.spells.spellscount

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

class SpellsCountScreenViewModel(
    context: Context,
    private val spellCountScreenDAO: MapsDAO
) : ViewModel() {

    /**
     * Keeps only the application context, so the ViewModel never holds the caller's Activity
     * context.
     */
    private val appContext = context.applicationContext

    private val _spellCountScreenDatabase = MutableLiveData<MapsDatabase>()
    val spellCountScreenDatabase: LiveData<MapsDatabase> get() = _spellCountScreenDatabase

    private val _questionListSpellCountScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCountScreenRandom: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCountScreenRandom

    private val _questionListSpellCountScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCountScreenNew: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCountScreenNew

    private val _questionListSpellCountScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListSpellCountScreenSaved: LiveData<ArrayList<MapsModel>> get() = _questionListSpellCountScreenSaved


    private val _spellCountScreenCorrectName = MutableLiveData<String>()
    val spellCountScreenCorrectName: LiveData<String> get() = _spellCountScreenCorrectName

    /**
     * Stores the name first, because the reload reads it back from the LiveData.
     */
    fun setSpellCountScreenCorrectName(name: String) {
        _spellCountScreenCorrectName.value = name
        reloadSavedQuestions()
    }

    private fun reloadSavedQuestions() {
        viewModelScope.launch {
            // The query runs only when both the database and the name are set. Otherwise the saved
            // list keeps its previous value.
            _spellCountScreenDatabase.value?.let { database ->
                _spellCountScreenCorrectName.value?.let { correctName ->
                    _questionListSpellCountScreenSaved.value =
                        spellCountScreenDAO.getAlphaSavedAscendantQuestionsMaps(
                            database,
                            correctName
                        )
                }
            }
        }
    }

    //LLAMAMOS A ESTOS MÉTODOS EN EL INIT PARA ELEGIR LA BD SEGÚN EL IDIOMA Y ASIGNAR SUS DATOS
// AL MUTABLE LIVEDATA
    init {
        // Must run before fetchData, which opens whatever file DBB_MAPS_GOOD names at that moment.
        idiomDBSpellCountScreen()
        fetchData()
    }

    private fun fetchData() {
        viewModelScope.launch {
            // Opens a new MapsDatabase each time this runs. It is called only from init, so one
            // database exists per ViewModel.
            _spellCountScreenDatabase.value = MapsDatabase(appContext.applicationContext, DBFiles.DBB_MAPS_GOOD)
            _spellCountScreenDatabase.value?.let { database ->
                _questionListSpellCountScreenRandom.value =
                    spellCountScreenDAO.getRandomAllQuestionsMaps(database)
                // Both lists come from the same database: one in random order, one in ascending
                // alphabetical order.
                _questionListSpellCountScreenNew.value =
                    spellCountScreenDAO.getAllAscendantAlphaQuestionsMaps(database)
            }
        }
    }

    private fun idiomDBSpellCountScreen() {
        // Only the language code is compared, so a locale such as de_AT gives "de" and selects
        // DBB_MAPS_DET. Any language not listed falls back to DBB_MAPS_IN. The target is a shared
        // field, so other readers of DBFiles see the change.
        when (Locale.getDefault().language){
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            else -> {DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN}
        }
    }


    override fun onCleared() {
        // The safe call skips close when no database was ever stored.
        _spellCountScreenDatabase.value?.close()
        super.onCleared()
    }

}
