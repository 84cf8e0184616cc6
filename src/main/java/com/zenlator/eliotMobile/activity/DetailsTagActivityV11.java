/*
 * Displays the details of a marker coming from one of two sources: fields read from a tag, passed
 * as intent extras, or fields parsed from a scanned barcode. onCreate chooses the source by
 * whether the "scanContent" extra is present. On the tag path, three reference zones plus a common
 * zone (UID, application, version, notes) are filled, and a MarkerData is built that the
 * add-marker button forwards to AddMarkerActivity. On the scan path, the parsed values are written
 * into all three zones and only the zone named by the zone extra stays visible. saveNotes later
 * sends those scan values to MainActivity in write mode, so the fields set during filling are
 * state shared with the button handlers.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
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
import com.zenlator.eliotMobile.util.ReadScanCodBar;

/**
 * Classe gérant l'écran Details
 * 
 * @see MainActivity
 *
 */
public class DetailsTagActivityV11 extends Activity {

	/**
	 * Held as a field so both fill methods and the click handlers read extras from the launching
	 * intent without fetching it again; onCreate assigns it before either fill method runs.
	 */
	Intent intent;
	/**
	 * A non-null value selects the scan path in onCreate; a null value, meaning the extra is
	 * absent, selects the tag path.
	 */
	String scanContent = null;
	/**
	 * Assigned only on the scan path and forwarded unchanged by saveNotes. On the tag path it
	 * keeps its empty default, and the save button is hidden there anyway.
	 */
	String typeCodeBar = "";
	/**
	 * Expected to be "1", "2" or "3" on the scan path, where it decides which zone stays visible.
	 * That path calls equals on it directly, so the caller must supply the extra whenever
	 * scanContent is set. Any value other than those three hides no zone.
	 */
	String zoneEnregsitrement ="";
	
	// ZONE 1 - RÉFÉRENCE NORMATIVE
	private String fabricant  = "";
	/**
	 * Each *Text field holds what the matching view reports after setText, which is the localized
	 * label when a mapping matched. saveNotes sends these next to the coded *Digite values so both
	 * forms of a field travel together.
	 */
	private String fabricantText  = "";
	private String composant  = "";
	private String composantText  = "";
	private String diametre  = "";
	private String diametreText  = "";
	private String numLot = "";
	private String numLotText = "";
	private String sdr  = "";
	private String sdrText  = "";
	
	/**
	 * Same pairing as zone 1's other fields: the plain field is first overwritten with its
	 * localized label, then the Text copy is captured from the view.
	 */
	private String codeMatiere = "";
	private String codeMatiereText = "";
	private String etatMatiere = "";
	private String etatMatiereText = "";
	private String designation = "";
	private String designationText = "";
	private String mfr  = "";
	private String mfrText  = "";
	/**
	 * Has no Text companion. saveNotes sends this same value under both the plain key and the
	 * _Text key.
	 */
	private String caractereControl  = "";
	/**
	 * Both values are parsed as long on the tag path, where a parsed value of zero hides the row.
	 * On the scan path they are shown as received, or hidden when the barcode type is "26".
	 */
	private String numeroLotMatiere  = "";
	private String numeroIncriment  = "";
	/**
	 * Raw coded values taken from ReadScanCodBar. They stay null on the tag path and are assigned
	 * only in getDetailsTagActivityFromScan, so saveNotes has meaningful values only after a scan.
	 */
	private String composantDigite;
	private String diametreDigite;
	private String sdrDigite;
	private String codeMatiereDigite ;
	private String etatMatiereDigite;
	private String designationDigite;
	private String mfrDigite;
	
	// ZONE 2 - RÉFÉRENCE NORMATIVE
	private String fabricant2  = "";
	/**
	 * Zone 2 values are read from their own extras on the tag path only. The scan path does not
	 * use these fields and writes zone 1's parsed values into zone 2's views instead.
	 */
	private String composant2   = "";
	private String diametre2  = "";
	private String numLot2 = "";
	private String sdr2  = "";
	
	private String codeMatiere2  = "";
	private String etatMatiere2 = "";
	private String designation2   = "";
	private String mfr2  = "";
	private String caractereControl2  = "";
	private String numeroLotMatiere2 = "";
	private String numeroIncriment2  = "";
	
	// ZONE 3 - RÉFÉRENCE NORMATIVE
	private String fabricant3  = "";
	/**
	 * Zone 3 values follow the same rule as zone 2: they are filled from extras on the tag path
	 * and left at their defaults on the scan path.
	 */
	private String composant3  = "";
	private String diametre3  = "";
	private String numLot3 = "";
	private String sdr3  = "";
	
	private String codeMatiere3 = "";
	private String etatMatiere3 = "";
	private String designation3  = "";
	private String mfr3  = "";
	private String caractereControl3  = "";
	private String numeroLotMatiere3 = "";
	private String numeroIncriment3 = "";

	// ZONE COMMUNE
	SharedPreferences sharedPreferences;
	/**
	 * Built up field by field on the tag path and passed whole to AddMarkerActivity.
	 * Intent.putExtra accepts it only as a Serializable or Parcelable. The scan path never fills
	 * it.
	 */
	MarkerData marqueur = new MarkerData();

