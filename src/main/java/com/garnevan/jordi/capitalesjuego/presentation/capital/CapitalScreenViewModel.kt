/*
 * Picks a database file from the device language, opens it and exposes question lists as LiveData.
 * The constructor first stores the chosen file in the shared DBFiles.DBB_ALL_GOOD. A
 * viewModelScope coroutine then opens AllDatabase on that file and fills the random and
 * alphabetical lists through the DAO. The saved list loads only after setCapCorrectName is called,
 * and onCleared closes the database.
 */
package com.garnevan.jordi.capitalesjuego.presentation.capital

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

class CapitalScreenViewModel(
    context: Context,
    private val capDAO: AllDAO
) : ViewModel() {

    private val appContext: Context = context.applicationContext
    private val _capDatabase = MutableLiveData<AllDatabase>()
    val capDatabase: LiveData<AllDatabase> get() = _capDatabase

    private val _questionListCapRandom: MutableLiveData<ArrayList<AllModel>> = MutableLiveData()
    val questionListCapRandom: LiveData<ArrayList<AllModel>> get() = _questionListCapRandom

    private val _questionListCapNew: MutableLiveData<ArrayList<AllModel>> = MutableLiveData()
    val questionListCapNew: LiveData<ArrayList<AllModel>> get() = _questionListCapNew

    private val _questionListCapSaved: MutableLiveData<ArrayList<AllModel>> = MutableLiveData()
    val questionListCapSaved: LiveData<ArrayList<AllModel>> get() = _questionListCapSaved

    private val _capCorrectName = MutableLiveData<String?>()
    val capCorrectName: LiveData<String?> get() = _capCorrectName

    fun setCapCorrectName(name: String) {
        _capCorrectName.value = name
        reloadSavedQuestions()
    }

    /**
     * Does nothing while the database or the name is null, and fetchData does not call it, so a
     * name set before the database exists leaves the saved list unset.
     */
    private fun reloadSavedQuestions() {
        viewModelScope.launch {
            _capDatabase.value?.let { database ->
                _capCorrectName.value?.let { correctName ->
                    _questionListCapSaved.value =
                        capDAO.getAlphaSavedAscQuestionsAllCountry(
                            database,
                            correctName
                        )
                }
            }
        }
    }

    /**
     * idiomDBCap must run first, because fetchData opens the file named by the
     * DBFiles.DBB_ALL_GOOD value that idiomDBCap writes.
     */
    init {
        idiomDBCap()
        fetchData()
    }

    private fun fetchData() {
        viewModelScope.launch {
            _capDatabase.value = AllDatabase(appContext.applicationContext, DBFiles.DBB_ALL_GOOD)
            _capDatabase.value?.let {
                _questionListCapRandom.value = capDAO.getRandomAllQuestionsAll(it)
                _questionListCapNew.value = capDAO.getAllAscAlphaQuestionsAllCountry(it)
            }
        }
    }
    private fun idiomDBCap(){
        val idiom = Locale.getDefault().language

        // Matches on the two-letter language code: a device set to "fr" gets DBB_ALL_FR, while any
        // unlisted code such as "ja" falls back to DBB_ALL_IN.
        val idiomDB = when (idiom) {
            "es" -> DBFiles.DBB_ALL_ESP
            "fr" -> DBFiles.DBB_ALL_FR
            "de" -> DBFiles.DBB_ALL_DET
            "it" -> DBFiles.DBB_ALL_IT
            "pt" -> DBFiles.DBB_ALL_PT
            else -> DBFiles.DBB_ALL_IN
        }

        DBFiles.DBB_ALL_GOOD = idiomDB

    }
    /**
     * Closes the database if one was opened, before the base cleanup runs.
     */
    override fun onCleared() {
        _capDatabase.value?.close()
        super.onCleared()
    }
}
