/*
 * Body of the contact-agent call. Every field is nullable and defaults to null, so callers set
 * only what they have. Gson leaves null fields out of the JSON unless it is configured to
 * serialise nulls.
 */
package com.SOLRERA.app.PropertyDetail.network.request

import com.google.gson.annotations.SerializedName

data class AgentRequest(
    @SerializedName("agent_id")
    val agentId: Int? = null,

    @SerializedName("contact")
    val contact: String? = null,

    @SerializedName("domain")
    val domain: String? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("property_id")
    val propertyId: Int? = null

)
