package com.garnevan.jordi.capitalesjuego.data

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.garnevan.jordi.capitalesjuego.utils.DBFiles
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

class DatabaseCopyHelperAll(
    private val myContext: Context,
    db: String
) : SQLiteOpenHelper(myContext, db, null, 1) {

    //Variable para determinar el idioma del dispositivo
    var idiom: String? = null

    private var myDatabase: SQLiteDatabase? = null


    //MÉTODO QUE CREAR LA BASE DE DATOS
    @Throws(IOException::class)
    fun createDataBase() {
        if (!checkDataBase()) {
            // No existe la base de datos, la copiamos desde assets
            try {
                copyDataBase()
            } catch (e: IOException) {
                throw Error("Error copying database")
            }
        }
    }

    //VERIFICA SI LA BASE DE DATOS EXISTE DENTRO DE APP
    private fun checkDataBase(): Boolean {
        // Obtener el archivo de la base de datos usando Context.getDatabasePath()
        // The language is resolved first, so the file checked is the one copied and opened.
        idiomDB()
        val dbFile = myContext.getDatabasePath(DBFiles.DBB_ALL_GOOD)
        if (dbFile.exists()) return true
        else {
            // The databases directory may not exist on first launch. FileOutputStream cannot
            // create a file without its parent directory.
            if (!dbFile.parentFile!!.exists()) {
                dbFile.parentFile!!.mkdirs()
            }
        }
        // Si no existe, lo dejamos que cree la estructura para después copiar
        return false
    }


    //COPIA LA BASE DE DATOS SI NO EXISTE EN LA APP
    @Throws(IOException::class)
    private fun copyDataBase() {
        // The file name is resolved first, so the asset copied and the destination both match the
        // device language.
        idiomDB()
        // use closes both streams on every exit, a failed read or write included.
        myContext.assets.open(DBFiles.DBB_ALL_GOOD).use { myInput ->

            val outFileName = myContext.getDatabasePath(DBFiles.DBB_ALL_GOOD).path

            FileOutputStream(outFileName).use { myOutput: OutputStream ->

                val buffer = ByteArray(1024)
                var length: Int
                // read returns -1 at the end of the stream, which ends the loop. Only length bytes are
                // written because the last chunk can be shorter than 1024.
                while (myInput.read(buffer).also { length = it } > 0) {
                    myOutput.write(buffer, 0, length)
                }

                myOutput.flush()
            }
        }
    }


    //ABRE LA BASE DE DATOS EN MODO LECTURA Y ESCRITURA
    @Throws(SQLException::class)
    fun openDataBase() {
        // The language is resolved again, so the opened file matches the current device language.
        idiomDB()
        myDatabase = SQLiteDatabase.openDatabase(
            myContext.getDatabasePath(DBFiles.DBB_ALL_GOOD).path,
            null,
            SQLiteDatabase.OPEN_READWRITE
        )
    }


    @Synchronized
    override fun close() {
        // The manually opened database is closed before the helper's own connection.
        myDatabase?.close()
        super.close()
    }

    override fun onOpen(db: SQLiteDatabase) {
        super.onOpen(db)
        // Write-ahead logging is turned off every time the helper opens the database.
        db.disableWriteAheadLogging()
    }


    //MÉTODO OBTENER IDIOMA DEL DISPOSITIVO
    private fun idiomDB() {

        idiom = Locale.getDefault().language

        // Seleccionar la base de datos según el idioma
        DBFiles.DBB_ALL_GOOD = when (idiom) {
            "es" -> DBFiles.DBB_ALL_ESP
            "de" -> DBFiles.DBB_ALL_DET
            "fr" -> DBFiles.DBB_ALL_FR
            "pt" -> DBFiles.DBB_ALL_PT
            "it" -> DBFiles.DBB_ALL_IT
            else -> DBFiles.DBB_ALL_IN
        }
    }


    override fun onCreate(sqLiteDatabase: SQLiteDatabase) {

    }

    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }


}
