package com.zenlator.eliotMobile.dao;

/**
 * Un client de la table des clients (dernier compte authentifie)
 */
public class Client {

    private int id;
    private String clientName;
    private String password;
    private String role;
    private String alternativeServer;
    private String creationDate;

    /**
     * Constructeur vide, rempli par ClientDAO
     */
    public Client() {
    }

    /**
     * Constructeur
     *
     * @param clientName        Nom du client
     * @param password          Mot de passe
     * @param role              Role renvoye par le serveur
     * @param alternativeServer Serveur alternatif
     * @param creationDate      Date de creation
     */
    public Client(String clientName, String password, String role, String alternativeServer, String creationDate) {
        this.clientName = clientName;
        this.password = password;
        this.role = role;
        this.alternativeServer = alternativeServer;
        this.creationDate = creationDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getAlternativeServer() {
        return alternativeServer;
    }

    public void setAlternativeServer(String alternativeServer) {
        this.alternativeServer = alternativeServer;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    @Override
    public String toString() {
        return id + " " + clientName + " " + role + " " + alternativeServer + " " + creationDate;
    }
}
