/*
 * Opens the app's SQLite file through ORMLite and hands out two DAOs, one for cached store rows
 * and one for their catalogs. A single shared instance comes from getHelper, built on the
 * application context so that it holds no activity. The tables are created on first open and
 * rebuilt empty on an upgrade.
 */
package com.dravivia.sdk.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.dravivia.sdk.data.jackson.mobilelist.CacheCatalogs
import com.dravivia.sdk.data.jackson.mobilelist.CacheStoreCatalogs
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The cache of store menus: one CacheStoreCatalogs row a store, with its catalogs.
 */
class DatabaseHelper(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * Both DAOs are created on first use and then kept. The String id is the store id that
     * getCheckSum looks up.
     */
    val dao: Dao<CacheStoreCatalogs, String> by lazy { getDao<Dao<CacheStoreCatalogs, String>, CacheStoreCatalogs>(CacheStoreCatalogs::class.java) }
    val catalogDao: Dao<CacheCatalogs, Int> by lazy { getDao<Dao<CacheCatalogs, Int>, CacheCatalogs>(CacheCatalogs::class.java) }

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        TableUtils.createTable(connectionSource, CacheStoreCatalogs::class.java)
        TableUtils.createTable(connectionSource, CacheCatalogs::class.java)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        // On an upgrade both tables are dropped, catalogs first, with errors such as a missing
        // table ignored. They are then created empty again, so cached menus are lost rather than
        // migrated.
        TableUtils.dropTable<CacheCatalogs, Int>(connectionSource, CacheCatalogs::class.java, true)
        TableUtils.dropTable<CacheStoreCatalogs, String>(connectionSource, CacheStoreCatalogs::class.java, true)
        onCreate(database, connectionSource)
    }

    /**
     * The checksum of the store's cached menu, or null when none is cached.
     */
    fun getCheckSum(storeId: String?): String? = storeId?.let { dao.queryForId(it)?.checksum }

    companion object {
        private const val DATABASE_NAME = "dravivia.db"
        private const val DATABASE_VERSION = 1
        private var helper: DatabaseHelper? = null

        @JvmStatic
        @Synchronized
        fun getHelper(context: Context): DatabaseHelper =
            helper ?: DatabaseHelper(context.applicationContext).also { helper = it }

        /**
         * Drops the shared instance: holders keep using theirs, and the next getHelper opens a new one.
         */
        @JvmStatic
        @Synchronized
        fun releaseDatabaseHelper() {
            helper = null
        }
    }
}
