/*
 * Shows the success screen after a submission. The hazard is rebuilt with Gson from the "myHazard"
 * JSON extra of the starting intent. The back button starts the main menu in a fresh task. A
 * Volley request queue, the hazard field key names and a save address are also declared here.
 */
package io.c4f.rhinos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

public class NewHazardSubmission extends AppCompatActivity {
    HazardEntry actHazard;

    RequestQueue queue;

    String userName;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hazard_submission);
        setTitle("RHINoS - Success");
        // A new Volley request queue is created for each instance of this activity.
        queue = Volley.newRequestQueue(this);
        readHazard(getIntent());
        MaterialButton nextbtn = findViewById(R.id.btnback);
        nextbtn.setOnClickListener(v -> finishandback());
    }

    /**
     * Key names for the hazard's fields, the user ID and the message and status entries.
     */
    private static final String KEY_HAZARDID = "hazardID";
    private static final String KEY_HAZARDTITLE = "title";
    private static final String KEY_HAZARDDESCRIPTION = "description";
    private static final String KEY_HAZARDLOCATIONTXT = "locationtxt";
    private static final String KEY_HAZARDLOCATIONLAT = "latitude";
    private static final String KEY_HAZARDLOCATIONLONG = "longitude";
    private static final String KEY_HAZARDPROBABILITY= "probability";
    private static final String KEY_HAZARDEXPOSURE= "exposure";
    private static final String KEY_HAZARDCONSEQUENCE = "consequence";
    private static final String KEY_HAZARDSCORE = "score";
    private static final String KEY_HAZARDRESOLVED = "resolved";
    private static final String KEY_HAZARDPHOTOS = "photos";
    private static final String KEY_USERID = "userid";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_STATUS = "status";
    private String save_url=  "http://hazards.example/savehazard.php";


    private void displayLoader() {
        // A modal, non-cancellable progress dialog; it stays until code dismisses it.
        pDialog = new ProgressDialog(NewHazardSubmission.this);
        pDialog.setMessage("Saving Hazard.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }

    public void submitHazard() {

    }


    public void readHazard(Intent myIntent) {
        // Gson returns null when the "myHazard" extra is absent, leaving actHazard null.
        actHazard = new Gson().fromJson(myIntent.getStringExtra("myHazard"), HazardEntry.class);
    }

    public void finishandback() {
        // NEW_TASK with CLEAR_TASK discards the whole existing task, so back from the main menu
        // does not return to this screen.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        Intent intent = new Intent(this, mainmenu.class);
        intent.setFlags(flags);
        startActivity(intent);
    }

}
