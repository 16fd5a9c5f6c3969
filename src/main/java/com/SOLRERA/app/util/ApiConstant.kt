/*
 * Groups string constants for the app's network layer. Endpoint names are path segments resolved
 * against BASE_URL or ADS_URL. Request keys hold header or parameter names together with their
 * fixed values. A further group names the shared-preferences file and some keys used in it.
 */
package com.SOLRERA.app.util

object ApiConstant {
    // Base URL
    const val BASE_URL = "https://api.example/api/v1/mobileapp/"

    // Ads URL
    const val ADS_URL = "https://api.example/api/v1/ads/"

    // Web Api
    const val LOGIN = "login"

    const val GET_ADS = "get-ads"

    const val CONTACT_AGENT = "contact-agent"

    const val REMOVE_SEARCH_QUERY = "remove-search-query"

    /**
     * SAVE_SEARCH_QUERY and SEARCH_QUERY hold the same path string.
     */
    const val SAVE_SEARCH_QUERY = "search-query"

    const val API_SETTINGS = "get-site-settings"

    const val GET_PROPERTY_LIST = "get-property-list"

    const val GET_PROPERTY_DETAILS = "get-property-details"

    const val GET_LANGUAGE = "get-language"

    const val SEARCH_QUERY = "search-query"

    // Account related functionalities

    const val GET_PROFILE = "get-profile"

    const val SIGN_UP = "sign-up"

    const val SET_PASSWORD = "set-password"

    const val VERIFY_OTP = "verify-otp"

    const val FORGOT_PASSWORD = "forgot-password"

    const val FAVOURITE_PROPERTY = "favorite-property"

    const val ADD_REMOVE = "add-remove-favorite-property"

    const val GET_FAVOURITE_PROPERTIES = "get-favorite-properties"

    // Request Key

    const val VALUE_IS_MOB_APP = "true"
    /**
     * The paired value is the string "true", not a boolean.
     */
    const val KEY_IS_MOB_APP = "isMobApp"

    const val KEY_CONTENT_TYPE = "Content-Type"
    const val VALUE_CONTENT_TYPE = "application/json"
    /**
     * Header name under which the auth token is sent.
     */
    const val AUTH_TOKEN = "AuthorizationToken"

    // Shared Preferences
    const val SHARED_PREFERENCE_GENERAL_NAME = "realtyna_shared"

    /**
     * PrefManager.email also stores its value under this key.
     */
    const val EMAIL = "email"
    const val PROPERTY_ID = "propertyID"
    const val ID = "id"
    /**
     * TYPE holds "EMAIL", while PREF_TYPE below holds "type".
     */
    const val TYPE = "EMAIL"


    // ads
    const val CLICK_URL = "click_url"

    /**
     * Internal keeps this constant visible only inside the module.
     */
    internal const val PREF_TYPE = "type"
}
