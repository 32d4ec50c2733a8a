package com.garnevan.jordi.capitalesjuego.presentation.map.mapscount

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

/**
 * MapsCountScreenViewModel es responsable de gestionar los datos y la lógica relacionada con
 * las preguntas de los mapas en la aplicación. Este ViewModel se encarga de cargar y proporcionar
 * diferentes tipos de preguntas al UI y de establecer la configuración del idioma de la base de datos.
 *
 * @property context El contexto de la aplicación para acceder a recursos y bases de datos.
 * @property mapCountScreenDAO El Data Access Object (DAO) para realizar operaciones en la base de datos de mapas.
 */
class MapsCountScreenViewModel(
    context: Context,
    private val mapCountScreenDAO: MapsDAO
) : ViewModel() {

    // Contexto de la aplicación para acceder a recursos y bases de datos.
    private val appContext: Context = context.applicationContext

    // LiveData que mantiene una lista aleatoria de preguntas de mapas.
    private val _questionListMapCountScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    /**
     * Read-only view; only this class posts new lists.
     */
    val questionListMapCountScreenRandom: LiveData<ArrayList<MapsModel>> = _questionListMapCountScreenRandom

    // LiveData que mantiene una lista de preguntas nuevas de mapas.
    private val _questionListMapCountScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapCountScreenNew: LiveData<ArrayList<MapsModel>> = _questionListMapCountScreenNew

    // LiveData que mantiene una lista de preguntas guardadas de mapas.
    private val _questionListMapCountScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapCountScreenSaved: LiveData<ArrayList<MapsModel>> = _questionListMapCountScreenSaved

    // LiveData que mantiene la base de datos de mapas.
    private val _mapCountScreenDatabase = MutableLiveData<MapsDatabase>()
    val mapCountScreenDatabase: LiveData<MapsDatabase> = _mapCountScreenDatabase

    // LiveData que mantiene el nombre correcto para las preguntas de mapas.
    private val _mapCountScreenCorrectName = MutableLiveData<String>()
    val mapCountScreenCorrectName: LiveData<String> = _mapCountScreenCorrectName

    /**
     * Establece el nombre correcto y recarga las preguntas guardadas en consecuencia.
     *
     * @param name El nuevo nombre correcto.
     */
    fun setMapCountScreenCorrectName(name: String) {
        // Set first, because reloadSavedQuestions reads the name back from this LiveData.
        _mapCountScreenCorrectName.value = name
        reloadSavedQuestions()  // Recarga las preguntas guardadas tras cambiar el nombre correcto.
    }

    /**
     * Recarga las preguntas guardadas basadas en el nombre correcto.
     */
    private fun reloadSavedQuestions() {
        viewModelScope.launch {
            // Does nothing while either the database or the name is still null; the saved list
            // then keeps its last value until the next name change.
            _mapCountScreenDatabase.value?.let { db ->
                _mapCountScreenCorrectName.value?.let { name ->
                    _questionListMapCountScreenSaved.value = mapCountScreenDAO.getAlphaSavedAscendantQuestionsMaps(db, name)
                }
            }
        }
    }

    /**
     * Carga todas las preguntas de mapas desde la base de datos y actualiza los LiveData correspondientes.
     */
    private fun fetchDataCountScreen() {
        viewModelScope.launch {
            // The database is kept in LiveData so reloadSavedQuestions and onCleared can reach the
            // same instance later.
            _mapCountScreenDatabase.value = MapsDatabase(appContext.applicationContext, DBFiles.DBB_MAPS_GOOD)
            _mapCountScreenDatabase.value?.let { db ->
                _questionListMapCountScreenRandom.value = mapCountScreenDAO.getRandomAllQuestionsMaps(db)
                _questionListMapCountScreenNew.value = mapCountScreenDAO.getAllAscendantAlphaQuestionsMaps(db)
            }
        }
    }

    /**
     * Método de inicialización que carga tanto la configuración del idioma como las preguntas iniciales.
     */
    init {
        // Order matters: the language step sets the shared DBFiles.DBB_MAPS_GOOD, which
        // fetchDataCountScreen reads to choose the database file.
        idiomDBMapCountScreen()
        fetchDataCountScreen()
    }

    /**
     * Determina el idioma configurado en el dispositivo y ajusta la configuración de DBB_MAPS_GOOD para reflejar
     * el archivo de la base de datos apropiado para ese idioma.
     */
    private fun idiomDBMapCountScreen() {
        // Any language other than the five listed, English included, falls back to DBB_MAPS_IN.
        when (Locale.getDefault().language) {
            "es" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_ESP
            "de" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_DET
            "fr" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_GOOD = DBFiles.DBB_MAPS_IN
        }
    }

    /**
     * Asegura que la conexión a la base de datos se cierre cuando el ViewModel se destruye.
     */
    override fun onCleared() {
        // Closes only if a database was stored; otherwise nothing is opened to release.
        _mapCountScreenDatabase.value?.close()
        super.onCleared()
    }
}
