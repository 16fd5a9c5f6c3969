/*
 * Declares the authentication HTTP endpoints as a Retrofit interface, where each method sends its
 * request object as a JSON-style POST body and returns an unexecuted Call that callers must
 * execute or enqueue.
 */
package com.SOLRERA.app.login.network

import com.SOLRERA.app.login.model.LoginDataResponse
import com.SOLRERA.app.login.network.request.PasswordRecoveryRequest
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.network.request.ResetPasswordRequest
import com.SOLRERA.app.login.network.request.VerifyOtpRequest
import com.SOLRERA.app.login.network.response.PasswordRecoveryResponse
import com.SOLRERA.app.login.network.response.RegistrationResponse
import com.SOLRERA.app.network.ApiResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Paths have no leading slash, so Retrofit resolves them relative to the configured base URL's
 * path.
 */
interface LoginApiService {
    @POST("sign-up")
    fun getSignUp (
        @Body
        registerUserRequest: RegisterUserRequest
    ): Call<RegistrationResponse>

    /**
     * Login reuses RegisterUserRequest as its body, unlike the other flows.
     */
    @POST("login")
    fun getLogin (
        @Body
        registerUserRequest: RegisterUserRequest
    ): Call<ApiResponse<LoginDataResponse>>

    @POST("forgot-password")
    fun getForgotPassword (
        @Body
        passwordRecoveryRequest: PasswordRecoveryRequest
    ): Call<ApiResponse<PasswordRecoveryResponse>>

    /**
     * Verify-otp and set-password share RegistrationResponse with sign-up, while login and
     * forgot-password wrap payloads in ApiResponse.
     */
    @POST("verify-otp")
    fun getVerifyOtp (
        @Body
        verifyOtpRequest: VerifyOtpRequest
    ): Call<RegistrationResponse>

    @POST("set-password")
    fun setPassword (
        @Body
        resetPasswordRequest: ResetPasswordRequest
    ): Call<RegistrationResponse>
}
