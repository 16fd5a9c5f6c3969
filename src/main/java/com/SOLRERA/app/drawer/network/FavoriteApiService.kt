/*
 * Declares Retrofit endpoints for saving a search query, removing one, and fetching favorite
 * properties. Each method returns a Call that the caller must execute or enqueue. Both POST calls
 * send the token in an AuthorizationToken header and a Gson-serialized JSON body.
 */
package com.SOLRERA.app.drawer.network

import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.drawer.network.request.RemoveQueryRequest
import com.SOLRERA.app.drawer.network.response.GetFavouriteProperty
import com.SOLRERA.app.drawer.network.response.SaveSearchResponse
import com.SOLRERA.app.map.network.request.SaveQueryRequest
import com.SOLRERA.app.network.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface FavoriteApiService {

    /**
     * The reply's data field lists the saved queries as DataItem entries.
     */
    @POST("search-query")
    fun saveQueryApi(
        @Header("AuthorizationToken") authRequired: String,
        @Body saveQueryRequest: SaveQueryRequest
    ): Call<SaveSearchResponse>

    @POST("remove-search-query")
    fun removeQueryApi(
        @Header("AuthorizationToken") authRequired: String,
        @Body removeQueryRequest: RemoveQueryRequest
    ): Call<AgentResponse>

    /**
     * The caller supplies every header through the map, since no fixed header is declared here.
     */
    @GET("get-favorite-properties")
    fun getFavouriteProperties(@HeaderMap header: Map<String, String>): Call<ApiResponse<GetFavouriteProperty>>
}
