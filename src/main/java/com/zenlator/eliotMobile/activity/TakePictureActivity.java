/*
 * Takes a photo for one map marker, files it locally and uploads it. onCreate reads the MarkerData
 * extra, keeps its cuid and starts the camera, which writes straight into a temp JPEG in
 * MapActivity.storageDir. When the camera returns OK, onActivityResult stores the file name in the
 * first free picture slot of the local marker row, inserting the row if needed. postPicturs then
 * sends the image as base64 JSON with credentials from the "PREFS" preferences. The CUID and
 * namePicture fields carry state from the camera launch to the result and upload, and an "ok"
 * reply opens AddMarkerActivity.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.dao.Marker;
import com.zenlator.eliotMobile.dao.MarkerDAO;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.util.RESTClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePictureActivity extends Activity {
	public static final String TAG = "GoolgeMap > TakePictureActivity > ";
    /**
     * Request code passed to startActivityForResult and checked in onActivityResult, so only this
     * camera result is handled.
     */
    private static final int CAMERA_PIC_REQUEST = 1;
   
    Context context;
	MarkerData markerData;
	Marker markerLocal;
	private ProgressDialog progress;
    /**
     * Built at field init with this activity; it is only used between open() and close() inside
     * onActivityResult.
     */
    MarkerDAO markerDAO = new MarkerDAO(this);
    SharedPreferences sharedPreferences;
    
    /**
     * Set to the temp file's name once it is created; it then names both the local picture slot
     * and the file that is re-read for upload.
     */
    private String namePicture = "";
    private String CUID = "";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context = getApplicationContext();
		sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		
		progress = new ProgressDialog(this);
		// The MarkerData extra is required: without it markerData is null and the next line throws
		// before the camera starts.
		markerData = (MarkerData) getIntent().getSerializableExtra("MarkerData");
		CUID= markerData.getCuid();
		
		// The camera launches straight away; this activity sets no layout of its own and mostly
		// serves as the camera result target.
		dispatchTakePictureIntent();
	}
	
	private void dispatchTakePictureIntent() {
	    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // Ensure that there's a camera activity to handle the intent
	    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	        // Create the File where the photo should go
	        File photoFile = null;
	        try {
	            // createTempFile puts random digits between prefix and suffix, so a CUID "A12"
	            // gives a name like "A12_<digits>.jpg", unique within the directory.
	            photoFile = File.createTempFile(CUID+"_", ".jpg", MapActivity.storageDir);
	            namePicture = photoFile.getName(); 
	        } catch (IOException e) {
	            // Error occurred while creating the File
	        	e.printStackTrace();
	        }
	        // Continue only if the File was successfully created
	        if (photoFile != null) {
	            // With EXTRA_OUTPUT the camera writes the full image to this file, which is why
	            // onActivityResult never reads the returned data intent.
	            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                    Uri.fromFile(photoFile));
	            startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
	        }
	    }
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		    	
		// A cancelled or failed capture is ignored, so nothing is stored or sent.
		if(requestCode==CAMERA_PIC_REQUEST && resultCode==RESULT_OK){
			try{
				markerDAO.open();
				markerLocal = markerDAO.getMarker(CUID);
				if(markerLocal==null){
					markerLocal = new Marker(markerData.getCuid(), 
							markerData.getAppli(), 
							markerData.getIntegr(), 
							markerData.getY_gpsintlat(), 
							markerData.getX_gpsintlong(), 
							"", 
							"", 
							"");
					
					markerDAO.insert(markerLocal);
					// Reading the row back after insert gives the stored marker whose id the
					// update below needs.
					markerLocal = markerDAO.getMarker(CUID); // the stored row, with its id for the update below
				}
				// insert locally
				if(markerLocal.getPicture1().equals("")){
					markerLocal.setPicture1(namePicture);
				}else{
					if(markerLocal.getPicture2().equals("")){
						markerLocal.setPicture2(namePicture);
					}else{
						if(markerLocal.getPicture3().equals("")){
							markerLocal.setPicture3(namePicture);
						}
					}
				}  
				markerDAO.update(markerLocal);		
		
				// send to server
				boolean isOnline = true;
				if(isOnline){ 
					// The upload is asynchronous; its result arrives later through the handler
					// callbacks, after the DAO has been closed.
					postPicturs();
				}
				
				// send to addmarker
				markerData.addPicture(namePicture);
				
			}catch (Exception e) {
				e.printStackTrace();
			}finally{
				markerDAO.close();
			}
		}
	}
 
	
	/**
	 * Decodes the file into a Bitmap and recompresses it as JPEG at quality 100, so the bytes sent
	 * can differ from the bytes the camera wrote.
	 */
	public byte[] getBytesFromBitmap(String filepath) {
		// On recupere le fichier
		File imagefile = new File(filepath);
		
		// FileInputStream
		FileInputStream fis = null;
		try {
		    fis = new FileInputStream(imagefile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// On transforme cela en Bitmap
		Bitmap bm = BitmapFactory.decodeStream(fis);

		// On s'apprete a transformer le Bitmap en un tableau d'octets.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		
		// On transforme le Bitmap en tableau d'octets.
		byte[] byteArray = baos.toByteArray();

		return byteArray;
	}
	
    private void postPicturs(){
 
    	// Missing preference keys give null, and JSONObject.put with a null value leaves that
    	// field out of the request.
    	String password = sharedPreferences.getString("PREFS_PASSWORD", null);
	    String clientname = sharedPreferences.getString("PREFS_CLIENTNAME", null);
	    String alternativeServer = sharedPreferences.getString("PREFS_ALTERNATIVE_SERVER", null);
	    
		try{
	    	// get the Encoded stream data
	    	String encodedImage = Base64.encodeToString(getBytesFromBitmap((MapActivity.storageDir+"/"+namePicture)), Base64.DEFAULT);
			
			JSONObject pictureimport = new JSONObject();
	    	pictureimport.put("clientname", clientname);
	    	pictureimport.put("password", password);
	    	pictureimport.put("cuid", CUID);
	    	pictureimport.put("picture", encodedImage);
	    	pictureimport.put("extension", "jpg");

			JSONObject jsonParams = new JSONObject();
			// The body is shaped as {"pictureimport": {clientname, password, cuid, picture,
			// extension}}.
			jsonParams.put("pictureimport",pictureimport);
			
			StringEntity entity = new StringEntity(jsonParams.toString(),"UTF-8");
			entity.setContentType(new BasicHeader("Content-Type","application/json"));
	    	
	    	// A non-empty alternative server wins, with "/importpicture" appended; otherwise the
	    	// built-in endpoint is used.
	    	String absoluteUrl = ((alternativeServer!=null && !alternativeServer.equals(""))?alternativeServer+"/importpicture":"https://picture-server.example:8080/EliotCloudWS/importpicture");
	    	
	    	Log.d("importmarker", "absoluteUrl");
	    	
	    	RESTClient.importpicture(context, absoluteUrl, entity, new JsonHttpResponseHandler(){    	
	    		
	    		//number of bytes written so far
	    		//long totalSize: The total size of the upload (may be greater than this value if not all data has been sent yet)
	            @Override
	            public void onProgress(long bytesWritten, long totalSize) {
	            	int progressBytes = (int) bytesWritten;
	            	progress.setProgress(progressBytes);
	            }
	            
	            @Override
				public void onStart() {
	                // called before request is started
	            	Log.d(TAG, "onStart > ");
				// Shows an indeterminate spinner for the whole request; onFinish dismisses it on
				// success and on failure alike.
				progress.setMessage(getString(R.string.send_please_wait));
				progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progress.setIndeterminate(true);
				progress.show();
	            }
	            
	            @Override
	            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {  
	            	Log.d("importmarker", "statusCode: "+statusCode + " |onSuccess: "+response);
	            	parseSuccessResponse(statusCode, response);
	            }
	            
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					// Routes the JSON error body into the String overload, so both failure paths
					// log, dismiss and show the same toast.
					onFailure(statusCode, headers, (String) null, throwable);
				}

	            @Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.d(TAG, "onFailure > statusCode: "+statusCode+" |throwable: "+throwable);
					progress.dismiss();
					Toast.makeText(context, R.string.error_post_picture, Toast.LENGTH_SHORT).show();
				}
	            
	            @Override
				public void onRetry(int retryNo) {
	                // called when request is retried
	            	Log.d(TAG, "onRetry > called when request is retried > retryNo: "+retryNo);
	            }
	            
	            @Override
				public void onFinish() {
	            	// called when request is finished
	            	progress.dismiss();
					Log.d(TAG, "onFinish >  Completed the request (either success or failure)");
				}
	        });
    	
    	} catch (JSONException e) {
			Log.d(TAG, "JSONException: "+e.getMessage());
			e.printStackTrace();
		}
    }	

	
	/**
	 * Only status 200 with answer.status equal to "ok" counts as success: it opens
	 * AddMarkerActivity with the updated markerData and closes this activity. Any other reply
	 * shows error_save and leaves the activity open.
	 */
	private void parseSuccessResponse(int statusCode, JSONObject response){
		if(statusCode == 200){
			try {
				JSONObject answer = response.getJSONObject("answer");
				Log.d("importpicture", "answer: "+answer);
				if(answer.getString("status").equals("ok")){
					Toast.makeText(context, R.string.success_post_picture, Toast.LENGTH_SHORT).show();
					
					Intent i = new Intent(this, AddMarkerActivity.class);
					i.putExtra("MarkerData", markerData);
					startActivity(i);
					finish();
				}else{
					Toast.makeText(context, R.string.error_save, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(context, R.string.error_save, Toast.LENGTH_SHORT).show();
		}
	}
}
