/*
 * Holds the email for a password recovery request; Gson writes it under the key "email".
 */
package com.SOLRERA.app.login.network.request

import com.google.gson.annotations.SerializedName

data class PasswordRecoveryRequest(
    @SerializedName("email")
    val email: String? = null
)
