/*
 * Fetches property details, sends agent requests and adds or removes a property, returning each
 * result as LiveData for the screen to observe. Each method hands its request straight to
 * PropertyDetailRepository and keeps no state of its own.
 */
package com.SOLRERA.app.PropertyDetail.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.SOLRERA.app.PropertyDetail.network.request.AddOrRemovePropertyRequest
import com.SOLRERA.app.PropertyDetail.network.request.AgentRequest
import com.SOLRERA.app.PropertyDetail.network.request.PropertyDetailRequest
import com.SOLRERA.app.PropertyDetail.network.response.PropertyDetailResponse
import com.SOLRERA.app.PropertyDetail.repository.PropertyDetailRepository
import com.SOLRERA.app.base.RealtynaBaseApplication

class PropertyDetailViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * A new repository instance is built from the application on every call, so each call returns
     * its own LiveData and nothing carries over between requests.
     */
    fun getPropertyDetailResponse(propertyDetailRequest: PropertyDetailRequest): LiveData<PropertyDetailResponse> =
        PropertyDetailRepository(getApplication<RealtynaBaseApplication>()).callApi(
            propertyDetailRequest
        )

    fun sendAgentRequest(agentRequest: AgentRequest): LiveData<String> =
        PropertyDetailRepository(getApplication<RealtynaBaseApplication>()).callAgentRequestApi(
            agentRequest
        )

    /**
     * The auth token is passed to the repository separately from the request body.
     */
    fun addRemovePropertyApi(
        authToken: String, addOrRemovePropertyRequest: AddOrRemovePropertyRequest
    ): LiveData<String> = PropertyDetailRepository(getApplication<RealtynaBaseApplication>()).callAddRemoveApi(
        authToken, addOrRemovePropertyRequest
    )
}
