/*
 * Wraps the login, forgot-password, OTP verification and set-password endpoints; each method
 * enqueues a Retrofit call and returns a fresh LiveData that the callback fills later. Login and
 * password recovery deliver the typed data object, or null on HTTP errors and transport failures.
 * OTP verification and set-password deliver a message string, in the same way as the registration
 * flow. A successful login also stores the token and user profile through PrefManager before the
 * value is posted. Rejected requests and HTTP errors show long toasts, and transport failures
 * toast only in login and recovery.
 */
package com.SOLRERA.app.login.repo

import android.content.SharedPreferences
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.login.model.LoginDataResponse
import com.SOLRERA.app.login.network.LoginApiService
import com.SOLRERA.app.login.network.request.PasswordRecoveryRequest
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.network.request.ResetPasswordRequest
import com.SOLRERA.app.login.network.request.VerifyOtpRequest
import com.SOLRERA.app.login.network.response.PasswordRecoveryResponse
import com.SOLRERA.app.login.network.response.RegistrationResponse
import com.SOLRERA.app.network.ApiClient
import com.SOLRERA.app.network.ApiResponse
import com.SOLRERA.app.util.PrefManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each call creates its own LiveData, so callers must observe the returned instance. The API
 * client and the application context used for toasts are shared across calls.
 */
