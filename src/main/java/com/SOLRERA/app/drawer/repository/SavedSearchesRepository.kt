/*
 * Sends saved-search requests for the signed-in user and reports each outcome through LiveData.
 * Both methods read the stored auth token, enqueue a FavoriteApiService call with it and the given
 * request, and return a new LiveData right away. The Retrofit callback, which runs on the main
 * thread, sets the value later. Saving a query yields the whole response body or null. Removing
 * one yields a text: the server message, the error body text or the exception message. Toasts
 * report most errors, and each call is independent of every other.
 */
package com.SOLRERA.app.drawer.repository

import android.content.SharedPreferences
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.drawer.network.FavoriteApiService
import com.SOLRERA.app.drawer.network.request.RemoveQueryRequest
import com.SOLRERA.app.drawer.network.response.SaveSearchResponse
import com.SOLRERA.app.map.network.request.SaveQueryRequest
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.util.PrefManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SavedSearchesRepository(val application: RealtynaBaseApplication) {

    private val apiClient: FavoriteApiService = ApiClient.getApi(FavoriteApiService::class.java)
    private var swiftPreferences: SharedPreferences =
        application.terraPreferences
    private val mPrefManager: PrefManager

    init {
        mPrefManager = PrefManager.getInstance(application)
    }

    fun callGetSaveQueryApi(saveQueryRequest: SaveQueryRequest): LiveData<SaveSearchResponse> {
        val apiMessage = MutableLiveData<SaveSearchResponse>()
        // The !! means a missing stored token throws here, before the request is enqueued.
        val keyAuthToken = mPrefManager.keyAuthToken!!
        apiClient.saveQueryApi(keyAuthToken, saveQueryRequest)
            .enqueue(object : Callback<SaveSearchResponse> {
                override fun onResponse(
                    call: Call<SaveSearchResponse>,
                    response: Response<SaveSearchResponse>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val response_data = response.body()!!
                        // Any body with non-null data is posted whole, whether that data is empty
                        // or not, so observers decide how to show an empty result.
                        if (response_data.data != null) {
                            if (!response_data.data!!.isEmpty()) {
                                apiMessage.value = response_data
                            } else {
                                apiMessage.value = response_data
                            }
                        } else {
                            // When data is null, null is posted, as for a failed request.
                            apiMessage.value = null
                        }
                    } else {
                        // A non-2xx reply posts null. The error body is read once, as a string,
                        // for the toast.
                        apiMessage.value = null
                        Toast.makeText(
                            application,
                            response.errorBody()?.string(),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }

                override fun onFailure(call: Call<SaveSearchResponse>, t: Throwable) {
                    apiMessage.value = null
                    Toast.makeText(application, t.message, Toast.LENGTH_LONG).show()
                }
            })
        return apiMessage
    }

    /**
     * The MutableLiveData itself is returned, so a caller holding this type can also set its
     * value.
     */
    fun removeQuery(removeQueryRequest: RemoveQueryRequest): MutableLiveData<String> {
        val apiStatus = MutableLiveData<String>()
        val keyAuthToken = mPrefManager.keyAuthToken!!
        apiClient.removeQueryApi(keyAuthToken, removeQueryRequest)
            .enqueue(object : Callback<AgentResponse> {
                override fun onResponse(
                    call: Call<AgentResponse>,
                    response: Response<AgentResponse>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        val responseBody = response.body()!!
                        // With status false the message is both toasted and posted, so observers
                        // receive a text in either case and cannot tell success from failure by
                        // the value alone.
                        if (responseBody.status) {
                            apiStatus.value = responseBody.message
                        } else {
                            Toast.makeText(application, responseBody.message, Toast.LENGTH_LONG)
                                .show()
                            apiStatus.value = responseBody.message
                        }
                    } else {
                        val errorText = response.errorBody()?.string()
                        Toast.makeText(
                            application,
                            errorText,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        // The error body's text is posted as the status text.
                        apiStatus.value = errorText
                    }
                }

                override fun onFailure(call: Call<AgentResponse>, t: Throwable) {
                    // A transport failure posts the exception's message, which may be null, and
                    // shows no toast.
                    apiStatus.value = t.message
                }
            })
        return apiStatus
    }

}
