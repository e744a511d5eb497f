/*
 * Holds one page of found stores with its paging, and either stays null when the reply omits it.
 */
package com.dravivia.sdk.data.jackson.stores

import com.dravivia.sdk.data.jackson.Paging

class StoresResponse(var stores: List<Store>? = null, var paging: Paging? = null)
