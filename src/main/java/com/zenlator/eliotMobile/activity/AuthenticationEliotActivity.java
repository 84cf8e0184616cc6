/*
 * Presents a login form, fills it from the stored client record, and on submit posts the client
 * name and password as JSON to a checkauth endpoint through RESTClient. The asynchronous handler
 * drives a progress dialog. On a 200 answer, parseSuccessResponse reads the authenticated flag and
 * role, saves the credentials through ClientDAO and in the PREFS shared preferences, and opens
 * HomeActivity two seconds later. The fields clientname, password and alternativeServer are set by
 * submitAuthentication and read later inside the callbacks, so they always hold the values of the
 * latest submit. Empty input and a rejected login show a red message in the info view.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Client;
import com.zenlator.eliotMobile.dao.ClientDAO;
import com.zenlator.eliotMobile.util.Connectivity;
import com.zenlator.eliotMobile.util.RESTClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activite to enable customer to authenticate himself with his username and password
 * controller pour le IHM Authentification
 *
 */
public class AuthenticationEliotActivity extends Activity {

    /** Sommaire
     *
     * 1. onCreate
     * 2. Authentification
     * 3. autres
     *
     */

        /** 1. onCreate
         *
         */

    String role = "0";//customer's role
    /**
     * Built with the activity as context when the field is initialised. Each use in this class
     * opens it and closes it again in a finally block.
     */
    ClientDAO clientDAO = new ClientDAO(this);//Client auhentificavite
    /**
     * One view shared by the connectivity warning, the green success text and the red error text.
     * It starts hidden.
     */
    private TextView info;//informtion authentification Ok or not

    /**
     * These three hold the values from the latest submit. Name and password are trimmed, the
     * server text is not. They are read again when the answer is stored.
     */
    String clientname = "";
    String password = "";
    String alternativeServer = "";

    SharedPreferences sharedPreferences;
    private ProgressDialog progress;
    Context context;

    /**
     * Reset to false before each request, then overwritten by the success, progress, failure and
     * finish callbacks.
     */
    boolean isCorrectUrl = false;//true=> l'url est correct

    /**
     * Inflates the layout and keeps the application context for the REST call. It warns when there
     * is no connectivity and fills the form from the stored client.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {




        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_eliot);
        this.context = getApplicationContext();

        // The same private "PREFS" file receives the PREFS_* keys after a successful login.
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", MODE_PRIVATE);
        progress = new ProgressDialog(this);
        info = (TextView) findViewById(R.id.info);
        info.setVisibility(View.GONE);

        // if no internet connectivity, show the error message
        if(!Connectivity.isConnected(getApplicationContext())){
            // Shown and made clickable only when Connectivity reports no network.
            info.setVisibility(View.VISIBLE);//"No connection to the internet"
            info.setClickable(true);
            info.setText(R.string.error_connection);

        }

        //Affecte le contact dernière connections
        try {
            // The store must be opened before getClient. The finally block closes it even when the
            // lookup throws.
            clientDAO.open();
            // The lookup uses an empty name. When a record comes back, its name, password and
            // alternative server fill the three fields; a null result leaves them blank.
            Client client = clientDAO.getClient("");
            if (null != client) {
                Log.d("AuthenticationEliot", "" + client.toString());
                ((EditText) findViewById(R.id.clientName)).setText(client.getClientName());
                ((EditText) findViewById(R.id.password)).setText(client.getPassword());
                ((EditText) findViewById(R.id.alternativeServer)).setText(client.getAlternativeServer());
            }
        } catch (Exception e) {
            // The exception is only logged, so the activity still opens with an empty form.
            Log.d("AuthenticationEliot", "Exception:  " + e.getMessage());
        } finally {
            clientDAO.close();
        }
    }

           /** 2. Authentification
           *
           * submitAuthentication: submit dès que cliquer sur le buton, envoye du form
           * parseSuccessResponse: analyse la réponse du serveur
           * alert message de erreur
           *
           */

