package com.garnevan.jordi.capitalesjuego.presentation.infos

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garnevan.jordi.capitalesjuego.data.AllDAO
import com.garnevan.jordi.capitalesjuego.data.AllDatabase
import com.garnevan.jordi.capitalesjuego.data.QuizUiItem
import com.garnevan.jordi.capitalesjuego.utils.DBFiles

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * InfosRecyclerViewModel es el ViewModel que se encarga de gestionar la lógica de negocio de la pantalla de información.
 *
 * @param context el contexto del que se obtiene el contexto de la aplicación.
 * @property infosDAO el DAO de la base de datos.
 *
 * @constructor Crea una nueva instancia de InfosRecyclerViewModel.
 */
class InfosRecyclerViewModel(
    context: Context, private val infosDAO: AllDAO
) : ViewModel() {

    /**
     * The application context is kept so the ViewModel never holds an Activity past its lifetime.
     */
    private val appContext: Context = context.applicationContext

    private val _infosDatabase = MutableLiveData<AllDatabase>()
    val infosDatabase: LiveData<AllDatabase> = _infosDatabase
    // The same database, set on the loading thread, so onCleared can close it before the posted
    // value arrives.
    @Volatile private var openedInfosDatabase: AllDatabase? = null

    private val _questionListInfos = MutableLiveData<List<QuizUiItem>>()
    val questionListInfos: LiveData<List<QuizUiItem>> = _questionListInfos

    // init bloque inicializador
    init {
        // Order matters: fetchDataInfos opens DBFiles.DBB_ALL_GOOD, which must already match the
        // device language.
        idiomDBInfos()
        fetchDataInfos()
    }

    /**
     * fetchDataInfos() se encarga de cargar los datos de la base de datos.
     *
     * @return void
     */
    private fun fetchDataInfos() {
        // Opening the database, querying and resource lookups run off the main thread, so results
        // are published with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            // todo es un hilo en segundo plano

            val infosDatabase = AllDatabase(appContext, DBFiles.DBB_ALL_GOOD)
            openedInfosDatabase = infosDatabase
            _infosDatabase.postValue(infosDatabase)
            val allAscQuestions = infosDAO.getAllAscAlphaQuestionsAllCountry(infosDatabase)
            val data = allAscQuestions.map {
                val flagImageClasses =
                    appContext.resources.getIdentifier(it.quiz_flag, "drawable", appContext.packageName)
                val country = it.quiz_country.normalizeString()
                QuizUiItem(it, flagImageClasses, country)
            }
            _questionListInfos.postValue(data)
        }

    }

    /**
     * idiomDBInfos() se encarga de cargar la base de datos correspondiente al idioma del dispositivo.
     *
     * @return void
     */
    private fun idiomDBInfos() {
        val locale = Locale.getDefault()
        val language = locale.language
        // Only the language code is checked; any other language falls back to DBB_ALL_IN. This
        // writes a shared value that other readers also see.
        when (language) {
            "de" -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_DET
            "es" -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_ESP
            "fr" -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_FR
            "it" -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_IT
            "pt" -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_PT
            else -> DBFiles.DBB_ALL_GOOD = DBFiles.DBB_ALL_IN
        }
    }

    /**
     * onCleared() se encarga de limpiar los recursos utilizados por el ViewModel.
     *
     * @return void
     *
     * @see ViewModel.onCleared
     */
    override fun onCleared() {
        // This closes the database the load has created, whether or not its posted value has
        // arrived yet.
        openedInfosDatabase?.close()
        super.onCleared()
    }
}
