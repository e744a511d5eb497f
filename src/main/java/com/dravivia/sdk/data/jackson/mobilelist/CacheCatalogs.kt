/*
 * An OrmLite row in cache_catalogs, linked to its store's cache_store_catalogs row through the
 * cacheStoreCatalogs_id column.
 */
package com.dravivia.sdk.data.jackson.mobilelist

import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** One catalog's JSON, or one chunk of it when isCharacterLimitExceed is true. */
@DatabaseTable(tableName = "cache_catalogs")
class CacheCatalogs {
    /**
     * OrmLite assigns the id when the row is created, so 0 means the row has not been saved yet.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var catalogId: String? = null

    /**
     * LONG_STRING stores the JSON in a long text column rather than a width-limited string column.
     */
    @DatabaseField(dataType = DataType.LONG_STRING)
    var catalogJson: String? = null

    @DatabaseField
    var isCharacterLimitExceed: Boolean = false

    @DatabaseField
    var storeId: String? = null

    @DatabaseField(foreign = true, columnName = "cacheStoreCatalogs_id")
    var cacheStoreCatalogs: CacheStoreCatalogs? = null
}
