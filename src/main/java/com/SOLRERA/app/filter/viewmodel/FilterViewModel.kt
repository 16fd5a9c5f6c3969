/*
 * Gives the UI the terra settings by building a new FilterRepository on every call, so each call
 * starts its own request and returns a separate LiveData.
 */
package com.SOLRERA.app.filter.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.filter.repository.FilterRepository
import com.SOLRERA.app.map.network.response.TerraSettings

class FilterViewModel(application: Application) : AndroidViewModel(application) {

    fun getTerraSettings(): LiveData<TerraSettings> {
        return FilterRepository(getApplication<RealtynaBaseApplication>()).callApiForSettings()
    }
}
