package com.zenlator.eliotMobile.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zenlator.eliotMobile.R;
import com.zenlator.eliotMobile.util.Constant;

/**
 * Screen where the user picks one of three registration zones for the code that was just scanned.
 * The scan data is then passed on to a details screen.
 */
public class ZoneEnregistrementActivity extends Activity {


    // Declaration de l'intent de cette activite
    private Intent intent;
    private String scanContent = null;

    // Declaration du type du codebar
    private String typeCodeBar = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_enregistrement);

        setupActionBar();


        // Recuperation de l'intent
        intent = getIntent();

        // Recuperation des donnees scanner dans l'intent
        scanContent = intent.getStringExtra(Constant.EXTRA_SCAN_CONTENT);

        // When there is no scan content, typeCodeBar keeps its empty default, so every button
        // opens DetailsTagActivityV11.
        if (scanContent != null) {
            scanContent = intent.getStringExtra(Constant.EXTRA_SCAN_CONTENT);
            typeCodeBar = intent.getStringExtra(Constant.EXTRA_TYPE_CODE_BAR);
        }

        Log.d("ZoneEnregistrementActivity", "typeCodeBar:" + typeCodeBar + " | scanContent:" + scanContent);


        // On recupere le bouton dans le fichier layout
        Button boutonZoneUN = (Button) findViewById(R.id.buttonZone1);

        // On ajoute un listener sur le bouton
        boutonZoneUN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type "16" opens DetailsTagActivityV13_V14. Any other type opens
                // DetailsTagActivityV11. All three buttons use this same rule.
                Intent intentZoneUN = null;
                // La nouvelle activité, c'est DetailsTagActivity qui est créée
                if (typeCodeBar.equals("16")) {
                    intentZoneUN = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV13_V14.class);
                } else {
                    intentZoneUN = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV11.class);
                }

                // The type and scan content are forwarded unchanged, so the details screen
                // receives what this screen received.
                intentZoneUN.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
                intentZoneUN.putExtra(Constant.EXTRA_SCAN_CONTENT, scanContent);

                // The three buttons differ only in this value: "1", "2" or "3", sent as a string
                // under EXTRA_ZONE_ENREGISTREMENT.
                intentZoneUN.putExtra(Constant.EXTRA_ZONE_ENREGISTREMENT, "1");

                // On lance l'activité grâce à l'intent
                startActivity(intentZoneUN);
            }
        });


        // On recupere le bouton dans le fichier layout
        Button boutonZoneDEUX = (Button) findViewById(R.id.buttonZone2);

        // On ajoute un listener sur le bouton
        boutonZoneDEUX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentDEUX = null;
                // La nouvelle activité, c'est DetailsTagActivity qui est créée

                if (typeCodeBar.equals("16")) {
                    intentDEUX = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV13_V14.class);
                } else {
                    intentDEUX = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV11.class);
                }

                intentDEUX.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
                intentDEUX.putExtra(Constant.EXTRA_SCAN_CONTENT, scanContent);

                intentDEUX.putExtra(Constant.EXTRA_ZONE_ENREGISTREMENT, "2");

                // On lance l'activité grâce à l'intent
                startActivity(intentDEUX);
            }
        });


        // On recupere le bouton dans le fichier layout
        Button boutonZoneTROIS = (Button) findViewById(R.id.buttonZone3);

        // On ajoute un listener sur le bouton
        boutonZoneTROIS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intentTROIS = null;

                // La nouvelle activité, c'est DetailsTagActivity qui est créée
                if (typeCodeBar.equals("16")) {
                    intentTROIS = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV13_V14.class);
                } else {
                    intentTROIS = new Intent(ZoneEnregistrementActivity.this, DetailsTagActivityV11.class);
                }

                intentTROIS.putExtra(Constant.EXTRA_TYPE_CODE_BAR, typeCodeBar);
                intentTROIS.putExtra(Constant.EXTRA_SCAN_CONTENT, scanContent);

                intentTROIS.putExtra(Constant.EXTRA_ZONE_ENREGISTREMENT, "3");

                // On lance l'activité grâce à l'intent
                startActivity(intentTROIS);
            }
        });


    }


    /**
     * Ferme l'activité et revient à l'écran d'accueil
     */
    @Override
    public void onBackPressed() {
        Log.d("onBackPressed", "onBackPressed ZoneEnregistrementActivity");
        // This screen is closed before HomeActivity is started, so going back from Home does not
        // return here.
        this.finish();
        Intent i = new Intent(getApplicationContext(), HomeActivity.class);
        // CLEAR_TOP brings back an existing HomeActivity in the task and removes the activities
        // above it, instead of stacking a new Home.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }


    /**
     * Set up the {@link android.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        // ActionBar calls exist only from API 11. They live in a nested class so older runtimes
        // never have to resolve them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new ActionBarHelper().showUpButton();
        }
    }

    /**
     * A wrapper class for the {@link android.app.ActionBar} calls, only used on API 11 and above.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    class ActionBarHelper {
        void showUpButton() {
            // Shows the Up arrow in the action bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }


}
