package com.dravivia.sdk.data.jackson.mobilelist

import com.j256.ormlite.dao.ForeignCollection
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/** Cached menu of one store: its checksum and its catalog rows. */
@DatabaseTable(tableName = "cache_store_catalogs")
class CacheStoreCatalogs {
    @DatabaseField(id = true)
    var storeId: String? = null

    @DatabaseField
    var checksum: String? = null

    @ForeignCollectionField
    var catalogs: ForeignCollection<CacheCatalogs>? = null
}
