package com.SOLRERA.app.network

import com.SOLRERA.app.util.ApiConstant
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The system property "api.base.url", read when the first service is made, replaces BASE_URL.
 */
object ApiClient {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", ApiConstant.BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> getApi(service: Class<T>): T {
        return retrofit.create(service)
    }
}
