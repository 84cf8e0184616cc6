/*
 * Registers a licence code with a remote server and re-checks it on later launches, keeping state
 * in two files in the app's private files directory and in a static cache. On the first run there
 * is no INSTALLATION file, so the code and the device's Android ID are sent to a start page. If
 * the answer is "OK", the code and a timestamp are written to disk. Later runs read the saved code
 * and send it to a connection page instead: "OK" refreshes the timestamp, and any other answer
 * clears the cache. While the cache is non-null, init and init1 skip all file and network work,
 * and setCodeSavedNull forces a new check.
 */
package com.zenlator.eliotMobile.util;

import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class Installation {

	/**
	 * File holding the registered code; its mere presence marks that a registration has succeeded
	 * once.
	 */
	private static final String INSTALLATION = "INSTALLATION";
	/**
	 * File holding the time of the last successful check, written as the decimal text of
	 * System.currentTimeMillis.
	 */
	private static final String LAST_VERIFICATION = "VERIFICATION";
	/**
	 * Set after a successful registration or an OK recheck and cleared when a recheck fails; while
	 * non-null, init and init1 return "" at once.
	 */
	private static String codeSaved=null;
	public static void setCodeSavedNull(){
		codeSaved = null;
	}
	
	/** Retourne le contenu sous forme de text d'une page web 
	 * **/
	public static String getContentPage1(String urlS){  
		Log.d("serveur"," Installation > getContentPage1 > ============== DEBUT ============== ");
		HttpURLConnection urlConnection = null; 
		ByteArrayOutputStream bos;  
			try {
				bos = new ByteArrayOutputStream();
				URL url = new URL(urlS);
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(15000);
				// Asking for the response message makes the connection send the request and read
				// the status line before the body is read below.
				Log.d("serveur"," Installation > getContentPage1 > urlConnection.getResponseMessage() = " + urlConnection.getResponseMessage());
				InputStream in = new BufferedInputStream(urlConnection.getInputStream()); 
	            int read = 4096;  
	            byte[] buf = new byte[read];  
	            // Reads chunks of up to 4096 bytes until read returns -1, so the whole body is
	            // held in memory.
	            while(true){  
	                int len = in.read(buf,0,buf.length);  
	                if(len==-1){  
	                    break;  
	                }  
	                bos.write(buf,0,len);  
	            }  
	            Log.d("serveur"," Installation > getContentPage1 >  bos.toString().trim()= " + bos.toString().trim());
	            // Decoded with the platform default charset and trimmed, so a body of "OK"
	            // followed by a newline still equals "OK" for the callers.
	            return bos.toString().trim(); 
	        } 

	        catch (SocketTimeoutException e) {
	        	Log.d("serveur"," Installation > getContentPage1 >  dans le catch SocketTimeoutException");
				return "ERROR_SERVER";
			}
	        catch (Exception e) {
	        	Log.d("serveur"," Installation > getContentPage1 >  dans le catch Exception");
				e.printStackTrace();
				return "ERROR_SERVER";
			}
	        finally  
	        {
	        	Log.d("serveur"," Installation > getContentPage > ============== FIN ==============");
	            urlConnection.disconnect();  
	        }  
	}
	
	/** Retourne le contenu sous forme de text d'une page web **/
	public static String getContentPage(String urlS){  
		HttpURLConnection urlConnection = null; 
		ByteArrayOutputStream bos;  
		try {
			bos = new ByteArrayOutputStream();
			URL url = new URL(urlS);
			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(urlConnection.getInputStream()); 
            int read = 4096;  
            byte[] buf = new byte[read];  
            while(true){  
                int len = in.read(buf,0,buf.length);  
                if(len==-1){  
                    break;  
                }  
                bos.write(buf,0,len);  
            }  
            return bos.toString().trim(); 
        }  
        catch (Exception e) {
			e.printStackTrace();
			return "ERROR";
		}
        finally  
        {  
            urlConnection.disconnect();  
        }  
	}

	/**
	 * Only checks whether the INSTALLATION file exists; its contents are not read.
	 */
	public static boolean isFirstStartApp(Context _context) {
		final File installation = new File(_context.getFilesDir(),
				INSTALLATION);
		return  ! installation.exists() ;
	}
	/**
	 * Returns the stored millisecond text, or "ERROR" if the file is missing or a read exception
	 * occurs, since such exceptions are swallowed here.
	 */
	public static String getDateLastVerif(Context _context) {
		final File installation = new File(_context.getFilesDir(), LAST_VERIFICATION);
		String retour="ERROR";
		if (installation.exists()){
			try {
				retour = readFile(installation);
			} catch (Exception e) {
				
			}
		}
		return  retour;
	}
	/**
	 * Same steps as init, except that the recheck uses getContentPage1, with its timeout and
	 * "ERROR_SERVER" result, and the saved verification date is logged after an OK.
	 */
	public synchronized static String init1(Context _context,String code) {
		String retourChain = "";
		// A permit-all thread policy lets the blocking network and file calls below run on the
		// calling thread, even the main thread, without StrictMode stopping them.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Log.d("serveur"," Installation > init1 > codeSaved = " + codeSaved);
		if (codeSaved == null){
			final File installation = new File(_context.getFilesDir(),
					INSTALLATION);
			
			final File lastVerification = new File(_context.getFilesDir(),
					LAST_VERIFICATION);
			try {
				if (!installation.exists()) { //Jamais utilisé de l'appli !!!
					Log.d("serveur"," Installation > init1 > PREMIERE INSTALATION = " +(! installation.exists()));
					String androidId = getAndroidId(_context);
					
					Log.d("serveur"," Installation > init1 > androidId = " +androidId);
					// Spaces are stripped only for the request, while writeFile below stores the
					// code as given. For example, "AB 12" is sent as "AB12" but saved as "AB 12",
					// and later rechecks send the saved text.
					String urlS = "http://licence-server.example/EliotMobile/started.jsp?code="+code.replaceAll(" ", "")+"&id="+androidId;	
					String result = getContentPage(urlS);
					Log.d("serveur"," Installation > init1 > result "+result);
					// Only an exact trimmed "OK" counts. On any other answer nothing is written
					// and the answer is returned, so the next call attempts first registration
					// again.
					if ("OK".equals(result)){
						writeFile(installation,_context,code);
						writeFile(lastVerification,_context,""+System.currentTimeMillis());  
						// On success the returned value is the code read back from disk, not "OK".
						codeSaved = readFile(installation);
						retourChain =codeSaved;
					} else {retourChain = result;}

				} else {
					Log.d("serveur"," Installation > init1 > INSTALLATION ANCIEN > NOUVELLE ENTRY");
					 // The cache is filled before the server answers and is reset below if the
					 // answer is not "OK".
					 codeSaved = readFile(installation);
					String androidId = getAndroidId(_context);
					Log.d("serveur"," Installation > init1 > **androidId = " +androidId);
					String urlS = "http://licence-server.example/EliotMobile/connection.jsp?code="+codeSaved+"&id="+androidId;									
					Log.d("serveur"," Installation > init1 > INSTALLATION ANCIEN > NOUVELLE ENTRY > url = " +urlS);
					
						// A successful recheck returns "OK", unlike a first registration, which
						// returns the code.
						retourChain = getContentPage1(urlS);
						if (! "OK".equals(retourChain)){
							codeSaved = null; // Pour forcer le controle au prochain lancement.
						} else {
							writeFile(lastVerification,_context,""+System.currentTimeMillis());  // on enregistre la date de dernier controle OK
							Log.d("serveur"," Installation > init1 > getDateLastVerif(_context)= "+getDateLastVerif(_context));
						}
					
						
				}
			 
			} catch (Exception e) {
				// File and network exceptions that escape the steps above are rethrown unchecked,
				// so callers get no error string in that case.
				throw new RuntimeException(e);
			}
		}
		Log.d("serveur"," Installation > init1 > RAS codeSaved EST ! = NULL est retour chaine = " +retourChain);
		return retourChain;
	}
	/**
	 * Returns "" when the cache is already set, the code after a first registration, "OK" after a
	 * successful recheck, and otherwise the server text or "ERROR".
	 */
	public synchronized static String init(Context _context,String code) {
		String retourChain = "";
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		Log.d("serveur"," Installation > init > codeSaved = " + codeSaved);
		if (codeSaved == null){
			final File installation = new File(_context.getFilesDir(),
					INSTALLATION);
			final File lastVerification = new File(_context.getFilesDir(),
					LAST_VERIFICATION);
			try {
				if (!installation.exists()) { //Jamais utilisé de l'appli !!!
					Log.d("serveur"," Installation > init > PREMIERE INSTALATION = " +(! installation.exists()));
					String androidId = getAndroidId(_context);
					
					Log.d("serveur"," Installation > init > androidId = " +androidId);
					String urlS = "http://licence-server.example/EliotMobile/started.jsp?code="+code.replaceAll(" ", "")+"&id="+androidId;	
					String result = getContentPage(urlS);
					Log.d("serveur"," Installation > init > result "+result);
					if ("OK".equals(result)){
						writeFile(installation,_context,code);
						writeFile(lastVerification,_context,""+System.currentTimeMillis());  
						codeSaved = readFile(installation);
						retourChain =codeSaved;
					} else {retourChain = result;}

				} else {
					Log.d("serveur"," Installation > init > INSTALLATION ANCIEN > NOUVELLE ENTRY");
					 codeSaved = readFile(installation);
					String androidId = getAndroidId(_context);
					Log.d("serveur"," Installation > init > **androidId = " +androidId);
					String urlS = "http://licence-server.example/EliotMobile/connection.jsp?code="+codeSaved+"&id="+androidId;									
					Log.d("serveur"," Installation > init > INSTALLATION ANCIEN > NOUVELLE ENTRY > url = " +urlS);
					
						retourChain = getContentPage(urlS);
						if (! "OK".equals(retourChain)){
							codeSaved = null; // Pour forcer le controle au prochain lancement.
						} else {
							writeFile(lastVerification,_context,""+System.currentTimeMillis());  // on enregistre la date de dernier controle OK
						}
					
						
				}
			 
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Log.d("serveur"," Installation > init > RAS codeSaved EST ! = NULL est retour chaine = " +retourChain);
		return retourChain;
	}

	/**
	 * Sizes the buffer from the file length cast to int, reads all of it, and decodes it with the
	 * platform default charset.
	 */
	private static String readFile(File file) throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	/**
	 * The secure-settings Android ID is sent as the id parameter of both server pages.
	 */
	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(
				context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Replaces any previous contents, because the stream is opened without append, and encodes
	 * with the platform default charset.
	 */
	private static void writeFile(File file, Context context, String donneesParam)
			throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		String donnees = donneesParam;
		System.out.println("write " + file.getAbsolutePath() + "  --> data --> "+donnees);
		out.write(donnees.getBytes());
		out.close();
	}
}
