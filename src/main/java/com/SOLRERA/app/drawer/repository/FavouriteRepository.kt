/*
 * Fetches the signed-in user's favourite properties over the network and hands them to the caller
 * as LiveData. getFavouriteProperties builds a one-entry map holding the stored auth token and
 * enqueues the FavoriteApiService call. It returns a fresh MutableLiveData at once, which the
 * Retrofit callback later fills with the response data or with null. Each call makes its own
 * request and its own LiveData, and a toast shows the server's message or error text.
 */
package com.SOLRERA.app.drawer.repository

import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.drawer.network.FavoriteApiService
import com.SOLRERA.app.drawer.network.response.GetFavouriteProperty
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.network.ApiResponse
import com.SOLRERA.app.util.ApiConstant
import com.SOLRERA.app.util.PrefManager

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavouriteRepository(val application: RealtynaBaseApplication) {

    private val apiClient: FavoriteApiService = ApiClient.getApi(FavoriteApiService::class.java)
    private val mPrefManager: PrefManager = PrefManager.getInstance(application)

    fun getFavouriteProperties(): LiveData<GetFavouriteProperty> {
        val propertyData = MutableLiveData<GetFavouriteProperty>()
        // A stored auth token is required: with none, the !! throws here before any request is
        // sent.
        val keyAuthToken = mPrefManager.keyAuthToken!!
        val getFavouritePropertyRequest = HashMap<String, String>()
        getFavouritePropertyRequest[ApiConstant.AUTH_TOKEN] = keyAuthToken
        apiClient.getFavouriteProperties(getFavouritePropertyRequest).enqueue(object :
            Callback<ApiResponse<GetFavouriteProperty>> {
            override fun onResponse(
                call: Call<ApiResponse<GetFavouriteProperty>>,
                response: Response<ApiResponse<GetFavouriteProperty>>
            ) {
                // Retrofit on Android runs these callbacks on the main thread, so value can be set
                // directly here rather than through postValue.
                if (response.isSuccessful && response.body() != null) {
                    val responseBody = response.body()!!
                    // An HTTP success can still carry status false. That case, a non-2xx reply and
                    // onFailure all set null, so observers must treat null as no list.
                    if (responseBody.status) {
                        val propertyResponse = responseBody.data
                        Toast.makeText(application, responseBody.message, Toast.LENGTH_LONG).show()
                        propertyData.value = propertyResponse
                    } else {
                        Toast.makeText(
                            application,
                            responseBody.error.toString(),
                            Toast.LENGTH_LONG
                        ).show()
                        propertyData.value = null
                    }
                } else {
                    Toast.makeText(
                        application,
                        response.errorBody()?.string(),
                        Toast.LENGTH_LONG
                    ).show()
                    propertyData.value = null
                }
            }

            override fun onFailure(call: Call<ApiResponse<GetFavouriteProperty>>, t: Throwable) {
                propertyData.value = null
            }
        })
        return propertyData
    }

}
