/*
 * Picks a language-specific database name from the device locale, opens that database, and
 * publishes it through LiveData along with two question lists. Construction picks the name first
 * because the open step reads the shared DBFiles.DBB_ALL_GOOD field that the pick writes. Saved
 * questions need both the opened database and a correct name, and are reloaded only when both are
 * present. The database stays open for the ViewModel's lifetime and is closed in onCleared.
 */
package com.garnevan.jordi.capitalesjuego.presentation.country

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

class CountryScreenViewModel(
    context: Context,
    private val countDAO: AllDAO,
) : ViewModel() {
    /**
     * Keeps the application context, so the ViewModel holds no reference to a screen it may
     * outlive.
     */
    private val appContext = context.applicationContext

    private val _countDatabase = MutableLiveData<AllDatabase>()
    val countDatabase: LiveData<AllDatabase> = _countDatabase

    private val _questionListCountRandom = MutableLiveData<ArrayList<AllModel>>()
    val questionListCountRandom: LiveData<ArrayList<AllModel>> = _questionListCountRandom

    private val _questionListCountNew = MutableLiveData<ArrayList<AllModel>>()
    val questionListCountNew: LiveData<ArrayList<AllModel>> = _questionListCountNew

    private val _questionListCountSaved = MutableLiveData<ArrayList<AllModel>>()
    val questionListCountSaved: LiveData<ArrayList<AllModel>> = _questionListCountSaved

    private val _countCorrectName = MutableLiveData<String>()
    val countCorrectName: LiveData<String> = _countCorrectName

    init {
        idiomDBCount()
        fetchDataCount()
    }

    fun setCountCorrectName(name: String) {
        _countCorrectName.value = name
        reloadSavedQuestionsCount()
    }

    /**
     * Does nothing while the database or the name is still null. For example, if
     * setCountCorrectName runs before fetchDataCount has published the database, the saved list is
     * not loaded until the name is set again.
     */
    private fun reloadSavedQuestionsCount() = viewModelScope.launch {
        _countDatabase.value?.let { db ->
            _countCorrectName.value?.let { correct ->
                _questionListCountSaved.value = countDAO.getAlphaSavedAscendantQuestionsAllCap(db, correct)
            }
        }
    }

    private fun fetchDataCount() = viewModelScope.launch {
        val all = AllDatabase(appContext.applicationContext, DBFiles.DBB_ALL_GOOD)
        _countDatabase.value = all
        _countDatabase.value?.let { db ->
            _questionListCountRandom.value = countDAO.getRandomAllQuestionsAll(db)
            _questionListCountNew.value = countDAO.getAllAscendantAlphaQuestionsAllCap(db)
        }
    }

    /**
     * Maps the locale's language code to a file name. For example, "de" gives DBB_ALL_DET, and
     * "en" or any other unlisted code gives DBB_ALL_IN.
     */
    private fun idiomDBCount() {
        DBFiles.DBB_ALL_GOOD = when (Locale.getDefault().language) {
            "fr" -> DBFiles.DBB_ALL_FR
            "pt" -> DBFiles.DBB_ALL_PT
            "it" -> DBFiles.DBB_ALL_IT
            "de" -> DBFiles.DBB_ALL_DET
            "es" -> DBFiles.DBB_ALL_ESP
            else -> DBFiles.DBB_ALL_IN
        }
    }

    override fun onCleared() {
        _countDatabase.value?.close()
        super.onCleared()
    }
}