class SignInRepository(val application: RealtynaBaseApplication) {
    private val apiClient: LoginApiService = ApiClient.getApi(LoginApiService::class.java)
    private var swiftPreferences: SharedPreferences = application.terraPreferences
    /**
     * Delivers the login payload on success. A false status posts whatever data the body carries,
     * which may be null, while HTTP errors and transport failures post null, so observers should
     * treat null as failure.
     */
    fun callApiForLogin(registerUserRequest: RegisterUserRequest): MutableLiveData<LoginDataResponse> {
        val apiStatus = MutableLiveData<LoginDataResponse>()
        apiClient.getLogin(registerUserRequest)
            .enqueue(object : Callback<ApiResponse<LoginDataResponse>> {
                override fun onFailure(call: Call<ApiResponse<LoginDataResponse>>, t: Throwable) {
                    // Null is still an emitted value, so observers are notified even though
                    // nothing arrived.
                    apiStatus.value = null
                    Toast.makeText(application, t.message, Toast.LENGTH_LONG).show()
                }

                override fun onResponse(
                    call: Call<ApiResponse<LoginDataResponse>>,
                    response: Response<ApiResponse<LoginDataResponse>>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.status) {
                            // Preferences are written before the value is posted, so an observer
                            // reacting to this update already finds the token and profile stored.
                            saveLoginData(response.body()!!.data!!)
                            apiStatus.value = response.body()!!.data!!
                        } else {
                            Toast.makeText(application, response.body()!!.message, Toast.LENGTH_LONG)
                                .show()
                            apiStatus.value = response.body()!!.data
                        }
                    } else {
                        // The error text only feeds the toast; the LiveData gets null rather than
                        // the message.
                        Toast.makeText(application, response.errorBody()?.string(), Toast.LENGTH_LONG)
                            .show()
                        apiStatus.value = null
                    }
                }
            })
        return apiStatus
    }

    /**
     * Copies the token and the nested user record into the PrefManager singleton. The nested data
     * must be present, and the login flag is set only after every field is written.
     */
    private fun saveLoginData(dataResponse: LoginDataResponse) {
        val prefManager = PrefManager.getInstance(application)
        prefManager.keyAuthToken = dataResponse.authToken
        prefManager.keyUserId = dataResponse.data!!.id
        prefManager.email = dataResponse.data!!.email
        prefManager.userName = dataResponse.data!!.name
        prefManager.type = dataResponse.data!!.type
        prefManager.profileImage = dataResponse.data!!.imageUrl
        prefManager.setKeyIsLogin(true)
    }

    /**
     * Has the same shape as login but persists nothing. Here a true status also toasts the server
     * message before posting the recovery data.
     */
    fun callApiForPasswordReset(pwRecoveryRequest: PasswordRecoveryRequest): LiveData<PasswordRecoveryResponse> {
        val apiStatus = MutableLiveData<PasswordRecoveryResponse>()
        apiClient.getForgotPassword(pwRecoveryRequest).enqueue(object :
            Callback<ApiResponse<PasswordRecoveryResponse>> {
            override fun onFailure(call: Call<ApiResponse<PasswordRecoveryResponse>>, t: Throwable) {
                apiStatus.value = null
                Toast.makeText(application, t.message, Toast.LENGTH_LONG).show()

            }

            override fun onResponse(call: Call<ApiResponse<PasswordRecoveryResponse>>, response: Response<ApiResponse<PasswordRecoveryResponse>>) {

                if (response.isSuccessful && response.body() != null) {
                    if (response.body()!!.status) {
                        Toast.makeText(
                            application,
                            response.body()!!.message,
                            Toast.LENGTH_LONG
                        ).show()

                        apiStatus.value = response.body()!!.data!!
                    } else {
                        Toast.makeText(application, response.body()!!.message, Toast.LENGTH_LONG)
                            .show()
                        apiStatus.value = response.body()!!.data
                    }
                } else {
                    Toast.makeText(application, response.errorBody()?.string(), Toast.LENGTH_LONG)
                        .show()
                    apiStatus.value = null
                }
            }
        })
        return apiStatus
    }

    /**
     * Returns a message string like the registration flow: the server message for either status,
     * the raw error body text for HTTP errors, and the throwable message on failure.
     */
    fun callApiForVerifyOtp(verifyOtpRequest: VerifyOtpRequest): MutableLiveData<String> {
        val apiStatus = MutableLiveData<String>()
        apiClient.getVerifyOtp(verifyOtpRequest).enqueue(object :
            Callback<RegistrationResponse> {
            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                // Unlike login, a transport failure shows no toast; the message is only posted.
                apiStatus.value = t.message
            }
            override fun onResponse(call: Call<RegistrationResponse>,response: Response<RegistrationResponse>) {
                if(response.isSuccessful && response.body() != null){

                    if (response.body()!!.status){
                        apiStatus.value = response.body()!!.message
                    }else{
                        Toast.makeText(application,response.body()!!.message, Toast.LENGTH_LONG).show()
                        apiStatus.value = response.body()!!.message
                    }
                }else{
                    // The error body can be read once, so the text is kept for both the toast and
                    // the LiveData.
                    val errorText = response.errorBody()?.string()
                    Toast.makeText(application,errorText, Toast.LENGTH_LONG).show()
                    apiStatus.value = errorText

                }
            }

        })
        return apiStatus
    }
    /**
     * Follows the OTP pattern. A null value comes from a successful reply without a body, where
     * errorBody() is null, or from a throwable without a message.
     */
    fun callApiForSetPassword(resetPassword: ResetPasswordRequest): MutableLiveData<String> {
        val apiStatus = MutableLiveData<String>()
        apiClient.setPassword(resetPassword).enqueue(object : Callback<RegistrationResponse> {
            override fun onResponse(
                call: Call<RegistrationResponse>,
                response: Response<RegistrationResponse>
            ) {
                if(response.isSuccessful && response.body() != null){

                    if (response.body()!!.status){
                        apiStatus.value = response.body()!!.message
                    }else{
                        Toast.makeText(application,response.body()!!.message, Toast.LENGTH_LONG).show()
                        apiStatus.value = response.body()!!.message
                    }
                }else{
                    val errorText = response.errorBody()?.string()
                    Toast.makeText(application,errorText, Toast.LENGTH_LONG).show()
                    apiStatus.value = errorText

                }
            }

            override fun onFailure(call: Call<RegistrationResponse>, t: Throwable) {
                apiStatus.value = t.message
            }

        })
        return apiStatus
    }


}