    public void submitAuthentication(View v) throws JSONException {

        // Trimming means input made only of spaces counts as empty in the check below.
        clientname = ((EditText) findViewById(R.id.clientName)).getText().toString().trim();
        password = ((EditText) findViewById(R.id.password)).getText().toString().trim();
        alternativeServer = ((EditText) findViewById(R.id.alternativeServer)).getText().toString();
        Log.d("AuthenticationEliot", "alternativeServer="+alternativeServer);

        // If either field is empty, the error text is shown and no request is sent.
        if(clientname.equals("") ||password.equals("")) {
            showErrorMessage();

        } else {
            // only in case of internet connectivity
            if(Connectivity.isConnected(getApplicationContext())) {

                // Builds the body {"authcheck":{"clientname":...,"password":...}}. For example,
                // name "bob" and password "x1" give
                // {"authcheck":{"clientname":"bob","password":"x1"}}.
                JSONObject authcheck = new JSONObject();
                authcheck.put("clientname", clientname);
                authcheck.put("password", password);
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("authcheck", authcheck);
                StringEntity entity = new StringEntity(jsonParams.toString(), "UTF-8");
                entity.setContentType(new BasicHeader("Content-Type","application/json"));
                String absoluteUrl;
                if ( null == alternativeServer || alternativeServer.equals("")) {
                    absoluteUrl="https://eliot-server.example:8080/EliotCloudWS/checkauth";
                }
                else  {
                    absoluteUrl = alternativeServer+"/checkauth";
                }
                Log.d("AuthenticationEliot", "absoluteUrl="+absoluteUrl);
                // Cleared before the call so the callbacks of this request start from false.
                isCorrectUrl=false;
                RESTClient.authenticated(this.context, absoluteUrl, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // The dialog is shown as indeterminate with the please-wait text while the
                        // request runs.
                        progress.setMessage(getString(R.string.please_wait));
                        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        progress.setIndeterminate(true);
                        progress.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("AuthenticationEliot", "onSuccess> statusCode: "+ statusCode+ " |response: "+ response);
                        // Marks the server as reached before the body is handed on.
                        isCorrectUrl =true;
                        if (!isCorrectUrl)  {
                            Log.d("AuthenticationEliot", "onSuccess> isCorrectUrl: "+ isCorrectUrl);
                            Toast.makeText(getApplicationContext(), getString(R.string.error_connection_alternative_server), Toast.LENGTH_LONG).show();
                        }
                        // The status code and the JSON body both go to parseSuccessResponse, which
                        // decides whether the login passed.
                        parseSuccessResponse(statusCode,response);

                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Any upload progress also counts as reaching the server. The byte count
                        // is cast to int for the dialog.
                        isCorrectUrl =true;
                        progress.setMessage(getString(R.string.send_please_wait));
                        progress.setProgress((int) bytesWritten );
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The JSON-body failure passes a null string to the string variant, so
                        // both failure kinds take one path.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.d("AuthenticationEliot", "onFailure > statusCode: "+statusCode+" |throwable: "+throwable);
                        // Since the flag is set to false just before the check, every failure ends
                        // in the alternative-server connection toast.
                        isCorrectUrl =false;
                        if (!isCorrectUrl) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_connection_alternative_server), Toast.LENGTH_LONG).show();
                        } else {
                            showErrorMessage();
                        }
                    }



                    @Override
                    public void onRetry(int retryNo) {
                        // Each retry is logged and shows the red authentication error.
                        Log.d("AuthenticationEliot", "onRetry > called when request is retried > retryNo: " + retryNo);
                        showErrorMessage();
                    }

