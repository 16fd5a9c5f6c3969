/*
 * Backs the sign-in screens with four account calls: login, password recovery, OTP verification
 * and setting a new password. Each call builds a new SignInRepository from the application and
 * returns the repository's LiveData unchanged, so callers observe the result. The view model holds
 * no state, and nothing in it enforces an order between the calls.
 */
package com.SOLRERA.app.login.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.login.model.LoginDataResponse
import com.SOLRERA.app.login.network.request.PasswordRecoveryRequest
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.network.request.ResetPasswordRequest
import com.SOLRERA.app.login.network.request.VerifyOtpRequest
import com.SOLRERA.app.login.network.response.PasswordRecoveryResponse
import com.SOLRERA.app.login.repo.SignInRepository

class SignInViewModel(application: Application): AndroidViewModel(application) {

    /**
     * To Call Login Api to login user.
     */
    fun callUserLoginApi(registerUserRequest: RegisterUserRequest):
            LiveData<LoginDataResponse> {
        // Login reuses RegisterUserRequest as its payload type, and its result arrives as a
        // LiveData<LoginDataResponse>.
        return SignInRepository(getApplication<RealtynaBaseApplication>()).callApiForLogin(
            registerUserRequest)
    }

    /**
     * To Call Forget Password Api.
     */
    fun callForgetPasswordApi(pwRecoveryRequest: PasswordRecoveryRequest):
            LiveData<PasswordRecoveryResponse> {
        // Only this call yields a typed PasswordRecoveryResponse, while the OTP and new-password
        // calls yield LiveData<String>.
        return SignInRepository(getApplication<RealtynaBaseApplication>()).callApiForPasswordReset(
            pwRecoveryRequest)
    }

    /**
     * To Call Verify Otp Api.
     */
    fun callVerifyOtpApi(verifyOtpRequest: VerifyOtpRequest):
            LiveData<String> {
        // The OTP request goes to its own repository instance, so nothing from the recovery call
        // is carried over here.
        return SignInRepository(getApplication<RealtynaBaseApplication>()).callApiForVerifyOtp(
            verifyOtpRequest)
    }

    /**
     * To Call set new password Api to set the new password.
     */
    fun callResetPassword(resetPassword: ResetPasswordRequest):
            LiveData<String> {
        return SignInRepository(
            getApplication<RealtynaBaseApplication>()).callApiForSetPassword(
            resetPassword)
    }
}
