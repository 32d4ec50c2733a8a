/*
 * Loads the maps question lists for a capitals screen from a per-language database and exposes
 * them as LiveData. Construction first stores the locale's database file name in the shared
 * DBFiles.DBB_MAPS_GOOD. It then opens a MapsDatabase on that file in viewModelScope and fills the
 * random and ascending lists through the DAO. Setting the correct name reloads the saved list for
 * that name against the same database, which is closed when the view model is cleared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.map.mapscap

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

class MapsCapScreenViewModel(context: Context, private val mapCapScreenDAO: MapsDAO) :
    ViewModel() {

    private val appContext: Context = context.applicationContext

    private val _mapCapScreenDatabase = MutableLiveData<MapsDatabase>()
    val mapCapScreenDatabase: LiveData<MapsDatabase> = _mapCapScreenDatabase
    private val _questionListMapCapScreenRandom = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapCapScreenRandom: LiveData<ArrayList<MapsModel>> =
        _questionListMapCapScreenRandom
    private val _questionListMapCapScreenNew = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapCapScreenNew: LiveData<ArrayList<MapsModel>> = _questionListMapCapScreenNew
    private val _questionListMapCapScreenSaved = MutableLiveData<ArrayList<MapsModel>>()
    val questionListMapCapScreenSaved: LiveData<ArrayList<MapsModel>> =
        _questionListMapCapScreenSaved
    private val _mapCapScreenCorrectName = MutableLiveData<String>()
    val mapCapScreenCorrectName: LiveData<String> = _mapCapScreenCorrectName

    init {
        // Must run first, because fetchDataMapCapScreen reads DBFiles.DBB_MAPS_GOOD when it builds
        // the database; swapped, it would open whatever file name the field held before.
        idiomDBMapCapScreen()
        fetchDataMapCapScreen()
    }

    fun setMapCapScreenCorrectName(name: String) {
        _mapCapScreenCorrectName.value = name
        reloadSavedQuestionsMapCapScreen()
    }

    /**
     * Needs both the database and a name; if either LiveData is still empty, the saved list keeps
     * its old value and nothing retries later.
     */
    private fun reloadSavedQuestionsMapCapScreen() {
        viewModelScope.launch {
            _mapCapScreenDatabase.value?.let { db ->
                _mapCapScreenCorrectName.value?.let {
                    _questionListMapCapScreenSaved.value =
                        mapCapScreenDAO.getAlphaSavedAscQuestionsMapCap(db, it)
                }
            }
        }
    }

    private fun fetchDataMapCapScreen() {
        viewModelScope.launch{

            // The database is published before the queries so that later name changes reuse this
            // same instance.
            _mapCapScreenDatabase.value =
                MapsDatabase(
                    appContext.applicationContext,
                    DBFiles.DBB_MAPS_GOOD
                )
            _mapCapScreenDatabase.value?.let {
                _questionListMapCapScreenRandom.value = mapCapScreenDAO.getRandomAllQuestionsMaps(it)
                _questionListMapCapScreenNew.value =
                    mapCapScreenDAO.getAllAscAlphaQuestionsMapCap(it)
            }

        }

    }

    private fun idiomDBMapCapScreen() {

        // Maps the device language code to a database file, so "de" gives DBB_MAPS_DET and any
        // unlisted code such as "ja" gives DBB_MAPS_IN; MapsCapViewModel writes this same shared
        // field.
        DBFiles.DBB_MAPS_GOOD = when (Locale.getDefault().language) {
            "it" -> DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_PT
            "fr" -> DBFiles.DBB_MAPS_FR
            "de" -> DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_ESP
            else -> DBFiles.DBB_MAPS_IN
        }

    }

    override fun onCleared() {
        _mapCapScreenDatabase.value?.close()
        super.onCleared()
    }

}
