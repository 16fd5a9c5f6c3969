/*
 * String constants used as keys and values by other app code.
 */
package com.SOLRERA.app.util

object AppConstant {
    const val PROPERTY_ID = "true"
    const val TYPE = "type"

    const val EMAIL_ID = "email_id"
    const val ACCOUNT_ID = "account_id"
    const val PHOTOS = "photos"

    const val PASSWORD = "password"
}
