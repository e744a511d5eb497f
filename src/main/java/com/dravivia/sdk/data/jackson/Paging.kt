/*
 * Paging numbers that come with a list reply; each is zero unless set.
 */
package com.dravivia.sdk.data.jackson

class Paging(var count: Int = 0, var currentPage: Int = 0, var totalCount: Int = 0)
