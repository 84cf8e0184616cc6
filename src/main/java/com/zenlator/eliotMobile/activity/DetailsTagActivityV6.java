/*
 * Shows the details of one pipe component, taken either from a scanned barcode or from a tag whose
 * fields arrive as Intent extras. onCreate picks the path: a "scanContent" extra sends control to
 * getDetailsTagActivityFromScan, which decodes it with ReadScanCodBar, and its absence sends
 * control to getDetailsTagActivityFromTag, which reads one extra per field and also fills a
 * MarkerData. Both paths swap known French labels for localized strings and keep the shown text in
 * the *Text fields. saveNotes and the button listeners read the fields the chosen path filled, so
 * they only work once onCreate has run.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.model.MarkerData;
import com.zenlator.eliotMobile.util.Constant;
import com.zenlator.eliotMobile.util.ReadScanCodBar;

public class DetailsTagActivityV6 extends Activity {
    /**
     * The launching Intent, kept so both fill methods and the title check in the scan path can
     * read extras without calling getIntent again.
     */
    Intent intent;
    /**
     * Raw codes from the barcode, before any translation; only the scan path sets the digite
     * fields, and saveNotes sends them on to MainActivity as the values to write.
     */
    private String digiteCodeMatiere;
    private String digiteComposant;
    private String digiteDesignationPE;
    private String digiteDiametre;
    private String digiteEtatMatiere;
    private String digiteMFR;
    private String digiteSDR;
    /**
     * Opened from the private "PREFS" file in onCreate; the add-marker button checks it for stored
     * client credentials.
     */
    SharedPreferences sharedPreferences;

    /**
     * Collects the localized tag values in the tag path and is handed whole to AddMarkerActivity;
     * the scan path never writes to it.
     */
    MarkerData marqueur = new MarkerData();

    /**
     * Null when the screen was opened from a tag, which is what makes onCreate choose the tag
     * path.
     */
    String scanContent = null;
    /**
     * Set only in the scan path and passed through by saveNotes; it stays "" when the screen was
     * opened from a tag.
     */
    String typeCodeBar = "";

    /**
     * Each plain field holds the decoded or translated value, and its *Text twin holds what the
     * matching TextView ended up showing, which saveNotes sends as the display text.
     */
    private String fabricant = "";
    private String fabricantText = "";
    private String composant = "";
    private String composantText = "";
    private String diametre = "";
    private String diametreText = "";
    private String numLot = "";
    private String numLotText = "";
    private String sdr = "";
    private String sdrText = "";
    private String codeMatiere = "";
    private String codeMatiereText = "";
    private String etatMatiere = "";
    private String etatMatiereText = "";
    private String designation = "";
    private String designationText = "";
    private String mfr = "";
    private String mfrText = "";
    /**
     * These three have no *Text twin; saveNotes sends caractereControl and numeroLotMatiere under
     * both the raw and the text keys.
     */
    private String caractereControl = "";
    private String numeroLotMatiere = "";
    private String numeroIncriment = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_details_tag_v6);

        this.setTitle(getString(R.string.details));
        // Must be set before any click can reach the add-marker listener, which reads it without a
        // null check.
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        intent = getIntent();

        scanContent = intent.getStringExtra("scanContent");

        // Defaults to false when the extra is missing, so the add-marker button shows only when
        // the caller asks for it.
        boolean isGoogleMap = intent.getBooleanExtra("isGoogleMap", false);
        if (!isGoogleMap) {
            ((RelativeLayout) findViewById(R.id.relativelayout_button_add_marker)).setVisibility(View.GONE);
        }

        // Only the presence of the scan string decides the path; an empty but non-null string
        // still takes the scan path.
        if (scanContent != null) {
            // Read before the scan fill runs so saveNotes can forward the barcode type later.
            typeCodeBar = intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR);
            getDetailsTagActivityFromScan();
        } else {
            getDetailsTagActivityFromTag();
        }

    }

    public void getDetailsTagActivityFromScan() {
        // Hides the rows that only a tag can fill (UID, integration type, application,
        // traceability, version, notes) and the scanner button, since the data here already came
        // from a scan.
        Log.d("DetailsTagActivityV6", "getDetailsTagActivityFromScan() > DEPART LIRE CODE A BARRE ");

        ((LinearLayout) findViewById(R.id.layoutNote1Note2)).setVisibility(View.GONE);
        (findViewById(R.id.relativelayout_uid)).setVisibility(View.GONE);
        (findViewById(R.id.relativelayout_type_title)).setVisibility(View.GONE);
        (findViewById(R.id.relativeLayout_application)).setVisibility(View.GONE);
        (findViewById(R.id.relativeLayoutTracabilite)).setVisibility(View.GONE);
        (findViewById(R.id.relativelayout_button_scanner_codebar)).setVisibility(View.GONE);
        (findViewById(R.id.relativelayout_version)).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.picto)).setVisibility(View.GONE);
        // Decodes the same string held in scanContent; every value below comes from this one
        // parse.
        ReadScanCodBar rs = new ReadScanCodBar(getIntent().getStringExtra("scanContent"));
        composant = rs.getComposant();
        diametre = rs.getDiametreTube();
        sdr = rs.getSDR();

        fabricant = rs.getNomFabricant();
        numLot = rs.getNumeroLotTube();
        codeMatiere = rs.getCodeMatiere();
        etatMatiere = rs.getEtatMatiere();

        designation = rs.getDesignationPE();
        numeroLotMatiere = rs.getNumeroLotMatiere();

        mfr = rs.getMFR();
        caractereControl = rs.getCharControl();
        numeroIncriment = rs.getNumeroIncrement();

        // The digite getters give the codes as encoded in the barcode, kept apart from the
        // readable values so saveNotes can send both.
        digiteComposant = rs.getDigiteComposant();
        digiteDiametre = rs.getDigiteDiametreTube();
        digiteSDR = rs.getDigiteSDR();
        digiteCodeMatiere = rs.getDigiteCodeMatiere();
        digiteEtatMatiere = rs.getDigiteEtatMatiere();
        digiteDesignationPE = rs.getDigiteDesignationPE();
        digiteMFR = rs.getDigiteMFR();

        final TextView t0 = (TextView) findViewById(R.id.title);
        final RelativeLayout layoutTitel = (RelativeLayout) findViewById(R.id.relativelayout_title);
        layoutTitel.setGravity(Gravity.CENTER);
        // The barcode type "26" gets its own title and hides the material lot and increment rows;
        // any other value, null included, takes the title40 branch and shows both numbers.
        if ("26".equals(intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR))) {
            t0.setText(getString(R.string.title26));
            t0.setGravity(Gravity.CENTER_HORIZONTAL);
            (findViewById(R.id.relativelayout_numero_lot)).setVisibility(View.GONE);
            (findViewById(R.id.relativelayout_numero_incriment)).setVisibility(View.GONE);
        }
        else {
            t0.setText(getString(R.string.title40));
            t0.setGravity(Gravity.CENTER_HORIZONTAL);
            final TextView t14 = (TextView) findViewById(R.id.numero_lot);
            t14.setText(numeroLotMatiere);
            final TextView t15 = (TextView) findViewById(R.id.numero_incriment);
            t15.setText(numeroIncriment);
        }

        // Known component labels become localized strings; an unlisted label, or null, passes
        // through unchanged and is shown as read. The same table appears in the tag path, so a
        // change here needs the same change there.
        if ("Tube en barre droite".equals(composant)) {
            composant = getString(R.string.tube_en_barre_droit);
        } else if ("Tube enroul\u00e9".equals(composant)) {
            composant = getString(R.string.tube_enroule);
        } else if ("Embo\u00eeture".equals(composant)) {
            composant = getString(R.string.emboiture);
        } else if ("Selle de d\u00e9rivation".equals(composant)) {
            composant = getString(R.string.selle_de_derivation);
        } else if ("Selle de branchement".equals(composant)) {
            composant = getString(R.string.selle_de_branchement);
        } else if ("Coude \u00e0 90\u00b0".equals(composant)) {
            composant = getString(R.string.coude_a_90);
        } else if ("Coude \u00e0 45\u00b0".equals(composant)) {
            composant = getString(R.string.coude_a_45);
        } else if ("Coud, angle non d\u00e9fini".equals(composant)) {
            composant = getString(R.string.coude_angle_non_defini);
        } else if ("T\u00e9".equals(composant)) {
            composant = getString(R.string.te);
        } else if ("Bouchon d'extr\u00e9mit\u00e9".equals(composant)) {
            composant = getString(R.string.bouchon_dextremite);
        } else if ("R\u00e9dution".equals(composant)) {
            composant = getString(R.string.reduction);
        } else if ("Tube courbe".equals(composant)) {
            composant = getString(R.string.tube_courbe);
        } else if ("Bride".equals(composant)) {
            composant = getString(R.string.bride);
        } else if ("Raccord m\u00e9canique".equals(composant)) {
            composant = getString(R.string.raccord_mecanique);
        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);
        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);
        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);
        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);
        } else if ("Raccord r\u00e9paration".equals(composant)) {
            composant = getString(R.string.raccord_reparation);
        } else if ("Raccord de transition".equals(composant)) {
            composant = getString(R.string.raccord_de_transition);
        } else if ("Manchon de paroi rigid".equals(composant)) {
            composant = getString(R.string.manchon_de_paroi_rigid);
        } else if ("Manchon de paroi flexible".equals(composant)) {
            composant = getString(R.string.manchon_de_paroi_flexible);
        } else if ("Robinet \u00e0 prise de pression".equals(composant)) {
            composant = getString(R.string.robinet_a_prise_de_pression);
        } else if ("Embout de ventilation".equals(composant)) {
            composant = getString(R.string.embout_de_ventilation);
        } else if ("Selle d'arr\u00eat".equals(composant)) {
            composant = getString(R.string.selle_d_arret);
        } else if ("Bouchon pour selle de branchement".equals(composant)) {
            composant = getString(R.string.bouchon_pour_selle_de_branchement);
        } else if ("Raccord de transition PE/acier".equals(composant)) {
            composant = getString(R.string.raccord_de_transition_pe_acier);
        } else if ("Raccord de transition PE/laiton".equals(composant)) {
            composant = getString(R.string.raccord_de_transition_pe_laiton);
        } else if ("Robinet de trop plein".equals(composant)) {
            composant = getString(R.string.robinet_de_trop_plein);
        }
        final TextView t4 = (TextView) findViewById(R.id.composant);
        t4.setText(composant);
        // Captures the shown text after setText so saveNotes sends the localized label, for
        // example the translated tube name rather than the French label.
        this.composantText = (String) t4.getText();

        final TextView t5 = (TextView) findViewById(R.id.diametre);
        t5.setText(diametre);
        this.diametreText = (String) t5.getText();

        final TextView t6 = (TextView) findViewById(R.id.sdr);
        t6.setText(sdr);
        this.sdrText = (String) t6.getText();

        final TextView t9 = (TextView) findViewById(R.id.fabricant);
        t9.setText(fabricant);
        this.fabricantText = (String) t9.getText();

        final TextView t10 = (TextView) findViewById(R.id.numlot);
        t10.setText(numLot);
        this.numLotText = (String) t10.getText();

        final TextView t11 = (TextView) findViewById(R.id.code_matiere);
        t11.setText(codeMatiere);
        this.codeMatiereText = (String) t11.getText();

        // Only three material states are translated; any other value is shown as decoded.
        if ("Mati\u00e8re vierge".equals(etatMatiere)) {
            etatMatiere = getString(R.string.virgin_material);
        } else if ("100 % mati\u00e8re retraitable".equals(etatMatiere)) {
            etatMatiere = getString(R.string.rework_material);
        } else if ("Vierge + mati\u00e8re retraitable".equals(etatMatiere)) {
            etatMatiere = getString(R.string.virgin_rework_material);
        }
        final TextView t12 = (TextView) findViewById(R.id.etat_matiere);
        t12.setText(etatMatiere);
        this.etatMatiereText = (String) t12.getText();

        // Grade labels such as "PE80" still go through getString, so a localized resource can
        // change how they read.
        if ("Non utilis\u00e9".equals(designation)) {
            designation = getString(R.string.non_utilise);
        } else if ("PE63".equals(designation)) {
            designation = getString(R.string.pe63);
        } else if ("PE80".equals(designation)) {
            designation = getString(R.string.pe80);
        } else if ("PE100".equals(designation)) {
            designation = getString(R.string.pe100);
        } else if ("Pour une utilisation ult\u00e9rieure".equals(designation)) {
            designation = getString(R.string.pour_une_utilisation_ulterieure);
        }
        final TextView t13 = (TextView) findViewById(R.id.designation);
        t13.setText(designation);
        this.designationText = (String) t13.getText();

        // Only the unspecified marker is translated; a numeric MFR value is shown as decoded.
        if ("Valeur MFR non sp\u00e9cifi\u00e9e".equals(mfr)) {
            mfr = getString(R.string.non_specified_mfr_value);
        }
        final TextView t16 = (TextView) findViewById(R.id.mfr);
        t16.setText(mfr);
        this.mfrText = (String) t16.getText();

        // No *Text field is kept for the control character; saveNotes reuses caractereControl for
        // both its keys.
        final TextView t17 = (TextView) findViewById(R.id.caractere_controle);
        t17.setText(caractereControl);
    }

    /**
     * Reads each field from its own extra, shows it, and mirrors most values into marqueur so the
     * add-marker button can pass them on. It also wires the note, scanner and add-marker buttons.
     */
    public void getDetailsTagActivityFromTag() {
        Log.d("DetailsTagActivityV6", "getDetailsTagActivityFromTag() > DEPART LIRE TAG ELIOT ");


        (findViewById(R.id.relativelayout_button_save_note)).setVisibility(View.GONE);

        // A missing extra gives null; the literal.equals(value) checks below then fall through to
        // the unmatched branch.
        composant = intent.getStringExtra(Constant.EXTRA_Composant);
        diametre = intent.getStringExtra(Constant.EXTRA_DiametreMM);
        sdr = intent.getStringExtra(Constant.EXTRA_Sdr);
        fabricant = intent.getStringExtra(Constant.EXTRA_Fabricant);
        numLot = intent.getStringExtra(Constant.EXTRA_Num_lot);
        codeMatiere = intent.getStringExtra(Constant.EXTRA_code_matiere);
        etatMatiere = intent.getStringExtra(Constant.EXTRA_etat_matiere);
        designation = intent.getStringExtra(Constant.EXTRA_designation);
        numeroLotMatiere = intent.getStringExtra(Constant.EXTRA_numero_lot_matiere);
        numeroIncriment = intent.getStringExtra(Constant.EXTRA_numero_incriment);
        mfr = intent.getStringExtra(Constant.EXTRA_mfr);
        caractereControl = intent.getStringExtra(Constant.EXTRA_caractere_control);

        // The UID is shown and stored on the marker as given, with no translation.
        final String uid = intent.getStringExtra(Constant.EXTRA_UID);
        final TextView t1 = (TextView) findViewById(R.id.uid);
        t1.setText(uid);
        this.marqueur.setCuid(uid);

        String application = intent.getStringExtra(Constant.EXTRA_Application);
        // Each known application sets both a pictogram and a localized label, and several share
        // one drawable (for example three kinds of water network all use the water drawable). An
        // unknown value hides the pictogram and title, and the raw value, possibly null, is still
        // shown and stored.
        if ("Gaz".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.gaz);
            application = getString(R.string.gas);
        } else if ("Eau Potable".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.drinking_water);
        } else if ("Assainissement".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.sewer);
        } else if ("Telecom".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.telecom);
            application = getString(R.string.telecom);
        } else if ("Energie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.power);
        } else if ("Industrie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.industry);
        } else if ("G\u00e9othermie".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.geothermie);
            application = getString(R.string.geothermal);
        } else if ("Eau Pluviale".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.pluviale);
            application = getString(R.string.rainwater);
        } else if ("Chauffage Urbain".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.chauffage);
            application = getString(R.string.district_heating);
        } else if ("Branchement ErDF".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.connecting_erdf);
        } else if ("R\u00e9seau ErDF".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.elec);
            application = getString(R.string.network_erdf);
        } else if ("P\u00e9trole".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.assainissement);
            application = getString(R.string.petrol);
        } else if ("AEP \u2013 R\u00e9seau".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_reseau);
        } else if ("AEP - Brchment".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_branchement);
        } else if ("AEP \u2013 Pi\u00e8ce".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau);
            application = getString(R.string.aep_piece);
        } else if ("Eau Glac\u00e9e".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eau_glacee);
            application = getString(R.string.district_cooling);
        } else if ("TAG DE TEST".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.test);
            application = getString(R.string.test_tag);
        } else if ("Neutre".equals(application)) {
            ((ImageView) findViewById(R.id.picto)).setImageResource(R.drawable.eliot);
            application = getString(R.string.neutre);
        } else {
            ((ImageView) findViewById(R.id.picto)).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.title)).setVisibility(View.INVISIBLE);
        }
        // The marker gets the localized label, not the raw tag value.
        final TextView t2 = (TextView) findViewById(R.id.application);
        t2.setText(application);
        this.marqueur.setAppli(application);

        final TextView t0 = (TextView) findViewById(R.id.title);
        final RelativeLayout layoutTitel = (RelativeLayout) findViewById(R.id.relativelayout_title);
        layoutTitel.setGravity(Gravity.CENTER);
        // The title repeats the application label; in the unmatched branch it is already
        // invisible.
        t0.setText(application);

        // Unlike the other tables, an unknown or missing integration type never passes through: it
        // always becomes the R.string.none text.
        String integrationType = intent.getStringExtra(Constant.EXTRA_IntegrationType);
        if ("protection_plate_inside".equals(integrationType)) {
            integrationType = getString(R.string.protection_plate_inside);
        } else if ("warning_tape_inside".equals(integrationType)) {
            integrationType = getString(R.string.warning_tape_inside);
        } else if ("pipe_inside".equals(integrationType)) {
            integrationType = getString(R.string.pipe_inside);
        } else if ("marker_with_ferrite".equals(integrationType)) {
            integrationType = getString(R.string.marker_with_ferrite);
        } else if ("marker".equals(integrationType)) {
            integrationType = getString(R.string.marker);
        } else if ("in_dpbe".equals(integrationType)) {
            integrationType = getString(R.string.in_dpbe);
        } else if ("fitting_inside".equals(integrationType)) {
            integrationType = getString(R.string.fitting_inside);
        } else if ("fitting_integration".equals(integrationType)) {
            integrationType = getString(R.string.fitting_integration);
        } else if ("cover".equals(integrationType)) {
            integrationType = getString(R.string.cover);
        } else if ("flexible_marker".equals(integrationType)) {
            integrationType = getString(R.string.flexible_marker);
        } else {
            integrationType = getString(R.string.none);
        }
        final TextView t3 = (TextView) findViewById(R.id.type);
        t3.setText(integrationType);
        this.marqueur.setIntegr(integrationType);

        // Same component table as the scan path; keep both in step.
        if ("Tube en barre droite".equals(composant)) {
            composant = getString(R.string.tube_en_barre_droit);
        } else if ("Tube enroul\u00e9".equals(composant)) {
            composant = getString(R.string.tube_enroule);
        } else if ("Embo\u00eeture".equals(composant)) {
            composant = getString(R.string.emboiture);
        } else if ("Selle de d\u00e9rivation".equals(composant)) {
            composant = getString(R.string.selle_de_derivation);
        } else if ("Selle de branchement".equals(composant)) {
            composant = getString(R.string.selle_de_branchement);
        } else if ("Coude \u00e0 90\u00b0".equals(composant)) {
            composant = getString(R.string.coude_a_90);
        } else if ("Coude \u00e0 45\u00b0".equals(composant)) {
            composant = getString(R.string.coude_a_45);
        } else if ("Coud, angle non d\u00e9fini".equals(composant)) {
            composant = getString(R.string.coude_angle_non_defini);
        } else if ("T\u00e9".equals(composant)) {
            composant = getString(R.string.te);
        } else if ("Bouchon d'extr\u00e9mit\u00e9".equals(composant)) {
            composant = getString(R.string.bouchon_dextremite);
        } else if ("R\u00e9dution".equals(composant)) {
            composant = getString(R.string.reduction);
        } else if ("Tube courbe".equals(composant)) {
            composant = getString(R.string.tube_courbe);
        } else if ("Bride".equals(composant)) {
            composant = getString(R.string.bride);
        } else if ("Raccord m\u00e9canique".equals(composant)) {
            composant = getString(R.string.raccord_mecanique);
        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);
        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);
        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);
        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {
            composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);
        } else if ("Raccord r\u00e9paration".equals(composant)) {
            composant = getString(R.string.raccord_reparation);
        } else if ("Raccord de transition".equals(composant)) {
            composant = getString(R.string.raccord_de_transition);
        } else if ("Manchon de paroi rigid".equals(composant)) {
            composant = getString(R.string.manchon_de_paroi_rigid);
        } else if ("Manchon de paroi flexible".equals(composant)) {
            composant = getString(R.string.manchon_de_paroi_flexible);
        } else if ("Robinet \u00e0 prise de pression".equals(composant)) {
            composant = getString(R.string.robinet_a_prise_de_pression);
        } else if ("Embout de ventilation".equals(composant)) {
            composant = getString(R.string.embout_de_ventilation);
        } else if ("Selle d'arr\u00eat".equals(composant)) {
            composant = getString(R.string.selle_d_arret);
        } else if ("Bouchon pour selle de branchement".equals(composant)) {
            composant = getString(R.string.bouchon_pour_selle_de_branchement);
        } else if ("Raccord de transition PE/acier".equals(composant)) {
            composant = getString(R.string.raccord_de_transition_pe_acier);
        } else if ("Raccord de transition PE/laiton".equals(composant)) {
            composant = getString(R.string.raccord_de_transition_pe_laiton);
        } else if ("Robinet de trop plein".equals(composant)) {
            composant = getString(R.string.robinet_de_trop_plein);
        }
        final TextView t4 = (TextView) findViewById(R.id.composant);
        t4.setText(composant);
        this.composantText = (String) t4.getText();
        // The marker receives the translated component, so AddMarkerActivity sees the localized
        // string.
        this.marqueur.setComposant(composant);

        final TextView t5 = (TextView) findViewById(R.id.diametre);
        t5.setText(diametre);
        this.diametreText = (String) t5.getText();
        this.marqueur.setDiametre(diametre);

        final TextView t6 = (TextView) findViewById(R.id.sdr);
        t6.setText(sdr);
        this.sdrText = (String) t6.getText();
        this.marqueur.setSdr(sdr);

        final TextView t9 = (TextView) findViewById(R.id.fabricant);
        t9.setText(fabricant);
        this.fabricantText = (String) t9.getText();
        this.marqueur.setNom_fab(fabricant);

        final TextView t10 = (TextView) findViewById(R.id.numlot);
        t10.setText(numLot);
        this.numLotText = (String) t10.getText();
        this.marqueur.setNlottube(numLot);

        final TextView t11 = (TextView) findViewById(R.id.code_matiere);
        t11.setText(codeMatiere);
        this.codeMatiereText = (String) t11.getText();
        this.marqueur.setCodemat(codeMatiere);

        // Same material-state table as the scan path.
        if ("Mati\u00e8re vierge".equals(etatMatiere)) {
            etatMatiere = getString(R.string.virgin_material);
        } else if ("100 % mati\u00e8re retraitable".equals(etatMatiere)) {
            etatMatiere = getString(R.string.rework_material);
        } else if ("Vierge + mati\u00e8re retraitable".equals(etatMatiere)) {
            etatMatiere = getString(R.string.virgin_rework_material);
        }
        final TextView t12 = (TextView) findViewById(R.id.etat_matiere);
        t12.setText(etatMatiere);
        this.etatMatiereText = (String) t12.getText();
        this.marqueur.setEtatmat(etatMatiere);

        // Same grade table as the scan path.
        if ("Non utilis\u00e9".equals(designation)) {
            designation = getString(R.string.non_utilise);
        } else if ("PE63".equals(designation)) {
            designation = getString(R.string.pe63);
        } else if ("PE80".equals(designation)) {
            designation = getString(R.string.pe80);
        } else if ("PE100".equals(designation)) {
            designation = getString(R.string.pe100);
        } else if ("Pour une utilisation ult\u00e9rieure".equals(designation)) {
            designation = getString(R.string.pour_une_utilisation_ulterieure);
        }
        final TextView t13 = (TextView) findViewById(R.id.designation);
        t13.setText(designation);
        this.designationText = (String) t13.getText();
        this.marqueur.setPe(designation);

        // The lot number is parsed as a long, so "0" and "000" both count as zero and hide the
        // row, leaving the marker's lot unset. Example: "0042" parses to 42, and the row shows the
        // text "0042" unchanged. The extra is expected to hold digits only.
        if (Long.parseLong(numeroLotMatiere) != 0) {
            final TextView t14 = (TextView) findViewById(R.id.numero_lot);
            t14.setText(numeroLotMatiere);
            this.marqueur.setNlotmat(numeroLotMatiere);
        } else {
            (findViewById(R.id.relativelayout_numero_lot)).setVisibility(View.GONE);
        }

        // The increment goes onto the marker only; this path writes it to no view.
        marqueur.setNincrem(numeroIncriment);

        // Same MFR translation as the scan path.
        if ("Valeur MFR non sp\u00e9cifi\u00e9e".equals(mfr)) {
            mfr = getString(R.string.non_specified_mfr_value);
        }
        final TextView t16 = (TextView) findViewById(R.id.mfr);
        t16.setText(mfr);
        this.mfrText = (String) t16.getText();
        this.marqueur.setMfr(mfr);

        final TextView t17 = (TextView) findViewById(R.id.caractere_controle);
        t17.setText(caractereControl);
        // The control character is stored as read, with no translation.
        this.marqueur.setCcontol(caractereControl);

        String tracabilite = intent.getStringExtra(Constant.EXTRA_Tracabilite);
        Log.d("tracabilite", "tracabilite = " + tracabilite);
        // Only the exact string "1" counts as active; any other value, including null, records
        // "no" and hides the traceability block.
        if ("1".equals(tracabilite)) {
            ((TextView) findViewById(R.id.tracabiliteV6)).setText(getString(R.string.tracabilite_active));
            marqueur.setTracab(getString(R.string.tracabilite_active));
        } else {
            marqueur.setTracab(getString(R.string.no));
            ((TextView) findViewById(R.id.tracabiliteV6)).setText(getString(R.string.no));
            ((LinearLayout) findViewById(R.id.layoutTracabilite)).setVisibility(View.GONE);
        }

        final String version = intent.getStringExtra(Constant.EXTRA_Version);
        final TextView t21 = (TextView) findViewById(R.id.version);
        t21.setText(version);
        // The version string is shown and stored as received.
        this.marqueur.setVersion(version);

        // The notes are captured in final locals because the click listeners below read them
        // later.
        final String note1 = intent.getStringExtra(Constant.EXTRA_Note1);
        final String note2 = intent.getStringExtra(Constant.EXTRA_Note2);
        this.marqueur.setNote1(note1);
        this.marqueur.setNote2(note2);

        final TextView t7 = (TextView) findViewById(R.id.note1);
        t7.setText(note1);
        final TextView t8 = (TextView) findViewById(R.id.note2);
        t8.setText(note2);

        // The password extras are only checked against "0" here and are forwarded untouched to
        // WriteActivity.
        final String pass1 = intent.getStringExtra(Constant.EXTRA_PasswordNote1);
        final String pass2 = intent.getStringExtra(Constant.EXTRA_PasswordNote2);

        // "0" switches the padlock to the open image; any other value keeps whatever image the
        // layout sets.
        if ("0".equals(pass1)) {
            ((ImageView) findViewById(R.id.cadenas_note1)).setImageResource(R.drawable.cadenas_open);
        }

        if ("0".equals(pass2)) {
            ((ImageView) findViewById(R.id.cadenas_note2)).setImageResource(R.drawable.cadenas_open);
        }

        // Opens WriteActivity to edit note 1, passing the current text, the note number "1" and
        // that note's password extra.
        final Button bouton1 = (Button) findViewById(R.id.button_write1);
        bouton1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(DetailsTagActivityV6.this, WriteActivity.class);
                Log.d("path", "DetailsTagActivity > setDetailsTagActivityV6 > note1 = " + note1);
                try {
                    // An empty note, or one whose first character is NUL, is sent as "" so the
                    // editor starts blank. A null note throws inside the try, the catch only logs
                    // it, and the Note1 extra is then left out.
                    if (note1.isEmpty() || note1.charAt(0) == '\0') {
                        intent.putExtra(Constant.EXTRA_Note1, "");
                    } else {
                        intent.putExtra(Constant.EXTRA_Note1, note1);
                    }
                } catch (final NullPointerException e) {
                    Log.d("path", "DetailsTagActivity > setDetailsTagActivityV6 > Error :" + e);
                }
                // The note number tells WriteActivity which of the two notes it is editing.
                intent.putExtra(Constant.EXTRA_note, "1");
                intent.putExtra(Constant.EXTRA_PasswordNote1, pass1);
                Log.d("path", "DetailsTagActivity > setDetailsTagActivityV6 > pass1 set = " + (pass1 != null));
                startActivity(intent);
            }
        });

        // Mirror of the note 1 button for note 2, using the Note2 and PasswordNote2 keys and the
        // note number "2".
        final Button bouton2 = (Button) findViewById(R.id.button_write2);
        bouton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(DetailsTagActivityV6.this, WriteActivity.class);
                Log.d("fio", "DetailsTagActivity > setDetailsTagActivityV6 > note2 = " + note2);
                try {
                    // Same empty, NUL and null handling as note 1.
                    if (note2.isEmpty() || note2.charAt(0) == '\0') {
                        intent.putExtra(Constant.EXTRA_Note2, "");
                    } else {
                        intent.putExtra(Constant.EXTRA_Note2, note2);
                    }
                } catch (final NullPointerException e) {
                    Log.d("fio", "DetailsTagActivity > setDetailsTagActivityV6 > Error :" + e);
                }
                intent.putExtra(Constant.EXTRA_note, "2");
                intent.putExtra(Constant.EXTRA_PasswordNote2, pass2);
                Log.d("fio", "DetailsTagActivity > setDetailsTagActivityV6 > pass2 set = " + (pass2 != null));
                startActivity(intent);
            }
        });

        // This listener is set only in the tag path; in the scan path the scanner row is hidden,
        // so the button is not used there.
        final Button boutonScanne = (Button) findViewById(R.id.button_scanner_codebar);
        boutonScanne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Intent intent = new Intent(DetailsTagActivityV6.this, ScanActivity.class);
                startActivity(intent);
            }
        });

        // Adding a marker needs both the client name and password keys in "PREFS"; only their
        // presence is checked, not their values.
        final Button boutonAddMraker = (Button) findViewById(R.id.button_add_marker);
        boutonAddMraker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if ((sharedPreferences.contains("PREFS_CLIENTNAME") && sharedPreferences.contains("PREFS_PASSWORD"))) {
                    final Intent i = new Intent(DetailsTagActivityV6.this, AddMarkerActivity.class);
                    // Sends the MarkerData object filled above as an extra, which requires
                    // MarkerData to be Parcelable or Serializable.
                    i.putExtra("MarkerData", marqueur);
                    i.putExtra("fromReadTag", true);
                    startActivity(i);
                    // Finishing here means Back from AddMarkerActivity does not return to this
                    // screen.
                    finish();
                } else {
                    // With either credential key missing, the user only sees a short
                    // restricted-access toast and stays on this screen.
                    Toast.makeText(getApplicationContext(), R.string.restricted_access, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Besides inflating the menu, this locks the screen to portrait, so the lock applies only once
     * the options menu has been created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details_tag, menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }

    /**
     * Opens MainActivity in write-tag mode with the scanned values. For diameter, component, SDR,
     * material code, state, grade and MFR it sends the raw digite codes, while the manufacturer
     * and tube lot go as read. It then adds each shown *Text value under its own _Text key. Every
     * value comes from the scan path, which is the only path that shows the save-note button.
     */
    public void saveNotes(View v){
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constant.EXTRA_MODE_WRITE_TAG, "writeTag");
        intent.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
        // This uses EXTRA_Diametre, a different key from the EXTRA_DiametreMM key the tag path
        // reads.
        intent.putExtra(Constant.EXTRA_Diametre, digiteDiametre);
        intent.putExtra(Constant.EXTRA_Fabricant, fabricant);
        intent.putExtra(Constant.EXTRA_Composant, digiteComposant);
        intent.putExtra(Constant.EXTRA_Num_lot, numLot);
        intent.putExtra(Constant.EXTRA_Sdr, digiteSDR);
        intent.putExtra(Constant.EXTRA_code_matiere, digiteCodeMatiere);
        intent.putExtra(Constant.EXTRA_etat_matiere, digiteEtatMatiere);
        intent.putExtra(Constant.EXTRA_designation, digiteDesignationPE);
        intent.putExtra(Constant.EXTRA_mfr, digiteMFR);
        intent.putExtra(Constant.EXTRA_caractere_control, caractereControl);
        intent.putExtra(Constant.EXTRA_numero_lot_matiere, numeroLotMatiere);
        // The increment is sent only under the raw key; there is no _Text key for it.
        intent.putExtra(Constant.EXTRA_numero_incriment, numeroIncriment);

        intent.putExtra(Constant.EXTRA_Diametre_Text, diametreText);
        intent.putExtra(Constant.EXTRA_Fabricant_Text, fabricantText);
        intent.putExtra(Constant.EXTRA_Composant_Text, composantText);
        intent.putExtra(Constant.EXTRA_Num_lot_Text, numLotText);
        intent.putExtra(Constant.EXTRA_Sdr_Text, sdrText);
        intent.putExtra(Constant.EXTRA_code_matiere_Text, codeMatiereText);
        intent.putExtra(Constant.EXTRA_etat_matiere_Text, etatMatiereText);
        intent.putExtra(Constant.EXTRA_designation_Text, designationText);
        intent.putExtra(Constant.EXTRA_mfr_Text, mfrText);
        intent.putExtra(Constant.EXTRA_caractere_control_Text, caractereControl);
        intent.putExtra(Constant.EXTRA_numero_lot_matiere_Text, numeroLotMatiere);
        startActivity(intent);
    }

    /**
     * Back closes this screen and brings up HomeActivity. CLEAR_TOP with SINGLE_TOP reuses an
     * existing HomeActivity in the task and removes the activities above it, rather than just
     * returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", "onBackPressed DetailsTagActivityV6");
        finish();
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
