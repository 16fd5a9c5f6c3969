/*
 * Hands a RegisterUserRequest to a new RegistrationRepository and returns that repository's
 * LiveData<String>, so the registration screen observes the outcome.
 */
package com.SOLRERA.app.login.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.SOLRERA.app.base.RealtynaBaseApplication
import com.SOLRERA.app.login.network.request.RegisterUserRequest
import com.SOLRERA.app.login.repo.RegistrationRepository

class RegistrationViewModel(application: Application): AndroidViewModel(application) {

    /**
     * Register the user for new account.
     */
    fun callUserRegisterApi(registerUserRequest: RegisterUserRequest) :
            LiveData<String> {
        // No repository is cached, because each call builds its own from the application.
        return RegistrationRepository(getApplication<RealtynaBaseApplication>()).callApiForRegistration(registerUserRequest)
    }
}
