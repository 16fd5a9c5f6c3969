/*
 * Holds an OTP with an account id and type; Gson maps the camelCase fields to the snake_case JSON
 * keys.
 */
package com.SOLRERA.app.login.network.request

import com.google.gson.annotations.SerializedName

data class VerifyOtpRequest(
    @SerializedName("account_type")
    val accountType: String? = null,
    @SerializedName("account_id")
    val accountId: Int? = null,
    @SerializedName("otp")
    val otp: String? = null
)
