/*
 * Lets the user edit one of two notes and its password, then hands the entries to MainActivity in
 * write mode. onCreate takes the note selector, note texts, stored passwords and protection flags
 * from intent extras and shows only the selected note's layout. saveNotes checks the entered
 * passwords and compares the current one, after MemoryType.getEncodedPassword, with the stored
 * value. A minute-based unlock code from getHcode, accepted by isHcodeValid for thirty minutes,
 * skips that comparison. The state lives in static fields, so values from one instance stay in
 * place until the next onCreate or saveNotes overwrites them.
 */
package com.zenlator.eliotMobile.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MemoryType;
import com.zenlator.eliotMobile.util.Constant;

public class WriteActivity extends Activity {
	public static Tag tagFromIntent;
	public static MemoryType memoryTag;
	
	/**
	 * Note selector from the intent: "1" edits note 1, and any other value, null included, edits
	 * note 2.
	 */
	public static String note = "";

	public static String note1ToWrite = "";
	public static String note2ToWrite = "";

	/**
	 * Stored passwords as decimal strings; saveNotes compares them with the hex-encoded entry
	 * parsed base 16.
	 */
	public static String password1 = "";
	public static String password2 = "";
	
	public static String password1New = "";
	public static String password2New = "";
	
	
	/**
	 * Number dialled by call() when the user asks to unlock a note.
	 */
	public static String numeroAdmin = "0611223344";

