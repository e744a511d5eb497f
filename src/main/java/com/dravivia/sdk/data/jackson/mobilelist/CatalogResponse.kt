/*
 * A catalog's id and its display info entries, both null until set.
 */
package com.dravivia.sdk.data.jackson.mobilelist

class CatalogResponse(var catalogId: String? = null, var displayInfo: List<DisplayInfo>? = null)
