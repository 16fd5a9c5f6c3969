/*
 * Holds a new password with an id and type, all optional and null by default.
 */
package com.SOLRERA.app.login.network.request

data class ResetPasswordRequest(
    val password: String? = null,
    val id: Int? = null,
    val type: String? = null
)
