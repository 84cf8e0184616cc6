/*
 * Shows the details of one tag in a single screen, filled from one of two sources. onCreate reads
 * the launching intent and picks the source. If scanned bar code content is present,
 * getDetailsTagActivityFromScan decodes it and shows one recording zone; the user can then send
 * that data to MainActivity for writing through saveNotes. Otherwise getDetailsTagActivityFromTag
 * fills all three zones from intent extras and copies them into the MarkerData field. The
 * add-marker button later hands that MarkerData to AddMarkerActivity. The fields hold values
 * between the intent read in onCreate and the later button callbacks.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar16;

public class DetailsTagActivityV13_V14 extends Activity {

    /**
     * Filled only by getDetailsTagActivityFromTag and passed whole to AddMarkerActivity by the
     * add-marker button. On the scan path it stays as constructed.
     */
    MarkerData marqueur = new MarkerData();
    /**
     * Opened in onCreate and read only in the add-marker click handler, to check for stored
     * credentials.
     */
    SharedPreferences sharedPreferences;

    // Autres
    private Intent intent;
    /**
     * A non-null value chooses the scan path in onCreate; null chooses the tag path.
     */
    private String scanContent = "";
    private String typeCodeBar = "";
    /**
     * Expected to be "1", "2" or "3" on the scan path. It decides which zone is left visible and
     * which zone's views receive the decoded values. saveNotes forwards it unchanged.
     */
    private String zoneEnregsitrement = "";

    //TAG HEXA
    private String fabricantASTM = "";
    private String numlotASTM = "";
    private String dateASTM = "";
    private String materiauASTM = "";
    private String typeASTM = "";
    private String sizeASTM = "";
    private String indexASTM = "";
    /**
     * Numbered groups 1 to 3 are set only on the tag path, one group per zone of the layout. The
     * unnumbered ASTM group is set only on the scan path.
     */
    private String fabricantASTM1 = "";
    private String numlotASTM1 = "";
    private String dateASTM1 = "";
    private String materiauASTM1 = "";
    private String typeASTM1 = "";
    private String sizeASTM1 = "";
    private String indexASTM1 = "";
    /**
     * The Hexa group is set only by getDetailsTagActivityFromScan. saveNotes sends it to
     * MainActivity along with the unnumbered ASTM group, and nothing in this screen displays it.
     */
    private String fabricantHexa = "";
    private String numlotHexa = "";
    private String dateHexa = "";
    private String materiauHexa = "";
    private String typeHexa = "";
    private String sizeHexa = "";
    private String indexHexa = "";
    private String fabricantASTM2 = "";
    private String numlotASTM2 = "";
    private String dateASTM2 = "";
    private String materiauASTM2 = "";
    private String typeASTM2 = "";
    private String sizeASTM2 = "";
    private String indexASTM2 = "";
    private String fabricantASTM3 = "";
    private String numlotASTM3 = "";
    private String dateASTM3 = "";
    private String materiauASTM3 = "";
    private String typeASTM3 = "";
    private String sizeASTM3 = "";
    private String indexASTM3 = "";

    /**
     * Sets the layout, hides the add-marker row unless the caller passed isGoogleMap=true, then
     * takes the scan path or the tag path depending on whether the scan content extra exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_tag_v13_v14);
        setTitle(getString(R.string.details));

        // The preference file named "PREFS" is opened once here so that the add-marker click can
        // check it later without reopening it.
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);

        intent = getIntent();
        scanContent = intent.getStringExtra(Constant.EXTRA_SCAN_CONTENT);
        // A missing extra counts as false, so the add-marker button is shown only when a caller
        // sets this flag explicitly.
        boolean isGoogleMap = intent.getBooleanExtra("isGoogleMap", false);
        // if not launched from googleMapActiviy
        if(!isGoogleMap){
            // invisible button add marker
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_button_add_marker);
            layout.setVisibility(View.GONE);
        }

        // The two paths hide different parts of the same layout; both fill the same view IDs.
        if (scanContent != null) {
            // Launched with scanned bar code content.

            typeCodeBar = intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR);
            // These two extras must be read before getDetailsTagActivityFromScan runs, because it
            // branches on zoneEnregsitrement.
            zoneEnregsitrement = intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT);

            // Decodes scanContent and shows only the zone chosen by zoneEnregsitrement.
            getDetailsTagActivityFromScan();
        } else {
            // Launched with data read from a tag.
            getDetailsTagActivityFromTag();
        }
    }

    /**
     * Fills every section of the screen from intent extras. It translates the application and
     * integration codes into localized labels and sets the traceability rows. It mirrors each
     * shown value into marqueur and wires the write, scan and add-marker buttons.
     */
    private void getDetailsTagActivityFromTag() {

        Log.d("breadcrumb_DetailsTagActivityV13_V14", "---------> IN getDetailsTagActivityFromTag()");

        // Don't display save note button when details come from a tag
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_button_save_note);
        // The save-note button calls saveNotes, which sends only scan-path fields, so it is hidden
        // here.
        layout.setVisibility(View.GONE);

        // Données hexa reçues dans l'intent
        fabricantASTM1 = intent.getStringExtra("fabricantASTM1");
        numlotASTM1 = intent.getStringExtra("numlotASTM1");
        dateASTM1 = intent.getStringExtra("dateASTM1");
        // Extra keys are matched exactly. Several keys here begin with a space, so the sender must
        // use the same spaced keys or these fields come back null.
        materiauASTM1 = intent.getStringExtra(" materiauASTM1");
        typeASTM1 = intent.getStringExtra(" typeASTM1");
        sizeASTM1 = intent.getStringExtra(" sizeASTM1");
        indexASTM1 = intent.getStringExtra(" indexASTM1");
        fabricantASTM2= intent.getStringExtra("fabricantASTM2");
        numlotASTM2= intent.getStringExtra("numlotASTM2");
        dateASTM2= intent.getStringExtra("dateASTM2");
        materiauASTM2= intent.getStringExtra(" materiauASTM2");
        typeASTM2= intent.getStringExtra(" typeASTM2");
        sizeASTM2= intent.getStringExtra(" sizeASTM2");
        indexASTM2= intent.getStringExtra(" indexASTM2");
        fabricantASTM3= intent.getStringExtra("fabricantASTM3");
        numlotASTM3= intent.getStringExtra("numlotASTM3");
        dateASTM3= intent.getStringExtra("dateASTM3");
        materiauASTM3= intent.getStringExtra(" materiauASTM3");
        typeASTM3= intent.getStringExtra(" typeASTM3");
        sizeASTM3= intent.getStringExtra(" sizeASTM3");
        indexASTM3= intent.getStringExtra(" indexASTM3");

        ((TextView)findViewById(R.id.uid)).setText(intent.getStringExtra(Constant.EXTRA_UID));
        // The UID extra is read a second time so that the marker record matches what is displayed.
        marqueur.setCuid(intent.getStringExtra(Constant.EXTRA_UID));
        // Each known French application label picks a pictogram and is replaced by a localized
        // string. For example, "Gaz" becomes the gas drawable and R.string.gas. An unrecognized
        // value, or no value, hides the pictogram and title and keeps the raw extra as the label.
        String application = intent.getStringExtra(Constant.EXTRA_Application);
        if("Gaz".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.gaz);
            application = getString(R.string.gas);
        } else if("Eau Potable".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.drinking_water);
        } else if("Assainissement".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.sewer);
        } else  if("Telecom".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.telecom);
            application = getString(R.string.telecom);
        } else if("Energie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.power);
        }
        else if("Industrie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.industry);
        }
        else if("G\u00e9othermie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.geothermie);
            application = getString(R.string.geothermal);
        }
        else if("Eau Pluviale".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.pluviale);
            application = getString(R.string.rainwater);
        }
        else if("Chauffage Urbain".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.chauffage);
            application = getString(R.string.district_heating);
        }
        else if("Branchement ErDF".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.connecting_erdf);
        }
        else  if("R\u00e9seau ErDF".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.network_erdf);
        }
        else if("P\u00e9trole".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.petrol);
        }
        else if("AEP \u2013 R\u00e9seau".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_reseau);
        }
        else if("AEP - Brchment".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_branchement);
        }
        else if("AEP \u2013 Pi\u00e8ce".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_piece);
        }
        else if("Eau Glac\u00e9e".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau_glacee);
            application = getString(R.string.district_cooling);
        }
        else if("TAG DE TEST".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.test);
            application = getString(R.string.test_tag);
        }
        else if("Neutre".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eliot);
            application = getString(R.string.neutre);
        }
        else {
            ((ImageView) findViewById(R.id.picto)).setVisibility(View.INVISIBLE);
            ((TextView)findViewById(R.id.title)).setVisibility(View.INVISIBLE);
        }
        ((TextView)findViewById(R.id.title)).setText(application);
        ((TextView)findViewById(R.id.application)).setText(application);
        // The marker stores the localized label, not the code read from the intent, so the stored
        // text depends on the device language.
        marqueur.setAppli(application);


        // Codes are mapped to localized strings. Any other code, including a missing extra,
        // becomes R.string.none.
        String integrationType = intent.getStringExtra(Constant.EXTRA_IntegrationType);
        Log.d("DetailsTagActivityV13_V14", "integrationType:" + integrationType);

        if("protection_plate_inside".equals(integrationType))
            integrationType = getString(R.string.protection_plate_inside);
        else if("warning_tape_inside".equals(integrationType))
            integrationType = getString(R.string.warning_tape_inside);
        else if("pipe_inside".equals(integrationType))
            integrationType = getString(R.string.pipe_inside);
        else if("marker_with_ferrite".equals(integrationType))
            integrationType = getString(R.string.marker_with_ferrite);
        else if("marker".equals(integrationType))
            integrationType = getString(R.string.marker);
        else if("in_dpbe".equals(integrationType))
            integrationType = getString(R.string.in_dpbe);
        else if("fitting_inside".equals(integrationType))
            integrationType = getString(R.string.fitting_inside);
        else if("fitting_integration".equals(integrationType))
            integrationType = getString(R.string.fitting_integration);
        else if("cover".equals(integrationType))
            integrationType = getString(R.string.cover);
        else if("flexible_marker".equals(integrationType))
            integrationType = getString(R.string.flexible_marker);
        else
            integrationType = getString(R.string.none);
        // The same localized integration label is stored once in the marker and shown in all three
        // zones.
        marqueur.setIntegr(integrationType);
        ((TextView)findViewById(R.id.type_integration)).setText(integrationType);
        ((TextView)findViewById(R.id.type_integration2)).setText(integrationType);
        ((TextView)findViewById(R.id.type_integration3)).setText(integrationType);

        String tracabilite = intent.getStringExtra(Constant.EXTRA_Tracabilite);
        Log.d("DetailsTagActivityV13_V14", "tracabilite:" + tracabilite);
        // Only the exact string "1" counts as active. Any other value, including null, shows
        // R.string.no in all three zones and hides the traceability block.
        if("1".equals(tracabilite)) {
            ((TextView)findViewById(R.id.tracabilite)).setText(getString(R.string.tracabilite_active_v13_14));
            ((TextView)findViewById(R.id.tracabilite2)).setText(getString(R.string.tracabilite_active_v13_14));
            ((TextView)findViewById(R.id.tracabilite3)).setText(getString(R.string.tracabilite_active_v13_14));
            marqueur.setTracab(getString(R.string.tracabilite_active_v13_14));
        }
        else {
            ((TextView)findViewById(R.id.tracabilite)).setText(getString(R.string.no));
            ((TextView)findViewById(R.id.tracabilite2)).setText(getString(R.string.no));
            ((TextView)findViewById(R.id.tracabilite3)).setText(getString(R.string.no));
            LinearLayout layoutTracabilite= (LinearLayout) findViewById(R.id.layoutTracabilite);
            layoutTracabilite.setVisibility(View.GONE);
            marqueur.setTracab(getString(R.string.no));
        }

        ((TextView)findViewById(R.id.fabricant)).setText(fabricantASTM1);
        ((TextView)findViewById(R.id.numlot)).setText(numlotASTM1);
        ((TextView)findViewById(R.id.date)).setText(dateASTM1);
        ((TextView)findViewById(R.id.materiau)).setText(materiauASTM1);
        ((TextView)findViewById(R.id.type)).setText(typeASTM1);
        ((TextView)findViewById(R.id.size)).setText(sizeASTM1);
        ((TextView)findViewById(R.id.index)).setText(indexASTM1);
        // The marker fields for zones 1 to 3 mirror the values just shown, so the marker holds
        // exactly what the user saw.
        marqueur.setNomfabastm1(fabricantASTM1);
        marqueur.setNumlotastm1(numlotASTM1);
        marqueur.setDatefabastm1(dateASTM1);
        marqueur.setMateriauastm1(materiauASTM1);
        marqueur.setTypecomposantastm1(typeASTM1);
        marqueur.setTaillecompoastm1(sizeASTM1);
        marqueur.setIndexastm1(indexASTM1);

        ((TextView)findViewById(R.id.fabricant2)).setText(fabricantASTM2);
        ((TextView)findViewById(R.id.numlot2)).setText(numlotASTM2);
        ((TextView)findViewById(R.id.date2)).setText(dateASTM2);
        ((TextView)findViewById(R.id.materiau2)).setText(materiauASTM2);
        ((TextView)findViewById(R.id.type2)).setText(typeASTM2);
        ((TextView)findViewById(R.id.size2)).setText(sizeASTM2);
        ((TextView)findViewById(R.id.index2)).setText(indexASTM2);
        marqueur.setNomfabastm2(fabricantASTM2);
        marqueur.setNumlotastm2(numlotASTM2);
        marqueur.setDatefabastm2(dateASTM2);
        marqueur.setMateriauastm2(materiauASTM2);
        marqueur.setTypecomposantastm2(typeASTM2);
        marqueur.setTaillecompoastm2(sizeASTM2);
        marqueur.setIndexastm2(indexASTM2);

        ((TextView)findViewById(R.id.fabricant3)).setText(fabricantASTM3);
        ((TextView)findViewById(R.id.numlot3)).setText(numlotASTM3);
        ((TextView)findViewById(R.id.date3)).setText(dateASTM3);
        ((TextView)findViewById(R.id.materiau3)).setText(materiauASTM3);
        ((TextView)findViewById(R.id.type3)).setText(typeASTM3);
        ((TextView)findViewById(R.id.size3)).setText(sizeASTM3);
        ((TextView)findViewById(R.id.index3)).setText(indexASTM3);
        marqueur.setNomfabastm3(fabricantASTM3);
        marqueur.setNumlotastm3(numlotASTM3);
        marqueur.setDatefabastm3(dateASTM3);
        marqueur.setMateriauastm3(materiauASTM3);
        marqueur.setTypecomposantastm3(typeASTM3);
        marqueur.setTaillecompoastm3(sizeASTM3);
        marqueur.setIndexastm3(indexASTM3);

        ((TextView)findViewById(R.id.version)).setText(intent.getStringExtra(Constant.EXTRA_Version));
        // The version extra is read again for the marker record.
        marqueur.setVersion(intent.getStringExtra(Constant.EXTRA_Version));


        // Declared final so that the click listeners below can capture them.
        final String note1 = intent.getStringExtra(Constant.EXTRA_Note1);
        final String note2 = intent.getStringExtra(Constant.EXTRA_Note2);
        marqueur.setNote1(note1);
        marqueur.setNote2(note2);
        ((TextView)findViewById(R.id.note1)).setText(note1);
        ((TextView)findViewById(R.id.note2)).setText(note2);

        final String pass1 = intent.getStringExtra(Constant.EXTRA_PasswordNote1);
        final String pass2 = intent.getStringExtra(Constant.EXTRA_PasswordNote2);
        // Only a password value of "0" switches the padlock to the open image. Any other value, or
        // null, leaves the image set by the layout.
        if ("0".equals(pass1)) {
            ((ImageView) findViewById(R.id.cadenas_note1)).setImageResource(R.drawable.cadenas_open);
        }
        if ("0".equals(pass2)) {
            ((ImageView) findViewById(R.id.cadenas_note2)).setImageResource(R.drawable.cadenas_open);
        }

        // Opens WriteActivity for note 1 with its current text, its password value and the note
        // selector "1".
        Button bouton1 = (Button)findViewById(R.id.button_write1);
        bouton1.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Redirection vers l'activité d'écriture
                        Intent intent = new Intent(DetailsTagActivityV13_V14.this, WriteActivity.class);

                        // Envoi des notes
                        try {
                            // The note is empty
                            if (note1.isEmpty() || note1.charAt(0) == '\0') {
                                // An empty note, or one whose first character is NUL, is sent as
                                // an empty string instead of its raw content.
                                intent.putExtra(Constant.EXTRA_Note1, "");
                            }
                            else{
                                intent.putExtra(Constant.EXTRA_Note1, note1);
                            }
                        }
                        catch (NullPointerException e){
                            // When note1 is null, isEmpty throws and execution lands here, so the
                            // intent carries no Note1 extra. The selector and password are still
                            // added and WriteActivity still starts.
                            e.printStackTrace();
                        }
                        // Tells WriteActivity which note is being edited; the second button sends
                        // "2".
                        intent.putExtra(Constant.EXTRA_note, "1");

                        // Envoi des mots de passe
                        intent.putExtra(Constant.EXTRA_PasswordNote1, pass1);

                        startActivity(intent);
                    }
                });
        // Same flow as button 1, applied to note 2 with its own password and the selector "2".
        Button bouton2 = (Button)findViewById(R.id.button_write2);
        bouton2.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Redirection vers l'activité d'écriture
                        Intent intent = new Intent(DetailsTagActivityV13_V14.this, WriteActivity.class);

                        // Envoi des notes
                        try {
                            // The note is empty
                            if (note2.isEmpty() || note2.charAt(0) == '\0') {
                                intent.putExtra(Constant.EXTRA_Note2, "");
                            }
                            else{
                                intent.putExtra(Constant.EXTRA_Note2, note2);
                            }
                        }
                        catch (NullPointerException e){
                            // A null note2 skips the Note2 extra in the same way as for note 1.
                            e.printStackTrace();
                        }
                        intent.putExtra(Constant.EXTRA_note, "2");

                        // Envoi des mots de passe
                        intent.putExtra(Constant.EXTRA_PasswordNote2, pass2);

                        startActivity(intent);
                    }
                });

        // Starts ScanActivity without finishing this screen, so back returns here.
        Button boutonScanneqrcode = (Button)findViewById(R.id.button_scanner_qrcode);
        boutonScanneqrcode.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        // Redirection vers l'activité de lecture du QR code...
                        Intent intent = new Intent(DetailsTagActivityV13_V14.this, ScanActivity.class);
                        startActivity(intent);
                    }
                });

        // Reachable only when onCreate left the add-marker row visible, that is, when isGoogleMap
        // was true.
        Button boutonAddMraker = (Button)findViewById(R.id.button_add_marker);
        boutonAddMraker.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {

                        // Only a user with stored login credentials can add a marker
                        if (sharedPreferences.contains("PREFS_CLIENTNAME")
                                && sharedPreferences.contains("PREFS_PASSWORD")) {
                            // Redirection vers l'activité d'ajout de marqueur, avec les données du tag
                            Intent i = new Intent(DetailsTagActivityV13_V14.this, AddMarkerActivity.class);
                            // Passes the MarkerData filled above as one extra. It must therefore
                            // be a type that putExtra accepts as a single object.
                            i.putExtra("MarkerData", marqueur);
                            i.putExtra("fromReadTag", true);
                            startActivity(i);
                            // Finishing here means that going back from AddMarkerActivity does not
                            // return to this screen.
                            finish();
                        } else
                            Toast.makeText(getApplicationContext(), R.string.restricted_access, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * Decodes scanContent with ReadScanCodBar16 and hides the rows that a scan cannot supply:
     * pictogram, UID, application, notes, scan button and version. It then keeps only the zone
     * named by zoneEnregsitrement and fills that zone's views. Any value other than "1", "2" or
     * "3" leaves all three zones visible, with nothing filled and the title unchanged.
     */
    private void getDetailsTagActivityFromScan() {

        // Get data from scanner
        ReadScanCodBar16 rs = new ReadScanCodBar16(scanContent, getApplicationContext());

        // These decoded values are shown in the chosen zone and later forwarded by saveNotes.
        fabricantASTM = rs.getFabricant();
        numlotASTM = rs.getNumLot();
        dateASTM = rs.getDate();
        materiauASTM = rs.getMateriau();
        typeASTM = rs.getType();
        sizeASTM = rs.getSize();
        indexASTM = rs.getIndex();

        // The Hexa values are kept only so that saveNotes can forward them.
        fabricantHexa = rs.getFabricantHexa();
        numlotHexa = rs.getNumLotHexa();
        dateHexa = rs.getDateHexa();
        materiauHexa = rs.getMateriauHexa();
        typeHexa = rs.getTypeHexa();
        sizeHexa = rs.getSizeHexa();
        indexHexa = rs.getIndexHexa();

        //INVISIBLE ZONES
        ((ImageView)findViewById(R.id.picto)).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.relativelayout_uid)).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.relativeLayout_application)).setVisibility(View.GONE);
        ((LinearLayout)findViewById(R.id.layoutNote1Note2)).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.relativelayout_button_scanner_qrcode)).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.relativelayout_version)).setVisibility(View.GONE);

        //ZONE 1 ou 2 ou 3
        if (zoneEnregsitrement.equals("1")){

            //INVISIBLE ZONES DE TAGS
            ((LinearLayout)findViewById(R.id.linearlayout_zone_2)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearlayout_zone_3)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativeLayoutTracabilite)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativelayout_type_integration)).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.title)).setText(getString(R.string.title16));
            ((TextView)findViewById(R.id.fabricant)).setText(fabricantASTM);
            ((TextView)findViewById(R.id.numlot)).setText(numlotASTM);
            ((TextView)findViewById(R.id.date)).setText(dateASTM);
            ((TextView)findViewById(R.id.materiau)).setText(materiauASTM);
            ((TextView)findViewById(R.id.type)).setText(typeASTM);
            ((TextView)findViewById(R.id.size)).setText(sizeASTM);
            ((TextView)findViewById(R.id.index)).setText(indexASTM);
        }
        // These are separate if statements, not else-if, but the value can equal at most one of
        // "1", "2" or "3", so at most one block runs. Each block hides the other two zones plus
        // the traceability and integration rows of its own zone.
        if (zoneEnregsitrement.equals("2")){

            //INVISIBLE ZONES DE TAGS
            ((LinearLayout)findViewById(R.id.linearlayout_zone_1)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearlayout_zone_3)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativeLayoutTracabilite2)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativelayout_type_integration2)).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.title)).setText(getString(R.string.title16));
            ((TextView)findViewById(R.id.fabricant2)).setText(fabricantASTM);
            ((TextView)findViewById(R.id.numlot2)).setText(numlotASTM);
            ((TextView)findViewById(R.id.date2)).setText(dateASTM);
            ((TextView)findViewById(R.id.materiau2)).setText(materiauASTM);
            ((TextView)findViewById(R.id.type2)).setText(typeASTM);
            ((TextView)findViewById(R.id.size2)).setText(sizeASTM);
            ((TextView)findViewById(R.id.index2)).setText(indexASTM);
        }
        // Zone 3 follows the same pattern, writing to the views with suffix 3.
        if (zoneEnregsitrement.equals("3")){

            //INVISIBLE ZONES DE TAGS
            ((LinearLayout)findViewById(R.id.linearlayout_zone_1)).setVisibility(View.GONE);
            ((LinearLayout)findViewById(R.id.linearlayout_zone_2)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativeLayoutTracabilite3)).setVisibility(View.GONE);
            ((RelativeLayout)findViewById(R.id.relativelayout_type_integration3)).setVisibility(View.GONE);

            ((TextView)findViewById(R.id.title)).setText(getString(R.string.title16));
            ((TextView)findViewById(R.id.fabricant3)).setText(fabricantASTM);
            ((TextView)findViewById(R.id.numlot3)).setText(numlotASTM);
            ((TextView)findViewById(R.id.date3)).setText(dateASTM);
            ((TextView)findViewById(R.id.materiau3)).setText(materiauASTM);
            ((TextView)findViewById(R.id.type3)).setText(typeASTM);
            ((TextView)findViewById(R.id.size3)).setText(sizeASTM);
            ((TextView)findViewById(R.id.index3)).setText(indexASTM);
        }
    }


    /** Called when the user taps the save notes button */
    public void saveNotes(View v) {

        // Starts MainActivity in "writeTag" mode, carrying the bar code type, the target zone, and
        // the decoded fields in both display and Hexa form. The values are meaningful only after
        // the scan path has run.
        Intent intent = new Intent(this, MainActivity.class);

        intent.putExtra(Constant.EXTRA_MODE_WRITE_TAG, "writeTag");
        intent.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
        intent.putExtra(Constant.EXTRA_ZONE_ENREGISTREMENT, zoneEnregsitrement);

        // Several keys start with a space. MainActivity has to read them with identical spelling.
        intent.putExtra("fabricantASTM", fabricantASTM);
        intent.putExtra("numlotASTM", numlotASTM);
        intent.putExtra("dateASTM", dateASTM);
        intent.putExtra(" materiauASTM", materiauASTM);
        intent.putExtra(" typeASTM", typeASTM);
        intent.putExtra(" sizeASTM", sizeASTM);
        intent.putExtra(" indexASTM", indexASTM);
        intent.putExtra("fabricantHexa", fabricantHexa);
        intent.putExtra(" numlotHexa", numlotHexa);
        intent.putExtra("dateHexa", dateHexa);
        intent.putExtra(" materiauHexa", materiauHexa);
        intent.putExtra(" typeHexa", typeHexa);
        intent.putExtra(" sizeHexa", sizeHexa);
        intent.putExtra(" indexHexa", indexHexa);

        startActivity(intent);
    }

    /**
     * Replaces the default back behaviour by returning to HomeActivity instead of the previous
     * activity.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", "onBackPressed DetailsTagActivityV13_V14");
        // Finishing before starting the new activity removes this screen, whatever the flags below
        // do to the rest of the stack.
        finish();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP removes every activity above an existing HomeActivity in the task. SINGLE_TOP
        // then delivers this intent to that instance instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
