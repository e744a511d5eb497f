/*
 * Fetches store lists, store details and store menus through ApiService, and reports each result
 * or mapped failure on LiveData. Menus take a longer path: getStoreMenu sends the store's saved
 * checksum, and saveMenuDataIntoDB rewrites the ORMLite cache only when the server's checksum
 * header differs from it. Cached catalogs are stored as Jackson JSON text, split into
 * 2,000,000-character pieces when longer, and linked to one CacheStoreCatalogs row per store.
 * Assigning LiveData.value requires the main thread, so these suspend functions must resume there.
 */
package com.dravivia.sdk.repositories.common

import androidx.lifecycle.MutableLiveData
import com.fasterxml.jackson.databind.ObjectMapper
import com.dravivia.sdk.configs.SDKContext
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse
import com.dravivia.sdk.data.jackson.order.CreateOrderResponse
import com.dravivia.sdk.data.jackson.stores.Store
import com.dravivia.sdk.data.jackson.stores.StoresRequest
import com.dravivia.sdk.data.jackson.stores.StoresResponse
import com.dravivia.sdk.database.DatabaseHelper
import com.dravivia.sdk.exceptions.DraviviaException
import com.dravivia.sdk.network.ApiService
import com.dravivia.sdk.repositories.BaseRepository
import com.dravivia.sdk.utility.Either
import com.dravivia.sdk.utility.SingleLiveEvent
import com.j256.ormlite.dao.ForeignCollection
import retrofit2.HttpException

/**
 * Posts network results through LiveData as Either, with the response on the left and the mapped
 * DraviviaException on the right.
 */
