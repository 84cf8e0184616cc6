/*
 * Lets the user review a MarkerData record passed in through the launching Intent and save it both
 * locally and to a remote service. onCreate fills the record's internal latitude and longitude
 * from GPSTracker, and when fromReadTag is set it adds stored picture paths from the local
 * database before initUI shows the values. The save button writes a reduced Marker row through
 * MarkerDAO and then posts the full record as JSON through RESTClient. The asynchronous callbacks
 * share the progress dialog and the isCorrectUrl flag, and the server reply decides the toasts and
 * the delayed return to MapActivity.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Marker;
import com.zenlator.eliotMobile.dao.MarkerDAO;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.util.Connectivity;
import com.zenlator.eliotMobile.util.GPSTracker;
import com.zenlator.eliotMobile.util.RESTClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMarkerActivity extends Activity {

    /**
     * Taken from the Intent extra "MarkerData" and changed in place (location, pictures); onCreate
     * and initUI dereference it without a null check, so the extra must be present.
     */
    MarkerData markerData;
    /**
     * Built in a field initializer with this activity as its context; every use opens it and
     * closes it again in a finally block.
     */
    MarkerDAO markerDAO = new MarkerDAO(this);
    /**
     * Holds the last row built by addLocalMarker.
     */
    Marker marquerLocal;
    /**
     * Points to the private "PREFS" file, which supplies the credentials and the optional
     * alternative server for postMarkerData.
     */
    SharedPreferences sharedPreferences;
    Context context;
    GPSTracker gps;

    /**
     * One dialog is reused for every request: onStart shows it, while onFailure and onFinish
     * dismiss it.
     */
    private ProgressDialog progress;
    /**
     * Reset to false before each request and set true by onSuccess or onProgress; onFinish reads
     * it to tell whether the server was reached at all.
     */
    boolean isCorrectUrl = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_marker);
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        context = getApplicationContext();
        progress = new ProgressDialog(this);

        Intent i = getIntent();
        // getSerializableExtra returns null when the extra is missing, and the cast then passes
        // that null on.
        markerData = (MarkerData) i.getSerializableExtra("MarkerData");
        // Defaults to false, so the database lookup below runs only when the caller sets this
        // extra explicitly.
        boolean fromReadTag = i.getBooleanExtra("fromReadTag", false);

        // creating GPS Class object
        gps = new GPSTracker(context);

        // check if GPS location can get
        if (gps.canGetLocation()) {
            // Latitude is stored in the Y field and longitude in the X field; these values
            // overwrite whatever the record carried.
            markerData.setY_gpsintlat(gps.getLatitude());
            markerData.setX_gpsintlong(gps.getLongitude());
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            showSettingsAlert(this);
        }

        // Appends the up to three picture paths of the stored Marker with the same cuid to the
        // pictures already in markerData; an empty string marks an unused slot. Any exception,
        // including a null picture string, is printed and skipped, and the DAO is still closed.
        if(fromReadTag) {
            try {
                markerDAO.open();
                Marker m = markerDAO.getMarker(markerData.getCuid());
                if (m != null) {
                    if (!m.getPicture1().equals("")) markerData.addPicture(m.getPicture1());
                    if (!m.getPicture2().equals("")) markerData.addPicture(m.getPicture2());
                    if (!m.getPicture3().equals("")) markerData.addPicture(m.getPicture3());
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                markerDAO.close();
            }
        }

        // Runs after the location and picture steps so the screen shows their results.
        initUI();
    }

    /**
     * Copies markerData into the views. The lat/long EditTexts are filled by concatenation with an
     * empty string, e.g. 45.5 becomes "45.5"; addLocalMarker and postMarkerData read markerData,
     * not these views.
     */
    public void initUI(){
        TextView uid = (TextView) findViewById(R.id.uid);
        uid.setText(markerData.getCuid());

        TextView application = (TextView) findViewById(R.id.application);
        application.setText(markerData.getAppli());

        TextView type = (TextView) findViewById(R.id.type);
        type.setText(markerData.getIntegr());

        EditText txtLat = (EditText) findViewById(R.id.latET);
        txtLat.setText(markerData.getY_gpsintlat() + "");

        EditText txtLong = (EditText) findViewById(R.id.lngET);
        txtLong.setText(markerData.getX_gpsintlong() + "");

        TextView tv = (TextView) findViewById(R.id.picture);
        // The picture count is appended to the label, e.g. a record with two pictures shows the
        // label followed by "2".
        tv.setText(getString(R.string.picture_associated)+markerData.getPictures().size());
    }


    /**
     * Stores the local row first, so it exists even when there is no network or the post fails.
     * The post is asynchronous, so this method returns before the server answers.
     */
    public void addMarker(View v) {
        addLocalMarker();
        postMarkerData();
       }

    /**
     * Finishing after starting MapActivity keeps this screen off the back stack.
     */
    public void cancelAddMarker(View v){
        Intent iMapActivity = new Intent(AddMarkerActivity.this, MapActivity.class);
        startActivity(iMapActivity);
        finish();
    }

    /**
     * Hands the current markerData, including location and pictures, to TakePictureActivity and
     * finishes this screen; without a camera it only shows a toast.
     */
    public void takePicture(View v){
        if (testPresenceCamera()) {
            Intent i = new Intent(AddMarkerActivity.this, TakePictureActivity.class);
            i.putExtra("MarkerData", markerData);
            startActivity(i);
            finish();
        }else{
            Toast.makeText(context, getString(R.string.no_camera), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Checks the system feature for a camera through the package manager.
     */
    private boolean testPresenceCamera(){
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert(Context context) {
        // The positive button opens the location source settings and leaves this screen open; the
        // negative button returns to MapActivity and finishes this one.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.gps_settings));

        // Setting Dialog Message
        alertDialog.setMessage(getString(R.string.gps_disabled));

        // On pressing Settings button
        alertDialog.setPositiveButton(getString(R.string.action_settings), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent intent = new Intent(AddMarkerActivity.this, MapActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Builds a Marker from only the cuid, appli, integr and the two internal coordinates.
     * Exceptions are printed and swallowed, so postMarkerData still runs after a failed insert.
     */
    private void addLocalMarker(){
        try {
            markerDAO.open();

            marquerLocal = new Marker(  markerData.getCuid(), markerData.getAppli(), markerData.getIntegr(),
                    markerData.getY_gpsintlat(), markerData.getX_gpsintlong());

            markerDAO.insert(marquerLocal);

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            markerDAO.close();
        }
    }

    /**
     * Missing preferences default to null, and org.json's put with a null value removes the key,
     * so an absent client name or password is simply left out of the payload. With no network only
     * a toast is shown; the local row has already been written.
     */
    private void postMarkerData(){
        if (Connectivity.isConnected(getApplicationContext())) {
            String password = sharedPreferences.getString("PREFS_PASSWORD", null);
            String clientname = sharedPreferences.getString("PREFS_CLIENTNAME", null);
            String alternativeServer = sharedPreferences.getString("PREFS_ALTERNATIVE_SERVER", null);

            try {
                // Each key name matches the getter it is read from, so adding a field means adding
                // a matching put here.
                JSONObject markerimport = new JSONObject();
                markerimport.put("clientname", clientname);
                markerimport.put("password", password);
                markerimport.put("cuid", markerData.getCuid());
                markerimport.put("index", markerData.getIndex());
                markerimport.put("date", markerData.getDate());
                markerimport.put("x_gpsintlong", markerData.getX_gpsintlong());
                markerimport.put("y_gpsintlat", markerData.getY_gpsintlat());
                markerimport.put("hdopint", markerData.getHdopint());
                markerimport.put("nbsatint", markerData.getNbsatint());
                markerimport.put("x_gpsextlong", markerData.getX_gpsextlong());
                markerimport.put("y_gpsextlat", markerData.getY_gpsextlat());
                markerimport.put("hdopext", markerData.getHdopext());
                markerimport.put("pqiext", markerData.getPqiext());
                markerimport.put("nbsatext", markerData.getNbsatext());
                markerimport.put("prof", markerData.getProf());
                markerimport.put("version", markerData.getVersion());
                markerimport.put("materiau", markerData.getMateriau());
                markerimport.put("tracab", markerData.getTracab());
                markerimport.put("nom_fab", markerData.getNom_fab());
                markerimport.put("nlottube", markerData.getNlottube());
                markerimport.put("ccontol", markerData.getCcontol());
                markerimport.put("nlotmat", markerData.getNlotmat());
                markerimport.put("nincrem", markerData.getNincrem());
                markerimport.put("codegd", markerData.getCodegd());
                markerimport.put("equip", markerData.getEquip());

                // The suffixed groups repeat the same pattern of key name equals getter name.
                markerimport.put("materiau2", markerData.getMateriau2());
                markerimport.put("diametre2", markerData.getDiametre2());
                markerimport.put("nom_fab2", markerData.getNom_fab2());
                markerimport.put("composant2", markerData.getComposant2());
                markerimport.put("nlottube2", markerData.getNlottube2());
                markerimport.put("sdr2", markerData.getSdr2());
                markerimport.put("codemat2", markerData.getCodemat2());
                markerimport.put("etatmat2", markerData.getEtatmat2());
                markerimport.put("pe2", markerData.getPe2());
                markerimport.put("mfr2", markerData.getMfr2());
                markerimport.put("ccontol2", markerData.getCcontol2());
                markerimport.put("nlotmat2", markerData.getNlotmat2());
                markerimport.put("nincrem2", markerData.getNincrem2());

                markerimport.put("materiau3", markerData.getMateriau3());
                markerimport.put("diametre3", markerData.getDiametre3());
                markerimport.put("nom_fab3", markerData.getNom_fab3());
                markerimport.put("composant3", markerData.getComposant3());
                markerimport.put("nlottube3", markerData.getNlottube3());
                markerimport.put("sdr3", markerData.getSdr3());
                markerimport.put("codemat3", markerData.getCodemat3());
                markerimport.put("etatmat3", markerData.getEtatmat3());
                markerimport.put("pe3", markerData.getPe3());
                markerimport.put("mfr3", markerData.getMfr3());
                markerimport.put("ccontol3", markerData.getCcontol3());
                markerimport.put("nlotmat3", markerData.getNlotmat3());
                markerimport.put("nincrem3", markerData.getNincrem3());

                markerimport.put("nomfabastm1", markerData.getNomfabastm1());
                markerimport.put("numlotastm1", markerData.getNumlotastm1());
                markerimport.put("datefabastm1", markerData.getDatefabastm1());
                markerimport.put("materiauastm1", markerData.getMateriauastm1());
                markerimport.put("typecomposantastm1", markerData.getTypecomposantastm1());
                markerimport.put("taillecompoastm1", markerData.getTaillecompoastm1());
                markerimport.put("indexastm1", markerData.getIndexastm1());

                markerimport.put("nomfabastm2", markerData.getNomfabastm2());
                markerimport.put("numlotastm2", markerData.getNumlotastm2());
                markerimport.put("datefabastm2", markerData.getDatefabastm2());
                markerimport.put("materiauastm2", markerData.getMateriauastm2());
                markerimport.put("typecomposantastm2", markerData.getTypecomposantastm2());
                markerimport.put("taillecompoastm2", markerData.getTaillecompoastm2());
                markerimport.put("indexastm2", markerData.getIndexastm2());

                markerimport.put("nomfabastm3", markerData.getNomfabastm3());
                markerimport.put("numlotastm3", markerData.getNumlotastm3());
                markerimport.put("datefabastm3", markerData.getDatefabastm3());
                markerimport.put("materiauastm3", markerData.getMateriauastm3());
                markerimport.put("typecomposantastm3", markerData.getTypecomposantastm3());
                markerimport.put("taillecompoastm3", markerData.getTaillecompoastm3());
                markerimport.put("indexastm3", markerData.getIndexastm3());

                markerimport.put("language", markerData.getLanguage());
                markerimport.put("appli", markerData.getAppli());
                markerimport.put("integr", markerData.getIntegr());
                markerimport.put("note1", markerData.getNote1());
                markerimport.put("dnote1", markerData.getDnote1());
                markerimport.put("note2", markerData.getNote2());
                markerimport.put("dnote2", markerData.getDnote2());
                markerimport.put("diametre", markerData.getDiametre());
                markerimport.put("composant", markerData.getComposant());
                markerimport.put("sdr", markerData.getSdr());
                markerimport.put("codemat", markerData.getCodemat());
                markerimport.put("etatmat", markerData.getEtatmat());
                markerimport.put("pe", markerData.getPe());
                markerimport.put("mfr", markerData.getMfr());

                // The request body has the form {"markerimport":{...}}, encoded as UTF-8 with a
                // JSON content type.
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("markerimport", markerimport);
                StringEntity entity = new StringEntity(jsonParams.toString(),"UTF-8");
                entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                String absoluteUrl;
                // A non-null, non-empty alternative server S gives the URL S + "/importmarker";
                // otherwise the built-in default endpoint is used.
                if(alternativeServer != null && !alternativeServer.equals(""))
                    absoluteUrl = alternativeServer+"/importmarker";
                else
                    absoluteUrl = "https://ws.example:8080/EliotCloudWS/importmarker";
                Log.d("importmarker","absoluteUrl");

                // Cleared before every request so a flag left over from an earlier send cannot
                // hide a connection failure.
                isCorrectUrl = false;

                // The handler callbacks update the UI (dialog, toasts) and share state through
                // progress and isCorrectUrl.
                RESTClient.importmarker(context, absoluteUrl, entity, new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // Shows an indeterminate spinner for the duration of the request.
                        Log.d("importmarker", "OnStart");
                        progress.setMessage(getString(R.string.send_please_wait));
                        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progress.setIndeterminate(true);
                        progress.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("importmarker", "statusCode: " + statusCode + " |onSuccess: " + response);
                        // Any successful reply counts as reaching the server, whatever its
                        // content; parseSuccessResponse then judges the content.
                        isCorrectUrl = true;
                        progress.setMessage(getString(R.string.please_wait));
                        parseSuccessResponse(statusCode, response);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        Log.d("importmarker", "onProgress > bytesWritten: " + bytesWritten + " |totalSize: " + totalSize);
                        // A progress event also counts as reaching the server. The long byte count
                        // is cast to int, which truncates values above Integer.MAX_VALUE.
                        isCorrectUrl = true;
                        progress.setProgress((int)bytesWritten);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // Sends JSON error replies to the string overload so both failure kinds
                        // produce the same toast and dismissal.
                        onFailure(statusCode, headers, (String) null, throwable);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.d("importmarker", "onFailure > statusCode: " + statusCode + " |throwable: " + throwable);
                        Toast.makeText(context, R.string.error_save, Toast.LENGTH_SHORT).show();
                        // The dismissal happens here as well as in onFinish.
                        progress.dismiss();
                    }

                    @Override
                    public void onRetry(int retryNo) {
                        // called when request is retried
                        Log.d("importmarker", "onRetry > called when request is retried > retryNo: " + retryNo);
                    }

                    @Override
                    public void onFinish() {
                        // If neither onSuccess nor onProgress ran, a second toast about the
                        // alternative server is shown after the error_save toast from onFailure.
                        progress.dismiss();
                        if(!isCorrectUrl) {
                            Toast.makeText(getApplicationContext(), getString(R.string.error_connection_alternative_server), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.error_connection_authentication), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Expects a body of the form {"answer":{"status":"ok"}}. A missing key throws a JSONException,
     * which is printed with no toast, and any status other than 200 (e.g. 201) shows the error
     * toast.
     */
    private void parseSuccessResponse(int statusCode, JSONObject response) {
        if (statusCode == 200) {
            try {
                JSONObject answer = response.getJSONObject("answer");
                if(answer.getString("status").equals("ok")) {
                    Toast.makeText(context, R.string.success_save, Toast.LENGTH_SHORT).show();
                    // The Handler is created on the thread running the callback. The one-second
                    // delay lets the success toast appear first, and this activity is not
                    // finished, so it stays on the back stack.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startActivity(new Intent(AddMarkerActivity.this, MapActivity.class));
                        }
                    }, 1000);
                }else {
                    Toast.makeText(context, R.string.error_save, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.error_save, Toast.LENGTH_SHORT).show();
        }
    }

}
