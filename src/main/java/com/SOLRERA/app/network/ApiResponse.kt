/*
 * Generic JSON envelope that Gson fills from API replies; both data and error take the payload
 * type T and may be absent.
 */
package com.SOLRERA.app.network

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
        @SerializedName("code")
        val code: Int,

        @SerializedName("status")
        val status: Boolean,

        @SerializedName("message")
        val message : String,

        @SerializedName("data")
        val data: T?,

        @SerializedName("error")
        val error:T?
)
