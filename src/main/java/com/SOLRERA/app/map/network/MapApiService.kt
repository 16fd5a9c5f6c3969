/*
 * Declares the Retrofit endpoints that the map code calls for site settings, property listings,
 * ads and saving a search query. Each method returns an unexecuted Call, which the caller must
 * execute or enqueue.
 */
package com.SOLRERA.app.map.network

import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.map.network.request.PropertyListRequest
import com.SOLRERA.app.map.network.request.SaveQueryRequest
import com.SOLRERA.app.map.network.response.AdsResponse
import com.SOLRERA.app.map.network.response.PropertiesData
import com.SOLRERA.app.map.network.response.TerraSettings
import com.SOLRERA.app.network.ApiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface MapApiService {

    /**
     * With encoded = true the domain goes into the path as given, so reserved characters in it are
     * not percent-escaped.
     */
    @GET("get-site-settings/{setting_domain}")
    fun getTerraSettings(@Path("setting_domain", encoded = true) domain: String): Call<ApiResponse<TerraSettings>>

    @POST("get-property-list")
    fun getPropertyList(@Body propertyRequest: PropertyListRequest): Call<ApiResponse<PropertiesData>>

    /**
     * Sends identifier as a form field, and the reply is parsed straight into AdsResponse rather
     * than wrapped in ApiResponse.
     */
    @FormUrlEncoded
    @POST("get-ads")
    fun getAdsApi(
        @Field("identifier") identifier: String
    ): Call<AdsResponse>

    /**
     * Uses the same endpoint as getPropertyList and differs only by the AuthorizationToken header.
     */
    @POST("get-property-list")
    fun getSignedPropertyList(
        @Header("AuthorizationToken") authRequired:String,
        @Body propertyRequest: PropertyListRequest
    ): Call<ApiResponse<PropertiesData>>


    @POST("search-query")
    fun saveQueryApi(
        @Header("AuthorizationToken")   authRequired:String,
        @Body saveQueryRequest: SaveQueryRequest
    ): Call<AgentResponse>

}
