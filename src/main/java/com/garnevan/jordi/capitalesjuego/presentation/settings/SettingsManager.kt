/*
 * Reads and writes the user's settings in one private SharedPreferences file. loadPreferences
 * reads on the IO dispatcher and falls back to a default for any key that is missing: the Claro
 * theme and every sound switched on. savePreferences writes all six values in a single edit. Both
 * methods use the key constants in the companion object, so renaming a key makes the loader return
 * that setting's default.
 */
package com.garnevan.jordi.capitalesjuego.presentation.settings

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the theme and the five sound switches in SharedPreferences, so they survive restarts.
 */
class SettingsManager(context: Context) {

    /**
     * This single instance is opened once per manager, and every load and save goes through it.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * The theme is stored as its enum name. If the stored string is null or matches no entry,
     * firstOrNull returns null and Claro is used. For example, "Oscuro" gives Oscuro, while an
     * unknown "Dark" gives Claro.
     */
    suspend fun loadPreferences(): UserPreferences = withContext(Dispatchers.IO) {
        UserPreferences(
            theme = AppsThemes.entries.firstOrNull { it.name == prefs.getString(KEY_THEME, null) }
                ?: AppsThemes.Claro,
            isSfxEnabledCapitals = prefs.getBoolean(KEY_SFX_CAPITALS, true),
            isSfxEnabledCountries = prefs.getBoolean(KEY_SFX_COUNTRIES, true),
            isSfxEnabledFlags = prefs.getBoolean(KEY_SFX_FLAGS, true),
            isSfxEnabledMaps = prefs.getBoolean(KEY_SFX_MAPS, true),
            isSfxEnabledSpell = prefs.getBoolean(KEY_SFX_SPELL, true)
        )
    }

    /**
     * Every call rewrites all six keys, not just the one that changed. commit() writes
     * synchronously, so this returns only after the write is done.
     */
    fun savePreferences(preferences: UserPreferences) {
        prefs.edit()
            .putString(KEY_THEME, preferences.theme.name)
            .putBoolean(KEY_SFX_CAPITALS, preferences.isSfxEnabledCapitals)
            .putBoolean(KEY_SFX_COUNTRIES, preferences.isSfxEnabledCountries)
            .putBoolean(KEY_SFX_FLAGS, preferences.isSfxEnabledFlags)
            .putBoolean(KEY_SFX_MAPS, preferences.isSfxEnabledMaps)
            .putBoolean(KEY_SFX_SPELL, preferences.isSfxEnabledSpell)
            .commit()
    }

    companion object {
        const val PREFS_NAME = "settings_preferences"
        private const val KEY_THEME = "theme"
        private const val KEY_SFX_CAPITALS = "sfx_capitals"
        private const val KEY_SFX_COUNTRIES = "sfx_countries"
        private const val KEY_SFX_FLAGS = "sfx_flags"
        private const val KEY_SFX_MAPS = "sfx_maps"
        private const val KEY_SFX_SPELL = "sfx_spell"
    }
}