class LocationRepository(
    private val applicationNetworkService         : ApiService,
    private val databaseHelper                    : DatabaseHelper
    ) : BaseRepository() {

    val locationsLiveData         = MutableLiveData<SingleLiveEvent<Either<StoresResponse, DraviviaException>>>()
    /**
     * Holds the latest detail result directly, without the SingleLiveEvent wrapper used by
     * locationsLiveData.
     */
    val orderLocationDetailLiveData     = MutableLiveData<Either<Store, DraviviaException>>()

    /**
     * Builds the query map from the request and the SDK language code, calls the API once and
     * posts exactly one result, either the StoresResponse or the mapped error.
     */
    suspend fun getLocations(storesRequest: StoresRequest) {

        val requestParams = HashMap<String, Any>()
        requestParams["count"]                          = storesRequest.paging.count
        requestParams["page"]                           = storesRequest.paging.currentPage
        requestParams["radius"]                         = storesRequest.radius
        requestParams["langCode"]                       = SDKContext.getContextInstance().languageCode
        requestParams["latitude"]                       = storesRequest.location.latitude
        requestParams["longitude"]                      = storesRequest.location.longitude
        requestParams["iscatering"]                     = storesRequest.isCatering
        requestParams["ismenubrowsing"]                 = storesRequest.isMenuBrowsing
        // True only for the first page of a request marked within delivery radius. For example,
        // page 0 with isWithInDeliveryRadius set sends true, while page 1 with the same flag sends
        // false.
        requestParams["markdeliverablelocations"]       = (storesRequest.paging.currentPage == 0 && storesRequest.isWithInDeliveryRadius)


        val response = try {
            applicationNetworkService.getLocations(requestParams)
        } catch (e: Throwable) {
            // The return stops the success line below from overwriting this error.
            locationsLiveData.value = (SingleLiveEvent(Either.right(e.handleNetworkExceptions())))
            return
        }

        locationsLiveData.value = SingleLiveEvent(Either.left(response))
    }

    /**
     * Only failures reach createOrderStatusLiveData. A successful call posts nothing and only
     * updates the cache.
     */
    suspend fun getStoreMenu(params: Map<String, String>, createOrderStatusLiveData: MutableLiveData<SingleLiveEvent<Either<CreateOrderResponse, DraviviaException>>>) {
        val storeId = params["storeId"]
        val newParams = params.toMutableMap()

        val response = try {
            // The checksum lookup sits inside the try, so a database failure is reported through
            // the same LiveData as a network failure, as is an HTTP error status, which leaves the
            // cached menu as it is. A store with no saved checksum sends an empty string.
            val checksum = databaseHelper.getCheckSum(storeId)
            newParams["checksum"] = checksum ?: ""
            // Retrofit's Response does not throw on a 4xx or 5xx status by itself, so the
            // HttpException is what routes that status into the catch.
            applicationNetworkService.getStoreMenu(newParams).also { if (!it.isSuccessful) throw HttpException(it) }
        } catch (e: Throwable) {
            createOrderStatusLiveData.value = (SingleLiveEvent(Either.right(e.handleNetworkExceptions())))
            return
        }

        // save menu data into DB
        saveMenuDataIntoDB(newParams["checksum"] ?: "", response.headers()["dravivia-catalog-checksum"].toString(), storeId, response.body() ?: listOf())
    }

    suspend fun getLocationDetails(storeId: String, langCode: String) {
        val response = try {
            applicationNetworkService.getLocationDetail(storeId, langCode)
        } catch (e: Throwable) {
            orderLocationDetailLiveData.value = (Either.right(e.handleNetworkExceptions()))
            return
        }
        orderLocationDetailLiveData.value = (Either.left(response))
    }

    /**
     * The comparison uses the checksum the request sent. A store with no saved checksum sends "",
     * so any nonempty server checksum differs and triggers a full rewrite, while a match skips all
     * database work, including the release call at the end.
     */
    private fun saveMenuDataIntoDB(reqChecksum: String?, resChecksum: String, storeId: String?, listCatalogResponse: List<CatalogResponse>) {
        // Check if server checksum and saved checksum are not the same
        if (reqChecksum != resChecksum) {
            val daoCacheStoreCatalog = databaseHelper.dao
            val daoCacheCatalog = databaseHelper.catalogDao

            // Parse 'listCatalogResponse' data to List<CacheCatalogs>
            val listCacheCatalog = ArrayList<CacheCatalogs>()
            val objMapper = ObjectMapper()

            for (catalogResponse in listCatalogResponse) {
                val catalogJson = objMapper.writeValueAsString(catalogResponse)
                // Jackson serializes the id as a JSON value, so a string id is stored with its
                // surrounding quotes.
                val catalogId = objMapper.writeValueAsString(catalogResponse.catalogId)

                // Every oversized catalog becomes several rows that share one catalogId and are
                // flagged isCharacterLimitExceed. They are added in order, so concatenating their
                // catalogJson in that order restores the full text.
                if (catalogJson.length > 2000000) {
                    val catalogJsonSplitArray = getCatalogJsonSplitArray(catalogJson)
                    for (i in catalogJsonSplitArray.indices) {
                        val cacheCatalog = CacheCatalogs()
                        cacheCatalog.isCharacterLimitExceed = true
                        cacheCatalog.catalogId = catalogId
                        cacheCatalog.catalogJson = catalogJsonSplitArray[i]
                        listCacheCatalog.add(cacheCatalog)
                    }
                } else {
                    val cacheCatalog = CacheCatalogs()
                    cacheCatalog.catalogJson = catalogJson
                    cacheCatalog.isCharacterLimitExceed = false
                    cacheCatalog.catalogId = catalogId
                    listCacheCatalog.add(cacheCatalog)
                }
            }
            // Keep at most five restaurant menus stored in DB
            if (daoCacheStoreCatalog.countOf() == 5L) {
                // Eviction runs only when the count is exactly five. The query has no ordering, so
                // the row removed is whichever one the database returns first.
                val cacheStoreCatalog =
                    daoCacheStoreCatalog.queryForFirst(daoCacheStoreCatalog.queryBuilder().prepare())
                // Delete the first restaurant and all its catalogs
                val deleteBuilder = daoCacheStoreCatalog.deleteBuilder()
                deleteBuilder.where().eq("storeId", cacheStoreCatalog.storeId)
                deleteBuilder.delete()

                val deleteBuilderCatalog = daoCacheCatalog.deleteBuilder()
                deleteBuilderCatalog.where().eq("cacheStoreCatalogs_id", cacheStoreCatalog.storeId)
                deleteBuilderCatalog.delete()
            }

            // Check if a restaurant catalog for this ID already exists
            val queryBuilder = daoCacheStoreCatalog.queryBuilder()
            queryBuilder.where().eq("storeId", storeId)
            // This query runs before the insert below, so it reflects whether the store had a row
            // before this save.
            val alreadyExists = queryBuilder.query()

            // Insert a new entry for this restaurant
            val cacheEmptyCollection: ForeignCollection<CacheCatalogs> =
                daoCacheStoreCatalog.getEmptyForeignCollection("catalogs")

            val catalogs = CacheStoreCatalogs()
            catalogs.catalogs = cacheEmptyCollection
            catalogs.storeId = storeId
            catalogs.checksum = resChecksum

            try {
                // If the plain insert throws, createOrUpdate updates the row that has a matching
                // id, or inserts it when none does.
                daoCacheStoreCatalog.create(catalogs)
            } catch (e: Exception) {
                daoCacheStoreCatalog.createOrUpdate(catalogs)
            }
            // Delete all entries for that store_id in CacheCatalogs table
            if (alreadyExists.size > 0) {
                // Old catalog rows are removed before the new ones are added, so the store does
                // not end up with both old and new catalogs.
                val deleteBuilderCat = daoCacheCatalog.deleteBuilder()
                deleteBuilderCat.where().eq("cacheStoreCatalogs_id", storeId)
                deleteBuilderCat.delete()
            }
            for (catalog in listCacheCatalog) {
                catalog.cacheStoreCatalogs = catalogs
                catalog.storeId = catalogs.storeId
                // Adding to a foreign collection taken from the DAO also inserts the child row,
                // which is how each catalog reaches the database.
                cacheEmptyCollection.add(catalog)
            }

            // Release database helper instance
            DatabaseHelper.releaseDatabaseHelper()
        }
    }

    /**
     * Cuts the text into consecutive 2,000,000-character pieces. For a length of 4,500,000, the
     * pieces are [0, 2,000,000), [2,000,000, 4,000,000) and [4,000,000, 4,500,000). The last piece
     * comes from substring(leftIndex) because max, at 6,000,000, is not below the length.
     */
    private fun getCatalogJsonSplitArray(catalogJson: String): List<String> {
        var leftIndex = 0
        var max = 2000000
        val catalogJsonSplitArray = ArrayList<String>()
        while (leftIndex < catalogJson.length) {
            if (max < catalogJson.length) catalogJsonSplitArray.add(catalogJson.substring(leftIndex, max)) else {
                catalogJsonSplitArray.add(catalogJson.substring(leftIndex))
            }
            // This is computed from the old leftIndex, so it equals the end of the next piece:
            // leftIndex after the line below, plus 2,000,000.
            max = leftIndex + 2000000 * 2
            leftIndex = leftIndex + 2000000
        }
        return catalogJsonSplitArray
    }

}
