/*
 * Sends a sign-up request through the login API and reports the outcome as a string in LiveData.
 * The call is enqueued, so the returned LiveData is empty when callApiForRegistration returns and
 * is set later by the callback. That value is the server's message, the raw error body text, or
 * the throwable's message. Rejected sign-ups and HTTP errors also show a long toast on the
 * application context.
 */
package com.SOLRERA.app.login.repo

import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.login.network.LoginApiService
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.network.response.RegistrationResponse
import com.SOLRERA.app.network.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegistrationRepository(val application: RealtynaBaseApplication) {
    private val apiClient: LoginApiService = ApiClient.getApi(LoginApiService::class.java)
    private var swiftPreferences: SharedPreferences = application.terraPreferences
    fun callApiForRegistration(registerUserRequest: RegisterUserRequest): MutableLiveData<String> {
        val apiStatus = MutableLiveData<String>()
        apiClient.getSignUp(registerUserRequest).enqueue(object : Callback<RegistrationResponse> {
            override fun onResponse(call: Call<RegistrationResponse>, response: Response<RegistrationResponse>) {
                // A 2xx reply with no body falls to the else branch; there errorBody() is null, so
                // the toast and the posted value get null.
                if(response.isSuccessful && response.body() != null){

                    // Both status outcomes post the body's message; only a false status also
                    // toasts it.
                    if (response.body()!!.status){
                        apiStatus.value = response.body()!!.message
                    }else{
                        Toast.makeText(application,response.body()!!.message,Toast.LENGTH_LONG).show()
                        apiStatus.value = response.body()!!.message
                    }
                }else{
                    // The error body can be read once, so its text is kept and used for both the
                    // toast and the LiveData.
                    val errorText = response.errorBody()?.string()
                    Toast.makeText(application,errorText,Toast.LENGTH_LONG).show()
                    apiStatus.value = errorText

                }
            }

            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                // Transport or conversion failures post only the throwable's message, with no
                // toast.
                apiStatus.value = t.message
            }

        })
        return apiStatus
    }
}
