/*
 * Builds whatever ViewModel is requested by calling the supplied creator, ignoring modelClass and
 * casting the result unchecked.
 */
package com.garnevan.jordi.capitalesjuego.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GenericViewModelFactory<T : ViewModel>(private val creator: () -> T) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return creator() as T
    }
}
