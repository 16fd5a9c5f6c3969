/*
 * Fetches the settings object from the map API for the domain named in a string resource.
 * callApiForSettings returns an empty LiveData at once, and Retrofit's enqueue fills it later in
 * its callback. Success, a body whose status is false, an HTTP error and a network failure each
 * show a long toast; the first two publish the body's data, the last two publish null. Setting
 * value directly relies on Retrofit's Android default of running callbacks on the main thread.
 */
package com.SOLRERA.app.filter.repository

import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.SOLRERA.app.R
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.map.network.MapApiService
import com.SOLRERA.app.map.network.response.TerraSettings
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.network.ApiResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FilterRepository(val application: RealtynaBaseApplication) {

    private val apiClient: MapApiService = ApiClient.getApi(MapApiService::class.java)
    private var swiftPreferences: SharedPreferences = application.terraPreferences

    fun callApiForSettings(): LiveData<TerraSettings> {
        // Observers get nothing until the callback sets a value, and they get exactly one value
        // per call.
        val apiStatus = MutableLiveData<TerraSettings>()
        val mCall = apiClient.getTerraSettings(application.getString(R.string.SETTING_DOMAIN))

        mCall.enqueue(object : Callback<ApiResponse<TerraSettings>> {
            override fun onResponse(call: Call<ApiResponse<TerraSettings>>, response: Response<ApiResponse<TerraSettings>>) {
                val responseData = response.body()
                if (response.isSuccessful && responseData != null) {
                    // A readable 2xx body can still mark failure through its own status flag, so
                    // HTTP success alone does not count as success.
                    if (responseData.status) {
                        val responseValue = responseData.data
                        Toast.makeText(application, responseData.message, Toast.LENGTH_LONG).show()
                        apiStatus.value = responseValue
                    } else {
                        Toast.makeText(application, responseData.error.toString(), Toast.LENGTH_LONG).show()
                        // With status false the toast shows the error, but the body's data is
                        // still passed on, so observers may get a non-null object here.
                        apiStatus.value = responseData.data
                    }
                } else {
                    // Reached for non-2xx codes or an empty body; errorBody() is null in the
                    // empty-body case, hence the safe call.
                    Toast.makeText(application, response.errorBody()?.string(), Toast.LENGTH_LONG).show()
                    apiStatus.value = null
                }
            }

            override fun onFailure(call: Call<ApiResponse<TerraSettings>>, t: Throwable) {
                apiStatus.value = null
                Toast.makeText(application, t.message.toString(), Toast.LENGTH_LONG).show()
            }
        })
        return apiStatus
    }

}
