/*
 * Copies a prebuilt SQLite maps database from the app assets into the app's database folder,
 * picking the file by device language, and then opens it. Each entry point first calls idiomDB,
 * which writes the chosen asset name into the shared DBFiles.DBB_MAPS_GOOD; checkDataBase,
 * copyDataBase and openDataBase all read that name, so they act on the same file. Callers run
 * createDataBase before openDataBase, because the open expects the file to be present. The copy
 * happens only when no file of that name exists, so a language change copies a second file under
 * the new name and leaves the earlier one in place.
 */
package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class DatabaseCopyHelperMaps(private val myContext: Context, db:String?) : SQLiteOpenHelper(myContext, db, null, 1) {


    private var myDatabase: SQLiteDatabase? = null
    /**
     * Language code last read by idiomDB; it stays null until one of the database methods runs.
     */
    var idiom: String? = null


    /**
     * An IOException from the copy reaches the caller as a Kotlin Error with a fixed message, not
     * as the declared IOException.
     */
    @Throws(IOException::class)
    fun createDataBase() {
        val dbExist = checkDataBase()

        if (!dbExist) {
            try {
                copyDataBase()
            } catch (e: IOException) {
                throw Error("Error copying database")
            }
        }
    }

    private fun checkDataBase(): Boolean {
        // The language is resolved first, so the file checked is the one copied and opened.
        idiomDB()
        val dbFile = myContext.getDatabasePath(DBFiles.DBB_MAPS_GOOD)

        return if (dbFile.exists()) {
            true
        } else {
            // Asegurarse de que el directorio destino existe antes de copiar
            val parentDir = dbFile.parentFile
            // mkdirs also creates missing ancestor folders. Its result is not checked, so a
            // failure only shows later, when FileOutputStream opens the path.
            if (!parentDir!!.exists()) {
                dbFile.parentFile!!.mkdirs()
            }
            false
        }
    }

    @Throws(IOException::class)
    private fun copyDataBase() {
        idiomDB()

        // use closes both streams on every exit, a failed read or write included.
        myContext.assets.open(DBFiles.DBB_MAPS_GOOD).use { myInput ->
            val outFileName = myContext.getDatabasePath(DBFiles.DBB_MAPS_GOOD).path
            FileOutputStream(outFileName).use { myOutput ->

                val buffer = ByteArray(1024)
                // read returns -1 at end of stream, which ends the loop. For example, a 2500-byte
                // asset is written as 1024, 1024 and then 452 bytes.
                var length = myInput.read(buffer)
                while (length > 0) {
                    myOutput.write(buffer, 0, length)
                    length = myInput.read(buffer)
                }

                myOutput.flush()
            }
        }

    }

    /**
     * Opens the copied file by path, separately from the helper's own getWritableDatabase, and
     * keeps the handle in myDatabase so close() can release it. It throws if createDataBase has
     * not put the file there.
     */
    @Throws(SQLException::class)
    fun openDataBase() {
        idiomDB()
        val myPath = myContext.getDatabasePath(DBFiles.DBB_MAPS_GOOD).path
        myDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE)
    }

    /**
     * Closes the handle from openDataBase first, then any database the base helper opened itself.
     */
    @Synchronized
    override fun close() {
        if (myDatabase != null)
            myDatabase!!.close()

        super.close()
    }

    /**
     * Left empty because the tables come from the copied file, so the helper has nothing to
     * create.
     */
    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {}

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Keeps each database this helper opens out of write-ahead-log journal mode.
        db.disableWriteAheadLogging()
    }


    private fun idiomDB() {
        idiom = Locale.getDefault().language

        // Example: with a device in Spanish the language is "es", which selects DBB_MAPS_ESP; any
        // code not listed here, such as "ja", falls back to DBB_MAPS_IN.
        DBFiles.DBB_MAPS_GOOD = when(idiom) {
            "de" -> DBFiles.DBB_MAPS_DET
            "es" -> DBFiles.DBB_MAPS_ESP
            "fr" -> DBFiles.DBB_MAPS_FR
            "it" -> DBFiles.DBB_MAPS_IT
            "pt" -> DBFiles.DBB_MAPS_PT
            else -> DBFiles.DBB_MAPS_IN
        }
    }
}
