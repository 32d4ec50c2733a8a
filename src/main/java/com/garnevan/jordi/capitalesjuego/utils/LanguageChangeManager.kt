package com.garnevan.jordi.capitalesjuego.utils

import android.content.Context
import android.widget.Toast
import com.garnevan.jordi.capitalesjuego.R
import java.util.Locale

/**
 * Saved games point at questions by their localized names, and each language has its own
 * databases, so a saved game cannot be resumed in another language. When the device language
 * differs from the one last used, every saved game and its "saved" button are cleared.
 */
object LanguageChangeManager {

    /** SharedPreferences files that hold a saved game. */
    private val savedGamePrefs
        get() = listOf(
            DBFiles.sharedDataEasy, DBFiles.sharedDataHard,
            DBFiles.DB_DATA2_EASY, DBFiles.DB_DATA2_HARD,
            DBFiles.DB_GAME_FLAGS_DATA_EASY, DBFiles.DB_GAME_FLAGS_DATA_HARD,
            DBFiles.DATA_MAP_CAP, DBFiles.DATA_MAP_CAP_HARD,
            DBFiles.DATA_MAP_COUNTRY, DBFiles.DATA_MAP_COUNTRY_HARD,
            DBFiles.DATA_MAP_FLAG, DBFiles.DATA_MAP_FLAG_HARD,
            DBFiles.sharedDataSpellCapEasy, DBFiles.sharedDataSpellCapHard,
            DBFiles.sharedDataSpellCountEasy, DBFiles.sharedDataSpellCountHard,
            DBFiles.sharedDataSpellMapEasy, DBFiles.sharedDataSpellMapHard
        )

    /** Databases that tell whether a saved game exists (they unlock the "saved" cards). */
    private val savedGameVisibleStores
        get() = listOf(
            DBFiles.baseDeDataSavedCapitalsEasy, DBFiles.baseDeDataSavedCapitalsHard,
            DBFiles.baseDeData2PEasy, DBFiles.baseDeData2PHard,
            DBFiles.baseDeDataBtnSavedFlagsEasy, DBFiles.baseDeDataBtnSavedFlagsHard,
            DBFiles.DB_BTN_MAP_CAP_EASY_IS_VISIBLE, DBFiles.DB_BTN_MAP_CAP_HARD_IS_VISIBLE,
            DBFiles.DB_BTN_MAP_IS_VISIBLE, DBFiles.DB_BTN_MAP_HARD_IS_VISIBLE,
            DBFiles.DB_BTN_MAP_FLAG_EASY_IS_VISIBLE, DBFiles.DB_BTN_MAP_FLAG_HARD_IS_VISIBLE,
            DBFiles.DB_SPELL_CAP_EASY_IS_VISIBLE, DBFiles.DB_SPELL_CAP_HARD_IS_VISIBLE,
            DBFiles.DB_SPELL_COUNT_EASY_IS_VISIBLE, DBFiles.DB_SPELL_COUNT_HARD_IS_VISIBLE,
            DBFiles.DB_SPELL_MAP_EASY_IS_VISIBLE, DBFiles.DB_SPELL_MAP_HARD_IS_VISIBLE
        )

    fun checkAndResetSavedGamesOnLanguageChange(context: Context) {
        val prefs = context.getSharedPreferences(DBFiles.LAST_USED_LANGUAGE, Context.MODE_PRIVATE)
        val currentLanguage = Locale.getDefault().language
        val lastLanguage = prefs.getString(DBFiles.LAST_USED_LANGUAGE, null)

        if (lastLanguage != null && lastLanguage != currentLanguage) {
            savedGamePrefs.forEach {
                context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().clear().commit()
            }
            savedGameVisibleStores.forEach { context.deleteDatabase(it) }
            Toast.makeText(
                context,
                context.getString(R.string.idioma_cambiado) + ". " +
                    context.getString(R.string.language_change_detected_save_game_progress_has_been_reset),
                Toast.LENGTH_LONG
            ).show()
        }
        if (lastLanguage != currentLanguage) {
            prefs.edit().putString(DBFiles.LAST_USED_LANGUAGE, currentLanguage).commit()
        }
    }
}
