/*
 * Fields start as null, and feedbackType starts at 0.
 */
package com.service.model

/** Body of a feedback submission. */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 0
}
