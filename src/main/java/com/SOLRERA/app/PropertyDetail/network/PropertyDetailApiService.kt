/*
 * Declares the Retrofit endpoints for the property detail screen: fetching details, contacting an
 * agent, and adding or removing a favourite. Every method is a POST with a Gson-serialised body
 * and returns an unexecuted Call, so nothing is sent until the caller enqueues or executes it. The
 * signed variants hit the same paths as the anonymous ones but add the AuthorizationToken header.
 * The favourite call always needs that header.
 */
package com.SOLRERA.app.PropertyDetail.network

import com.SOLRERA.app.PropertyDetail.network.request.AddOrRemovePropertyRequest
import com.SOLRERA.app.PropertyDetail.network.request.AgentRequest
import com.SOLRERA.app.PropertyDetail.network.request.PropertyDetailRequest
import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.PropertyDetail.network.response.PropertyDetailResponse
import com.SOLRERA.app.network.ApiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface PropertyDetailApiService {
    @POST("contact-agent")
    fun getContactAgent(
        @Body agentRequest: AgentRequest
    ): Call<AgentResponse>

    @POST("get-property-details")
    fun getPropertyDetails(
        @Body propertyRequest: PropertyDetailRequest
    ): Call<ApiResponse<PropertyDetailResponse>>

    /**
     * Same path and body as getContactAgent; the only difference is the AuthorizationToken header
     * value passed by the caller.
     */
    @POST("contact-agent")
    fun getSignedContactAgent(
        @Header("AuthorizationToken") authRequired: String,
        @Body agentRequest: AgentRequest
    ): Call<AgentResponse>

    @POST("get-property-details")
    fun getSignedPropertyDetails(
        @Header("AuthorizationToken") authRequired: String,
        @Body propertyRequest: PropertyDetailRequest
    ): Call<ApiResponse<PropertyDetailResponse>>

    /**
     * Its result is parsed into AgentResponse, the same type the contact-agent calls use.
     */
    @POST("add-remove-favorite-property")
    fun getAddRemoveApi(
        @Header("AuthorizationToken") authRequired: String,
        @Body addRemoveRequest: AddOrRemovePropertyRequest
    ): Call<AgentResponse>
}