	/**
	 * Sets the layout and preferences, hides the add-marker row when the caller did not ask for
	 * it, then dispatches to the tag or the scan filler. Both fillers look up views, so
	 * setContentView has to run first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Every findViewById call in this class resolves against this layout, so the zone-2 and
		// zone-3 ids must exist here even when those zones end up hidden.
		setContentView(R.layout.activity_details_tag_v11);
		setTitle(getString(R.string.details));

        // The PREFS file is opened in private mode. The add-marker button
        // checks it later for the saved client name and password.
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);

		// The intent is stored before the branch because the fill methods read their extras
		// through this field.
		intent = getIntent();
        scanContent= intent.getStringExtra("scanContent"); 

        // When this boolean extra is absent it defaults to false, and the whole add-marker row is
        // removed. Its click handler, which forwards marqueur, is then unreachable from the UI.
        boolean isGoogleMap = intent.getBooleanExtra("isGoogleMap", false);
        if(!isGoogleMap) {
            RelativeLayout relativelayout_button_add_marker = (RelativeLayout) findViewById(R.id.relativelayout_button_add_marker);
            relativelayout_button_add_marker.setVisibility(View.GONE);
        }

		// Only the scan path reads the barcode type and the zone. The tag path ignores both and
		// leaves them at their empty defaults.
		if (scanContent != null) {
			 typeCodeBar = intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR);
			 zoneEnregsitrement = intent.getStringExtra(Constant.EXTRA_ZONE_ENREGISTREMENT);
			getDetailsTagActivityFromScan();
		} else {
			getDetailsTagActivityFromTag();
		}


	}

	/**
	 * Affiche les données lues dans le tag
	 */
	private void getDetailsTagActivityFromTag() {

		// Reads all three zones' extras first, then maps and displays each zone in order (1, 2,
		// 3), then the common fields, and finally wires the four buttons. Each displayed value is
		// also copied into marqueur.
		Log.d("DetailsTagActivityV11", "DANS getDetailsTagActivityFromTag()");

		// Saving is hidden on this path because saveNotes sends the *Digite fields, and only the
		// scan path assigns those.
		RelativeLayout relativelayout_button_save_note = (RelativeLayout) findViewById(R.id.relativelayout_button_save_note);
		relativelayout_button_save_note.setVisibility(View.GONE);
		
		// A missing extra yields null. The label mappings below compare with
		// "literal".equals(value), so a null value falls through each chain without matching and
		// is shown as empty text.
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
		
		// Zone 2 uses its own suffixed extras, independent of zone 1. The same happens for zone 3
		// below.
		composant2 = intent.getStringExtra(Constant.EXTRA_Composant2);
		diametre2 = intent.getStringExtra(Constant.EXTRA_DiametreMM2);
		sdr2 = intent.getStringExtra(Constant.EXTRA_Sdr2);
		fabricant2 = intent.getStringExtra(Constant.EXTRA_Fabricant2);
		numLot2 = intent.getStringExtra(Constant.EXTRA_Num_lot2);
		codeMatiere2 = intent.getStringExtra(Constant.EXTRA_code_matiere2);
		etatMatiere2 = intent.getStringExtra(Constant.EXTRA_etat_matiere2);
		designation2 = intent.getStringExtra(Constant.EXTRA_designation2);
		numeroLotMatiere2 = intent.getStringExtra(Constant.EXTRA_numero_lot_matiere2);
		numeroIncriment2 = intent.getStringExtra(Constant.EXTRA_numero_incriment2);
		mfr2 = intent.getStringExtra(Constant.EXTRA_mfr2);
		caractereControl2 = intent.getStringExtra(Constant.EXTRA_caractere_control2);
		
		composant3 = intent.getStringExtra(Constant.EXTRA_Composant3);
		diametre3  = intent.getStringExtra(Constant.EXTRA_DiametreMM3);
		sdr3 = intent.getStringExtra(Constant.EXTRA_Sdr3);
		fabricant3 = intent.getStringExtra(Constant.EXTRA_Fabricant3);
		numLot3 = intent.getStringExtra(Constant.EXTRA_Num_lot3);
		codeMatiere3 = intent.getStringExtra(Constant.EXTRA_code_matiere3);
		etatMatiere3 = intent.getStringExtra(Constant.EXTRA_etat_matiere3);
		designation3 = intent.getStringExtra(Constant.EXTRA_designation3);
		numeroLotMatiere3 = intent.getStringExtra(Constant.EXTRA_numero_lot_matiere3);
		numeroIncriment3 = intent.getStringExtra(Constant.EXTRA_numero_incriment3);
		mfr3 = intent.getStringExtra(Constant.EXTRA_mfr3);
		caractereControl3 = intent.getStringExtra(Constant.EXTRA_caractere_control3);

		// ZONE COMMUNE
		// UID
		String uid = intent.getStringExtra(Constant.EXTRA_UID);
		// The UID is shown as received and stored on the marker unchanged, with no mapping
		// applied.
		TextView t1 = (TextView) findViewById(R.id.uid);
		t1.setText(uid) ;
		marqueur.setCuid(uid);
		
		// Application
		String application = intent.getStringExtra(Constant.EXTRA_Application);
	    // Each known French application label picks a pictogram and is replaced by a localized
	    // string; for example, "Gaz" selects R.drawable.gaz and becomes R.string.gas. Several
	    // labels share a drawable, for instance the assainissement image. An unknown or null label
	    // hides both the picto and the title, and the raw value is kept.
	    if ("Gaz".equals(application)){
	      	((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.gaz); 
	      	application = getString(R.string.gas);

	    } else if ("Eau Potable".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eau); 
	       application = getString(R.string.drinking_water);

	    } else if ("Assainissement".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.assainissement); 
	       application = getString(R.string.sewer);

	    } else if ("Telecom".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.telecom); 
	       application = getString(R.string.telecom);

	    } else if ("Energie".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.elec); 
	       application = getString(R.string.power);

	    } else if ("Industrie".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.assainissement); 
	       application = getString(R.string.industry);

	    } else if ("Géothermie".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.geothermie); 
	       application = getString(R.string.geothermal);

	    } else if ("Eau Pluviale".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.pluviale); 
	       application = getString(R.string.rainwater);

	    } else if ("Chauffage Urbain".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.chauffage); 
	       application = getString(R.string.district_heating);

	    } else if ("Branchement ErDF".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.elec); 
	       application = getString(R.string.connecting_erdf);

	    } else if ("Réseau ErDF".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.elec); 
	       application = getString(R.string.network_erdf);

	    } else if ("Pétrole".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.assainissement); 
	       application = getString(R.string.petrol);

	    } else if ("AEP – Réseau".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eau); 
	       application = getString(R.string.aep_reseau);

	    } else if ("AEP - Brchment".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eau); 
	       application = getString(R.string.aep_branchement);

	    } else if ("AEP – Pièce".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eau); 
	       application = getString(R.string.aep_piece);

	    } else if ("Eau Glacée".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eau_glacee); 
	       application = getString(R.string.district_cooling);

	    } else if ("TAG DE TEST".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.test); 
	       application = getString(R.string.test_tag);

	    } else if ("Neutre".equals(application)) {
	       ((ImageView)findViewById(R.id.picto)).setImageResource(R.drawable.eliot); 
	       application = getString(R.string.neutre);

	    } else {
	       ((ImageView)findViewById(R.id.picto)).setVisibility(View.INVISIBLE);
	       ((TextView)findViewById(R.id.title)).setVisibility(View.INVISIBLE);
	       }
		// The final application value goes to both the application row and the title. For an
		// unmatched label the title still receives the text but stays invisible from the else
		// branch above.
		TextView t2 = (TextView) findViewById(R.id.application);
		t2.setText(application);
		TextView t0 = (TextView) findViewById(R.id.title);
		RelativeLayout layoutTitel = (RelativeLayout) findViewById(R.id.relativelayout_title);
		layoutTitel.setGravity(Gravity.CENTER);
		t0.setText(application);
		marqueur.setAppli(application);
	    
		
		// IntegrationType
		String integrationType = intent.getStringExtra(Constant.EXTRA_IntegrationType);
		Log.d("DetailsTagActivityV11", "integrationType:" + integrationType);
		// The keys here are lowercase identifiers, unlike the French display labels used for the
		// other fields. Any unknown or null value becomes R.string.none, so the type views always
		// show some text. One value is shared by the three zones' type views.
		if ("protection_plate_inside".equals(integrationType)){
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

		}  else if ("fitting_integration".equals(integrationType)) {
			integrationType = getString(R.string.fitting_integration);

		} else if ("cover".equals(integrationType)) {
			integrationType = getString(R.string.cover);

		} else if ("flexible_marker".equals(integrationType)) {
			integrationType = getString(R.string.flexible_marker);

		} else {
			   integrationType = getString(R.string.none);
			   }
		// The marker gets the localized integration label, not the identifier read from the extra.
		marqueur.setIntegr(integrationType);
		((TextView)findViewById(R.id.type)).setText(integrationType);
		((TextView)findViewById(R.id.type2)).setText(integrationType);
		((TextView)findViewById(R.id.type3)).setText(integrationType);

		// ZONE 1 - RÉFÉRENCE NORMATIVE
		if ("Tube en barre droite".equals(composant)){
        	// Known French component labels are replaced by their localized strings. A label that
        	// matches none of these branches, including null, passes through unchanged and is
        	// shown exactly as the tag held it.
        	composant = getString(R.string.tube_en_barre_droit);
 		
        } else if ("Tube enroulé".equals(composant)) {
          	 composant = getString(R.string.tube_enroule);
               
        } else if ("Emboîture".equals(composant)) {
           	 composant = getString(R.string.emboiture);

        } else if ("Selle de dérivation".equals(composant)) {
          	 composant = getString(R.string.selle_de_derivation);

        } else if ("Selle de branchement".equals(composant)) {
         	 composant = getString(R.string.selle_de_branchement);

        } else if ("Coude à 90°".equals(composant)) {
         	 composant = getString(R.string.coude_a_90);

        } else if ("Coude à 45°".equals(composant)) {
         	 composant = getString(R.string.coude_a_45);

        } else if ("Coud, angle non défini".equals(composant)) {
         	 composant = getString(R.string.coude_angle_non_defini);

        } else if ("Té".equals(composant)) {
         	 composant = getString(R.string.te);

        } else if ("Bouchon d'extrémité".equals(composant)) {
         	 composant = getString(R.string.bouchon_dextremite);

        } else if ("Rédution".equals(composant)) {
         	 composant = getString(R.string.reduction);

        } else if ("Tube courbe".equals(composant)) {
         	 composant = getString(R.string.tube_courbe);

        } else if ("Bride".equals(composant)) {
         	 composant = getString(R.string.bride);

        } else if ("Raccord mécanique".equals(composant)) {
         	 composant = getString(R.string.raccord_mecanique);

        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {
         	 composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {
        	 composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);

        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant))
        	{composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {
        	 composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

        } else if ("Raccord réparation".equals(composant)) {
         	 composant = getString(R.string.raccord_reparation);

        } else if ("Raccord de transition".equals(composant)) {
         	 composant = getString(R.string.raccord_de_transition);

        } else if ("Manchon de paroi rigid".equals(composant)) {
        	 composant = getString(R.string.manchon_de_paroi_rigid);

        } else if ("Manchon de paroi flexible".equals(composant)) {
       	 composant = getString(R.string.manchon_de_paroi_flexible);

       } else if ("Robinet à prise de pression".equals(composant)) {
         	 composant = getString(R.string.robinet_a_prise_de_pression);

        } else if ("Embout de ventilation".equals(composant)) {
         	 composant = getString(R.string.embout_de_ventilation);

        } else if ("Selle d'arrêt".equals(composant)) {
         	 composant = getString(R.string.selle_d_arret);

        } else if ("Bouchon pour selle de branchement".equals(composant))
        	{composant = getString(R.string.bouchon_pour_selle_de_branchement);

        } else if ("Raccord de transition PE/acier".equals(composant)) {
         	 composant = getString(R.string.raccord_de_transition_pe_acier);

        } else if ("Raccord de transition PE/laiton".equals(composant)) {
       	 composant = getString(R.string.raccord_de_transition_pe_laiton);

       } else if ("Robinet de trop plein".equals(composant)) {
         	 composant = getString(R.string.robinet_de_trop_plein);
         	
         } 

		// Each field is shown and then captured back from its view into the *Text companion, so
		// the captured value is the post-mapping label. The same setText, capture and
		// marker-setter pattern repeats for the next several fields.
		TextView t4 = (TextView) findViewById(R.id.composant);
		t4.setText(composant);
		composantText = (String) t4.getText();
		marqueur.setComposant(composant);
		
		TextView t5 = (TextView) findViewById(R.id.diametre);
		t5.setText(diametre);
		diametreText = (String) t5.getText();
		marqueur.setDiametre(diametre);
		
		TextView t6 = (TextView) findViewById(R.id.sdr);
		t6.setText(sdr);
		sdrText = (String) t6.getText();
		marqueur.setSdr(sdr);

		TextView t9 = (TextView) findViewById(R.id.fabricant);
		t9.setText(fabricant);
		fabricantText = (String) t9.getText();
		marqueur.setNom_fab(fabricant);

		TextView t10 = (TextView) findViewById(R.id.numlot);
		t10.setText(numLot);
		numLotText = (String) t10.getText();
		marqueur.setNlottube(numLot);

		TextView t11 = (TextView) findViewById(R.id.code_matiere);
		t11.setText(codeMatiere);
		codeMatiereText = (String) t11.getText();
		marqueur.setCodemat(codeMatiere);

		// Three material-state labels are localized and anything else is shown raw. For example,
		// "Matière vierge" becomes R.string.virgin_material.
		if ("Matière vierge".equals(etatMatiere)) {
            etatMatiere = getString(R.string.virgin_material);

		} else if ("100 % matière retraitable".equals(etatMatiere)) {

            etatMatiere = getString(R.string.rework_material);

        } else if ("Vierge + matière retraitable".equals(etatMatiere)){

            etatMatiere = getString(R.string.virgin_rework_material);

        } 
		TextView t12 = (TextView) findViewById(R.id.etat_matiere);
		t12.setText(etatMatiere);
		etatMatiereText = (String) t12.getText();
        marqueur.setEtatmat(etatMatiere);

		// Maps the five designation labels, from "Non utilisé" through "PE100" to the later-use
		// label, to localized strings. Any other value, including null, is shown as is.
		if ("Non utilisé".equals(designation)) {
            designation = getString(R.string.non_utilise);

		} else if ("PE63".equals(designation)) {

            designation = getString(R.string.pe63);

        } else if ("PE80".equals(designation)) {

            designation = getString(R.string.pe80);

        } else if ("PE100".equals(designation)) {

            designation = getString(R.string.pe100);

        } else if ("Pour une utilisation ultérieure".equals(designation)) {

            designation = getString(R.string.pour_une_utilisation_ulterieure);

        } 
		TextView t13 = (TextView) findViewById(R.id.designation);
		t13.setText(designation);
		designationText = (String) t13.getText();
        marqueur.setPe(designation);
        
		// The value must be a decimal number within long range, because parseLong throws
		// NumberFormatException otherwise. A value such as "000" parses to 0, which hides the row
		// and leaves the marker's lot unset, while "123" is shown and stored.
		if (Long.parseLong(numeroLotMatiere) != 0) {
            TextView t14 = (TextView) findViewById(R.id.numero_lot);
            t14.setText(numeroLotMatiere);
            marqueur.setNlotmat(numeroLotMatiere);

        } else {
            RelativeLayout relativelayout_numero_lot = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot);
            relativelayout_numero_lot.setVisibility(View.GONE);

        }
        
        
		Log.d("zonggLECTURE", "numeroIncriment : " + numeroIncriment);
		
        // Same rule as the material lot number: a parsed value of zero removes the increment row
        // and skips setNincrem, and any non-zero value is displayed and stored.
        if (Long.parseLong(numeroIncriment) != 0) {
            TextView t15 = (TextView) findViewById(R.id.numero_incriment);
            t15.setText(numeroIncriment);
            marqueur.setNincrem(numeroIncriment);

        } else {
            RelativeLayout relativelayout_numero_incriment = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment);
            relativelayout_numero_incriment.setVisibility(View.GONE);
            
        } 
		// Only the one "unspecified" label is localized. Any numeric MFR string is displayed and
		// stored exactly as read.
		if ("Valeur MFR non spécifiée".equals(mfr)) {
            mfr = getString(R.string.non_specified_mfr_value);
        } 
		TextView t16 = (TextView) findViewById(R.id.mfr);
		t16.setText(mfr);
		mfrText = (String) t16.getText();
        marqueur.setMfr(mfr);
        
		TextView t17 = (TextView) findViewById(R.id.caractere_controle);
		t17.setText(caractereControl);
        marqueur.setCcontol(caractereControl);

		// TRAÇABILITÉ
		String tracabilite = intent.getStringExtra(Constant.EXTRA_Tracabilite);
		Log.d("tracabilite", "tracabilite : " + tracabilite);
		// Only the exact string "1" counts as active. Any other value, including null, shows
		// R.string.no and removes the traceability layout, so the text set on the hidden view is
		// never seen.
		if ("1".equals(tracabilite)) {
            TextView t18 = (TextView) findViewById(R.id.tracabilite);
            t18.setText(getString(R.string.tracabilite_active));
            marqueur.setTracab( getString(R.string.tracabilite_active));
		} else {
            marqueur.setTracab(getString(R.string.no));
            TextView t18 = (TextView) findViewById(R.id.tracabilite);
            t18.setText(getString(R.string.no));
            LinearLayout layoutTracabilite = (LinearLayout) findViewById(R.id.layoutTracabilite);
            layoutTracabilite.setVisibility(View.GONE);
		}
        
		// ZONE 2 - RÉFÉRENCE NORMATIVE
        if ("Tube en barre droite".equals(composant2)){

            // Zone 2 runs the same component mapping as zone 1, applied to its own value, so zones
            // carrying different components display different labels.
            composant2 = getString(R.string.tube_en_barre_droit);

        } else if ("Tube enroulé".equals(composant2)) {

            composant2 = getString(R.string.tube_enroule);
               
        } else if ("Emboîture".equals(composant2)) {

            composant2 = getString(R.string.emboiture);

        } else if ("Selle de dérivation".equals(composant2)) {

            composant2 = getString(R.string.selle_de_derivation);

        } else if ("Selle de branchement".equals(composant2)) {

            composant2 = getString(R.string.selle_de_branchement);

        } else if ("Coude à 90°".equals(composant2)) {

            composant2 = getString(R.string.coude_a_90);

        } else if ("Coude à 45°".equals(composant2)) {

            composant2 = getString(R.string.coude_a_45);

        } else if ("Coud, angle non défini".equals(composant2)) {

            composant2 = getString(R.string.coude_angle_non_defini);

        } else if ("Té".equals(composant2)) {

            composant2 = getString(R.string.te);

        } else if ("Bouchon d'extrémité".equals(composant2)) {

            composant2 = getString(R.string.bouchon_dextremite);

        } else if ("Rédution".equals(composant2)) {

            composant2 = getString(R.string.reduction);

        } else if ("Tube courbe".equals(composant2)) {

            composant2 = getString(R.string.tube_courbe);

        } else if ("Bride".equals(composant2)) {

            composant2 = getString(R.string.bride);

        } else if ("Raccord mécanique".equals(composant2)) {

            composant2 = getString(R.string.raccord_mecanique);

        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant2)) {

            composant2 = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant2)) {

            composant2 = getString(R.string.corps_de_robinet_en_pe_multi_tours);

        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant2))
            {
            composant2 = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant2)) {

            composant2 = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

        } else if ("Raccord réparation".equals(composant2)) {

            composant2 = getString(R.string.raccord_reparation);

        } else if ("Raccord de transition".equals(composant2)) {

            composant2 = getString(R.string.raccord_de_transition);

        } else if ("Manchon de paroi rigid".equals(composant2)) {

            composant2 = getString(R.string.manchon_de_paroi_rigid);

        } else if ("Manchon de paroi flexible".equals(composant2)) {

            composant2 = getString(R.string.manchon_de_paroi_flexible);

        } else if ("Robinet à prise de pression".equals(composant2)) {

            composant2 = getString(R.string.robinet_a_prise_de_pression);

        } else if ("Embout de ventilation".equals(composant2)) {

            composant2 = getString(R.string.embout_de_ventilation);

        } else if ("Selle d'arrêt".equals(composant2)) {

            composant2 = getString(R.string.selle_d_arret);

        } else if ("Bouchon pour selle de branchement".equals(composant2))
            {composant2 = getString(R.string.bouchon_pour_selle_de_branchement);

        } else if ("Raccord de transition PE/acier".equals(composant2)) {

            composant2 = getString(R.string.raccord_de_transition_pe_acier);

        } else if ("Raccord de transition PE/laiton".equals(composant2)) {

            composant2 = getString(R.string.raccord_de_transition_pe_laiton);

        } else if ("Robinet de trop plein".equals(composant2)) {

            composant2 = getString(R.string.robinet_de_trop_plein);

        }
            

		// Unlike zone 1, zone 2 captures no *Text companions except the one sdrText line; its
		// values go only to the views and to the zone-2 setters on marqueur.
		TextView t4_z2 = (TextView) findViewById(R.id.composant2);
		t4_z2.setText(composant2);
		marqueur.setComposant2(composant2);
	
		TextView t5_z2= (TextView) findViewById(R.id.diametre2);
		t5_z2.setText(diametre2);
		marqueur.setDiametre2(diametre2);
	
		TextView t6_z2= (TextView) findViewById(R.id.sdr2);
		t6_z2.setText(sdr2);
		sdrText = (String) t6.getText();
		marqueur.setSdr2(sdr2);
		
		TextView t9_z2 = (TextView) findViewById(R.id.fabricant2);
		t9_z2.setText(fabricant2);
		marqueur.setNom_fab2(fabricant2);

		TextView t10_z2 = (TextView) findViewById(R.id.numlot2);
		t10_z2.setText(numLot2);
		marqueur.setNlottube2(numLot2);
	
		TextView t11_z2 = (TextView) findViewById(R.id.code_matiere2);
		t11_z2.setText(codeMatiere2);
		marqueur.setCodemat2(codeMatiere2);
	
		if ("Matière vierge".equals(etatMatiere2)) {

            etatMatiere2 = getString(R.string.virgin_material);

		} else if ("100 % matière retraitable".equals(etatMatiere2)) {

            etatMatiere2 = getString(R.string.rework_material);

        } else if ("Vierge + matière retraitable".equals(etatMatiere2)){

            etatMatiere2 = getString(R.string.virgin_rework_material);

        } 
		TextView t12_z2 = (TextView) findViewById(R.id.etat_matiere2);
		t12_z2.setText(etatMatiere2);
        marqueur.setEtatmat2(etatMatiere2);
         
        
		if ("Non utilisé".equals(designation2)) {

            designation2 = getString(R.string.non_utilise);

        } else if ("PE63".equals(designation2)) {

            designation2 = getString(R.string.pe63);

        } else if ("PE80".equals(designation2)) {

            designation2 = getString(R.string.pe80);

        } else if ("PE100".equals(designation2)) {

            designation2 = getString(R.string.pe100);

        } else if ("Pour une utilisation ultérieure".equals(designation2))
            {designation2 = getString(R.string.pour_une_utilisation_ulterieure);

        } 
		TextView t13_z2 = (TextView) findViewById(R.id.designation2);
		t13_z2.setText(designation2);
        marqueur.setPe2(designation2);
		
        // Same zero check as zone 1, applied to zone 2's lot number; the input must be numeric
        // text for parseLong to succeed.
        if (Long.parseLong(numeroLotMatiere2)!= 0) {

            TextView t14_z2 = (TextView) findViewById(R.id.numero_lot2);
            t14_z2.setText(numeroLotMatiere2);
            marqueur.setNlotmat2(numeroLotMatiere2);

        } else {
            RelativeLayout relativelayout_numero_lot2 = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot2);
            relativelayout_numero_lot2.setVisibility(View.GONE);

        }
        
        // A parsed value of zero removes zone 2's increment row; any other number is shown and
        // stored through setNincrem2.
        if (Long.parseLong(numeroIncriment2)!= 0) {

            TextView t15 = (TextView) findViewById(R.id.numero_incriment2);
            t15.setText(numeroIncriment2);
            marqueur.setNincrem2(numeroIncriment2);

        } else {
            RelativeLayout relativelayout_numero_incriment2 = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment2);
            relativelayout_numero_incriment2.setVisibility(View.GONE);

        }
        if ("Valeur MFR non spécifiée".equals(mfr2)) {

            mfr2 = getString(R.string.non_specified_mfr_value);

        }
		TextView t16_z2 = (TextView) findViewById(R.id.mfr2);
		t16_z2.setText(mfr2);
        marqueur.setMfr2(mfr2);
		
		TextView t17_z2 = (TextView) findViewById(R.id.caractere_controle2);
		t17_z2.setText(caractereControl2);
        marqueur.setCcontol2(caractereControl2);
		
		// TRAÇABILITÉ
		String tracabilite2 = intent.getStringExtra(Constant.EXTRA_Tracabilite2);
		// The marker holds a single traceability value. Zones 1, 2 and 3 each call setTracab in
		// that order, so the value kept is the one set by the last zone processed.
		if ("1".equals(tracabilite2)) {

            TextView t18_z2 = (TextView) findViewById(R.id.tracabilite2);
            t18_z2.setText(getString(R.string.tracabilite_active));
            marqueur.setTracab( getString(R.string.tracabilite_active));

		} else {
            TextView t18_z2 = (TextView) findViewById(R.id.tracabilite2);
            t18_z2.setText(getString(R.string.no));
            LinearLayout layoutTracabilite2 = (LinearLayout) findViewById(R.id.layoutTracabilite2);
            layoutTracabilite2.setVisibility(View.GONE);
            marqueur.setTracab(getString(R.string.no));

         }

		// ZONE 3 - RÉFÉRENCE NORMATIVE
            if ("Tube en barre droite".equals(composant3)){

                // Zone 3 component mapping, identical to the two earlier chains and applied to
                // composant3.
                composant3 = getString(R.string.tube_en_barre_droit);

            } else if ("Tube enroulé".equals(composant3)) {

                composant3 = getString(R.string.tube_enroule);
                   
            } else if ("Emboîture".equals(composant3)) {

                composant3 = getString(R.string.emboiture);

            } else if ("Selle de dérivation".equals(composant3)) {

                composant3 = getString(R.string.selle_de_derivation);

            } else if ("Selle de branchement".equals(composant3)) {

                composant3 = getString(R.string.selle_de_branchement);

            } else if ("Coude à 90°".equals(composant3)) {

                composant3 = getString(R.string.coude_a_90);

            } else if ("Coude à 45°".equals(composant3)) {

                composant3 = getString(R.string.coude_a_45);

            } else if ("Coud, angle non défini".equals(composant3)) {

                composant3 = getString(R.string.coude_angle_non_defini);

            } else if ("Té".equals(composant3)) {

                composant3 = getString(R.string.te);

            } else if ("Bouchon d'extrémité".equals(composant3)) {

                composant3 = getString(R.string.bouchon_dextremite);

            } else if ("Rédution".equals(composant3)) {

                composant3 = getString(R.string.reduction);

            } else if ("Tube courbe".equals(composant3)) {

                composant3 = getString(R.string.tube_courbe);

            } else if ("Bride".equals(composant3)) {

                composant3 = getString(R.string.bride);

            } else if ("Raccord mécanique".equals(composant3)) {

                composant3 = getString(R.string.raccord_mecanique);

            } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant3)) {

                composant3 = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

            } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant3)) {

                composant3 = getString(R.string.corps_de_robinet_en_pe_multi_tours);

            } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant3))
                {composant3 = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

            } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant3)) {

                composant3 = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

            } else if ("Raccord réparation".equals(composant3)) {

                composant3 = getString(R.string.raccord_reparation);

            } else if ("Raccord de transition".equals(composant3)) {

                composant3 = getString(R.string.raccord_de_transition);

            } else if ("Manchon de paroi rigid".equals(composant3)) {

                composant3 = getString(R.string.manchon_de_paroi_rigid);

            } else if ("Manchon de paroi flexible".equals(composant3)) {

                composant3 = getString(R.string.manchon_de_paroi_flexible);

            } else if ("Robinet à prise de pression".equals(composant3)) {

                composant3 = getString(R.string.robinet_a_prise_de_pression);

            } else if ("Embout de ventilation".equals(composant3)) {

                composant3 = getString(R.string.embout_de_ventilation);

            } else if ("Selle d'arrêt".equals(composant3)) {

                composant3 = getString(R.string.selle_d_arret);

            } else if ("Bouchon pour selle de branchement".equals(composant3))
                {composant3 = getString(R.string.bouchon_pour_selle_de_branchement);

            } else if ("Raccord de transition PE/acier".equals(composant3)) {

                composant3 = getString(R.string.raccord_de_transition_pe_acier);

            } else if ("Raccord de transition PE/laiton".equals(composant3)) {

                composant3 = getString(R.string.raccord_de_transition_pe_laiton);

            } else if ("Robinet de trop plein".equals(composant3)) {

                composant3 = getString(R.string.robinet_de_trop_plein);

            } 

            // Zone 3's values are displayed and sent to the zone-3 setters of marqueur, with no
            // *Text capture.
            TextView t4_z3 = (TextView) findViewById(R.id.composant3);
            t4_z3.setText(composant3);
            marqueur.setComposant3(composant3);

            TextView t5_z3 = (TextView) findViewById(R.id.diametre3);
            t5_z3.setText(diametre3);
            marqueur.setDiametre3(diametre3);

            TextView t6_z3 = (TextView) findViewById(R.id.sdr3);
            t6_z3.setText(sdr3);
            marqueur.setSdr3(sdr3);

            TextView t9_z3 = (TextView) findViewById(R.id.fabricant3);
            t9_z3.setText(fabricant3);
            marqueur.setNom_fab3(fabricant3);

            TextView t10_z3 = (TextView) findViewById(R.id.numlot3);
            t10_z3.setText(numLot3);
            marqueur.setNlottube3(numLot3);

            TextView t11_z3 = (TextView) findViewById(R.id.code_matiere3);
            t11_z3.setText(codeMatiere3);
            marqueur.setCodemat3(codeMatiere3);

            if ("Matière vierge".equals(etatMatiere3)) {

                etatMatiere3 = getString(R.string.virgin_material);

            } else if ("100 % matière retraitable".equals(etatMatiere3)) {

                etatMatiere3 = getString(R.string.rework_material);

            } else if ("Vierge + matière retraitable".equals(etatMatiere3)){

                etatMatiere3 = getString(R.string.virgin_rework_material);

            } 
            TextView t12_z3 = (TextView) findViewById(R.id.etat_matiere3);
            t12_z3.setText(etatMatiere3);
            marqueur.setEtatmat3(etatMatiere3);


            if ("Non utilisé".equals(designation3)) {

                designation3 = getString(R.string.non_utilise);

            } else if ("PE63".equals(designation3)) {

                designation3 = getString(R.string.pe63);

            } else if ("PE80".equals(designation3)) {

                designation3 = getString(R.string.pe80);

            } else if ("PE100".equals(designation3)) {

                designation3 = getString(R.string.pe100);

            } else if ("Pour une utilisation ultérieure".equals(designation3))
                {designation3 = getString(R.string.pour_une_utilisation_ulterieure);

            } 
            TextView t13_z3 = (TextView) findViewById(R.id.designation3);
            t13_z3.setText(designation3);
            marqueur.setPe3(designation3);

            // Same zero check again: a parsed value of zero hides zone 3's lot row, and otherwise
            // the value is shown and stored.
            if (Long.parseLong(numeroLotMatiere3)!= 0) {

                TextView t14_z3 = (TextView) findViewById(R.id.numero_lot3);
                t14_z3.setText(numeroLotMatiere3);
                marqueur.setNlotmat3(numeroLotMatiere3);

            } else {
                RelativeLayout relativelayout_numero_lot3 = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot3);
                relativelayout_numero_lot3.setVisibility(View.GONE);

            }

            // Zone 3's increment follows the same rule as the earlier zones, hiding the row only
            // when the parsed value is zero.
            if (Long.parseLong(numeroIncriment3)!= 0) {

                TextView t15 = (TextView) findViewById(R.id.numero_incriment3);
                t15.setText(numeroIncriment3);
                marqueur.setNincrem3(numeroIncriment3);

            } else {
                RelativeLayout relativelayout_numero_incriment3 = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment3);
                relativelayout_numero_incriment3.setVisibility(View.GONE);

            }

            if ("Valeur MFR non spécifiée".equals(mfr3)) {

                mfr3 = getString(R.string.non_specified_mfr_value);

            }
            TextView t16_z3 = (TextView) findViewById(R.id.mfr3);
            t16_z3.setText(mfr3);
            marqueur.setMfr3(mfr3);

            TextView t17_z3 = (TextView) findViewById(R.id.caractere_controle3);
            t17_z3.setText(caractereControl3);
            marqueur.setCcontol3(caractereControl3);

            // TRAÇABILITÉ
            String tracabilite3 = intent.getStringExtra(Constant.EXTRA_Tracabilite3);
            // This zone runs last, so its result determines the marker's single traceability
            // value.
            if ("1".equals(tracabilite3)) {

                TextView t18_z3 = (TextView) findViewById(R.id.tracabilite3);
                t18_z3.setText(getString(R.string.tracabilite_active));
                marqueur.setTracab( getString(R.string.tracabilite_active));

            } else {
                TextView t18_z3 = (TextView) findViewById(R.id.tracabilite3);
                t18_z3.setText(getString(R.string.no));
                LinearLayout layoutTracabilite3 = (LinearLayout) findViewById(R.id.layoutTracabilite3);
                layoutTracabilite3.setVisibility(View.GONE);
                marqueur.setTracab(getString(R.string.no));

             }
			
			
			
		// ZONE COMMUNE
		// VERSION
		String version = intent.getStringExtra(Constant.EXTRA_Version);
		// The version string is displayed and stored without any mapping or check.
		TextView t19= (TextView) findViewById(R.id.version);
		t19.setText(version);
        marqueur.setVersion(version);
	
		// Note 1 & Note 2
		final String note1 = intent.getStringExtra(Constant.EXTRA_Note1);
		final String note2 = intent.getStringExtra(Constant.EXTRA_Note2);
		// Notes are stored on the marker as received, before any empty check. The check below
		// applies only to what is sent to WriteActivity.
		marqueur.setNote1(note1);
        marqueur.setNote2(note2);
		
        // Note 1
		TextView t7 = (TextView) findViewById(R.id.note1);
		t7.setText(note1);

		// Note 2
		TextView t8 = (TextView) findViewById(R.id.note2);
		t8.setText(note2);

		// Password Note 1 & Note 2
		final String pass1 = intent.getStringExtra(Constant.EXTRA_PasswordNote1);
		final String pass2 = intent.getStringExtra(Constant.EXTRA_PasswordNote2);

		// Only the exact string "0" switches the padlock to the open image. Any other value,
		// including null, leaves the image the layout defines.
		if ("0".equals(pass1)) {
            ((ImageView)findViewById(R.id.cadenas_note1)).setImageResource(R.drawable.cadenas_open);
		}
		if ("0".equals(pass2)) {
            ((ImageView)findViewById(R.id.cadenas_note2)).setImageResource(R.drawable.cadenas_open);
		}
		
		// Boutons
		// Boutton écriture TAG pour Note 1
		Button bouton1 = (Button) findViewById(R.id.button_write1);
		// Opens WriteActivity in note-1 mode, carrying the current note and its password extra so
		// the next screen can edit and write note 1.
		bouton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(DetailsTagActivityV11.this, WriteActivity.class);

				Log.d("noteFromDatails", " note1 = " + note1);

				try {
					// A note that is empty or starts with the '\0' character is sent as "". If
					// note1 is null, isEmpty throws, the NullPointerException is caught and
					// logged, and the note extra is simply not added while the rest of the intent
					// is still sent.
					if (note1.isEmpty() || note1.charAt(0)=='\0') {
						intent.putExtra(Constant.EXTRA_Note1, ""); 
						Log.d("noteFromDatails", " NOTE VIDE ");
					} else {
						intent.putExtra(Constant.EXTRA_Note1, note1);
						Log.d("noteFromDatails", " NOTE NON  VIDE ");
					}
				} catch (NullPointerException e) {
					Log.d("noteFromDatails", " Error :" + e);
				}

				
				// Mode : Enregistrement note
				intent.putExtra(Constant.EXTRA_note, "1");
				
				// Password 1 is forwarded as received, whether it is "0", another value, or null.
				intent.putExtra(Constant.EXTRA_PasswordNote1, pass1);
				Log.d("noteFromDatails", " pass1 = " + pass1);

				startActivity(intent);

			}
		});

		// Bouton écriture TAG pour Note 2
		Button bouton2 = (Button) findViewById(R.id.button_write2);
		// Same as the note-1 button, but for note 2: mode "2", the note-2 extra key, and password
		// 2.
		bouton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(DetailsTagActivityV11.this, WriteActivity.class);

				Log.d("noteFromDatails", " note2 = " + note2);

				try {
					// Same empty rule as note 1: an empty note or one starting with '\0' is sent
					// as "", and a null note skips the extra.
					if (note2.isEmpty() || note2.charAt(0) == '\0') {
						intent.putExtra(Constant.EXTRA_Note2, ""); 
						Log.d("noteFromDatails", " NOTE VIDE ");
					} else {
						intent.putExtra(Constant.EXTRA_Note2, note2);
						Log.d("noteFromDatails", " NOTE NON VIDE ");
					}
				} catch (NullPointerException e) {
					Log.d("noteFromDatails", " Error :" + e);
				}
				// Mode : Enregistrement note
				intent.putExtra(Constant.EXTRA_note, "2");

				// Password 2 is forwarded unchanged.
				intent.putExtra(Constant.EXTRA_PasswordNote2, pass2);
				Log.d("noteFromDatails", " pass2 = " + pass2);

				startActivity(intent);

			}
		});
		

		
		// Button Scanner codebar
		Button boutonScanne = (Button) findViewById(R.id.button_scanner_codebar);
	    // Starts ScanActivity without finishing this one, so pressing back from the scanner can
	    // return here.
	    boutonScanne.setOnClickListener(new View.OnClickListener() {
  	      public void onClick(View v) {
  	          
  	    	  
  	    	  Intent intent = new Intent(DetailsTagActivityV11.this, ScanActivity.class); 
  	    	  startActivity(intent);
  	    	  

  	    	  }
  	      });
   
	    // AddMarker (activity AddMarkerActivity)
	    Button boutonAddMraker = (Button) findViewById(R.id.button_add_marker);
	    // Requires both the client-name and password keys in PREFS. Only key presence is checked,
	    // not the stored values. Without both, a short toast is shown and nothing else happens.
	    boutonAddMraker.setOnClickListener(new View.OnClickListener() {
  	      public void onClick(View v) {

			// Accès autorisé seulement si le nom du client et le mot de passe sont enregistrés
			if ((sharedPreferences).contains("PREFS_CLIENTNAME") && (sharedPreferences).contains("PREFS_PASSWORD")) {

				Intent i = new Intent(DetailsTagActivityV11.this, AddMarkerActivity.class);

				// Je passe les données relative au Tag à la nouvelle Activity 
				i.putExtra("MarkerData", marqueur);  
				// The "fromReadTag" flag tells AddMarkerActivity that the MarkerData comes from
				// this tag-details screen.
				i.putExtra("fromReadTag", true);

				startActivity(i);
				// This screen is finished after launching the add screen, so back from
				// AddMarkerActivity does not return here.
				finish();

			} else {
				// The application context is used for the toast, so the message does not depend on
				// this activity's lifecycle.
				Toast.makeText(getApplicationContext(), R.string.restricted_access, Toast.LENGTH_SHORT).show();
			}
  	    	 

  	    	  
  	    	  
  	    	  }
  	      });

	}
	
	/**
	 * Scan path. It hides the views a barcode cannot fill, keeps only the selected zone, parses
	 * the barcode with ReadScanCodBar, and writes the same parsed values into all three zones'
	 * views. It also fills the fields that saveNotes later sends; marqueur is left untouched.
	 */
	private void getDetailsTagActivityFromScan() {

		Log.d("V11_LECTURE> SCAN", "DANS getDetailsTagActivityFromScan()");

				
		// UID, application and notes come only from a tag, so their rows are removed before any
		// barcode value is shown.
		RelativeLayout relativelayout_uid = (RelativeLayout) findViewById(R.id.relativelayout_uid);
		relativelayout_uid.setVisibility(View.GONE);

		RelativeLayout relativeLayout_application = (RelativeLayout) findViewById(R.id.relativeLayout_application);
		relativeLayout_application.setVisibility(View.GONE);

		LinearLayout layoutNote1Note2 = (LinearLayout) findViewById(R.id.layoutNote1Note2);
		layoutNote1Note2.setVisibility(View.GONE);
		
		// For zone "1", zones 2 and 3 are removed along with zone 1's type title and traceability
		// row. The zone-2 and zone-3 branches below apply the mirrored rule to their own zone.
		// Checking each branch, exactly one zone survives for "1", "2" or "3", and none is hidden
		// for any other value.
		if (zoneEnregsitrement.equals("1")) {
			
			LinearLayout linearlayout_zone_2 = (LinearLayout) findViewById(R.id.linearlayout_zone_2);
			linearlayout_zone_2.setVisibility(View.GONE);
	
			LinearLayout linearlayout_zone_3 = (LinearLayout) findViewById(R.id.linearlayout_zone_3);
			linearlayout_zone_3.setVisibility(View.GONE);
	
			RelativeLayout relativelayout_type_title = (RelativeLayout) findViewById(R.id.relativelayout_type_title);
			relativelayout_type_title.setVisibility(View.GONE);
	
			RelativeLayout layoutTracabilite = (RelativeLayout) findViewById(R.id.relativeLayoutTracabilite);
			layoutTracabilite.setVisibility(View.GONE);

		}
		
		// For zone "2", zones 1 and 3 are removed together with zone 2's type title and
		// traceability row.
		if (zoneEnregsitrement.equals("2")) {
			
			LinearLayout linearlayout_zone_1 = (LinearLayout) findViewById(R.id.linearlayout_zone_1);
			linearlayout_zone_1.setVisibility(View.GONE);
	
			LinearLayout linearlayout_zone_3 = (LinearLayout) findViewById(R.id.linearlayout_zone_3);
			linearlayout_zone_3.setVisibility(View.GONE);
	
			RelativeLayout relativelayout_type2_title = (RelativeLayout) findViewById(R.id.relativelayout_type2_title);
			relativelayout_type2_title.setVisibility(View.GONE);
	
			RelativeLayout layoutTracabilite2 = (RelativeLayout) findViewById(R.id.relativeLayoutTracabilite2);
			layoutTracabilite2.setVisibility(View.GONE);

		}
		
		// For zone "3", zones 1 and 2 are removed together with zone 3's type title and
		// traceability row.
		if (zoneEnregsitrement.equals("3")) {
			
			LinearLayout linearlayout_zone_1 = (LinearLayout) findViewById(R.id.linearlayout_zone_1);
			linearlayout_zone_1.setVisibility(View.GONE);
	
			LinearLayout linearlayout_zone_2 = (LinearLayout) findViewById(R.id.linearlayout_zone_2);
			linearlayout_zone_2.setVisibility(View.GONE);
	
			RelativeLayout relativelayout_type3_title = (RelativeLayout) findViewById(R.id.relativelayout_type3_title);
			relativelayout_type3_title.setVisibility(View.GONE);
	
			RelativeLayout layoutTracabilite3 = (RelativeLayout) findViewById(R.id.relativeLayoutTracabilite3);
			layoutTracabilite3.setVisibility(View.GONE);

		}
		
		// The scanner button and version row are removed on this path, which leaves the save
		// button as the way forward.
		RelativeLayout relativelayout_button_scanner_codebar = (RelativeLayout) findViewById(R.id.relativelayout_button_scanner_codebar);
		relativelayout_button_scanner_codebar.setVisibility(View.GONE);

		RelativeLayout relativelayout_version = (RelativeLayout) findViewById(R.id.relativelayout_version);
		relativelayout_version.setVisibility(View.GONE);

		((ImageView) findViewById(R.id.picto)).setVisibility(View.GONE);
		
		//Analyse des champ du scancodebar
		String scanContent =  getIntent().getStringExtra("scanContent");
		// Re-reads the same extra that onCreate stored in the field; the local shadows the field
		// but holds the identical string.
		ReadScanCodBar rs = new ReadScanCodBar(scanContent);
		
				// The ReadScanCodBar getters supply the display values, and the getDigite* calls
				// further down supply the coded forms that saveNotes writes. The fabricant, lot
				// numbers, increment and control character have no coded variant, so one value
				// serves both purposes.
				composant = rs.getComposant();
				diametre  = rs.getDiametreTube();
				sdr  = rs.getSDR();
				fabricant = rs.getNomFabricant();
				numLot = rs.getNumeroLotTube();
				codeMatiere = rs.getCodeMatiere();
				etatMatiere = rs.getEtatMatiere();
				designation = rs.getDesignationPE();
				numeroLotMatiere = rs.getNumeroLotMatiere();
			    mfr  = rs.getMFR();			
			    caractereControl  = rs.getCharControl();
			    numeroIncriment  = rs.getNumeroIncrement();		
			    
			    // These coded values are captured before the display values are localized, so the
			    // label mapping below does not affect them.
			    composantDigite = rs.getDigiteComposant();
				diametreDigite = rs.getDigiteDiametreTube();
			    sdrDigite = rs.getDigiteSDR();
				codeMatiereDigite  = rs.getDigiteCodeMatiere();
				etatMatiereDigite = rs.getDigiteEtatMatiere();
				designationDigite = rs.getDigiteDesignationPE();
				mfrDigite = rs.getDigiteMFR();
			
				
				Log.d("V11_LECTURE> SCAN", "composant : " + composant);
				Log.d("V11_LECTURE> SCAN", "diametre : " + diametre);
				Log.d("V11_LECTURE> SCAN", "sdr : " + sdr);
				Log.d("V11_LECTURE> SCAN", "fabricant : " + fabricant);
				Log.d("V11_LECTURE> SCAN", "numLot : " + numLot);
				Log.d("V11_LECTURE> SCAN", "codeMatiere : " + codeMatiere);
				Log.d("V11_LECTURE> SCAN", "etatMatiere : " + etatMatiere);
				Log.d("V11_LECTURE> SCAN", "designation : " + designation);
				Log.d("V11_LECTURE> SCAN", "numeroLotMatiere : " + numeroLotMatiere);
				Log.d("V11_LECTURE> SCAN", "numeroIncriment : " + numeroIncriment + " | numeroIncriment.length() : " + numeroIncriment.length());
				Log.d("V11_LECTURE> SCAN", "mfr : " + mfr);
				Log.d("V11_LECTURE> SCAN", "caractereControl : " + caractereControl);
				Log.d("V11_LECTURE> SCAN", "zoneEnregsitrement : " + zoneEnregsitrement);

			
			//titre
			TextView t0= (TextView) findViewById(R.id.title);
			RelativeLayout layoutTitel = (RelativeLayout) findViewById(R.id.relativelayout_title);
			layoutTitel.setGravity(Gravity.CENTER);
			 // Reads the barcode type from the intent again; it holds the same value as
			 // typeCodeBar. Type "26" shows the title26 text and hides the lot and increment rows
			 // of the selected zone. Every other type shows title40 and fills those rows instead.
			 if ("26".equals(intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR))){ 
				t0.setText(getString(R.string.title26));	
				t0.setGravity(Gravity.CENTER_HORIZONTAL);
		
				// The rows are hidden per zone because only the selected zone is visible. For
				// example, zone "2" with type "26" removes the zone-2 lot and increment rows,
				// which the barcode does not provide for that type.
				if (zoneEnregsitrement.equals("1")) {

					RelativeLayout relativelayout_numero_lot = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot);
					relativelayout_numero_lot.setVisibility(View.GONE);

					RelativeLayout relativelayout_numero_incriment = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment);
					relativelayout_numero_incriment.setVisibility(View.GONE);

				}
				if (zoneEnregsitrement.equals("2")) {

					RelativeLayout relativelayout_numero_lot2 = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot2);
					relativelayout_numero_lot2.setVisibility(View.GONE);

					RelativeLayout relativelayout_numero_incriment2 = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment2);
					relativelayout_numero_incriment2.setVisibility(View.GONE);

				}
				if (zoneEnregsitrement.equals("3")) {

					RelativeLayout relativelayout_numero_lot3 = (RelativeLayout) findViewById(R.id.relativelayout_numero_lot3);
					relativelayout_numero_lot3.setVisibility(View.GONE);

					RelativeLayout relativelayout_numero_incriment3 = (RelativeLayout) findViewById(R.id.relativelayout_numero_incriment3);
					relativelayout_numero_incriment3.setVisibility(View.GONE);

				}
			  } else
				{
				t0.setText(getString(R.string.title40));
				t0.setGravity(Gravity.CENTER_HORIZONTAL);
					
				// The parsed lot and increment go into the selected zone's rows. A zone value
				// other than "2" or "3" falls to the else branch and fills zone 1's rows.
				if (zoneEnregsitrement.equals("2")) {
					TextView t14 = (TextView) findViewById(R.id.numero_lot2);
					t14.setText(numeroLotMatiere);
					
					TextView t15 = (TextView) findViewById(R.id.numero_incriment2);
					t15.setText(numeroIncriment);

				}  else if (zoneEnregsitrement.equals("3")) {
					TextView t14 = (TextView) findViewById(R.id.numero_lot3);
					t14.setText(numeroLotMatiere);
					
					TextView t15 = (TextView) findViewById(R.id.numero_incriment3);
					t15.setText(numeroIncriment);

				}  else {
					TextView t14 = (TextView) findViewById(R.id.numero_lot);
					t14.setText(numeroLotMatiere);
					
					TextView t15 = (TextView) findViewById(R.id.numero_incriment);
					t15.setText(numeroIncriment);
				}
				
				}

			// The same component mapping as the tag path, applied to the single parsed value that
			// feeds all three zones.
			if ("Tube en barre droite".equals(composant)){
	        	composant = getString(R.string.tube_en_barre_droit);
	 		
	        } else if ("Tube enroulé".equals(composant)) {
	          	 composant = getString(R.string.tube_enroule);
	               
	        } else if ("Emboîture".equals(composant)) {
	           	 composant = getString(R.string.emboiture);

	        } else if ("Selle de dérivation".equals(composant)) {
	          	 composant = getString(R.string.selle_de_derivation);

	        } else if ("Selle de branchement".equals(composant)) {
	         	 composant = getString(R.string.selle_de_branchement);

	        } else if ("Coude à 90°".equals(composant)) {
	         	 composant = getString(R.string.coude_a_90);

	        } else if ("Coude à 45°".equals(composant)) {
	         	 composant = getString(R.string.coude_a_45);

	        } else if ("Coud, angle non défini".equals(composant)) {
	         	 composant = getString(R.string.coude_angle_non_defini);

	        } else if ("Té".equals(composant)) {
	         	 composant = getString(R.string.te);

	        } else if ("Bouchon d'extrémité".equals(composant)) {
	         	 composant = getString(R.string.bouchon_dextremite);

	        } else if ("Rédution".equals(composant)) {
	         	 composant = getString(R.string.reduction);

	        } else if ("Tube courbe".equals(composant)) {
	         	 composant = getString(R.string.tube_courbe);

	        } else if ("Bride".equals(composant)) {
	         	 composant = getString(R.string.bride);

	        } else if ("Raccord mécanique".equals(composant)) {
	         	 composant = getString(R.string.raccord_mecanique);

	        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {
	         	 composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

	        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {
	        	 composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);

	        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant))
	        	{composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

	        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {
	        	 composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

	        } else if ("Raccord réparation".equals(composant)) {
	         	 composant = getString(R.string.raccord_reparation);

	        } else if ("Raccord de transition".equals(composant)) {
	         	 composant = getString(R.string.raccord_de_transition);

	        } else if ("Manchon de paroi rigid".equals(composant)) {
	        	 composant = getString(R.string.manchon_de_paroi_rigid);

	        } else if ("Manchon de paroi flexible".equals(composant)) {
	       	 composant = getString(R.string.manchon_de_paroi_flexible);

	       } else if ("Robinet à prise de pression".equals(composant)) {
	         	 composant = getString(R.string.robinet_a_prise_de_pression);

	        } else if ("Embout de ventilation".equals(composant)) {
	         	 composant = getString(R.string.embout_de_ventilation);

	        } else if ("Selle d'arrêt".equals(composant)) {
	         	 composant = getString(R.string.selle_d_arret);

	        } else if ("Bouchon pour selle de branchement".equals(composant))
	        	{composant = getString(R.string.bouchon_pour_selle_de_branchement);

	        } else if ("Raccord de transition PE/acier".equals(composant)) {
	         	 composant = getString(R.string.raccord_de_transition_pe_acier);

	        } else if ("Raccord de transition PE/laiton".equals(composant)) {
	       	 composant = getString(R.string.raccord_de_transition_pe_laiton);

	       } else if ("Robinet de trop plein".equals(composant)) {
	         	 composant = getString(R.string.robinet_de_trop_plein);
	         	
	         } 
			
	        // Zone 1's views are filled and each *Text companion is captured. The zone-2 and
	        // zone-3 blocks later overwrite these companions with their own captures.
	        TextView t4 = (TextView) findViewById(R.id.composant);
			t4.setText(composant);
			composantText = (String) t4.getText();

			TextView t5 = (TextView) findViewById(R.id.diametre);
			t5.setText(diametre);
			diametreText = (String) t5.getText();

			TextView t6 = (TextView) findViewById(R.id.sdr);
			t6.setText(sdr);
			sdrText = (String) t6.getText();
			
			TextView t9 = (TextView) findViewById(R.id.fabricant);
			t9.setText(fabricant);
			fabricantText = (String) t9.getText();

			TextView t10 = (TextView) findViewById(R.id.numlot);
			t10.setText(numLot);
			numLotText = (String) t10.getText();
			
			TextView t11 = (TextView) findViewById(R.id.code_matiere);
			t11.setText(codeMatiere);
			codeMatiereText = (String) t11.getText();

			// The material state is localized once here. The later zone blocks test the same
			// variable again, which is already localized at that point.
			if ("Matière vierge".equals(etatMatiere)) {
	            etatMatiere = getString(R.string.virgin_material);

			} else if ("100 % matière retraitable".equals(etatMatiere)) {

	            etatMatiere = getString(R.string.rework_material);

	        } else if ("Vierge + matière retraitable".equals(etatMatiere)){

	            etatMatiere = getString(R.string.virgin_rework_material);

	        } 
			TextView t12 = (TextView) findViewById(R.id.etat_matiere);
			t12.setText(etatMatiere);
			etatMatiereText = (String) t12.getText();
			
			if ("Non utilisé".equals(designation)) {
	            designation = getString(R.string.non_utilise);

			} else if ("PE63".equals(designation)) {

	            designation = getString(R.string.pe63);

	        } else if ("PE80".equals(designation)) {

	            designation = getString(R.string.pe80);

	        } else if ("PE100".equals(designation)) {

	            designation = getString(R.string.pe100);

	        } else if ("Pour une utilisation ultérieure".equals(designation))
	            {designation = getString(R.string.pour_une_utilisation_ulterieure);

	        } 
			
			
			TextView t13 = (TextView) findViewById(R.id.designation);
			t13.setText(designation);
			designationText = (String) t13.getText();
		
	        // The "unspecified" MFR label is localized once; the repeated checks in zones 2 and 3
	        // then see the localized text.
	        if ("Valeur MFR non spécifiée".equals(mfr)) {
	            mfr = getString(R.string.non_specified_mfr_value);

	        }
			TextView t16 = (TextView) findViewById(R.id.mfr);
			t16.setText(mfr);
			mfrText = (String) t16.getText();
				
			TextView t17 = (TextView) findViewById(R.id.caractere_controle);
			t17.setText(caractereControl);
			
			// ZONE 2 - RÉFÉRENCE NORMATIVE
	        if ("Tube en barre droite".equals(composant)){

	            // The zone-2 block reuses composant, which is already mapped. A second pass
	            // changes it only if a localized string equals one of the French labels, so the
	            // same text normally appears in every zone.
	            composant = getString(R.string.tube_en_barre_droit);

	        } else if ("Tube enroulé".equals(composant)) {

	            composant = getString(R.string.tube_enroule);
	               
	        } else if ("Emboîture".equals(composant)) {

	            composant = getString(R.string.emboiture);

	        } else if ("Selle de dérivation".equals(composant)) {

	            composant = getString(R.string.selle_de_derivation);

	        } else if ("Selle de branchement".equals(composant)) {

	            composant = getString(R.string.selle_de_branchement);

	        } else if ("Coude à 90°".equals(composant)) {

	            composant = getString(R.string.coude_a_90);

	        } else if ("Coude à 45°".equals(composant)) {

	            composant = getString(R.string.coude_a_45);

	        } else if ("Coud, angle non défini".equals(composant)) {

	            composant = getString(R.string.coude_angle_non_defini);

	        } else if ("Té".equals(composant)) {

	            composant = getString(R.string.te);

	        } else if ("Bouchon d'extrémité".equals(composant)) {

	            composant = getString(R.string.bouchon_dextremite);

	        } else if ("Rédution".equals(composant)) {

	            composant = getString(R.string.reduction);

	        } else if ("Tube courbe".equals(composant)) {

	            composant = getString(R.string.tube_courbe);

	        } else if ("Bride".equals(composant)) {

	            composant = getString(R.string.bride);

	        } else if ("Raccord mécanique".equals(composant)) {

	            composant = getString(R.string.raccord_mecanique);

	        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

	        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);

	        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant))
	            {
	            composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

	        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

	        } else if ("Raccord réparation".equals(composant)) {

	            composant = getString(R.string.raccord_reparation);

	        } else if ("Raccord de transition".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition);

	        } else if ("Manchon de paroi rigid".equals(composant)) {

	            composant = getString(R.string.manchon_de_paroi_rigid);

	        } else if ("Manchon de paroi flexible".equals(composant)) {

	            composant = getString(R.string.manchon_de_paroi_flexible);

	        } else if ("Robinet à prise de pression".equals(composant)) {

	            composant = getString(R.string.robinet_a_prise_de_pression);

	        } else if ("Embout de ventilation".equals(composant)) {

	            composant = getString(R.string.embout_de_ventilation);

	        } else if ("Selle d'arrêt".equals(composant)) {

	            composant = getString(R.string.selle_d_arret);

	        } else if ("Bouchon pour selle de branchement".equals(composant))
	            {composant = getString(R.string.bouchon_pour_selle_de_branchement);

	        } else if ("Raccord de transition PE/acier".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition_pe_acier);

	        } else if ("Raccord de transition PE/laiton".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition_pe_laiton);

	        } else if ("Robinet de trop plein".equals(composant)) {

	            composant = getString(R.string.robinet_de_trop_plein);

	        } 
	            

			// Hidden zones are filled as well. The *Text fields are re-captured from the zone-2
			// views, which hold the same strings as zone 1's, so saveNotes sends the same values
			// whichever zone is selected.
			TextView t4_z2 = (TextView) findViewById(R.id.composant2);
			t4_z2.setText(composant);
			composantText = (String) t4_z2.getText();

			TextView t5_z2= (TextView) findViewById(R.id.diametre2);
			t5_z2.setText(diametre);
			diametreText = (String) t5_z2.getText();

			TextView t6_z2= (TextView) findViewById(R.id.sdr2);
			t6_z2.setText(sdr);
			sdrText = (String) t6_z2.getText();
			
			TextView t9_z2 = (TextView) findViewById(R.id.fabricant2);
			t9_z2.setText(fabricant);
			fabricantText = (String) t9_z2.getText();
			
			TextView t10_z2 = (TextView) findViewById(R.id.numlot2);
			t10_z2.setText(numLot);
			numLotText = (String) t10_z2.getText();
			
			TextView t11_z2 = (TextView) findViewById(R.id.code_matiere2);
			t11_z2.setText(codeMatiere);
			codeMatiereText = (String) t11_z2.getText();
		
			if ("Matière vierge".equals(etatMatiere)) {
	            etatMatiere = getString(R.string.virgin_material);

			} else if ("100 % matière retraitable".equals(etatMatiere)) {

	            etatMatiere = getString(R.string.rework_material);

	        } else if ("Vierge + matière retraitable".equals(etatMatiere)){

	            etatMatiere = getString(R.string.virgin_rework_material);

	        } 
			TextView t12_z2 = (TextView) findViewById(R.id.etat_matiere2);
			t12_z2.setText(etatMatiere);
			etatMatiereText = (String) t12_z2.getText();
			
			if ("Non utilisé".equals(designation)) {
	            designation = getString(R.string.non_utilise);

			} else if ("PE63".equals(designation)) {

	            designation = getString(R.string.pe63);

	        } else if ("PE80".equals(designation)) {

	            designation = getString(R.string.pe80);

	        } else if ("PE100".equals(designation)) {

	            designation = getString(R.string.pe100);

	        } else if ("Pour une utilisation ultérieure".equals(designation))
	            {designation = getString(R.string.pour_une_utilisation_ulterieure);

	        } 
			TextView t13_z2 = (TextView) findViewById(R.id.designation2);
			t13_z2.setText(designation);
			designationText = (String) t13_z2.getText();
			
	        if ("Valeur MFR non spécifiée".equals(mfr)) {
	            mfr = getString(R.string.non_specified_mfr_value);

	        }
			TextView t16_z2 = (TextView) findViewById(R.id.mfr2);
			t16_z2.setText(mfr);
			mfrText = (String) t16_z2.getText();
			
			TextView t17_z2 = (TextView) findViewById(R.id.caractere_controle2);
			t17_z2.setText(caractereControl);
			
			
			// ZONE 3 - RÉFÉRENCE NORMATIVE
	        if ("Tube en barre droite".equals(composant)){

	            composant = getString(R.string.tube_en_barre_droit);

	        } else if ("Tube enroulé".equals(composant)) {

	            composant = getString(R.string.tube_enroule);
	               
	        } else if ("Emboîture".equals(composant)) {

	            composant = getString(R.string.emboiture);

	        } else if ("Selle de dérivation".equals(composant)) {

	            composant = getString(R.string.selle_de_derivation);

	        } else if ("Selle de branchement".equals(composant)) {

	            composant = getString(R.string.selle_de_branchement);

	        } else if ("Coude à 90°".equals(composant)) {

	            composant = getString(R.string.coude_a_90);

	        } else if ("Coude à 45°".equals(composant)) {

	            composant = getString(R.string.coude_a_45);

	        } else if ("Coud, angle non défini".equals(composant)) {

	            composant = getString(R.string.coude_angle_non_defini);

	        } else if ("Té".equals(composant)) {

	            composant = getString(R.string.te);

	        } else if ("Bouchon d'extrémité".equals(composant)) {

	            composant = getString(R.string.bouchon_dextremite);

	        } else if ("Rédution".equals(composant)) {

	            composant = getString(R.string.reduction);

	        } else if ("Tube courbe".equals(composant)) {

	            composant = getString(R.string.tube_courbe);

	        } else if ("Bride".equals(composant)) {

	            composant = getString(R.string.bride);

	        } else if ("Raccord mécanique".equals(composant)) {

	            composant = getString(R.string.raccord_mecanique);

	        } else if ("Corps de robinet en PE, quart de tour  (QT)".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);

	        } else if ("Corps de robinet en PE, multi-tours (MT)".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);

	        } else if ("Corps de robinet (QT), autre qu'en PE".equals(composant))
	            {
	            composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);

	        } else if ("Corps de robinet (MT), autre qu'en PE".equals(composant)) {

	            composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);

	        } else if ("Raccord réparation".equals(composant)) {

	            composant = getString(R.string.raccord_reparation);

	        } else if ("Raccord de transition".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition);

	        } else if ("Manchon de paroi rigid".equals(composant)) {

	            composant = getString(R.string.manchon_de_paroi_rigid);

	        } else if ("Manchon de paroi flexible".equals(composant)) {

	            composant = getString(R.string.manchon_de_paroi_flexible);

	        } else if ("Robinet à prise de pression".equals(composant)) {

	            composant = getString(R.string.robinet_a_prise_de_pression);

	        } else if ("Embout de ventilation".equals(composant)) {

	            composant = getString(R.string.embout_de_ventilation);

	        } else if ("Selle d'arrêt".equals(composant)) {

	            composant = getString(R.string.selle_d_arret);

	        } else if ("Bouchon pour selle de branchement".equals(composant))
	            {composant = getString(R.string.bouchon_pour_selle_de_branchement);

	        } else if ("Raccord de transition PE/acier".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition_pe_acier);

	        } else if ("Raccord de transition PE/laiton".equals(composant)) {

	            composant = getString(R.string.raccord_de_transition_pe_laiton);

	        } else if ("Robinet de trop plein".equals(composant)) {

	            composant = getString(R.string.robinet_de_trop_plein);

	        } 
	            

			// Zone 3 receives the same parsed values. Its captures are the last writes to the
			// *Text fields, and these are what saveNotes sends.
			TextView t4_z3 = (TextView) findViewById(R.id.composant3);
			t4_z3.setText(composant);
			composantText = (String) t4_z3.getText();

			TextView t5_z3 = (TextView) findViewById(R.id.diametre3);
			t5_z3.setText(diametre);
			diametreText = (String) t5_z3.getText();

			TextView t6_z3 = (TextView) findViewById(R.id.sdr3);
			t6_z3.setText(sdr);
			sdrText = (String) t6_z3.getText();
			
			TextView t9_z3 = (TextView) findViewById(R.id.fabricant3);
			t9_z3.setText(fabricant);
			fabricantText = (String) t9_z3.getText();
			
			TextView t10_z3 = (TextView) findViewById(R.id.numlot3);
			t10_z3.setText(numLot);
			numLotText = (String) t10_z3.getText();
			
			TextView t11_z3 = (TextView) findViewById(R.id.code_matiere3);
			t11_z3.setText(codeMatiere);
			codeMatiereText = (String) t11_z3.getText();
			
			if ("Matière vierge".equals(etatMatiere)) {

	            etatMatiere = getString(R.string.virgin_material);

			} else if ("100 % matière retraitable".equals(etatMatiere)) {

	            etatMatiere = getString(R.string.rework_material);

	        } else if ("Vierge + matière retraitable".equals(etatMatiere)){

	            etatMatiere = getString(R.string.virgin_rework_material);

	        } 
			TextView t12_z3 = (TextView) findViewById(R.id.etat_matiere3);
			t12_z3.setText(etatMatiere);
			etatMatiereText = (String) t12_z3.getText();

			if ("Non utilisé".equals(designation)) {

	            designation = getString(R.string.non_utilise);

			} else if ("PE63".equals(designation)) {

	            designation = getString(R.string.pe63);

	        } else if ("PE80".equals(designation)) {

	            designation = getString(R.string.pe80);

	        } else if ("PE100".equals(designation)) {

	            designation = getString(R.string.pe100);

	        } else if ("Pour une utilisation ultérieure".equals(designation))
	            {designation = getString(R.string.pour_une_utilisation_ulterieure);

	        } 
			TextView t13_z3 = (TextView) findViewById(R.id.designation3);
			t13_z3.setText(designation);
			designationText = (String) t13_z3.getText();

	        if ("Valeur MFR non spécifiée".equals(mfr)) {

	            mfr = getString(R.string.non_specified_mfr_value);

	        }
			TextView t16_z3 = (TextView) findViewById(R.id.mfr3);
			t16_z3.setText(mfr);
			mfrText = (String) t16_z3.getText();
			
			TextView t17_z3 = (TextView) findViewById(R.id.caractere_controle3);
			t17_z3.setText(caractereControl);
			
			
	}

	
	//Ecriture dans le Tag des champs lus par le scan
	/**
	 * sauvergarder les données
	 * @param v
	 * 
	 */
	public void saveNotes(View v){

		// The View parameter is not used. The target is MainActivity with the write-tag mode, the
		// barcode type and the zone, so it knows where to record the values. This screen is not
		// finished.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(Constant.EXTRA_MODE_WRITE_TAG, "writeTag");  
		intent.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
		intent.putExtra(Constant.EXTRA_ZONE_ENREGISTREMENT,zoneEnregsitrement); 
		
		// The coded values go under the plain keys. For example, the diameter is sent as
		// diametreDigite, while fabricant, numLot, the control character, the material lot and the
		// increment are sent as displayed because they have no coded form.
		intent.putExtra(Constant.EXTRA_Diametre, diametreDigite);
		intent.putExtra(Constant.EXTRA_Fabricant, fabricant);
		intent.putExtra(Constant.EXTRA_Composant, composantDigite);
		intent.putExtra(Constant.EXTRA_Num_lot, numLot);
		intent.putExtra(Constant.EXTRA_Sdr, sdrDigite);
		intent.putExtra(Constant.EXTRA_code_matiere, codeMatiereDigite);
		intent.putExtra(Constant.EXTRA_etat_matiere, etatMatiereDigite);
		intent.putExtra(Constant.EXTRA_designation, designationDigite);
		intent.putExtra(Constant.EXTRA_mfr, mfrDigite);
		intent.putExtra(Constant.EXTRA_caractere_control, caractereControl);
		intent.putExtra(Constant.EXTRA_numero_lot_matiere, numeroLotMatiere);
		intent.putExtra(Constant.EXTRA_numero_incriment, numeroIncriment);
	
		
		// The displayed labels go under the matching _Text keys. The control character, material
		// lot and increment reuse their plain values, since they have no separate display form.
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
		intent.putExtra(Constant.EXTRA_numero_incriment_Text, numeroIncriment);

		// Started on top of this screen, so returning from MainActivity leads back here with the
		// same scan shown.
		startActivity(intent);
	}
	
	/**
	 * Retour à l'écran d'accueil
	 * 
	 */
	@Override
    public void onBackPressed() {

		// Back goes to HomeActivity instead of the previous screen. super.onBackPressed is not
		// called; finish does the closing.
		Log.d("onBackPressed", "onBackPressed DetailsTagActivityV11");

			// finish only schedules this activity's destruction, so starting HomeActivity right
			// after it still works from this context.
			finish();
			
			//Go back Home activity
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an existing HomeActivity in the task has the
			// activities above it removed and receives the intent through onNewIntent instead of
			// being created again. If none exists, a new one is started.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);

	
    } 

	

}
