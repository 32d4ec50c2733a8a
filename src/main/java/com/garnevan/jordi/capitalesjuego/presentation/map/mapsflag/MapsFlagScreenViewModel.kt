/*
 * Loads the map-flag quiz questions for one screen from a language-specific maps database and
 * publishes them as LiveData. On creation it first writes the device language's database file name
 * into the shared DBFiles.DBB_MAPS_GOOD. It then opens a MapsDatabase with that name and asks the
 * DAO for a random list and an alphabetical list. Setting the correct name later runs a DAO query
 * for the saved list against the same open database, which is closed when the ViewModel is
 * cleared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapsflag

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

class MapsFlagScreenViewModel(
    context : Context,
    private val mapsFlagScreenDAO: MapsDAO
) : ViewModel() {

    private val appContext = context.applicationContext


    /**
     * Holds the open database handle. It stays null until the init coroutine assigns it, and every
     * query below reads it from here.
     */
    private val _mapsFlagScreenDatabase = MutableLiveData<MapsDatabase>()
    val mapsFlagScreenDatabase: LiveData<MapsDatabase> = _mapsFlagScreenDatabase

    private val _questionListMapsFlagScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapsFlagScreenRandom : LiveData<ArrayList<MapsModel>> = _questionListMapsFlagScreenRandom

    private val _questionListMapsFlagScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapsFlagScreenNew : LiveData<ArrayList<MapsModel>> = _questionListMapsFlagScreenNew

    private val _questionListMapsFlagScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapsFlagScreenSaved : LiveData<ArrayList<MapsModel>> = _questionListMapsFlagScreenSaved

    private val _mapsFlagScreenCorrectName = MutableLiveData<String>()
    val mapsFlagScreenCorrectName : LiveData<String> = _mapsFlagScreenCorrectName

    /**
     * Order matters: the language choice must be written to DBFiles.DBB_MAPS_GOOD before
     * fetchDataMapsFlagScreen reads it to open the database.
     */
    init {
        idiomDBMapsFlagScreen()
        fetchDataMapsFlagScreen()
    }

    // Guardar nombre de la pregunta de flag mapa
    fun setMapsFlagScreenCorrectName(name: String) {
        _mapsFlagScreenCorrectName.value = name
        reloadSavedQuestions()
    }

    // Recargar la lista de mapas guardados con el nombre actual
    private fun reloadSavedQuestions() {
        viewModelScope.launch {
            val mapsFlagScreenDatabase = _mapsFlagScreenDatabase.value
            val mapsFlagScreenCorrectName = _mapsFlagScreenCorrectName.value
            // If the database or name is not set yet, nothing is queried and the saved list keeps
            // its previous value. Nothing retries the query once the database appears.
            if (mapsFlagScreenDatabase != null && mapsFlagScreenCorrectName != null) {
                _questionListMapsFlagScreenSaved.value =
                    mapsFlagScreenDAO.getAlphaSavedAscQuestionsMapCap(
                        mapsFlagScreenDatabase,
                        mapsFlagScreenCorrectName
                    )
            }
        }
    }



    // Obtener datos para llenar lista de aleatorio y nuevo
    private fun fetchDataMapsFlagScreen() {
        viewModelScope.launch {
            // The file name is read from the shared DBFiles field, so it reflects whichever
            // language was last written there.
            _mapsFlagScreenDatabase.value = MapsDatabase(appContext.applicationContext, DBFiles.DBB_MAPS_GOOD)
            val mapsFlagScreenDatabase = _mapsFlagScreenDatabase.value
            if (mapsFlagScreenDatabase != null) {
                // Preguntas aleatorias
                _questionListMapsFlagScreenRandom.value =
                    mapsFlagScreenDAO.getRandomAllQuestionsMaps(mapsFlagScreenDatabase)
                // Preguntas nuevas en orden alfabético
                _questionListMapsFlagScreenNew.value =
                    mapsFlagScreenDAO.getAllAscAlphaQuestionsMapCap(mapsFlagScreenDatabase)
            }
        }
    }


    // -------------------------- Metodos generales de la clase ------------------------ //

    // Seleccion idioma base de datos
    private fun idiomDBMapsFlagScreen() {
        // Only the language code is compared. For example, a Mexican Spanish locale ("es") selects
        // the Spanish file, and any language not listed, such as "ja", falls back to DBB_MAPS_IN.
        when (Locale.getDefault().language) {
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    override fun onCleared() {
        // If the database was never assigned, the value is null and nothing is closed.
        _mapsFlagScreenDatabase.value?.close()
        super.onCleared()
    }
}