                    @Override
                    public void onFinish() {
                        Log.d("AuthenticationEliot", "onFinish >  Completed the request (either success or failure)");
                        // Runs after success or failure. When a server was typed, the untrimmed
                        // text is checked against Patterns.WEB_URL, a toast appears if it does not
                        // match, and the dialog is then dismissed.
                        if ( null != alternativeServer && !alternativeServer.trim().equals("")) {
                            isCorrectUrl = Patterns.WEB_URL.matcher(alternativeServer).matches();
                            if (!isCorrectUrl) {
                                Toast.makeText(getApplicationContext(), getString(R.string.error_connection_alternative_server), Toast.LENGTH_LONG).show();
                            }
                        }
                        progress.dismiss();
                    }
                });

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_connection_authentication), Toast.LENGTH_LONG).show();
            }
        }
    }

    // La responsability de cette meth est de prendre la reponse et changer la vue avec la reponse correct
    private void parseSuccessResponse( int statusCode, JSONObject response) {
        // Only status 200 is parsed; any other code shows the error text.
        if (statusCode == 200)  {

            try {

                // Expects {"answer":{"authenticated":true|false,"role":"..."}}. A missing key
                // throws JSONException, which is only logged, so the screen stays unchanged and
                // shows no message.
                JSONObject answer = response.getJSONObject("answer");
                // A field, so it keeps an earlier value if parsing fails before this line. Its
                // final value is logged at the end.
                authenticated = answer.getBoolean("authenticated");
                role = answer.getString("role");

                if (authenticated) {
                    ((LinearLayout) findViewById(R.id.layoutAuthentification)).setVisibility(View.GONE);

                    // On success the form is hidden and the info view shows green success text.
                    info.setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.info)).setTextColor(Color.rgb(1, 150, 1));
                    ((TextView) findViewById(R.id.info)).setText(R.string.sucess_authenticated);

                    //Insert le contact d'acces
                    try {
                        clientDAO.open();
                        // Looked up by name. A new name is inserted with the role and a timestamp,
                        // while an existing record only gets its name, password and server updated
                        // before update().
                        Client  client = clientDAO.getClient(clientname);
                        if ( null == client) {
                            Log.d("AuthenticationEliot", ""+alternativeServer);
                            client = new Client(clientname,  password,  role,  alternativeServer, dateFormat.format(new Date()) );
                            clientDAO.insert(client);
                        }else {
                            client.setClientName(clientname);
                            client.setPassword(password);
                            client.setAlternativeServer(alternativeServer);
                            clientDAO.update(client);
                            Log.d("AuthenticationEliot", "<<<<"+client.toString());
                        }
                    } catch (Exception e) {
                        // A storage error is only logged, and the flow still goes on to the
                        // preferences and the home screen.
                        Log.d("AuthenticationEliot", "Exception:  " + e.getMessage());
                    } finally {
                        clientDAO.close();
                    }


                    //SharedPreferences C'est pour persister
                    sharedPreferences.edit()
                            .putString("PREFS_CLIENTNAME", clientname)
                            .putString("PREFS_PASSWORD", password)
                            .putString("PREFS_ALTERNATIVE_SERVER", alternativeServer)
                            .apply();

                    // go to the home screen after 2 seconds
                    Handler handler = new Handler();
                    // Delays by 2000 ms so the success text stays visible. It then opens
                    // HomeActivity and finishes this activity so it leaves the back stack.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(AuthenticationEliotActivity.this, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, 2000);

                } else {
                    // The server answered but reported authenticated as false.
                    showErrorMessage();
                }
            } catch (JSONException e) {
                Log.d("AuthenticationEliot", "JSONException: " + e.getMessage());
            }
        }
        else {
            showErrorMessage();

        }
        Log.d("AuthenticationEliot", "onSuccess> authenticated: " + authenticated);
    }



    /**
     * Used for empty input, non-200 codes, a rejected login and retries. It turns the shared info
     * view red.
     */
    private void showErrorMessage() {
        info.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.info)).setTextColor(Color.RED);
        ((TextView) findViewById(R.id.info)).setText(R.string.error_authenticated);
    }


         /** 3. autres
          *
          */

    /**
     *  cancelAuthentication: clic cancel => aller au accuel
     * @param v
     */
    public void cancelAuthentication(View v) {
        //Retourn a la acceil
        Intent intent = new Intent(AuthenticationEliotActivity.this, HomeActivity.class);
        // Cancelling goes home without sending or storing anything and removes this activity.
        startActivity(intent);
        finish();
    }

    // go to the settings
    public void startNetworkActivity(View view) {
        // Opens the general system settings screen rather than a specific network page.
        startActivity(new Intent(Settings.ACTION_SETTINGS));

    }



    /**
     * Starts false and is written only by parseSuccessResponse.
     */
    boolean authenticated = false;
    /**
     * One static formatter shared by all instances. It produces the "yyyy/MM/dd HH:mm:ss"
     * timestamp stored on newly inserted clients.
     */
    static DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

}
