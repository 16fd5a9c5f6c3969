/*
 * Wraps one private SharedPreferences file behind typed properties. Each getter reads its key with
 * a fixed default: "" for strings, false for booleans, 0 for numbers. Each setter goes through one
 * shared editor and commits at once. Callers get an instance from getInstance, which also stores
 * it in the companion's instance field.
 */
package com.SOLRERA.app.util

import android.content.Context
import android.content.SharedPreferences

class PrefManager private constructor(mContext: Context) {
    private val mPreference = mContext.getSharedPreferences(ApiConstant.SHARED_PREFERENCE_GENERAL_NAME, Context.MODE_PRIVATE)
    /**
     * One editor serves the whole object, and every write method commits straight after staging,
     * so no edit waits for a later call.
     */
    private val mEditor = mPreference.edit()

    private fun getStringValue(key: String): String {
        // A missing key yields "", so the String? properties never return null. A null passed to
        // putString removes the key, so reading it afterwards also gives "".
        return mPreference.getString(key, "")!!
    }

    private fun setStringValue(key: String, value: String?) {
        mEditor.putString(key, value)
        // commit() writes synchronously on the calling thread; its boolean result is not checked
        // here.
        mEditor.commit()
    }

    private fun getBooleanValue(key: String): Boolean {
        return mPreference.getBoolean(key, false)
    }

    private fun setBooleanValue(key: String, value: Boolean) {
        mEditor.putBoolean(key, value)
        mEditor.commit()
    }

    private fun getIntValue(key: String): Int {
        return mPreference.getInt(key, 0)
    }

    private fun setIntValue(key: String, value: Int) {
        mEditor.putInt(key, value)
        mEditor.commit()
    }

    fun getLongValue(key: String): Long {
        return mPreference.getLong(key, 0)
    }

    fun setLongValue(key: String, value: Long) {
        mEditor.putLong(key, value)
        mEditor.commit()
    }

    /**
     * Wipes every key in the file, including the token, login flags and counters.
     */
    fun clearPrefs() {
        mEditor.clear()
        mEditor.commit()
    }

    /**
     * Removes only the checkedId entry; all other values remain.
     */
    fun clear() {
        mEditor.remove(KEY_CHECKED_ID)
        mEditor.commit()

    }

    var keyAuthToken: String?
        get() = getStringValue(KEY_AUTH_TOKEN)
        set(keyAuthToken) = setStringValue(KEY_AUTH_TOKEN, keyAuthToken)

    var imageBaseUrl: String?
        get() = getStringValue(KEY_IMAGE_BASE_URL)
        set(imageBaseUrl) = setStringValue(KEY_IMAGE_BASE_URL, imageBaseUrl)


    var profileImage: String?
        get() = getStringValue(KEY_PROFILE_IMAGE)
        set(profileImage) = setStringValue(KEY_PROFILE_IMAGE, profileImage)

    fun setKeyIsLogin(isLogin: Boolean) {
        setBooleanValue(KEY_IS_LOGIN, isLogin)
    }

    /**
     * Read-only here; it changes only through setKeyIsLogin, and it reads false until that is
     * called.
     */
    val isLogin: Boolean
        get() = getBooleanValue(KEY_IS_LOGIN)

    var userName: String?
        get() = getStringValue(KEY_NAME)
        set(keyName) = setStringValue(KEY_NAME, keyName)
    var email: String?
        get() = getStringValue(ApiConstant.EMAIL)
        set(keyEmail) = setStringValue(ApiConstant.EMAIL, keyEmail)
    /**
     * Non-null because the getter falls back to "" and the setter takes only String.
     */
    var apiKey: String
        get() = getStringValue(KEY_API_KEY)
        set(keyId) = setStringValue(KEY_API_KEY, keyId)
    var userEmail: String?
        get() = getStringValue(KEY_USER_EMAIL)
        set(keyUserEmail) = setStringValue(KEY_USER_EMAIL, keyUserEmail)
    var userPw: String?
        get() = getStringValue(KEY_USER_PW)
        set(keyUserPw) = setStringValue(KEY_USER_PW, keyUserPw)

    var keyUserId: Int
        get() = getIntValue(KEY_ID)
        set(keyUserId) = setIntValue(KEY_ID, keyUserId)

    var keyCheckedInt: Int
        get() = getIntValue(KEY_CHECKED_ID)
        set(keyCheckedInt) = setIntValue(KEY_CHECKED_ID, keyCheckedInt)

    var adsCount: Int
        get() = getIntValue(ADS_COUNT)
        set(adsCount) = setIntValue(ADS_COUNT, adsCount)

    var customAdsCount: Int
        get() = getIntValue(CUSTOM_ADS_COUNT)
        set(adsCount) = setIntValue(CUSTOM_ADS_COUNT, adsCount)

    fun setSaveLogin(isSave: Boolean) {
        setBooleanValue(KEY_IS_SAVE, isSave)
    }

    /**
     * Written only through setSaveLogin; it reads false until that is called.
     */
    val saveLogin: Boolean
        get() = getBooleanValue(KEY_IS_SAVE)

    /**
     * Stored under "type", the same string as ApiConstant.PREF_TYPE and AppConstant.TYPE.
     */
    var type: String?
        get() = getStringValue(TYPE)
        set(type) = setStringValue(TYPE, type)

    companion object {
        const val KEY_ID = "id"
        const val KEY_API_KEY = "api_key"
        const val KEY_NAME = "name"
        const val KEY_CHECKED_ID = "checkedId"
        const val KEY_AUTH_TOKEN = "authToken"
        const val KEY_USER_EMAIL = "is_user_email"
        const val KEY_IS_LOGIN = "is_login"
        const val KEY_IS_SAVE = "is_save"
        const val KEY_USER_PW = "is_pw"
        const val KEY_IMAGE_BASE_URL = "image_base_url"
        const val KEY_PROFILE_IMAGE = "image_url"
        const val ADS_COUNT = "ads_count"
        const val CUSTOM_ADS_COUNT = "custom_ads_count"
        internal const val TYPE = "type"
        // Reading this before any getInstance call throws UninitializedPropertyAccessException.
        lateinit var instance: PrefManager

        // Creates a new PrefManager on every call; the lock only serializes the assignment to
        // instance.
        fun getInstance(mContext: Context): PrefManager {
            synchronized(PrefManager::class.java) {
                instance = PrefManager(mContext)
            }
            return instance
        }
    }

}