	/**
	 * True when the stored password is non-null, non-empty and not "0"; the current password then
	 * has to be checked before writing.
	 */
	public static boolean pass1Necessary = false;
	public static boolean pass2Necessary = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_write);
		
		setTitle(getString(R.string.title_write));
		
		setupActionBar();
				
		((Button)findViewById(R.id.callButton1)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.callButton2)).setVisibility(View.INVISIBLE);
		
		

		Intent intent= getIntent();
		
		note = intent.getStringExtra(Constant.EXTRA_note);
		if("1".equals(note)){
			((LinearLayout)findViewById(R.id.layoutNote2)).setVisibility(View.GONE);
		}else{
			((LinearLayout)findViewById(R.id.layoutNote1)).setVisibility(View.GONE);
		}
		
		String bool1 = intent.getStringExtra(Constant.EXTRA_Note1_protected_password);
		String bool2 = intent.getStringExtra(Constant.EXTRA_Note2_protected_password);
		String impossibleWrite = "";
		
		// Protection flags arrive as strings and count only when exactly "true". impossibleWrite
		// gathers the text for the title.
		if("true".equals(bool1)){
			impossibleWrite = String.format(getString(R.string.end_password), note);
			((EditText)findViewById(R.id.password1)).setFocusable(true);
			((EditText)findViewById(R.id.password1)).setFocusableInTouchMode(true);
			((EditText)findViewById(R.id.password1)).requestFocus();
		}
		
		if("true".equals(bool2)){
			// If both notes are protected, the plural message replaces the singular one and the
			// focus stays on password1.
			if(impossibleWrite.length()>0){
				impossibleWrite = getString(R.string.end_passwords);
				
			}else{
				impossibleWrite = String.format(getString(R.string.end_password), note);
				((EditText)findViewById(R.id.password2)).setFocusable(true);
				((EditText)findViewById(R.id.password2)).setFocusableInTouchMode(true);
				((EditText)findViewById(R.id.password2)).requestFocus();
			}	
		}
		
		// A non-empty impossibleWrite gives the "impossible to write" title; otherwise the title
		// only names the note.
		if(impossibleWrite.length()>0){
			((TextView)findViewById(R.id.textView_title)).setText(String.format(getString(R.string.impossible_write),impossibleWrite));
		}else{
			((TextView)findViewById(R.id.textView_title)).setText(String.format(getString(R.string.champ_note, note)));
		}

		String note1 =  intent.getStringExtra(Constant.EXTRA_Note1);
		

		
		String note2 = intent.getStringExtra(Constant.EXTRA_Note2);
		
		// keep only the text before the first NUL character
		try {
			// indexOf(0) finds the NUL character, so "abc\0\0" becomes "abc". With no NUL, indexOf
			// gives -1 and substring throws, and a null extra throws as well; both are caught and
			// the value stays as it was.
			note1 = note1.substring(0, note1.indexOf(0));
		} catch (Exception e) {}
		try {
			note2 = note2.substring(0, note2.indexOf(0));
		} catch (Exception e) {}
		
		EditText editText_note1 = (EditText) findViewById(R.id.editText_note1);
		editText_note1.setText(note1);
		editText_note1.setHint(String.format(getString(R.string.note), note));
		EditText editText_note2 = (EditText) findViewById(R.id.editText_note2);
		editText_note2.setText(note2);
		editText_note2.setHint(String.format(getString(R.string.note), note));
		
		
		password1 = intent.getStringExtra(Constant.EXTRA_PasswordNote1);
		password2 = intent.getStringExtra(Constant.EXTRA_PasswordNote2);
		
		// A null, empty or "0" stored value counts as no password, and the label offers to set one
		// in black instead of showing red "protected" text.
		if(password1 != null && password1.length() != 0 && !"0".equals(password1) ){
			pass1Necessary = true;
			((TextView)findViewById(R.id.title_password1)).setText(String.format(getString(R.string.champ_protege),"1"));
			((TextView)findViewById(R.id.title_password1)).setTextColor(Color.RED);
		}else{
			((TextView)findViewById(R.id.title_password1)).setText(String.format(getString(R.string.want_password), "1"));	
			pass1Necessary = false;
			((TextView)findViewById(R.id.title_password1)).setTextColor(Color.BLACK);
		}
		
		if(password2 != null && password2.length() != 0 && !"0".equals(password2)){
			pass2Necessary = true;
			((TextView)findViewById(R.id.title_password2)).setText(String.format(getString(R.string.champ_protege),"2"));
			((TextView)findViewById(R.id.title_password2)).setTextColor(Color.RED);
		}else{
			((TextView)findViewById(R.id.title_password2)).setText(String.format(getString(R.string.want_password), "2"));	
			pass2Necessary = false;
			((TextView)findViewById(R.id.title_password2)).setTextColor(Color.BLACK);
		}	
		
		((TextView)findViewById(R.id.lostPassword1)).setText(String.format(getString(R.string.lost_password), "1"));
		((TextView)findViewById(R.id.lostPassword2)).setText(String.format(getString(R.string.lost_password), "2"));
		
		((TextView)findViewById(R.id.textView1)).setText(String.format(getString(R.string.modify_password), "1"));
		((TextView)findViewById(R.id.textView2)).setText(String.format(getString(R.string.modify_password), "2"));
		
		((EditText)findViewById(R.id.password1)).setHint(String.format(getString(R.string.champ_password), "1"));
		((EditText)findViewById(R.id.password2)).setHint(String.format(getString(R.string.champ_password), "2"));
		
	}

	

	/**
	 * Set up the {@link android.app.ActionBar}, if the API is available.
	 */
	private void setupActionBar() {
		// ActionBarHelper is only created from API 11 up, which keeps getActionBar from being
		// reached on older platforms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new ActionBarHelper().showUpButton();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	class ActionBarHelper {
		void showUpButton() {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	/**
	 * Returns whole minutes since the epoch as a decimal string: 1,800,000 ms gives 1800 s, so
	 * "30".
	 */
	public static String getHcode(){
		
		return ((System.currentTimeMillis()/1000)/60)+"";
		
	}
	
	/**
	 * Accepts a code made 0 to 29 minutes ago. With the current minute 1000, "975" gives diff 25
	 * and true, "970" gives 30 and false, and "1001" gives -1 and false.
	 */
	public static boolean isHcodeValid(String hcode){
		
		try {
			// Null, empty or non-numeric input makes parseLong throw, which the catch turns into
			// false.
			long recovered = Long.valueOf(Long.parseLong(hcode));
			long realVal =  ((System.currentTimeMillis()/1000)/60);
			System.out.println(recovered +" ff "+realVal+" diff: "+(realVal-recovered) );
			long diff = realVal-recovered;
			return diff< 30L && diff >= 0;
		} catch (Exception e) {
			return false;
		}
		
		
	}
	
	/**
	 * Each tap switches between hidden and shown for the call button and swaps the label between
	 * "lost password" and "unlock note".
	 */
	public void lostPassword1(View elem){
		
		
		if(((Button)findViewById(R.id.callButton1)).getVisibility() == View.VISIBLE){
			((TextView)findViewById(R.id.lostPassword1)).setText(String.format(getString(R.string.lost_password), "1"));
			((Button)findViewById(R.id.callButton1)).setVisibility(View.INVISIBLE);
		}else{
			((TextView)findViewById(R.id.lostPassword1)).setText(String.format(getString(R.string.unlock_note), "1"));
			((Button)findViewById(R.id.callButton1)).setVisibility(View.VISIBLE);
		}
		
	}
	
	public void lostPassword2(View elem){
		
		if(((Button)findViewById(R.id.callButton2)).getVisibility() == View.VISIBLE){
			((TextView)findViewById(R.id.lostPassword2)).setText(String.format(getString(R.string.lost_password), "2"));
			((Button)findViewById(R.id.callButton2)).setVisibility(View.INVISIBLE);
		}else{
			((TextView)findViewById(R.id.lostPassword2)).setText(String.format(getString(R.string.unlock_note), "2"));
			((Button)findViewById(R.id.callButton2)).setVisibility(View.VISIBLE);
		}

	}
	
	/**
	 * ACTION_CALL dials at once without a dialer confirmation; the platform allows it only with
	 * the CALL_PHONE permission.
	 */
	public void call(View elem){
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:"+numeroAdmin));
		startActivity(callIntent);
	}
	

	
	
	public void saveNotes(View elem){
		// recuperer note1 a sauvegarder 
		
		EditText editText_note1 = (EditText) findViewById(R.id.editText_note1);
		
		note1ToWrite = (editText_note1.getText().toString());
		
		// recuperer note2 a sauvegarder 
		EditText editText_note2 = (EditText) findViewById(R.id.editText_note2);
		
		note2ToWrite = (editText_note2.getText().toString());
		
		
		// recuperer password 1
		EditText editTextPassword1 = (EditText) findViewById(R.id.password1);		
		String password1Entry = editTextPassword1.getText().toString();
		
		
		// recuperer password 2
		EditText editTextPassword2 = (EditText) findViewById(R.id.password2);		
		String password2Entry = editTextPassword2.getText().toString();

		
		// recuperer nouveau password 1
		EditText editTextPassword1New = (EditText) findViewById(R.id.password1New);		
		String password1EntryNew = editTextPassword1New.getText().toString();
		
		
		// recuperer nouveau password 2
		EditText editTextPassword2New = (EditText) findViewById(R.id.password2New);		
		String password2EntryNew = editTextPassword2New.getText().toString();
		
		
		// Format checks run in order and only the first failure shows a toast. A current password
		// must be empty or at least 4 characters.
		if(password1Entry.length()>0 && password1Entry.length()<4){
			Toast.makeText(getApplicationContext(), String.format(getString(R.string.nb_char_password),"1"), Toast.LENGTH_LONG).show();
		}else if(password2Entry.length()>0 && password2Entry.length()<4){
			Toast.makeText(getApplicationContext(), String.format(getString(R.string.nb_char_password),"2"), Toast.LENGTH_LONG).show();
		}else if(password1EntryNew.length()>0 && password1EntryNew.length()!=4 && !isHcodeValid(password1EntryNew)){
			
			if(password1EntryNew.length() == 8){
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.invalide_unlock_code),"1"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.new_password_nb_char),"1"), Toast.LENGTH_LONG).show();
			}
		}else if(password2EntryNew.length()>0 && password2EntryNew.length()!=4 && !isHcodeValid(password2EntryNew)){
			if(password2EntryNew.length() == 8){
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.invalide_unlock_code),"2"), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.new_password_nb_char),"2"), Toast.LENGTH_LONG).show();
			}
		}else{
		
			// From here every failed check shows its own toast, and error collects them so that
			// nothing is forwarded if any fails.
			boolean error = false;
			// The earlier checks leave a current entry of either empty or 4 or more characters, so
			// "<4" here means empty. Setting a 4-character new password then needs the current
			// one, unless the new entry is a valid unlock code.
			if(password1EntryNew.length() == 4 && password1Entry.length()<4 && !isHcodeValid(password1EntryNew)){
				error = true;
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.password),"1"), Toast.LENGTH_LONG).show();
			}
			if(password2EntryNew.length() == 4 && password2Entry.length()<4  && !isHcodeValid(password2EntryNew)){
				error = true;
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.password),"2"), Toast.LENGTH_LONG).show();
			}
			
			
			// A valid unlock code in the new-password field skips the current-password check for
			// that note.
			if(pass1Necessary && !isHcodeValid(password1EntryNew)){
				
				if(password1Entry.length()==0){
					Toast.makeText(getApplicationContext(), String.format(getString(R.string.password),"1"), Toast.LENGTH_LONG).show();
					error = true;
				}else{
					
					String pass1Verif = MemoryType.getEncodedPassword(password1Entry);
					
					if(pass1Verif.length() == 3){
						pass1Verif = "0"+pass1Verif;
					}
					
					// The encoded entry is read as hex and the stored value as decimal: an
					// encoding of "04d2" gives 1234 and matches a stored "1234".
					if(Integer.parseInt(pass1Verif,16) != Integer.parseInt(password1)){
						error = true;
						Toast.makeText(getApplicationContext(), String.format(getString(R.string.invalide_password),"1"), Toast.LENGTH_LONG).show();
					}
				}
			}
			
			if(pass2Necessary && !isHcodeValid(password2EntryNew)){
				if(password2Entry.length()==0){
					Toast.makeText(getApplicationContext(), String.format(getString(R.string.password),"2"), Toast.LENGTH_LONG).show();
					error = true;
				}else{
					
					
					String pass2Verif = MemoryType.getEncodedPassword(password2Entry);
	
					if(pass2Verif.length() == 3){
						pass2Verif = "0"+pass2Verif;
					}
					
					System.out.println("DEBUG password2: "+password2);
					System.out.println("DEBUG pass2Verif: "+pass2Verif);
					
					if(Integer.parseInt(pass2Verif,16) != Integer.parseInt(password2)){
						error = true;
						Toast.makeText(getApplicationContext(), String.format(getString(R.string.invalide_password),"2"), Toast.LENGTH_LONG).show();
					}
				}
			}
			
			
			if(!error){
				
				// Si ok passer a ecrire
				Intent intent= new Intent(this, MainActivity.class);
				// Forwards raw entries, not encoded ones, and the note selector to MainActivity,
				// which does the writing.
				intent.putExtra(Constant.EXTRA_MODE_WRITE_NOTE, "writeNote");
				intent.putExtra(Constant.EXTRA_WRITE_NOTE1, note1ToWrite);
				intent.putExtra(Constant.EXTRA_WRITE_NOTE2, note2ToWrite);
				intent.putExtra(Constant.EXTRA_PasswordNote1, password1Entry);
				intent.putExtra(Constant.EXTRA_PasswordNote2, password2Entry);
				intent.putExtra(Constant.EXTRA_PasswordNote1New, password1EntryNew);
				intent.putExtra(Constant.EXTRA_PasswordNote2New, password2EntryNew);
				intent.putExtra(Constant.EXTRA_note, note);
				
				// Editing note 1 marks note 2 as not to be erased, and the other way round, so the
				// untouched note is kept.
				if("1".equals(note)){
					intent.putExtra(Constant.EXTRA_NOT_ERASE_NOTE2, "true");
					intent.putExtra(Constant.EXTRA_NOT_ERASE_NOTE1, "false");
				}else{
					intent.putExtra(Constant.EXTRA_NOT_ERASE_NOTE1, "true");
					intent.putExtra(Constant.EXTRA_NOT_ERASE_NOTE2, "false");
				}
				
				// Unlock-code validity is passed as the strings "true" or "false" and recomputed
				// here from the current time.
				intent.putExtra(Constant.EXTRA_HASHCODE_NOTE1_VALID, "" +isHcodeValid(password1EntryNew));
				intent.putExtra(Constant.EXTRA_HASHCODE_NOTE2_VALID, "" +isHcodeValid(password2EntryNew));
				
				startActivity(intent);
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.write, menu);
		// Portrait orientation is locked when the options menu is created, not in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	public void onBackPressed() {
		Log.d("onBackPressed", "onBackPressed WriteActivity");
		// Finishes this screen, then returns to HomeActivity. CLEAR_TOP with SINGLE_TOP reuses an
		// existing HomeActivity in the task and removes the activities above it.
		finish();
		Intent i = new Intent(getApplicationContext(), HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}
}
