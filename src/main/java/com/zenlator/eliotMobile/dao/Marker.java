/*
 * Holds one stored marker: its row id, tag uid, application, type, coordinates and three picture
 * values, each settable after construction. The two value constructors never assign id, so a
 * marker built in code carries 0 until setId gives it a row id.
 */
package com.zenlator.eliotMobile.dao;

/**
 * Un marker enregistre dans la table des markers
 */
public class Marker {

    private int id;
    private String uid;
    private String application;
    private String type;
    private double lat;
    private double lng;
    /**
     * "" when no picture is attached, as the table's DEFAULT ''.
     */
    private String picture1 = "";
    private String picture2 = "";
    private String picture3 = "";

    /**
     * Constructeur vide, rempli par MarkerDAO
     */
    public Marker() {
    }

    /**
     * Constructeur sans photo
     *
     * @param uid         CUID du tag
     * @param application Application
     * @param type        Type d'integration
     * @param lat         Latitude
     * @param lng         Longitude
     */
    public Marker(String uid, String application, String type, double lat, double lng) {
        // The pictures keep their "" initializers, so this constructor matches a row stored with
        // no photo.
        this.uid = uid;
        this.application = application;
        this.type = type;
        this.lat = lat;
        this.lng = lng;
    }

    /**
     * Constructeur avec les photos
     */
    public Marker(String uid, String application, String type, double lat, double lng,
                  String picture1, String picture2, String picture3) {
        // Chains to the photo-less constructor so the five shared fields are set in one place; the
        // pictures then replace their "" defaults. Passing null here stores null, not "".
        this(uid, application, type, lat, lng);
        this.picture1 = picture1;
        this.picture2 = picture2;
        this.picture3 = picture3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getPicture1() {
        return picture1;
    }

    public void setPicture1(String picture1) {
        this.picture1 = picture1;
    }

    public String getPicture2() {
        return picture2;
    }

    public void setPicture2(String picture2) {
        this.picture2 = picture2;
    }

    public String getPicture3() {
        return picture3;
    }

    public void setPicture3(String picture3) {
        this.picture3 = picture3;
    }

    @Override
    public String toString() {
        // Prints the ids slash-separated, the coordinates in parentheses, then the pictures. An
        // empty picture leaves extra spaces: with only picture1 "a.jpg", the string ends in ")
        // a.jpg" followed by two spaces.
        return id + "/" + uid + "/" + application + "/" + type + " (" + lat + ", " + lng + ") "
                + picture1 + " " + picture2 + " " + picture3;
    }
}
