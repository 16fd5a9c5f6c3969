package com.SOLRERA.app.network

import com.SOLRERA.app.util.ApiConstant
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property "api.base.url", read when the first service is made, replaces BASE_URL.
 */
object ApiClient {

    private val retrofit: Retrofit by lazy { retrofitFor("api.base.url", ApiConstant.BASE_URL) }

    fun <T> getApi(service: Class<T>): T {
        return retrofit.create(service)
    }
}

/** A Gson Retrofit for the URL in the system property [property], or [defaultUrl] without it. */
internal fun retrofitFor(property: String, defaultUrl: String): Retrofit =
    Retrofit.Builder()
        .baseUrl(System.getProperty(property, defaultUrl))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
