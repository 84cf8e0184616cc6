package com.zenlator.eliotMobile.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper for the eliot.db file, which holds the markers and clients tables. ClientDAO and
 * MarkerDAO each create their own instance on this same file.
 */
public class EliotDB extends SQLiteOpenHelper {

    // "Apres un premier lancement de votre application, si vous changez le déroulement d'un de vos scripts SQL (par exemple changer un CREATE TABLE par un ALTER TABLE ou une modification sur un INSERT), SQlite ne prendra pas en compte cette modification.
    // Une solution radicale consiste alors à supprimer les données de l'applications à l'aide du gestionnaire d'applications de votre téléphone."
    // On change la version de la base pour declencher la methode onUpgrade
    public static final int VERSION_BDD = 1;

    // Nom du fichier correspondant a la bdd sqlite
    public static final String NOM_BDD = "eliot.db";

    // TABLE CLIENTS
    public static final String TABLE_CLIENTS = "clients";
    /**
     * The DAOs read rows by column position, so the order in the CREATE statements below must stay
     * aligned with their cursor indexes.
     */
    public static final String COL_CLIENTS_ID = "id";
    public static final String COL_CLIENTS_CLIENTNAME = "clientname";
    public static final String COL_CLIENTS_PASSWORD = "password";
    public static final String COL_CLIENTS_ROLE = "role";
    public static final String COL_CLIENTS_ALTERNATIVE_SERVER = "alternativeServer";
    public static final String COL_CLIENTS_CREATIONDATE = "creationDate";

    // TABLE MARKERS
    public static final String TABLE_MARKERS = "table_markers";
    public static final String COL_ID = "id";
    public static final String COL_UID = "uid";
    public static final String COL_APPLICATION = "application";
    public static final String COL_TYPE = "type";
    /**
     * Stored as TEXT, while MarkerDAO reads lat and lng back with getDouble.
     */
    public static final String COL_LAT = "lat";
    public static final String COL_LNG = "lng";
    public static final String COL_PICTURE1 = "picture1";
    public static final String COL_PICTURE2 = "picture2";
    public static final String COL_PICTURE3 = "picture3";

    // table des marqueurs
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_MARKERS + " (" +
            COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_UID + " TEXT NOT NULL , " +
            COL_APPLICATION + " TEXT NOT NULL, " +
            COL_TYPE + " TEXT NOT NULL, " +
            COL_LAT + " TEXT NOT NULL, " +
            COL_LNG + " TEXT NOT NULL, " +
            COL_PICTURE1 + " TEXT NOT NULL DEFAULT '', " +
            COL_PICTURE2 + " TEXT NOT NULL DEFAULT '', " +
            COL_PICTURE3 + " TEXT NOT NULL DEFAULT '' );";

    // table des clients utilisateurs
    private static final String CREATE_TABLE_CLIENTS = "CREATE TABLE " + TABLE_CLIENTS + " (" +
            COL_CLIENTS_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COL_CLIENTS_CLIENTNAME + " TEXT NOT NULL , " +
            COL_CLIENTS_PASSWORD + " TEXT NOT NULL, " +
            COL_CLIENTS_ROLE + " TEXT NOT NULL, " +
            COL_CLIENTS_ALTERNATIVE_SERVER + " TEXT NOT NULL DEFAULT '' , " +
            COL_CLIENTS_CREATIONDATE + " TEXT NOT NULL);";

    public EliotDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Runs only when eliot.db does not exist yet. Changing a CREATE statement has no effect on an
     * existing install unless VERSION_BDD is raised.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //on créé la table à partir de la requête écrite dans la variable CREATE_BDD
        db.execSQL(CREATE_BDD);
        db.execSQL(CREATE_TABLE_CLIENTS);
    }

    /**
     * Runs when VERSION_BDD is higher than the stored version. Both tables are dropped and
     * recreated, so all markers and clients are lost and ids restart.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On peut fait ce qu'on veut ici moi j'ai décidé de supprimer la table et de la recréer
        //comme ça lorsque je change la version les id repartent à 0
        db.execSQL("DROP TABLE " + TABLE_MARKERS + ";");
        // DROP TABLE without IF EXISTS requires both tables to exist.
        db.execSQL("DROP TABLE " + TABLE_CLIENTS + ";");
        onCreate(db);
    }

}
