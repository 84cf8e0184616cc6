package com.zenlator.eliotMobile.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.HttpEntity;

/**
 * Appels au service web Eliot : POST du JSON sur l'url complete donnee par l'appelant
 */
public class RESTClient {

	private static final String CONTENT_TYPE = "application/json";
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Verifie le client et son mot de passe (checkauth)
	 */
	public static void authenticated(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		client.post(context, url, entity, CONTENT_TYPE, responseHandler);
	}

	/**
	 * Envoie les donnees d'un marker (importmarker)
	 */
	public static void importmarker(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		client.post(context, url, entity, CONTENT_TYPE, responseHandler);
	}

	/**
	 * Envoie une photo en Base64 (importpicture)
	 */
	public static void importpicture(Context context, String url, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		client.post(context, url, entity, CONTENT_TYPE, responseHandler);
	}
}
