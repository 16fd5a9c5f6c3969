/*
 * Wraps the map screen's Retrofit calls so that each one hands back a LiveData that the caller
 * observes. Every public call creates a fresh MutableLiveData, enqueues a request and returns at
 * once. The callback later sets the body, null or an empty PropertiesData, depending on how the
 * request ended. Property and save-query requests go through the main API client and need the auth
 * token from PrefManager. Ads go through a separate client, keyed by the APPLICATION_ID string
 * resource. A successful property response also writes its image base URL into PrefManager.
 */
package com.SOLRERA.app.map.repository

import android.content.SharedPreferences
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.R
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.map.network.MapApiService
import com.SOLRERA.app.map.network.request.PropertyListRequest
import com.SOLRERA.app.map.network.request.SaveQueryRequest
import com.SOLRERA.app.map.network.response.AdsResponse
import com.SOLRERA.app.map.network.response.PropertiesData
import com.SOLRERA.app.network.AdsApiClient
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.network.ApiResponse
import com.SOLRERA.app.util.PrefManager

import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MapRepository(val application: RealtynaBaseApplication) {
    private val apiClient: MapApiService
    private val adsApiClient: MapApiService

    private var swiftPreferences: SharedPreferences
    private val mPrefManager: PrefManager

    /**
     * Both clients implement the same MapApiService interface but come from different factories
     * (ApiClient and AdsApiClient), so getAdsApi and the property endpoints can reach different
     * servers.
     */
    init {
        apiClient = ApiClient.getApi(MapApiService::class.java)
        adsApiClient = AdsApiClient.getApi(MapApiService::class.java)
        this.swiftPreferences = application.terraPreferences

        mPrefManager = PrefManager.getInstance(application)
    }

    fun callApi(propertyListRequest: PropertyListRequest): LiveData<PropertiesData> {
        val propertyData = MutableLiveData<PropertiesData>()

        // A stored token is required: the !! throws before any request is queued if keyAuthToken
        // is null, whatever isLogin says.
        val userToken = mPrefManager.keyAuthToken!!
        // Logged-in users get the signed property list
        val call: Call<ApiResponse<PropertiesData>> = if (mPrefManager.isLogin)
            apiClient.getSignedPropertyList(userToken, propertyListRequest)
        else
            apiClient.getPropertyList(propertyListRequest)
        // enqueue returns immediately, so the returned LiveData starts with no value and is filled
        // later by whichever callback runs.
        call.enqueue(object : Callback<ApiResponse<PropertiesData>> {
            override fun onFailure(call: Call<ApiResponse<PropertiesData>>, t: Throwable) {
                // A network failure sets a non-null, empty PropertiesData, the same as an HTTP
                // error below; only the status-false branch sets null.
                propertyData.value = makeErrorFormResponseWith(t.message.orEmpty())
            }

            override fun onResponse(
                call: Call<ApiResponse<PropertiesData>>,
                response: Response<ApiResponse<PropertiesData>>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // status is the API's own success flag inside a 2xx body, and a false status
                    // is handled as a failed request even though HTTP succeeded.
                    if (apiResponse.status) {
                        val propertyApiData = apiResponse.data
                        Toast.makeText(application, apiResponse.message, Toast.LENGTH_LONG).show()
                        propertyData.value = propertyApiData
                        // The image base URL is saved only on this path, so it keeps its earlier
                        // value after any failed call, and a null URL from the server is stored as
                        // null.
                        saveBaseUrl(propertyApiData?.propertyImageBaseUrl)
                    } else {
                        Toast.makeText(application, apiResponse.error.toString(), Toast.LENGTH_LONG)
                            .show()
                        propertyData.value = null
                    }
                } else {
                    // ResponseBody.string() consumes the stream and can be read only once, so the
                    // text is kept in a local for both the toast and the result; a missing error
                    // body gives an empty string.
                    val errorText = response.errorBody()?.string().orEmpty()
                    Toast.makeText(application, errorText, Toast.LENGTH_LONG)
                        .show()
                    propertyData.value = makeErrorFormResponseWith(errorText)
                }
            }
        })
        return propertyData
    }

    private fun saveBaseUrl(propertyImageBaseUrl: String?) {
        PrefManager.getInstance(application).imageBaseUrl = propertyImageBaseUrl
    }

    fun makeErrorFormResponseWith(message: String): PropertiesData {
        return PropertiesData("", 0, ArrayList())
    }

    fun callSaveQueryApi(saveQueryRequest: SaveQueryRequest): LiveData<String> {
        val data = MutableLiveData<String>()

        val userToken = mPrefManager.keyAuthToken!!

        // The token is always sent here; unlike callApi, there is no call without it.
        val call = apiClient.saveQueryApi(userToken, saveQueryRequest)

        call.enqueue(object : Callback<AgentResponse> {
            override fun onFailure(call: Call<AgentResponse>, t: Throwable) {
                data.value = t.message
            }

            override fun onResponse(
                call: Call<AgentResponse>,
                response: Response<AgentResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    // Both branches set the server message, so an observer cannot tell acceptance
                    // from rejection by the value alone.
                    if (apiResponse.status) {
                        data.value = apiResponse.message
                    } else {
                        data.value = apiResponse.message
                    }
                } else {
                    // On an HTTP error the value is the raw error body text, or null if there is
                    // none; on a network failure it is the exception message, which may also be
                    // null.
                    data.value = response.errorBody()?.string()
                }
            }
        })
        return data
    }


    fun callAdsApi(): LiveData<AdsResponse> {
        val adsData = MutableLiveData<AdsResponse>()
        // The ads request is keyed by this string resource and reads no user token.
        val applicationId = application.resources.getString(R.string.APPLICATION_ID)

        val call = adsApiClient.getAdsApi(applicationId)
        call.enqueue(object : Callback<AdsResponse> {
            override fun onFailure(call: Call<AdsResponse>, t: Throwable) {
                // Every failure path sets null, so ads observers get either an AdsResponse whose
                // status is true or null.
                adsData.value = null
            }

            override fun onResponse(
                call: Call<AdsResponse>,
                response: Response<AdsResponse>
            ) {
                if (response.isSuccessful && response.body() != null) {
                    val apiResponse = response.body()!!
                    if (apiResponse.status) {
                        Toast.makeText(application, apiResponse.message, Toast.LENGTH_LONG).show()
                        adsData.value = apiResponse
                    } else {
                        Toast.makeText(application, apiResponse.message, Toast.LENGTH_LONG)
                            .show()
                        adsData.value = null
                    }
                } else {
                    Toast.makeText(application, response.errorBody()?.string(), Toast.LENGTH_LONG)
                        .show()
                    adsData.value = null
                }
            }
        })
        return adsData
    }
}
