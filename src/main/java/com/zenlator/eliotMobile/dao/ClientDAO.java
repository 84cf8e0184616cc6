package com.zenlator.eliotMobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Acces a la table des clients
 */
public class ClientDAO {

    /**
     * Stays null until open() is called. getBDD, insert, update and getClient all need open()
     * first.
     */
    private SQLiteDatabase bdd;
    private EliotDB eliotDB;

    /**
     * Constructeur
     *
     * @param context Contexte
     */
    public ClientDAO(Context context) {
        //On crée la BDD et sa table
        eliotDB = new EliotDB(context, EliotDB.NOM_BDD, null,
                EliotDB.VERSION_BDD);
    }

    /**
     * Ouvre la bdd
     */
    public void open() {
        //on ouvre la BDD en écriture
        bdd = eliotDB.getWritableDatabase();
    }

    /**
     * Ferme la bdd
     */
    public void close() {
        //on ferme l'accès à la BDD
        bdd.close();
    }

    /**
     * @return bdd Base de donnée
     */
    public SQLiteDatabase getBDD() {
        return bdd;
    }

    /**
     * Insere utilisateur
     *
     * @param user User
     * @return boolean Vrai si ajoute
     */
    public boolean insert(Client user) {
        boolean ok = false;
        try {
            ContentValues values = new ContentValues();
            values.put(EliotDB.COL_CLIENTS_CLIENTNAME, user.getClientName());
            values.put(EliotDB.COL_CLIENTS_PASSWORD, user.getPassword());
            values.put(EliotDB.COL_CLIENTS_ROLE, user.getRole());
            values.put(EliotDB.COL_CLIENTS_CREATIONDATE, user.getCreationDate());
            values.put(EliotDB.COL_CLIENTS_ALTERNATIVE_SERVER, user.getAlternativeServer());
            // SQLiteDatabase.insert returns -1 on failure, for example when a NOT NULL column gets
            // a null value. The method then returns false.
            if (bdd.insert(EliotDB.TABLE_CLIENTS, null, values) == -1) {
                ok = false;
            } else {
                ok = true;
            }
        } catch (SQLException e) {
            // An SQLException is only printed, and ok stays false.
            e.printStackTrace();
        }
        return ok;
    }

    /**
     * Met a jour un client
     *
     * @param client Client
     * @return int Retour
     */
    public int update(Client client) {
        Log.d("AuthenticationEliot", "update DAO" + client.toString());
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // creationDate is not in the values, so the stored date is kept.
        values.put(EliotDB.COL_CLIENTS_ID, client.getId());
        values.put(EliotDB.COL_CLIENTS_CLIENTNAME, client.getClientName());
        values.put(EliotDB.COL_CLIENTS_PASSWORD, client.getPassword());
        values.put(EliotDB.COL_CLIENTS_ROLE, client.getRole());
        values.put(EliotDB.COL_CLIENTS_ALTERNATIVE_SERVER, client.getAlternativeServer());

        // on met a jour la table
        return bdd.update(EliotDB.TABLE_CLIENTS, values, EliotDB.COL_CLIENTS_ID + " = 1 ", null);
    }

    /**
     *
     * @param clientname String
     * @return client Client
     */
    public Client getClient(String clientname) {
//Select All Query
        Client client = null;
        // Returns the first row of the table, or null when the table is empty.
        String selectQuery = "SELECT  * FROM " + EliotDB.TABLE_CLIENTS;
        //on créé un curseur et lui ajoutons
        //Raw query car pas de paramètres et on veut seulement retourner quelques résultats
        Cursor c = bdd.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            client = new Client();
            //c.getString(0) représente la colonne 0 soit l'id
            client.setId(c.getInt(0));
            // Positional indexes follow CREATE_TABLE_CLIENTS: id, clientname, password, role,
            // alternativeServer, creationDate. Reordering the columns breaks this mapping.
            client.setClientName(c.getString(1));
            client.setPassword(c.getString(2));
            client.setRole(c.getString(3));
            client.setAlternativeServer(c.getString(4));
            client.setCreationDate(c.getString(5));
        }
        return client;
    }

}
