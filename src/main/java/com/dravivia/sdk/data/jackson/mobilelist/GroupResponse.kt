/*
 * A group's id with its display info entries; both may be null.
 */
package com.dravivia.sdk.data.jackson.mobilelist

class GroupResponse(var groupId: String? = null, var displayInfo: List<DisplayInfo>? = null)
