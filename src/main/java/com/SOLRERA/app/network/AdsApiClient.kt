package com.SOLRERA.app.network

import com.SOLRERA.app.util.ApiConstant
import retrofit2.Retrofit

/**
 * The system property "ads.base.url", read when the first service is made, replaces ADS_URL.
 */
object AdsApiClient {

    private val retrofit: Retrofit by lazy { retrofitFor("ads.base.url", ApiConstant.ADS_URL) }

    fun <T> getApi(service: Class<T>): T {
        return retrofit.create(service)
    }
}
