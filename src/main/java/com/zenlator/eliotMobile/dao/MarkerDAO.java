package com.zenlator.eliotMobile.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Acces a la table des markers
 */
public class MarkerDAO {

    /**
     * Stays null until open() is called. Every query method needs open() first.
     */
    private SQLiteDatabase bdd;
    /**
     * Opens the same eliot.db file as ClientDAO.
     */
    private EliotDB markerDB;

    /**
     * Constructeur
     *
     * @param context Contexte
     */
    public MarkerDAO(Context context) {
        //On crée la BDD et sa table
        markerDB = new EliotDB(context, EliotDB.NOM_BDD, null,
                EliotDB.VERSION_BDD);
    }

    /**
     * Ouvre la bdd
     */
    public void open() {
        //on ouvre la BDD en écriture
        bdd = markerDB.getWritableDatabase();
    }

    /**
     * ferme la bdd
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
     * Insere le marker
     *
     * @param marker Marker
     * @return boolean Vrai si insere
     */
    public boolean insert(Marker marker) {
        boolean ok = false;
        // Uniqueness by uid is enforced only here, not in the schema. If a marker with the same
        // uid exists, nothing is inserted and false is returned. A null or empty uid skips this
        // check, because getMarker returns null for it.
        Marker existMarker = getMarker(marker.getUid());
        if (existMarker == null) {
            try {
                ContentValues values = new ContentValues();
                values.put(EliotDB.COL_UID, marker.getUid());
                values.put(EliotDB.COL_APPLICATION, marker.getApplication());
                values.put(EliotDB.COL_TYPE, marker.getType());
                values.put(EliotDB.COL_LAT, marker.getLat());
                values.put(EliotDB.COL_LNG, marker.getLng());
                // Null or empty pictures are left out so the column DEFAULT '' applies.
                if (marker.getPicture1() != null && !marker.getPicture1().equals(""))
                    values.put(EliotDB.COL_PICTURE1, marker.getPicture1());
                if (marker.getPicture2() != null && !marker.getPicture2().equals(""))
                    values.put(EliotDB.COL_PICTURE2, marker.getPicture2());
                if (marker.getPicture3() != null && !marker.getPicture3().equals(""))
                    values.put(EliotDB.COL_PICTURE3, marker.getPicture3());
                // insert returns -1 on failure, for example a null uid, application, type, lat or
                // lng under NOT NULL.
                if (bdd.insert(EliotDB.TABLE_MARKERS, null, values) == -1) {
                    ok = false;
                } else {
                    ok = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ok;
    }

    /**
     * Met a jour le marker
     *
     * @param marker Marker
     * @return int Retour
     */
    public int update(Marker marker) {
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // The row is chosen by marker.getId(). The uid is rewritten too, with no duplicate check.
        values.put(EliotDB.COL_UID, marker.getUid());
        values.put(EliotDB.COL_APPLICATION, marker.getApplication());
        values.put(EliotDB.COL_TYPE, marker.getType());
        values.put(EliotDB.COL_LAT, marker.getLat());
        values.put(EliotDB.COL_LNG, marker.getLng());
        // An empty picture leaves the stored value unchanged, so an update cannot clear a picture.
        if (marker.getPicture1() != null && !marker.getPicture1().equals(""))
            values.put(EliotDB.COL_PICTURE1, marker.getPicture1());
        if (marker.getPicture2() != null && !marker.getPicture2().equals(""))
            values.put(EliotDB.COL_PICTURE2, marker.getPicture2());
        if (marker.getPicture3() != null && !marker.getPicture3().equals(""))
            values.put(EliotDB.COL_PICTURE3, marker.getPicture3());
        // on met a jour la table
        return bdd.update(EliotDB.TABLE_MARKERS, values, EliotDB.COL_ID + " = " + marker.getId(), null);
    }

    /**
     * Update
     *
     * @param id     Identifiant
     * @param marker Marker
     * @return int Retour
     */
    public int update(int id, Marker marker) {
        // Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        // Same as update(Marker), but the row is chosen by the id argument and marker.getId() is
        // ignored.
        values.put(EliotDB.COL_UID, marker.getUid());
        values.put(EliotDB.COL_APPLICATION, marker.getApplication());
        values.put(EliotDB.COL_TYPE, marker.getType());
        values.put(EliotDB.COL_LAT, marker.getLat());
        values.put(EliotDB.COL_LNG, marker.getLng());
        if (marker.getPicture1() != null && !marker.getPicture1().equals(""))
            values.put(EliotDB.COL_PICTURE1, marker.getPicture1());
        if (marker.getPicture2() != null && !marker.getPicture2().equals(""))
            values.put(EliotDB.COL_PICTURE2, marker.getPicture2());
        if (marker.getPicture3() != null && !marker.getPicture3().equals(""))
            values.put(EliotDB.COL_PICTURE3, marker.getPicture3());
        // on met a jour la table
        return bdd.update(EliotDB.TABLE_MARKERS, values, EliotDB.COL_ID + " = " + id, null);
    }

    /**
     * Supprime un marker grâce a son identifiant
     *
     * @param id Identifiant du marker
     * @return int Retour de la requete
     */
    public int remove(int id) {
        // Returns the number of rows deleted, 0 when no marker has this id.
        return bdd.delete(EliotDB.TABLE_MARKERS, EliotDB.COL_ID + " = "
                + id, null);
    }

    /**
     * @return markers Liste de tous les markers enregistrés
     */
    public List<Marker> getAllMarkers() {
//Select All Query
        String selectQuery = "SELECT  * FROM " + EliotDB.TABLE_MARKERS;
        //on créé la liste
        List<Marker> markers = new ArrayList<>();
        //on créé un curseur et lui ajoutons
        //Raw query car pas de paramètres et on veut seulement retourner quelques résultats
        Cursor c = bdd.rawQuery(selectQuery, null);
        // Positional indexes follow CREATE_BDD: id, uid, application, type, lat, lng, picture1 to
        // picture3. Returns an empty list when the table is empty.
        if (c.moveToFirst()) {
            do {
                Marker marker = new Marker();
                //c.getString(0) représente la colonne 0 soit l'id
                marker.setId(c.getInt(0));
                marker.setUid(c.getString(1));
                marker.setApplication(c.getString(2));
                marker.setType(c.getString(3));
                // lat and lng are TEXT columns converted by getDouble.
                marker.setLat(c.getDouble(4));
                marker.setLng(c.getDouble(5));
                marker.setPicture1(c.getString(6));
                marker.setPicture2(c.getString(7));
                marker.setPicture3(c.getString(8));
                markers.add(marker);
            } while (c.moveToNext());
        }
        c.close();
        return markers;
    }

    /**
     * @return markers Liste de tous les markers enregistrés pour un utilisateur
     */
    public List<Marker> getAllMarkers(String UID) {
//Select All Query
        List<Marker> markers = null;
        // Returns null, not an empty list, when no marker matches this uid. This differs from
        // getAllMarkers().
        String selectQuery = "SELECT  * FROM " + EliotDB.TABLE_MARKERS + " WHERE uid=?";
        //on créé un curseur, l'uid est passé en paramètre de la requête
        Cursor c = bdd.rawQuery(selectQuery, new String[]{String.valueOf(UID)});
        if (c.moveToFirst()) {
            //on créé la liste
            markers = new ArrayList<>();
            do {
                Marker marker = new Marker();
                //c.getString(0) représente la colonne 0 soit l'id
                marker.setId(c.getInt(0));
                marker.setUid(c.getString(1));
                marker.setApplication(c.getString(2));
                marker.setType(c.getString(3));
                marker.setLat(c.getDouble(4));
                marker.setLng(c.getDouble(5));
                marker.setPicture1(c.getString(6));
                marker.setPicture2(c.getString(7));
                marker.setPicture3(c.getString(8));
                markers.add(marker);
            } while (c.moveToNext());
        }
        c.close();
        return markers;
    }


    /**
     * Compte les markers enregistrés pour un utilisateur
     * @return count Nombre de markers enregistrés pour l'utilisateur
     */
    public int countMarker(String UID) {
        // Counts by stepping through every matching row. Returns 0 when none match.
        int count = 0;
        String selectQuery = "SELECT  * FROM " + EliotDB.TABLE_MARKERS + " WHERE uid=?";
        //on créé un curseur, l'uid est passé en paramètre de la requête
        Cursor c = bdd.rawQuery(selectQuery, new String[]{String.valueOf(UID)});
        if (c.moveToFirst()) {
            do {
                count++;
            } while (c.moveToNext());
        }
        c.close();
        return count;
    }


    /**
     * @param CUID String CUID de l'enregistrement
     * @return marker un marker
     */
    public Marker getMarker(String CUID) {
//Select All Query
        Marker marker = null;
        // A null or empty CUID returns null without running a query.
        if (CUID != null && !CUID.equals("")) {
            String selectQuery = "SELECT  * FROM " + EliotDB.TABLE_MARKERS + " WHERE uid=?";
            //on créé un curseur, l'uid est passé en paramètre de la requête
            Cursor c = bdd.rawQuery(selectQuery, new String[]{CUID});
            // Only the first matching row is read. Other rows with the same uid are ignored.
            if (c.moveToFirst()) {
                marker = new Marker();
                //c.getString(0) représente la colonne 0 soit l'id
                marker.setId(c.getInt(0));
                marker.setUid(c.getString(1));
                marker.setApplication(c.getString(2));
                marker.setType(c.getString(3));
                marker.setLat(c.getDouble(4));
                marker.setLng(c.getDouble(5));
                marker.setPicture1(c.getString(6));
                marker.setPicture2(c.getString(7));
                marker.setPicture3(c.getString(8));
            }
            c.close();
        }
        return marker;
    }
}
