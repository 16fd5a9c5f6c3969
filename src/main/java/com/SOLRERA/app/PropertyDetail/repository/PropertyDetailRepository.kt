/*
 * Fetches property details, sends agent contact requests and adds or removes a property through
 * Retrofit. Each method returns a LiveData that is empty when returned and is filled once the
 * asynchronous call finishes. The details call and the agent call use the signed endpoint with the
 * saved auth token when PrefManager reports a login, and the public endpoint otherwise. Property
 * details post null on any failure, while the two string calls post the server message, the error
 * body or the exception message.
 */
package com.SOLRERA.app.PropertyDetail.repository

import android.content.SharedPreferences
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.SOLRERA.app.PropertyDetail.network.PropertyDetailApiService
import com.SOLRERA.app.PropertyDetail.network.request.AddOrRemovePropertyRequest
import com.SOLRERA.app.PropertyDetail.network.request.AgentRequest
import com.SOLRERA.app.PropertyDetail.network.request.PropertyDetailRequest
import com.SOLRERA.app.PropertyDetail.network.response.AgentResponse
import com.SOLRERA.app.PropertyDetail.network.response.PropertyDetailResponse
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.network.ApiResponse
import com.SOLRERA.app.util.PrefManager

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PropertyDetailRepository(val application: RealtynaBaseApplication) {

    /**
     * One service instance is shared by all three calls.
     */
    private val apiClient = ApiClient.getApi(PropertyDetailApiService::class.java)
    private var swiftPreferences: SharedPreferences? = application.terraPreferences
    private val mPrefManager = PrefManager.getInstance(application)

    fun callApi(request: PropertyDetailRequest): LiveData<PropertyDetailResponse> {
        val propertyData = MutableLiveData<PropertyDetailResponse>()
        // Logged-in users get the signed endpoint with their auth token
        val call: Call<ApiResponse<PropertyDetailResponse>> = if (mPrefManager.isLogin) {
            // If isLogin is true while keyAuthToken is null, the !! throws here, before any
            // request is sent.
            apiClient.getSignedPropertyDetails(mPrefManager.keyAuthToken!!, request)
        } else {
            apiClient.getPropertyDetails(request)
        }
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread,
        // which setting value requires.
        call.enqueue(object : Callback<ApiResponse<PropertyDetailResponse>> {
            override fun onResponse(call: Call<ApiResponse<PropertyDetailResponse>>, response: Response<ApiResponse<PropertyDetailResponse>>) {
                if (response.isSuccessful && response.body() != null) {

                    val response = response.body()
                    // A 2xx body whose status is false is still treated as a failure.
                    if (response!!.status) {
                        val data = response.data
                        // The server message is shown as a toast even on success.
                        Toast.makeText(application, response.message, Toast.LENGTH_LONG)
                            .show()
                        propertyData.value = data
                    } else {
                        Toast.makeText(application, response.error.toString(), Toast.LENGTH_LONG)
                            .show()
                        propertyData.value = null
                    }
                } else {
                    // For an HTTP error the toast shows the error body text, which is null when
                    // there is no body.
                    Toast.makeText(application, response.errorBody()?.string(), Toast.LENGTH_LONG)
                        .show()
                    propertyData.value = null

                }
            }

            override fun onFailure(call: Call<ApiResponse<PropertyDetailResponse>>, t: Throwable) {
                // A network or conversion failure posts null and shows no toast.
                propertyData.value = null
            }
        })

        return propertyData
    }

    /**
     * Observers receive a single message string. Both status branches post the same message, so
     * the value alone does not tell success from failure.
     */
    fun callAgentRequestApi(agentRequest: AgentRequest): LiveData<String> {
        val data = MutableLiveData<String>()
        val call: Call<AgentResponse> = if (mPrefManager.isLogin){
            apiClient.getSignedContactAgent((mPrefManager.keyAuthToken)!!,agentRequest)
        }else{
            apiClient.getContactAgent(agentRequest)
        }
        call.enqueue(object : Callback<AgentResponse> {
            override fun onResponse(call: Call<AgentResponse>, response: Response<AgentResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val response = response.body()
                    if (response!!.status) {
                        data.value  = response.message
                    } else {
                        data.value  = response.message
                    }
                } else {
                    // The value is null when the error response has no body.
                    data.value  = response.errorBody()?.string()
                }
            }

            override fun onFailure(call: Call<AgentResponse>, t: Throwable) {
                // t.message may itself be null.
                data.value  = t.message
            }
        })

        return data
    }

    /**
     * Always uses the signed endpoint with the caller's token, whatever the saved login state.
     */
    fun callAddRemoveApi(authToken:String,addOrRemovePropertyRequest: AddOrRemovePropertyRequest): LiveData<String> {
        val data = MutableLiveData<String>()
        val call: Call<AgentResponse> = apiClient.getAddRemoveApi(authToken,addOrRemovePropertyRequest)
        call.enqueue(object : Callback<AgentResponse> {
            override fun onResponse(call: Call<AgentResponse>, response: Response<AgentResponse>) {
                if (response.isSuccessful && response.body() != null) {
                    val response = response.body()
                    if (response!!.status) {
                        data.value  = response.message
                    } else {
                        data.value  = response.message
                    }
                } else {
                    // Handled the same way as callAgentRequestApi: the message is posted on either
                    // status, and the error body text otherwise.
                    data.value  = response.errorBody()?.string()
                }
            }

            override fun onFailure(call: Call<AgentResponse>, t: Throwable) {
                data.value  = t.message
            }
        })

        return data
    }
}
