/*
 * Handles one NFC-V tag at a time in one of three modes set by the launching intent: writing the
 * two notes, writing tag data, or reading. onCreate copies the mode and the values to write from
 * the intent into static fields and fills the screen to match. onResume and onPause switch
 * foreground dispatch on and off, so tags arrive in onNewIntent. onNewIntent clears memoryTag and
 * calls go, which reads block 0, picks a MemoryType subclass by the version byte and builds it
 * with the static values. onNewIntent then reports the result by toast, by alertVersionTag or by
 * starting another activity, and the static fields carry state between these steps.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MemoryType;
import com.zenlator.eliotMobile.model.MemoryType_M11_M12_V13_V14;
import com.zenlator.eliotMobile.model.MemoryType_M1_V1_V2;
import com.zenlator.eliotMobile.model.MemoryType_M2_V3;
import com.zenlator.eliotMobile.model.MemoryType_M3_V4;
import com.zenlator.eliotMobile.model.MemoryType_M4_V5_V9;
import com.zenlator.eliotMobile.model.MemoryType_M5_V6;
import com.zenlator.eliotMobile.model.MemoryType_M6_V7;
import com.zenlator.eliotMobile.model.MemoryType_M7_V8;
import com.zenlator.eliotMobile.model.MemoryType_M8_V10;
import com.zenlator.eliotMobile.model.MemoryType_M9_M10_V11_V12;
import com.zenlator.eliotMobile.util.Constant;

import java.io.IOException;

public class MainActivity extends Activity {
	/**
	 * Prefix for the log tags below; call sites append a section name such as "NFC", "go" or
	 * "onNewIntent".
	 */
	private static String TAG = MainActivity.class.getSimpleName() + " > ";
    public static final String KEY_LOG = "GoolgeMap> " + "MainActivity> ";

	/**
	 * Obtained once in onCreate; onResume and onPause use it to enable and disable foreground
	 * dispatch.
	 */
	private NfcAdapter mNfcAdapter;
	/**
	 * Relaunches this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag seen while the
	 * activity is on top arrives through onNewIntent instead of creating a new instance.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Together with techListsArray, limits foreground dispatch to ACTION_TECH_DISCOVERED intents
	 * for tags that expose NfcV.
	 */
	private IntentFilter[] intentFiltersArray;
	private String[][] techListsArray;
	/**
	 * Read from the launching intent and used only as an extra forwarded to the details activity
	 * in read mode.
	 */
	private boolean isGoogleMap;
	/**
	 * Handle for the tag taken in onNewIntent; go connects it when needed and closes it in its
	 * finally block.
	 */
	private NfcV mTag;

    /**
     * True only while onNewIntent is handling a tag. A tag intent that arrives while it is set is
     * skipped, and the flag is cleared at the end of that handling.
     */
    boolean locked = false;
    /*****STATIC VARIABLES ********/
	public static boolean displayErrorMessage = true;
	/**
	 * Both mode flags are set independently from the launching intent in onCreate. Wherever both
	 * are tested, note writing is checked first, and read mode applies when neither is true.
	 */
	public static boolean modeWriteNote = false;
	public static boolean modeWriteTag = false;

	/**
	 * Note-mode values start as empty strings and are assigned only in note mode. Because they are
	 * static, they keep the last note-mode values; they go to the MemoryType constructors and back
	 * to WriteActivity.
	 */
	public static String note = "";
	public static String password1New = "", password2New = "", password1= "", password2 = "";
	public static String note1ToWrite= "", note2ToWrite = "";
    /**
     * These flag extras are compared with the text "true"; any other value, null included, counts
     * as false.
     */
    public static String notEraseNote1 = "", notEraseNote2 ="";
    public static String codeNote1Valid = "", codeNote2Valid = "";

	//NFC tags V6 et V10
	public static String nom_fab = "", composant = "", diametre = ""; 
	/**
	 * These fields, with nom_fab, composant and diametre, hold the tag data for V6, V10, V11 and
	 * V12 writes, copied in onCreate when the bar code type is not "16".
	 */
	public static String num_lot = "", sdr = "", code_matiere = "", etat_matiere = "";
	public static String designation_PE = "", mfr = "", car_control = "";	
	public static String num_lot_mat = "", num_increm = "";
    /**
     * Write zone from EXTRA_ZONE_ENREGISTREMENT. go compares it with "2" and "3" for V6 and V10
     * and passes it to the V11 to V14 write constructors; onNewIntent picks the success message by
     * "1", "2" or "3".
     */
    public static String zoneEnregsitrement = "";
	/**
	 * Set by the Yes button of alertVersionTag. The next V6 or V10 tag in write-tag mode is then
	 * written whatever the zone, and go clears the flag at that point, so one confirmation covers
	 * one write.
	 */
	public static boolean forceRegistration = false;

	//NFC Tag V13 V14
	public static String fabricant = "";
	/**
	 * V13 and V14 write values, together with fabricant, copied from the "...Hexa" extras when the
	 * bar code type is "16" and passed as a group to the V13/V14 write constructor.
	 */
	public static String numlot = "";
	public static String date = "";
	public static String materiau = "";
	public static String type = "";
	public static String size = "";
	public static String index = "";

    /**
     * Created on the first tag intent that finds it null; it is dismissed only when go produced a
     * memoryTag.
     */
    ProgressDialog progDailog;
    /**
     * Result of the last go call. It is null when go built no MemoryType: for an unrecognised
     * reply, an unhandled version byte, a V5 or V9 tag in note mode, or a read that failed every
     * attempt.
     */
    public static MemoryType memoryTag;
	/**
	 * Tag of the last intent handled by onNewIntent; its id supplies the UID that go puts into the
	 * read command.
	 */
	public static Tag tagFromIntent;
    /**
     * Created once in onCreate and reused by each alertVersionTag call, which sets its title,
     * message and buttons again every time.
     */
    AlertDialog.Builder alertDialogBuilder;

    /**
     * Builds the dispatch objects, reads the mode and its values from the launching intent into
     * the statics, and shapes the screen: note summary, tag-data summary, or hidden note rows for
     * read mode.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        // Tied to this activity's context and reused by alertVersionTag.
        alertDialogBuilder = new AlertDialog.Builder(this);

		// Request code 0 together with the SINGLE_TOP flag: when the activity is already on top,
		// the tag intent is delivered to onNewIntent.
		pendingIntent = PendingIntent.getActivity(
				this,
				0,
				new Intent(this, getClass()).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP),
				0);

		// Only ACTION_TECH_DISCOVERED is filtered; the matching tech list below narrows it to NfcV
		// tags.
		IntentFilter ndef = new IntentFilter( NfcAdapter.ACTION_TECH_DISCOVERED);
		try {
			// addDataType can throw MalformedMimeTypeException; any failure here is only printed,
			// and the filter is used without a data type.
			ndef.addDataType("*/*");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		intentFiltersArray = new IntentFilter[] { ndef, };

		// Holds a single tech list containing only NfcV, so a tag is dispatched only if it
		// supports NfcV.
		techListsArray = new String[][] { new String[] { NfcV.class.getName() } };
		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

		Intent intent = getIntent();
		// A missing extra gives false.
		isGoogleMap = intent.getBooleanExtra("isGoogleMap", false);
		// Calling equals on the literal makes a missing extra give false instead of throwing.
		modeWriteNote = "writeNote"
				.equals(intent
						.getStringExtra(Constant.EXTRA_MODE_WRITE_NOTE));
		modeWriteTag = "writeTag"
				.equals(intent.getStringExtra(Constant.EXTRA_MODE_WRITE_TAG));

		// Note mode: the passwords, flags and note texts are copied into the statics that go reads
		// later, and the screen summarises what will be written.
		if (modeWriteNote) {

			// informations en lecture seule pour l'écriture des notes
			password1 = intent
					.getStringExtra(Constant.EXTRA_PasswordNote1);
			password2 = intent
					.getStringExtra(Constant.EXTRA_PasswordNote2);
			password1New = intent
					.getStringExtra(Constant.EXTRA_PasswordNote1New);
			password2New = intent
					.getStringExtra(Constant.EXTRA_PasswordNote2New);
			notEraseNote1 = intent
					.getStringExtra(Constant.EXTRA_NOT_ERASE_NOTE1);
			notEraseNote2 = intent
					.getStringExtra(Constant.EXTRA_NOT_ERASE_NOTE2);
			codeNote1Valid = intent
					.getStringExtra(Constant.EXTRA_HASHCODE_NOTE1_VALID);
			codeNote2Valid = intent
					.getStringExtra(Constant.EXTRA_HASHCODE_NOTE2_VALID);
            // Kept only to be sent back to WriteActivity when a password is rejected.
            note = intent.getStringExtra(Constant.EXTRA_note);
			note1ToWrite = intent
					.getStringExtra(Constant.EXTRA_WRITE_NOTE1);
            // Each run of CR, LF, double quote or comma becomes a single space; for example, A,"B"
            // followed by CR LF and C becomes "A B C". replaceAll is called directly, so
            // EXTRA_WRITE_NOTE1 must be present in note mode.
            note1ToWrite = note1ToWrite.replaceAll("(\\r|\\n|\\r\\n|\"|,)+", " ");
            String note1ToDisplay = note1ToWrite;
            // An empty note is shown as the no_data text, while note1ToWrite itself stays empty.
            if ("".equals(note1ToDisplay)) {
                note1ToDisplay = getString(R.string.no_data);
            }
            note2ToWrite = intent
					.getStringExtra(Constant.EXTRA_WRITE_NOTE2);
            note2ToWrite = note2ToWrite.replaceAll("(\\r|\\n|\\r\\n|\"|,)+", " ");
            String note2ToDisplay = note2ToWrite;
            // Same rule for note 2; at this point note2ToWrite and note2ToDisplay are equal, so
            // testing either gives the same result.
            if ("".equals(note2ToWrite)) {
                note2ToDisplay = getString(R.string.no_data);
            }
            // The inchange text, formatted with the note number 1, replaces both the note text and
            // no_data.
            if ("true".equals(notEraseNote1)) {
                note1ToDisplay = String.format(getString(R.string.inchange), 1);
            }
            if ("true".equals(notEraseNote2)) {
                note2ToDisplay = String.format(getString(R.string.inchange), 2);
            }
            // Applied last, so password_reinit wraps whatever the earlier steps chose. When both
            // notEraseNote1 and codeNote1Valid are "true", note 1 shows the inchange text inside
            // the password_reinit format.
            if ("true".equals(codeNote1Valid)) {
                note1ToDisplay = String.format(getString(R.string.password_reinit), note1ToDisplay);
            }
            if ("true".equals(codeNote2Valid)) {
                note2ToDisplay = String.format(getString(R.string.password_reinit), note2ToDisplay);
            }

			// mode écriture
			TextView introText = (TextView)findViewById(R.id.textView_info);
			// Sets the intro_lecture intro and the ecriture mode label, then fills the note rows
			// with the display texts and removes the traceability scroll view from the layout.
			introText.setText(getString(R.string.intro_lecture));
			TextView modeText = (TextView)findViewById(R.id.textView_mode);
			modeText.setText(getString(R.string.ecriture));

			((TextView)findViewById(R.id.note1Value)).setText(
					note1ToDisplay);
			((TextView)findViewById(R.id.note2Value)).setText(
					note2ToDisplay);
			((LinearLayout)findViewById(R.id.layoutNotes)).setBackgroundColor(Color.parseColor("#eeeeee"));
            ((ScrollView) findViewById(R.id.ScrollViewTracabilite)).setVisibility(View.GONE);


		}else if(modeWriteTag){  // A REVOIR

            // on affiche toutes les informations que l'on a déjà inséré dans la tag
            //on teste sur le typeCodeBar d'abord

            String typeCodeBar = intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR);
            // Bar code type "16" selects the V13/V14 field set. equals is called on the extra
            // itself, so it must be present whenever modeWriteTag is true.
            if(typeCodeBar.equals("16")) {
                Log.d(TAG, "typeCodeBar: 16");

                // Kept in the static for go; the same extra is also displayed in the zone view
                // below.
                zoneEnregsitrement = intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT);

                // The "...Hexa" extras feed the V13/V14 constructor in go, while the "...ASTM"
                // extras further down are only displayed. Extra keys match by exact text,
                // including the ones that begin with a space.
                fabricant = intent.getStringExtra("fabricantHexa");
                numlot = intent.getStringExtra(" numlotHexa");
                date = intent.getStringExtra("dateHexa");
                materiau = intent.getStringExtra(" materiauHexa");
                type = intent.getStringExtra(" typeHexa");
                size = intent.getStringExtra(" sizeHexa");
                index = intent.getStringExtra(" indexHexa");


                ((RelativeLayout) findViewById(R.id.relativelayout_composant)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_diametre)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_sdr)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_fabricant)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_numlot)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_code_matiere)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_etat_matiere)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_designation)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_numero_lot)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_mfr)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_caractere_controle)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_numero_incriment)).setVisibility(View.GONE);

                ((TextView) findViewById(R.id.zone)).setText(intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT));
                ((TextView) findViewById(R.id.fabricant_v13v14)).setText(intent.getStringExtra("fabricantASTM"));
                ((TextView) findViewById(R.id.numlot_v13v14)).setText(intent.getStringExtra("numlotASTM"));
                ((TextView) findViewById(R.id.date_v13v14)).setText(intent.getStringExtra("dateASTM"));
                ((TextView) findViewById(R.id.materiau_v13v14)).setText(intent.getStringExtra(" materiauASTM"));
                ((TextView) findViewById(R.id.type_v13v14)).setText(intent.getStringExtra(" typeASTM"));
                ((TextView) findViewById(R.id.size_v13v14)).setText(intent.getStringExtra(" sizeASTM"));
                ((TextView) findViewById(R.id.index_v13v14)).setText(intent.getStringExtra(" indexASTM"));

            }else{


            // For any other bar code type, the V6/V10-style values are copied into statics and
            // displayed, while the note rows and the V13/V14 rows are hidden.
            Log.d("AFFICHAGE_INTERMEDIERE", "DANS AFFICHAGE INTERMEDIERE AUTRE ");
            // Read as a static by go for V6, V10, V11 and V12, and shown again in the zone view.
            zoneEnregsitrement = intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT);

            // les autres champs
            diametre = intent.getStringExtra(Constant.EXTRA_Diametre);
            nom_fab = intent.getStringExtra(Constant.EXTRA_Fabricant);
            composant = intent.getStringExtra(Constant.EXTRA_Composant);
            num_lot = intent.getStringExtra(Constant.EXTRA_Num_lot);
            sdr = intent.getStringExtra(Constant.EXTRA_Sdr);
            code_matiere = intent.getStringExtra(Constant.EXTRA_code_matiere);
            etat_matiere = intent.getStringExtra(Constant.EXTRA_etat_matiere);
            designation_PE = intent.getStringExtra(Constant.EXTRA_designation);
            mfr = intent.getStringExtra(Constant.EXTRA_mfr);
            car_control = intent.getStringExtra(Constant.EXTRA_caractere_control);
            num_lot_mat = intent.getStringExtra(Constant.EXTRA_numero_lot_matiere);
            // These coded values are what go writes; the "..._Text" extras below are the strings
            // displayed for them.
            num_increm = intent.getStringExtra(Constant.EXTRA_numero_incriment);
            // mode écriture
            TextView introText = (TextView)findViewById(R.id.textView_info);
            introText.setText(getString(R.string.intro_lecture));
            TextView modeText = (TextView)findViewById(R.id.textView_mode);
            // Same intro and mode label as note mode, but the note rows and their layout are
            // hidden with GONE, so they take no space.
            modeText.setText(getString(R.string.ecriture));
            ((TextView)findViewById(R.id.note1Value)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.note2Value)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.labelNote1)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.labelNote2)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.layoutNotes)).setVisibility(View.GONE);


                ((RelativeLayout) findViewById(R.id.relativelayout_fabricant_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_numlot_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_date_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_materiau_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_type_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_size_v13v14)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.relativelayout_index_v13v14)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.zone)).setText(intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT));

            ((TextView) findViewById(R.id.composant)).setText(intent.getStringExtra(Constant.EXTRA_Composant_Text));
            ((TextView) findViewById(R.id.diametre)).setText(intent.getStringExtra(Constant.EXTRA_Diametre_Text));
            ((TextView) findViewById(R.id.sdr)).setText(intent.getStringExtra(Constant.EXTRA_Sdr_Text));
            ((TextView) findViewById(R.id.fabricant)).setText(intent.getStringExtra(Constant.EXTRA_Fabricant_Text));
            ((TextView) findViewById(R.id.numlot)).setText(intent.getStringExtra(Constant.EXTRA_Num_lot_Text));
            ((TextView) findViewById(R.id.code_matiere)).setText(intent.getStringExtra(Constant.EXTRA_code_matiere_Text));
            ((TextView) findViewById(R.id.etat_matiere)).setText(intent.getStringExtra(Constant.EXTRA_etat_matiere_Text));
            ((TextView) findViewById(R.id.designation)).setText(intent.getStringExtra(Constant.EXTRA_designation_Text));
            ((TextView) findViewById(R.id.mfr)).setText(intent.getStringExtra(Constant.EXTRA_mfr_Text));
            ((TextView) findViewById(R.id.caractere_controle)).setText(intent.getStringExtra(Constant.EXTRA_caractere_control_Text));
            // The two optional rows are hidden when their text extra is missing or empty;
            // otherwise the text is shown.
            if (intent.getStringExtra(Constant.EXTRA_numero_lot_matiere_Text) == null
                    || intent.getStringExtra(Constant.EXTRA_numero_lot_matiere_Text).length() == 0){
                ((RelativeLayout) findViewById(R.id.relativelayout_numero_lot)).setVisibility(View.GONE);
            }else {
                ((TextView) findViewById(R.id.numero_lot)).setText(intent.getStringExtra(Constant.EXTRA_numero_lot_matiere_Text));
            }
            if (intent.getStringExtra(Constant.EXTRA_numero_incriment_Text) == null
                    || intent.getStringExtra(Constant.EXTRA_numero_incriment_Text).length() == 0){
                ((RelativeLayout) findViewById(R.id.relativelayout_numero_incriment)).setVisibility(View.GONE);
            }else {
                ((TextView) findViewById(R.id.numero_incriment)).setText(intent.getStringExtra(Constant.EXTRA_numero_incriment_Text));
            }

    }
		}
        else{
            ((TextView)findViewById(R.id.note1Value)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.note2Value)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.labelNote1)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.labelNote2)).setVisibility(View.INVISIBLE);
            ((LinearLayout)findViewById(R.id.layoutNotes)).setBackgroundColor(Color.WHITE);
            ((ScrollView) findViewById(R.id.ScrollViewTracabilite)).setVisibility(View.GONE);



        }

        // Runs in every mode: the WebView loads the local asset gif.html, zoomed out with
        // ZoomDensity.FAR.
        WebView gif = (WebView)findViewById(R.id.webView1);
        gif.loadUrl("file:///android_asset/gif.html");
        gif.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Locks the screen to portrait when the options menu is created.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		return true;
	}

	/**
	 * Foreground dispatch must be turned off before the activity leaves the foreground; onResume
	 * turns it back on.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG + "NFC", "DEBUG onPause ");
		mNfcAdapter.disableForegroundDispatch(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG + "NFC", "DEBUG onResume, pendingIntent is null ? " + (pendingIntent == null));
		// While the activity is in front, it takes priority for tags that match the filter and the
		// NfcV tech list, and those tags come back as onNewIntent calls through pendingIntent.
		mNfcAdapter.enableForegroundDispatch(this, pendingIntent,
				intentFiltersArray, techListsArray);
	}

	/**
	 * Reads block 0 of the tag addressed by uid and checks that the reply marks an ELIOT tag. It
	 * then builds the MemoryType subclass for the version byte in the form the current mode needs
	 * and leaves it in memoryTag; nothing is returned. The read is retried on IOException, and the
	 * tag is closed when go ends.
	 */
	public void go(NfcV mTag, byte[] uid) {
        // Stays null until a transceive succeeds and its reply is copied, which is what ends the
        // retry loop.
        byte[] response = null;
        try {
            // A failure to connect is caught by the outer handler, so connect is not retried.
            if (!mTag.isConnected())
                mTag.connect();

            // nbTry starts at 1, and the loop runs while no reply was copied and nbTry < 11. That
            // allows at most 10 transceive calls; after the 10th IOException, nbTry is 11 and go
            // ends with memoryTag unchanged.
            int nbTry = 1;
            do {
                try {
                    // read single block command (block 0)
                    byte[] cmd = new byte[11];

                    // Request layout: byte 0 is the flags byte, byte 1 the command, bytes 2 to 9
                    // the UID, and byte 10 the block number.
                    cmd[0] = 0x60;
                    cmd[1] = 0x20; // READ_SINGLE_BLOCK
                    cmd[10] = 0x00;
                    // uid must hold at least 8 bytes, since exactly 8 are copied into bytes 2 to 9
                    // to address this one tag.
                    System.arraycopy(uid, 0, cmd, 2, 8);

                    // An IOException here leaves response null and jumps to the catch below, which
                    // counts one more attempt.
                    byte[] responseTemp = mTag.transceive(cmd);
                    response = new byte[5];
                    // The reply's first byte is skipped, so response[k] is reply byte k+1. A reply
                    // shorter than 6 bytes makes arraycopy throw, which the outer handler catches,
                    // ending go.
                    System.arraycopy(responseTemp, 1, response, 0, 5);

                    // A tag is handled only if response[3] is 0x14 and response[4] is 0x00; any
                    // other pair shows the no_eliot_tag toast and leaves memoryTag null.
                    if (response[3] == 0x14 && response[4] == 0x00) {
                        // réponse reconnue comme une tag ELIOT

                        Log.d("MainActivity", "go(NfcV mTag) CEST UNE TAG ELIOT ");

                        // response[1] is the version byte. Each branch builds the matching
                        // subclass: with the note values in note mode, with the tag values or an
                        // error mark in write-tag mode, and read-only otherwise. A byte outside 1
                        // to 14 matches no branch and leaves memoryTag null.
                        if (response[1] == 0x01 || response[1] == 0x02) {//V1 ou V2
                            // Only 1 or 2 reach this branch, and that value is passed on as the
                            // version.
                            int version = response[1];
                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M1_V1_V2(mTag, uid, version, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                // In write-tag mode, this version gets only the read-only object
                                // marked with -2, which onNewIntent reports with the
                                // error_type_tag_compatible toast.
                                this.memoryTag = new MemoryType_M1_V1_V2(mTag, uid, version);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M1_V1_V2(mTag, uid, version);
                            }

                        } else if (response[1] == 0x03) {//V3

                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M2_V3(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                this.memoryTag = new MemoryType_M2_V3(mTag, uid);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M2_V3(mTag, uid);
                            }

                        } else if (response[1] == 0x04) {//V4

                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M3_V4(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                this.memoryTag = new MemoryType_M3_V4(mTag, uid);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M3_V4(mTag, uid);
                            }

                        } else if (response[1] == 0x05 || response[1] == 0x09) {//V5 ou V9

                            // No object is built, so memoryTag stays null. Clearing
                            // displayErrorMessage keeps onNewIntent from showing error_write after
                            // this version toast.
                            if (modeWriteNote) {  // écriture des notes non supportée pour cette version
                                displayErrorMessage = false;
                                Toast.makeText(this.getApplicationContext(),
                                        String.format(getString(R.string.error_type_tag_version), response[1] + " "),
                                        Toast.LENGTH_LONG).show();
                            } else if (modeWriteTag) {
                                // Versions 5 and 9 are built read-only and marked -2 in write-tag
                                // mode, the same as versions 1 to 4, 7 and 8.
                                this.memoryTag = new MemoryType_M4_V5_V9(mTag, uid);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M4_V5_V9(mTag, uid);
                            }

                        } else if (response[1] == 0x06) {//V6

                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M5_V6(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                if (forceRegistration) {
                                    // Cleared before the object is built, so one Yes in
                                    // alertVersionTag forces exactly one write.
                                    forceRegistration = false;
                                    this.memoryTag = new MemoryType_M5_V6(mTag, uid, diametre, nom_fab, composant, num_lot,
                                            sdr, code_matiere, etat_matiere, designation_PE, mfr, car_control, num_lot_mat,
                                            num_increm);
                                } else if (zoneEnregsitrement.equals("2")||zoneEnregsitrement.equals("3")) {
                                    // For zone "2" or "3", V6 is not written directly. A read-only
                                    // object marked -3 makes onNewIntent open alertVersionTag, and
                                    // a Yes there sets forceRegistration for the next tap.
                                    this.memoryTag = new MemoryType_M5_V6(mTag, uid);
                                    this.memoryTag.setErrorIOTAG(-3);
                                } else {
                                    // Any other zone, such as "1", is written at once with all
                                    // twelve values.
                                    this.memoryTag = new MemoryType_M5_V6(mTag, uid, diametre, nom_fab, composant, num_lot,
                                            sdr, code_matiere, etat_matiere, designation_PE, mfr, car_control, num_lot_mat,
                                            num_increm);
                                }
                            } else {
                                this.memoryTag = new MemoryType_M5_V6(mTag, uid);
                            }


                        } else if (response[1] == 0x07) {//V7

                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M6_V7(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                this.memoryTag = new MemoryType_M6_V7(mTag, uid);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M6_V7(mTag, uid);
                            }


                        } else if (response[1] == 0x08) {//V8

                            if (modeWriteNote) {
                                this.memoryTag = new MemoryType_M7_V8(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                this.memoryTag = new MemoryType_M7_V8(mTag, uid);
                                this.memoryTag.setErrorIOTAG(-2);
                            } else {
                                this.memoryTag = new MemoryType_M7_V8(mTag, uid);
                            }


                        } else if (response[1] == 0x0A) {//V10

                            if (modeWriteNote) {
                                // write NOTE
                                // valeurs saisies par l'utilisateur dans le téléphone afin d'écrire dans la tag
                                this.memoryTag = new MemoryType_M8_V10(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                if (forceRegistration) {
                                    forceRegistration = false;
                                    this.memoryTag = new MemoryType_M8_V10(mTag, uid, diametre, nom_fab, composant, num_lot,
                                            sdr, code_matiere, etat_matiere, designation_PE, mfr, car_control, num_lot_mat,
                                            num_increm);
                                } else if (zoneEnregsitrement.equals("2")|| zoneEnregsitrement.equals("3")) {
                                    // Same zone rule as V6: zone "2" or "3" gives a read-only
                                    // object marked -3 and the confirmation dialog.
                                    this.memoryTag = new MemoryType_M8_V10(mTag, uid);
                                    this.memoryTag.setErrorIOTAG(-3);
                                } else {
                                    this.memoryTag = new MemoryType_M8_V10(mTag, uid, diametre, nom_fab, composant, num_lot,
                                            sdr, code_matiere, etat_matiere, designation_PE, mfr, car_control, num_lot_mat,
                                            num_increm);
                                }
                            } else {
                                this.memoryTag = new MemoryType_M8_V10(mTag, uid);
                            }


                        } else if (response[1] == 0x0B || response[1] == 0x0C) {//V11 ou V12

                            if (modeWriteNote) {
                                // write NOTE
                                // valeurs saisies par l'utilisateur dans le
                                // téléphone afin d'écrire dans la tag
                                this.memoryTag = new MemoryType_M9_M10_V11_V12(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                // V11 and V12 receive the zone as a constructor argument and are
                                // never marked -2 or -3 by go.
                                this.memoryTag = new MemoryType_M9_M10_V11_V12(mTag, uid, diametre, nom_fab, composant, num_lot,
                                        sdr, code_matiere, etat_matiere, designation_PE, mfr, car_control, num_lot_mat,
                                        num_increm, zoneEnregsitrement);
                            } else {
                                this.memoryTag = new MemoryType_M9_M10_V11_V12(mTag, uid);
                            }

                        } else if (response[1] == 0x0D || response[1] == 0x0E) {//V13 ou V14
                            if (modeWriteNote) {
                                // write NOTE
                                // valeurs saisies par l'utilisateur dans le
                                // téléphone afin d'écrire dans la tag
                                this.memoryTag = new MemoryType_M11_M12_V13_V14(mTag, uid, note1ToWrite, note2ToWrite,
                                        password1, password2, password1New, password2New);
                            } else if (modeWriteTag) {
                                // V13 and V14 take the seven values from the "...Hexa" extras plus
                                // the zone, also without a -2 or -3 mark.
                                this.memoryTag = new MemoryType_M11_M12_V13_V14(mTag, uid,fabricant,numlot,date,materiau,type,size,index,zoneEnregsitrement);
                            } else {
                                // Unlike the other read-only constructors, this one also receives
                                // the application context.
                                this.memoryTag = new MemoryType_M11_M12_V13_V14(mTag, uid,getApplicationContext());
                            }
                        }


                    } else {
                        Toast.makeText(this.getApplicationContext(),
                                getString(R.string.no_eliot_tag), Toast.LENGTH_LONG).show();

                    }

                } catch (IOException e) {
                    // Only IOException is retried. If one is thrown after the reply was copied,
                    // response is already non-null, so the loop still ends.
                    nbTry++;
                    Log.d(TAG + "go", "nbTry++ = " + nbTry + "| exception: " + e.getMessage());
                }

            } while (response == null && nbTry < 11);




        } catch (Exception e) {
            // Any other exception, such as a failed connect or a short reply, ends go with
            // memoryTag as it was when the exception was thrown.
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the tag whether or not the read succeeded; a failure
                // to close is ignored.
                mTag.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }

	}

	/**
	 * Handles each tag dispatched while the activity is in front. It shows progress, runs go on
	 * the calling thread, and then reports by mode: toasts or WriteActivity for notes, toasts or
	 * alertVersionTag for tag writes, and a details activity chosen by version for reads.
	 */
	@Override
	public void onNewIntent(Intent intent) {

		Log.d(TAG + "NFC", "onNewIntent > +++locked: " + locked  + " |progDailog:" + progDailog);

        // Once created, the dialog stays in the field, so later intents reuse it without calling
        // show again.
        if (progDailog == null) {
            progDailog = new ProgressDialog(this);
            progDailog.setTitle(getString(R.string.patienter));
            progDailog.setMessage(getString(R.string.progress));
            progDailog.show();
        }


        // Shown for every intent, before the action is checked.
        Toast.makeText(this.getApplicationContext(),
		        getString(R.string.tag_detected), Toast.LENGTH_SHORT).show();

		MainActivity.tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		// go copies the first 8 of these id bytes into the read command.
		byte[] uid = MainActivity.tagFromIntent.getId();
		// Upper-cased text form of the UID, forwarded as EXTRA_UID in read mode.
		String uidString = MemoryType.toHexadecimal2(uid).toUpperCase();

        if (NfcAdapter.ACTION_TECH_DISCOVERED
                .equals(intent.getAction())) {
            // While locked is true the tag is ignored; the flag is cleared at the end of this
            // block.
            if (!locked) {

                locked = true;
                // Wraps the tag in the NfcV technology that go uses for connect, transceive and
                // close.
                mTag = NfcV.get(MainActivity.tagFromIntent);

                Log.d(TAG + "onNewIntent", " |mTag.isConnected(): " + mTag.isConnected() + " |locked: " + locked);

                // Cleared before go() so that a null result can only come from this tag and never
                // from the previous one. The write error shows again unless go() refuses this tag.
                this.memoryTag = null;
                displayErrorMessage = true;
                // go runs to completion before anything below; every later check reads the
                // memoryTag it left.
                this.go(mTag, uid);

                if (modeWriteNote) {
                    Log.d(TAG + "onNewIntent", "MainActivity.modeWriteNote: " + modeWriteNote);

                    // A null memoryTag and a mark of -1 both count as a failed write and end in
                    // the error_write toast, unless go has already shown its own message.
                    if ((this.memoryTag != null) && (this.memoryTag.getErrorIOTAG() != -1)) {
                        if (this.memoryTag.getErrorIOTAG() == -2) {
                            Toast.makeText(this.getApplicationContext(),
                                    String.format(getString(R.string.error_type_tag_version), this.memoryTag.getVersionTag()),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // display the results
                            if (this.memoryTag.isErrorPassword1() || this.memoryTag.isErrorPassword2()) {
                                // When isErrorPassword1 or isErrorPassword2 is true, WriteActivity
                                // is started again with the notes to write, the tag's passwords
                                // and both flags, which are turned into text such as "true" by the
                                // "" + concatenation.
                                Intent i = new Intent(MainActivity.this,
                                        WriteActivity.class);
                                i.putExtra(Constant.EXTRA_note, MainActivity.note);
                                i.putExtra(Constant.EXTRA_Note1, MainActivity.note1ToWrite);
                                i.putExtra(Constant.EXTRA_Note2, MainActivity.note2ToWrite);
                                i.putExtra(Constant.EXTRA_PasswordNote1, ""
                                        + this.memoryTag.getPasswordNote1());
                                i.putExtra(Constant.EXTRA_PasswordNote2, ""
                                        + this.memoryTag.getPasswordNote2());
                                i.putExtra(Constant.EXTRA_Note1_protected_password,
                                        "" + this.memoryTag.isErrorPassword1());
                                i.putExtra(Constant.EXTRA_Note2_protected_password,
                                        "" + this.memoryTag.isErrorPassword2());

                                startActivity(i);
                            } else {// écriture réussi
                                Toast.makeText(this.getApplicationContext(),
                                        getString(R.string.write_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (displayErrorMessage) {
                            Toast.makeText(this.getApplicationContext(),
                                    getString(R.string.error_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (modeWriteTag) {

                    Log.d(TAG + "onNewIntent", "MainActivity.modeWriteTag: " + modeWriteTag);
                    if ((this.memoryTag != null) && (this.memoryTag.getErrorIOTAG() != -1)) {

                        // In write-tag mode, go sets -2 for versions 1 to 5 and 7 to 9, which it
                        // builds read-only; the toast names the tag's integration type.
                        if (this.memoryTag.getErrorIOTAG() == -2) {
                            Toast.makeText(this.getApplicationContext(),
                                    String.format(getString(R.string.error_type_tag_compatible), this.memoryTag.getIntegrationType()),
                                    Toast.LENGTH_LONG).show();
                        } else if (this.memoryTag.getErrorIOTAG() == -3) {
                            // -3 comes from V6 or V10 with zone "2" or "3". The dialog lets the
                            // user force the write on the next tap or leave the activity.
                            alertVersionTag();
                        } else {
                            // Versions 11 to 14 get a success message that names the zone; for
                            // example, zoneEnregsitrement "2" shows write_success_zone_deux, and
                            // anything other than "1" to "3" shows the plain write_success.
                            if ((this.memoryTag.getVersionTag()) == 11 || (this.memoryTag.getVersionTag()) == 12 || (this.memoryTag.getVersionTag()) == 13|| (this.memoryTag.getVersionTag()) == 14) {

                                if (zoneEnregsitrement.equals("1")) {

                                    Toast.makeText(this.getApplicationContext(),
                                            getString(R.string.write_success_zone_un),
                                            Toast.LENGTH_SHORT).show();

                                } else if (zoneEnregsitrement.equals("2")) {

                                    Toast.makeText(this.getApplicationContext(),
                                            getString(R.string.write_success_zone_deux),
                                            Toast.LENGTH_SHORT).show();

                                } else if (zoneEnregsitrement.equals("3")) {

                                    Toast.makeText(this.getApplicationContext(),
                                            getString(R.string.write_success_zone_trois),
                                            Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(this.getApplicationContext(),
                                            getString(R.string.write_success),
                                            Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // écriture réussi
                                Toast.makeText(this.getApplicationContext(),
                                        getString(R.string.write_success),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        if (displayErrorMessage) {
                            Toast.makeText(this.getApplicationContext(),
                                    getString(R.string.error_write),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                } else if (this.memoryTag == null || this.memoryTag.getErrorIOTAG() == -1) {
                    // In read mode, a failed read shows nothing; the case is only logged.
                    Log.d(TAG + "onNewIntent> ", "ERROR READ > memoryTag: " + this.memoryTag);
                }

                // The dialog stays on screen when go produced no object.
                if (this.memoryTag != null && progDailog != null) {
                    progDailog.dismiss();
                }

                Log.d(TAG + "onNewIntent> ", " !MainActivity.modeWriteNote: " + !modeWriteNote + " |!MainActivity.modeWriteTag: " + !modeWriteTag + " |memoryTag: " + this.memoryTag);

                // Read mode with a result: the details activity is chosen by version and receives
                // every field the MemoryType exposes.
                if (!modeWriteNote && !modeWriteTag && (this.memoryTag != null)) {
                    Intent newActivity = null;
                    Log.d(TAG + "onNewIntent> ", "memoryTag.getVersionTag(): " + memoryTag.getVersionTag() + " | isGoogleMap: " + isGoogleMap);
                    // Versions 13/14, 11/12 and 6/10 each have their own details screen; every
                    // other version, 1 to 5 and 7 to 9, uses DetailsTagActivity.
                    if (this.memoryTag.getVersionTag() == 13 || this.memoryTag.getVersionTag() == 14) {

                        newActivity = new Intent(this, DetailsTagActivityV13_V14.class);

                    } else if (this.memoryTag.getVersionTag() == 11 || this.memoryTag.getVersionTag() == 12) {

                        newActivity = new Intent(this, DetailsTagActivityV11.class);

                    } else if (this.memoryTag.getVersionTag() == 6 || this.memoryTag.getVersionTag() == 10) {

                        newActivity = new Intent(this, DetailsTagActivityV6.class);

                    } else {
                        newActivity = new Intent(this, DetailsTagActivity.class);
                    }
                    // Numeric and boolean getters are turned into text by "" + ..., so the
                    // receiver reads each of those extras as a String.
                    newActivity.putExtra("isGoogleMap", isGoogleMap);
                    newActivity.putExtra(Constant.EXTRA_UID, uidString);
                    newActivity.putExtra(Constant.EXTRA_Version, "" + this.memoryTag.getVersionTag());
                    newActivity.putExtra(Constant.EXTRA_Application, this.memoryTag.getApplication());
                    newActivity.putExtra(Constant.EXTRA_IntegrationType, this.memoryTag.getIntegrationType());
                    newActivity.putExtra(Constant.EXTRA_Tracabilite, "" + this.memoryTag.getTracabiliteActivee());

                    newActivity.putExtra(Constant.EXTRA_Note1, this.memoryTag.getNote1());
                    newActivity.putExtra(Constant.EXTRA_Note2, this.memoryTag.getNote2());
                    newActivity.putExtra(Constant.EXTRA_PasswordNote1, "" + this.memoryTag.getPasswordNote1());
                    newActivity.putExtra(Constant.EXTRA_PasswordNote2, "" + this.memoryTag.getPasswordNote2());
                    newActivity.putExtra(Constant.EXTRA_Materiau, this.memoryTag.getMateriau());
                    newActivity.putExtra(Constant.EXTRA_Diametre, "" + this.memoryTag.getDiametre());
                    newActivity.putExtra(Constant.EXTRA_DiametreMM, "" + this.memoryTag.getDiametreMM());
                    newActivity.putExtra(Constant.EXTRA_Sdr, this.memoryTag.getSDR());

                    newActivity.putExtra(Constant.EXTRA_Fabricant, this.memoryTag.getFabricant());
                    newActivity.putExtra(Constant.EXTRA_Composant, this.memoryTag.getComposant());
                    newActivity.putExtra(Constant.EXTRA_Num_lot, this.memoryTag.getNumLot());

                    newActivity.putExtra(Constant.EXTRA_code_matiere, this.memoryTag.getCodeMatiere());
                    newActivity.putExtra(Constant.EXTRA_etat_matiere, this.memoryTag.getEtatMatiere());
                    newActivity.putExtra(Constant.EXTRA_designation, this.memoryTag.getDesignationMatiere());
                    newActivity.putExtra(Constant.EXTRA_mfr, this.memoryTag.getMFR());
                    newActivity.putExtra(Constant.EXTRA_caractere_control, "" + this.memoryTag.getControle());
                    newActivity.putExtra(Constant.EXTRA_numero_incriment, "" + this.memoryTag.getNumeroIncrement());
                    newActivity.putExtra(Constant.EXTRA_numero_lot_matiere, this.memoryTag.getLotMatierePremiere());


                    // The extras with suffix 2 and 3 carry the getters' second and third sets;
                    // whether they hold data depends on the MemoryType subclass.
                    newActivity.putExtra(Constant.EXTRA_Diametre2, "" + this.memoryTag.getDiametre2());
                    newActivity.putExtra(Constant.EXTRA_DiametreMM2, "" + this.memoryTag.getDiametreMM2());
                    newActivity.putExtra(Constant.EXTRA_Sdr2, this.memoryTag.getSDR2());
                    newActivity.putExtra(Constant.EXTRA_Tracabilite2, "" + this.memoryTag.getTracabiliteActivee2());
                    newActivity.putExtra(Constant.EXTRA_Fabricant2, this.memoryTag.getFabricant2());
                    newActivity.putExtra(Constant.EXTRA_Composant2, this.memoryTag.getComposant2());
                    newActivity.putExtra(Constant.EXTRA_Num_lot2, this.memoryTag.getNumLot2());

                    newActivity.putExtra(Constant.EXTRA_code_matiere2, this.memoryTag.getCodeMatiere2());
                    newActivity.putExtra(Constant.EXTRA_etat_matiere2, this.memoryTag.getEtatMatiere2());
                    newActivity.putExtra(Constant.EXTRA_designation2, this.memoryTag.getDesignationMatiere2());
                    newActivity.putExtra(Constant.EXTRA_mfr2, this.memoryTag.getMFR2());
                    newActivity.putExtra(Constant.EXTRA_caractere_control2, "" + this.memoryTag.getControle2());
                    newActivity.putExtra(Constant.EXTRA_numero_incriment2, "" + this.memoryTag.getNumeroIncrement2());
                    newActivity.putExtra(Constant.EXTRA_numero_lot_matiere2, this.memoryTag.getLotMatierePremiere2());

                    newActivity.putExtra(Constant.EXTRA_Diametre3, "" + this.memoryTag.getDiametre3());
                    newActivity.putExtra(Constant.EXTRA_DiametreMM3, "" + this.memoryTag.getDiametreMM3());
                    newActivity.putExtra(Constant.EXTRA_Sdr3, this.memoryTag.getSDR3());
                    newActivity.putExtra(Constant.EXTRA_Tracabilite3, "" + this.memoryTag.getTracabiliteActivee3());
                    newActivity.putExtra(Constant.EXTRA_Fabricant3, this.memoryTag.getFabricant3());
                    newActivity.putExtra(Constant.EXTRA_Composant3, this.memoryTag.getComposant3());
                    newActivity.putExtra(Constant.EXTRA_Num_lot3, this.memoryTag.getNumLot3());

                    newActivity.putExtra(Constant.EXTRA_code_matiere3, this.memoryTag.getCodeMatiere3());
                    newActivity.putExtra(Constant.EXTRA_etat_matiere3, this.memoryTag.getEtatMatiere3());
                    newActivity.putExtra(Constant.EXTRA_designation3, this.memoryTag.getDesignationMatiere3());
                    newActivity.putExtra(Constant.EXTRA_mfr3, this.memoryTag.getMFR3());
                    newActivity.putExtra(Constant.EXTRA_caractere_control3, "" + this.memoryTag.getControle3());
                    newActivity.putExtra(Constant.EXTRA_numero_incriment3, "" + this.memoryTag.getNumeroIncrement3());
                    newActivity.putExtra(Constant.EXTRA_numero_lot_matiere3, this.memoryTag.getLotMatierePremiere3());


                    //transfert des infos pour la V13 et V14

                    newActivity.putExtra("fabricantASTM1",this.memoryTag.getFabricant_V13_14());
                    // Extra keys are matched by exact text, so the receiver must use the same
                    // strings, including the ones that start with a space. The trailing digit 1, 2
                    // or 3 follows the getter set each value comes from.
                    newActivity.putExtra("numlotASTM1", this.memoryTag.getNumlot_V13_14());
                    newActivity.putExtra("dateASTM1", this.memoryTag.getDate_V13_14());
                    newActivity.putExtra(" materiauASTM1", this.memoryTag.getMateriau_V13_14());
                    newActivity.putExtra(" typeASTM1", this.memoryTag.getType_V13_14());
                    newActivity.putExtra(" sizeASTM1", this.memoryTag.getSize_V13_14());
                    newActivity.putExtra(" indexASTM1", this.memoryTag.getIndex_V13_14());

                    newActivity.putExtra("fabricantASTM2",this.memoryTag.getFabricant2_V13_14());
                    newActivity.putExtra("numlotASTM2", this.memoryTag.getNumlot2_V13_14());
                    newActivity.putExtra("dateASTM2", this.memoryTag.getDate2_V13_14());
                    newActivity.putExtra(" materiauASTM2", this.memoryTag.getMateriau2_V13_14());
                    newActivity.putExtra(" typeASTM2", this.memoryTag.getType2_V13_14());
                    newActivity.putExtra(" sizeASTM2", this.memoryTag.getSize2_V13_14());
                    newActivity.putExtra(" indexASTM2", this.memoryTag.getIndex2_V13_14());

                    newActivity.putExtra("fabricantASTM3",this.memoryTag.getFabricant3_V13_14());
                    newActivity.putExtra("numlotASTM3", this.memoryTag.getNumlot3_V13_14());
                    newActivity.putExtra("dateASTM3", this.memoryTag.getDate3_V13_14());
                    newActivity.putExtra(" materiauASTM3", this.memoryTag.getMateriau3_V13_14());
                    newActivity.putExtra(" typeASTM3", this.memoryTag.getType3_V13_14());
                    newActivity.putExtra(" sizeASTM3", this.memoryTag.getSize3_V13_14());
                    newActivity.putExtra(" indexASTM3", this.memoryTag.getIndex3_V13_14());



                    // This activity is not finished here, so it stays below the details screen.
                    startActivity(newActivity);
                }

                // Released only after every step above, including starting the next activity, so
                // the next tag can be handled.
                locked = false;
                Log.d(TAG + "onNewIntent> ", "---locked: " + locked);
            }
        }


	}



    // boîte de dialogue d'avertissement avant de forcer l'enregistrement
    private void alertVersionTag(){

        // Non-cancelable warning shown after go marks a V6 or V10 write with -3. Yes closes the
        // dialog, sets forceRegistration and asks for the tag again; No closes this activity.
        alertDialogBuilder.setTitle(getString(R.string.warning_title));
        alertDialogBuilder.setMessage(getString(R.string.warning_body))
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // go reads this flag on the next V6 or V10 tag in write-tag mode and
                        // clears it there.
                        forceRegistration = true;
                        Toast.makeText(getApplicationContext(), getString(R.string.back_to_tag),Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Leaves without writing by finishing this activity.
                        finish();
                    }
                });
        // Built from the shared builder right after its title, message and buttons were replaced.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Replaces the default back action. This activity is finished and HomeActivity is started with
     * CLEAR_TOP and SINGLE_TOP, so an existing HomeActivity in the task is brought to the front
     * with the activities above it cleared, instead of a new copy being added.
     */
    @Override
    public void onBackPressed(){
        Log.d(TAG + "onBackPressed> ", "in onBackPressed");
        finish();

        Intent newActivity = new Intent(this.getApplicationContext(), HomeActivity.class);
        newActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(newActivity);
    }

}
