/*
 * Holds the settings in a StateFlow seeded with the same defaults SettingsManager falls back to.
 * The init block replaces that seed once with the loaded values. Each property setter copies the
 * current state with one field changed and passes it to update, which persists the copy before
 * publishing it. The factory builds the view model around a given manager.
 */
package com.garnevan.jordi.capitalesjuego.presentation.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Loads the settings once (isLoading stays true until then, which holds the splash screen) and
 * writes every change through SettingsManager before settingsState shows it.
 */
class SettingsViewModel(private val settingsManager: SettingsManager) : ViewModel() {

    /**
     * The seed mirrors the loader's defaults, so anything that reads before the load finishes sees
     * Claro with all sounds on.
     */
    private val _settingsState = MutableStateFlow(
        UserPreferences(AppsThemes.Claro, true, true, true, true, true)
    )
    val settingsState: StateFlow<UserPreferences> = _settingsState.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * isLoading turns false only after settingsState already holds the loaded values, so an
     * observer waiting on isLoading then reads the loaded state.
     */
    init {
        viewModelScope.launch {
            _settingsState.value = settingsManager.loadPreferences()
            _isLoading.value = false
        }
    }

    /**
     * Each setter copies the current settingsState value. A write made before the load finishes is
     * replaced in settingsState when the load assigns its result.
     */
    var theme: AppsThemes
        get() = settingsState.value.theme
        set(value) = update(settingsState.value.copy(theme = value))

    var isSfxEnabledCapitals: Boolean
        get() = settingsState.value.isSfxEnabledCapitals
        set(value) = update(settingsState.value.copy(isSfxEnabledCapitals = value))

    var isSfxEnabledCountries: Boolean
        get() = settingsState.value.isSfxEnabledCountries
        set(value) = update(settingsState.value.copy(isSfxEnabledCountries = value))

    var isSfxEnabledFlags: Boolean
        get() = settingsState.value.isSfxEnabledFlags
        set(value) = update(settingsState.value.copy(isSfxEnabledFlags = value))

    var isSfxEnabledMaps: Boolean
        get() = settingsState.value.isSfxEnabledMaps
        set(value) = update(settingsState.value.copy(isSfxEnabledMaps = value))

    var isSfxEnabledSpell: Boolean
        get() = settingsState.value.isSfxEnabledSpell
        set(value) = update(settingsState.value.copy(isSfxEnabledSpell = value))

    /**
     * The settings are saved before they are published. Because savePreferences commits
     * synchronously, collectors only see values that are already written.
     */
    private fun update(preferences: UserPreferences) {
        settingsManager.savePreferences(preferences)
        _settingsState.value = preferences
    }
}

class SettingsViewModelFactory(private val settingsManager: SettingsManager) :
    ViewModelProvider.Factory {
    /**
     * The cast is unchecked: create returns a SettingsViewModel whatever modelClass asks for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        SettingsViewModel(settingsManager) as T
}
