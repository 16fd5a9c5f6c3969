/*
 * Gives the saved-searches screen its save and remove actions. Each method builds a new
 * SavedSearchesRepository from the application, starts one request and returns that request's
 * LiveData. Nothing is cached, so calling a method twice sends two requests.
 */
package com.SOLRERA.app.drawer.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.drawer.network.request.RemoveQueryRequest
import com.SOLRERA.app.drawer.network.response.SaveSearchResponse
import com.SOLRERA.app.drawer.repository.SavedSearchesRepository
import com.SOLRERA.app.map.network.request.SaveQueryRequest

class SavedSearchesViewModel(application: Application) : AndroidViewModel(application) {

    fun saveQueryProperty(): LiveData<SaveSearchResponse> {
        val repository = SavedSearchesRepository(
            getApplication<RealtynaBaseApplication>()
        )
        return repository.callGetSaveQueryApi(SaveQueryRequest("testing", 0.0, 0.0, 0))
    }

    /**
     * The outcome arrives as text of the same kind whether the removal succeeded or failed.
     */
    fun removeQuery(removeQueryRequest: RemoveQueryRequest): LiveData<String> {
        val repository = SavedSearchesRepository(
            getApplication<RealtynaBaseApplication>()
        )
        return repository.removeQuery(removeQueryRequest)
    }
}
