/*
 * Shows the fields of one read tag, which arrive as Intent string extras, and turns coded French
 * or snake_case values into localized strings from resources. onCreate does all the work in one
 * pass: it fills each TextView, picks a pictogram from the application value, and for tag versions
 * 4, 8, 5 and 9 first calls clearOthersTitle to hide or blank rows those versions do not use.
 * While filling the screen it copies most values into the marqueur field, which the add-marker
 * button later hands to AddMarkerActivity. The two write buttons open WriteActivity for note 1 or
 * note 2, and Back goes to HomeActivity rather than the previous screen.
 */
package com.zenlator.eliotMobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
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

/**
 * Keeps no state across recreation: every launch rebuilds the screen from the launching Intent,
 * and savedInstanceState is only passed to the superclass.
 */
public class DetailsTagActivity extends Activity {
	
	/**
	 * Opened in onCreate and read only by the add-marker click listener, which checks that keys
	 * are present before allowing the hand-off.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Filled step by step in onCreate with the same localized values shown on screen, then passed
	 * whole as the "MarkerData" extra. Fields not set on the branch taken, such as traceability
	 * data for versions 4, 8, 5 and 9, keep whatever MarkerData holds by default.
	 */
	MarkerData marqueur = new MarkerData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details_tag);
        
        setTitle(getString(R.string.details));
        
        // Private preference file named "PREFS"; later only the presence of PREFS_CLIENTNAME and
        // PREFS_PASSWORD is tested, never their values.
        sharedPreferences = getBaseContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        
        final Intent intent = getIntent();
        
        // Defaults to false, so a caller that omits the extra gets the add-marker area hidden.
        boolean isGoogleMap = intent.getBooleanExtra("isGoogleMap", false);
        if(!isGoogleMap) {
        	// The add-marker container is set to GONE, so it takes no space in the layout, not
        	// just invisible.
        	RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativelayout_button_add_marker);
        	layout.setVisibility(View.GONE);
        }
        
        /**
         * UID
         */
        String uid = intent.getStringExtra(Constant.EXTRA_UID);
        // The raw UID text is shown and stored unchanged.
        TextView tv = (TextView) findViewById(R.id.uid);
        tv.setText(uid);
        //Ajout de l'info Marker
        marqueur.setCuid(uid);
        
        /**
         * version
         */
        String version = intent.getStringExtra(Constant.EXTRA_Version);
        // version is compared later with equals and no null check, so this extra must be present
        // for onCreate to complete.
        marqueur.setVersion(version);
        
        /**
         * Application
         */
        String application = intent.getStringExtra(Constant.EXTRA_Application);
        
        // Each known application label picks a pictogram and replaces the label with its localized
        // name. For example "Gaz" shows R.drawable.gaz, and the title, the application row and the
        // marker all get R.string.gas. Several labels share a drawable: Industrie and Pétrole
        // reuse the sewer image, and Energie and both ErDF labels reuse elec. Matching is exact
        // and case sensitive, including the dash character inside each AEP label.
        if("Gaz".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.gaz);
        	application = getString(R.string.gas);
        }
        else if("Eau Potable".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.eau);
        	application = getString(R.string.drinking_water);
        }
        else if("Assainissement".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.assainissement);
        	application = getString(R.string.sewer);
        }
        else if("Telecom".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.telecom);
        	application = getString(R.string.telecom);
        }
        else if("Energie".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.elec);
        	application = getString(R.string.power);
        }
        else if("Industrie".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.assainissement);
        	application = getString(R.string.industry);
        }
        else if("Géothermie".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.geothermie);
        	application = getString(R.string.geothermal);
        }
        else if("Eau Pluviale".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.pluviale);
        	application = getString(R.string.rainwater);
        }
        else if("Chauffage Urbain".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.chauffage);
        	application = getString(R.string.district_heating);
        }
        else if("Branchement ErDF".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.elec);
        	application = getString(R.string.connecting_erdf);
        }
        else if("Réseau ErDF".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.elec);
        	application = getString(R.string.network_erdf);
        }
        else if("Pétrole".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.assainissement);
        	application = getString(R.string.petrol);
        }
        else if("AEP – Réseau".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.eau);
        	application = getString(R.string.aep_reseau);
        }
        else if("AEP - Brchment".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.eau);
        	application = getString(R.string.aep_branchement);
        }
        else if("AEP – Pièce".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.eau);
        	application = getString(R.string.aep_piece);
        } 
        else if ("Eau Glacée".equals(application)) {
            ImageView img = (ImageView) findViewById(R.id.picto);
            img.setImageResource(R.drawable.eau_glacee);
            application = getString(R.string.district_cooling);
        }
        else if("TAG DE TEST".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.test);
        	application = getString(R.string.test_tag);
        }
        else if("Neutre".equals(application)) {
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setImageResource(R.drawable.eliot);
        	application = getString(R.string.neutre);
        }else {
        	// Unknown or missing application: the picto and the title are made invisible, but
        	// application keeps its raw value, so the application row below still shows it and the
        	// marker stores it untranslated.
        	ImageView img = (ImageView) findViewById(R.id.picto);
        	img.setVisibility(View.INVISIBLE);
        	// Reuses the shared tv variable; the text set on the title just after still lands on
        	// this now-invisible view.
        	tv = (TextView) findViewById(R.id.title);
        	tv.setVisibility(View.INVISIBLE);
        }
        
        // The same string goes to both the header title and the application row.
        tv = (TextView) findViewById(R.id.title);
        tv.setText(application);
        tv = (TextView) findViewById(R.id.application);
        tv.setText(application);
      //Ajout de l'info Marker
        marqueur.setAppli(application);
        
        /**
         * integration_type
         */
        String integrationType = intent.getStringExtra(Constant.EXTRA_IntegrationType);
        
        // Maps the integration code to a localized label; any unlisted code, or a missing extra,
        // becomes R.string.none, so integrationType is never null after this chain.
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
        //Ajout de l'info Marker
        marqueur.setIntegr(integrationType);
        /**
         * si Etiquette version = 4 ou 8
         * Si Etiquette version = 5 ou 9
         * Si Etiquette Version != 4 ou 8 ou 5 ou 9
         */
        if(version.equals("4") || version.equals("8")) {
        	// Called before the type row is written, so hiding and blanking are done first; for 4
        	// and 8 the integration type goes into the normal type row.
        	clearOthersTitle(version);
        	tv = (TextView) findViewById(R.id.type);
        	tv.setText(integrationType);
        }
        else if(version.equals("5") || version.equals("9")) {
        	// For 5 and 9, clearOthersTitle blanks the type row, so the integration type is shown
        	// in the diameter row and that row's title is relabelled with the type caption.
        	clearOthersTitle(version);
        	tv = (TextView) findViewById(R.id.diametre_title);
        	tv.setText(getString(R.string.type));
        	
        	tv = (TextView) findViewById(R.id.diametre);
        	tv.setText(integrationType);
        }
        else {
        	/**
             * Diamètre
             */
            tv = (TextView) findViewById(R.id.diametre);
            // Diameter and SDR are shown raw and, unlike most fields, are not copied into
            // marqueur.
            tv.setText(intent.getStringExtra(Constant.EXTRA_Diametre));
            /**
             * SDR
             */
            
            tv = (TextView) findViewById(R.id.sdr);
            tv.setText(intent.getStringExtra(Constant.EXTRA_Sdr));
            /**
             * Materiau
             */
            tv = (TextView) findViewById(R.id.materiau);
            // The material code is translated for display only; an unknown or missing code shows
            // R.string.none, and marqueur gets no material.
            String materiaux = intent.getStringExtra(Constant.EXTRA_Materiau);
            
            if("pehd".equals(materiaux))
            	materiaux = getString(R.string.pehd);
            else if("pvc".equals(materiaux))
            	materiaux = getString(R.string.pvc);
            else if("cast_iron".equals(materiaux))
            	materiaux = getString(R.string.cast_iron);
            else if("grp".equals(materiaux))
            	materiaux = getString(R.string.grp);
            else if("concrete".equals(materiaux))
            	materiaux = getString(R.string.concrete);
            else if("reinforced_concrete".equals(materiaux))
            	materiaux = getString(R.string.reinforced_concrete);
            else
            	materiaux = getString(R.string.none);
            
            tv.setText(materiaux);
            /**
             * Type
             */
            tv = (TextView) findViewById(R.id.type);
            tv.setText(integrationType);
            
            /**
             * Traçabilité
             */
            
            String tracabilite = intent.getStringExtra(Constant.EXTRA_Tracabilite);
                        
            // Traceability details are shown only when the extra is exactly "1"; any other value,
            // including null, takes the else branch.
            if("1".equals(tracabilite)) {
            	tracabilite = getString(R.string.tracabilite_active);
            	// marqueur gets the localized "active" label, not the raw "1".
            	marqueur.setTracab(getString(R.string.tracabilite_active));
	            /**
	             * Fabricant
	             */
	            tv = (TextView) findViewById(R.id.fabricant);
	            tv.setText(intent.getStringExtra(Constant.EXTRA_Fabricant));
	            // Reads the same extra a second time for the marker, so the screen and the marker
	            // hold the same manufacturer text.
	            marqueur.setNom_fab(intent.getStringExtra(Constant.EXTRA_Fabricant));
	            
	            /**
	             * Composant
	             */
	            String composant = intent.getStringExtra(Constant.EXTRA_Composant);
	            
	            // Unlike the earlier chains, this one has no final else: an unlisted component
	            // name is shown and stored as received, and a missing one stays null.
	            if("Tube en barre droite".equals(composant))
	            	composant = getString(R.string.tube_en_barre_droit);
	            else if("Tube enroulé".equals(composant))
	            	composant = getString(R.string.tube_enroule);
	            else if("Emboîture".equals(composant))
	            	composant= getString(R.string.emboiture);
	            else if("Selle de dérivation".equals(composant))
	            	composant = getString(R.string.selle_de_derivation);
	            else if("Selle de branchement".equals(composant))
	            	composant = getString(R.string.selle_de_branchement);
	            else if("Coude à 90°".equals(composant))
	            	composant = getString(R.string.coude_a_90);
	            else if("Coude à 45°".equals(composant))
	            	composant = getString(R.string.coude_a_45);
	            else if("Coud, angle non défini".equals(composant))
	            	composant = getString(R.string.coude_angle_non_defini);
	            else if("Té".equals(composant))
	            	composant = getString(R.string.te);
	            else if("Bouchon d'extrémité".equals(composant))
	            	composant = getString(R.string.bouchon_dextremite);
	            else if("Rédution".equals(composant))
	            	composant = getString(R.string.reduction);
	            else if("Tube courbe".equals(composant))
	            	composant = getString(R.string.tube_courbe);
	            else if("Bride".equals(composant))
	            	composant = getString(R.string.bride);
	            else if("Raccord mécanique".equals(composant))
	            	composant = getString(R.string.raccord_mecanique);
	            else if("Corps de robinet en PE, quart de tour  (QT)".equals(composant))
	            	composant = getString(R.string.corps_de_robinet_en_pe_quart_de_tour);
	            else if("Corps de robinet en PE, multi-tours (MT)".equals(composant))
	            	composant = getString(R.string.corps_de_robinet_en_pe_multi_tours);
	            else if("Corps de robinet (QT), autre qu'en PE".equals(composant))
	            	composant = getString(R.string.corps_de_robinet_qt_autre_qu_en_pe);
	            else if("Corps de robinet (MT), autre qu'en PE".equals(composant))
	            	composant = getString(R.string.corps_de_robinet_mt_autre_qu_en_pe);
	            else if("Raccord réparation".equals(composant))
	            	composant = getString(R.string.raccord_reparation);
	            else if("Raccord de transition".equals(composant))
	            	composant = getString(R.string.raccord_de_transition);
	            else if("Manchon de paroi rigid".equals(composant))
	            	composant = getString(R.string.manchon_de_paroi_rigid);
	            else if("Manchon de paroi flexible".equals(composant))
	            	composant = getString(R.string.manchon_de_paroi_flexible);
	            else if("Robinet à prise de pression".equals(composant))
	            	composant = getString(R.string.robinet_a_prise_de_pression);
	            else if("Embout de ventilation".equals(composant))
	            	composant = getString(R.string.embout_de_ventilation);
	            else if("Selle d'arrêt".equals(composant))
	            	composant = getString(R.string.selle_d_arret);
	            else if("Bouchon pour selle de branchement".equals(composant))
	            	composant = getString(R.string.bouchon_pour_selle_de_branchement);
                else if("Raccord de transition PE/acier".equals(composant))
                    composant = getString(R.string.raccord_de_transition_pe_acier);
	            else if("Raccord de transition PE/laiton".equals(composant))
                    composant = getString(R.string.raccord_de_transition_pe_laiton);
	            else if("Robinet de trop plein".equals(composant))
	            	composant = getString(R.string.robinet_de_trop_plein);
	            
	            tv = (TextView) findViewById(R.id.tube);
	            tv.setText(composant);
	            //Ajout de l'info Marker
	            marqueur.setComposant(composant);
	            
	            /**
	             * Numéro du tube
	             */
	            tv = (TextView) findViewById(R.id.numero_tube);
	            // The tube number row shows the Num_lot extra, which is also stored as the
	            // marker's tube lot number.
	            tv.setText(intent.getStringExtra(Constant.EXTRA_Num_lot));
	            //Ajout de l'info Marker
	            marqueur.setNlottube(intent.getStringExtra(Constant.EXTRA_Num_lot));
	            
	            /**
	             * Code
	             */
	            tv = (TextView) findViewById(R.id.code_matiere);
	            tv.setText(intent.getStringExtra(Constant.EXTRA_code_matiere));
	            //Ajout de l'info Marker
	            marqueur.setCodemat(intent.getStringExtra(Constant.EXTRA_code_matiere));
	            
	            /**
	             * Etat Matière
	             */
	            String etatMatiere = intent.getStringExtra(Constant.EXTRA_etat_matiere);
	            // Starts empty, so an unlisted or missing material state shows and stores an empty
	            // string rather than the raw value.
	            String etat ="";
	            
	            if("Matière vierge".equals(etatMatiere))
	            	etat = getString(R.string.virgin_material);
	            else if("100 % matière retraitable".equals(etatMatiere))
	            	etat = getString(R.string.rework_material);
	            else if("Vierge + matière retraitable".equals(etatMatiere))
	            	etat = getString(R.string.virgin_rework_material);
	            
	            tv = (TextView) findViewById(R.id.etat_matiere);
	            tv.setText(etat);
	            //Ajout de l'info Marker
	            marqueur.setEtatmat(etat);
	            
	            /**
	             * Désignation
	             */
	            String designation = intent.getStringExtra(Constant.EXTRA_designation);
	            
	            // Unlisted designations pass through unchanged, as with the component.
	            if("Non utilisé".equals(designation))
	            	designation = getString(R.string.non_utilise);
	            else if("PE63".equals(designation))
	            	designation = getString(R.string.pe63);
	            else if("PE80".equals(designation))
	            	designation = getString(R.string.pe80);
	            else if("PE100".equals(designation))
	            	designation = getString(R.string.pe100);
	            else if("Pour une utilisation ultérieure".equals(designation))
	            	designation = getString(R.string.pour_une_utilisation_ulterieure);
		            
	            tv = (TextView) findViewById(R.id.designation);
	            tv.setText(designation);
	            //Ajout de l'info Marker
	            marqueur.setPe(designation);
	            
	            /**
	             * mfr
	             */
	            String mfr = intent.getStringExtra(Constant.EXTRA_mfr);
	            
	            // Only the exact text "Valeur MFR non spécifiée" is translated; every other MFR
	            // value is shown and stored as received.
	            if("Valeur MFR non spécifiée".equals(mfr))
	            	mfr = getString(R.string.non_specified_mfr_value);
	            	            
	            tv = (TextView) findViewById(R.id.mfr);
	            tv.setText(mfr);
	            //Ajout de l'info Marker
	            marqueur.setMfr(mfr);
	            /**
	             * Numéro Lot
	             */
	            String numero_lot_matiere = intent.getStringExtra(Constant.EXTRA_numero_lot_matiere);
	            
	            // The material lot number is shown and stored raw.
	            tv = (TextView) findViewById(R.id.numero_lot);
	            tv.setText(numero_lot_matiere);
	            //Ajout de l'info Marker
	            marqueur.setNlotmat(numero_lot_matiere);
            }
            else {
            	// Without traceability the whole detail block is set to GONE, and both the
            	// traceability row and the marker get the localized "no".
            	tracabilite = getString(R.string.no);
            	LinearLayout layoutTracabilite = (LinearLayout) findViewById(R.id.layoutTracabilite);
            	layoutTracabilite.setVisibility(View.GONE);
            	//Ajout de l'info Marker
            	marqueur.setTracab(getString(R.string.no));
            }
            
            // Written after both branches, so for versions other than 4, 8, 5 and 9 this row shows
            // either the active label or "no".
            tv = (TextView) findViewById(R.id.tracabilite);
            tv.setText(tracabilite);
        }
                
        /**
         * Version
         */
        tv = (TextView) findViewById(R.id.version);
        // The version is shown raw for every tag version, after the version-specific rows.
        tv.setText(version);
        
        /**
         * Note1
         */
        final String note1 = intent.getStringExtra(Constant.EXTRA_Note1);
        
         /**
         * Note2
         */
        final String note2 =intent.getStringExtra(Constant.EXTRA_Note2);
        
        //Ajout de l'info Marker
        marqueur.setNote1(note1);
        // Notes are stored raw, including any leading NUL character that the write buttons later
        // drop.
        marqueur.setNote2(note2);
        
        // The note rows are filled for every version; for 5 and 9, clearOthersTitle has already
        // hidden their container.
        TextView tvNote = (TextView) findViewById(R.id.note1);
        tvNote.setText(note1);
        tvNote = (TextView) findViewById(R.id.note2);
        tvNote.setText(note2);
        
        // Password extras are final so the click listeners below can capture them and pass them
        // on; nothing here checks them.
        final String pass1 = intent.getStringExtra(Constant.EXTRA_PasswordNote1);
        final String pass2 = intent.getStringExtra(Constant.EXTRA_PasswordNote2);
        
        /**
         * Changer cadenas Note1
         */
        if("0".equals(pass1)) {
        	// A password value of exactly "0" switches note 1's padlock to the open image; any
        	// other value leaves the image set by the layout.
        	ImageView img = (ImageView) findViewById(R.id.cadenas_note1);
        	img.setImageResource(R.drawable.cadenas_open);
        }
        
        /**
         * Changer cadenas Note2
         */
        if("0".equals(pass2)) {
        	ImageView img = (ImageView) findViewById(R.id.cadenas_note2);
        	img.setImageResource(R.drawable.cadenas_open);
        }
        
        final Button bouton1 = (Button) findViewById(R.id.button_write1);
        bouton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent1 = new Intent(DetailsTagActivity.this, WriteActivity.class);
                
                // A note that is empty or starts with a NUL character is sent to WriteActivity as
                // an empty string, otherwise the raw note is sent; note1 must be non-null here
                // because isEmpty is called on it.
                if(note1.isEmpty() || note1.charAt(0) == '\0') {
                	intent1.putExtra(Constant.EXTRA_Note1, "");
                }
                else {
                	intent1.putExtra(Constant.EXTRA_Note1, note1);
                }
                
                intent1.putExtra(Constant.EXTRA_PasswordNote1, pass1);
                // Tags the request with note index "1"; the note 2 button uses "2" together with
                // the note-2 extra keys.
                intent1.putExtra(Constant.EXTRA_note, "1");
                
                startActivity(intent1);
            }
        });  
        
        final Button bouton2 = (Button) findViewById(R.id.button_write2);
        bouton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent intent2= new Intent(DetailsTagActivity.this, WriteActivity.class);
                
                // Same rule as note 1: empty text, or text whose first character is NUL, becomes
                // "".
                if(note2.isEmpty() || note2.charAt(0) == '\0') {
                	intent2.putExtra(Constant.EXTRA_Note2, "");
                }
                else {
                	intent2.putExtra(Constant.EXTRA_Note2, note2);
                }
                
                intent2.putExtra(Constant.EXTRA_note, "2");
                intent2.putExtra(Constant.EXTRA_PasswordNote2, pass2);
                
                startActivity(intent2);
            }
        });
        
        // On screen only when isGoogleMap was true, because its container is removed otherwise.
        final Button boutonAddMraker = (Button) findViewById(R.id.button_add_marker);
        boutonAddMraker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Both credential keys must exist in PREFS; if either is missing a short toast is
            	// shown and nothing is started.
            	if(!sharedPreferences.contains("PREFS_CLIENTNAME") || !sharedPreferences.contains("PREFS_PASSWORD")) {
            		Toast.makeText(getApplicationContext(), R.string.restricted_access, Toast.LENGTH_SHORT).show();
					return;
            	}
            	
            	Intent i = new Intent(DetailsTagActivity.this, AddMarkerActivity.class);
            	// Passes the filled marqueur plus a fromReadTag flag, then finishes this activity,
            	// so this screen is no longer in the back stack behind AddMarkerActivity.
            	i.putExtra("MarkerData", marqueur);
            	i.putExtra("fromReadTag", true);
                startActivity(i);
                finish();
            }
        });
    }
    
    /**
     * Hides the traceability title and block, then shows or hides rows by version. onCreate calls
     * it only for versions 4, 8, 5 and 9; for any other version only the first two hides would
     * apply.
     */
    public void clearOthersTitle(String version) {
    	View layout = findViewById(R.id.relativeLayoutdTitreTracabilite);
    	layout.setVisibility(View.GONE);
    	LinearLayout layout2 = (LinearLayout) findViewById(R.id.layoutTracabilite);
    	layout2.setVisibility(View.GONE);
    	
		if(version.equals("4") || version.equals("8")) {
			LinearLayout layout3 = (LinearLayout) findViewById(R.id.layoutNote1Note2);
			// Versions 4 and 8 show the notes block and set the material, SDR and diameter rows to
			// GONE.
			layout3.setVisibility(View.VISIBLE);
						
	        layout = findViewById(R.id.relativeLayoutMateriaue);
	        layout.setVisibility(View.GONE);
	        
	        layout = findViewById(R.id.relativeLayoutSDR);
	        layout.setVisibility(View.GONE);
	        
	        layout = findViewById(R.id.relativeLayoutdDiametre);
	        layout.setVisibility(View.GONE);
		}
		else if(version.equals("5") || version.equals("9")) {
			LinearLayout layout5 = (LinearLayout) findViewById(R.id.layoutNote1Note2);
			// Versions 5 and 9 hide the notes block and, instead of hiding rows, clear the value
			// and the title text of each, leaving those views with no text. The diameter value and
			// title are not touched, because onCreate reuses that row for the type.
			layout5.setVisibility(View.GONE);
						
			TextView tv = (TextView) findViewById(R.id.type);
	        tv.setText("");
	        /**
	         * SDR
	         */
	        
	        tv = (TextView) findViewById(R.id.sdr);
	        tv.setText("");
	        /**
	         * Materiau
	         */
	        tv = (TextView) findViewById(R.id.materiau);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.fabricant);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.tube);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.numero_tube);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.code_matiere);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.etat_matiere);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.designation);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.mfr);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.numero_lot);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.type_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.sdr_title);
	        tv.setText("");
	        /**
	         * Materiau
	         */
	        tv = (TextView) findViewById(R.id.materiau_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.tracabilite_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.fabricant_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.tube_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.numero_tube_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.code_matiere_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.etat_matiere_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.designation_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.mfr_title);
	        tv.setText("");
	        
	        tv = (TextView) findViewById(R.id.numero_lot_title);
	        tv.setText("");
		}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details_tag, menu);
        
	    // Portrait is requested here, each time the options menu is created, not in onCreate;
	    // returning true lets the inflated menu be shown.
	    setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return true;
    }
    
    @Override
    public void onBackPressed() {
        // Debug trace only; it has no effect on navigation.
        Log.d("onBackPressed", "onBackPressed DetailsTagActivity");
        // Finishes this screen and then opens HomeActivity. CLEAR_TOP with SINGLE_TOP brings an
        // existing HomeActivity in the task to the front and removes everything above it, instead
        // of stacking a new copy.
        finish();
        
        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
    }
}
