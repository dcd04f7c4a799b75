/*
 * Runs the last wizard step: the user rates probability, exposure and consequence on three seek
 * bars and marks the risk as active or resolved. The risk score is recalculated on every bar
 * change. The hazard object is read from Globals at creation. Submitting or going back copies the
 * screen state into the hazard and stores it again. Seek bar progress is kept as 0-based values.
 * The score is parsed back from the text field, whose format updateRiskScore controls. Submission
 * queues RHINoSUploadService and opens HazardDetailView in a cleared task.
 */
package io.c4f.rhinos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.google.android.material.button.MaterialButton;

import java.util.Locale;

public class NewHazardScore extends AppCompatActivity {
    HazardEntry actHazard;

    RequestQueue queue;

    String userName;
    ProgressDialog pDialog;
    MaterialButton submitbutton;
    EditText riskScore;
    SeekBar barExposure;
    SeekBar barProbability;
    SeekBar barConsequence;
    TextView mExpDescription;
    TextView mProDescription;
    TextView mConsDescription;
    String[] mProbCatArray;
    String[] mExpCatArray;
    String[] mConsCatArray;
    String language = "en-US";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = getIntent().getStringExtra("language");
        setTitle("RHINoS - Submit Hazard Step 5/5");
        // Category labels are indexed by seek bar progress; each array needs at least max+1
        // entries for its bar, or updateRiskScore throws ArrayIndexOutOfBoundsException.
        mProbCatArray = getResources().getStringArray(R.array.Probabilities_array);
        mExpCatArray = getResources().getStringArray(R.array.Exposures_array);
        mConsCatArray = getResources().getStringArray(R.array.Consequences_array);

        setContentView(R.layout.activity_new_hazard_score);
        // These lookups must follow setContentView; updateRiskScore still null-checks them before
        // writing.
        mProDescription  = (TextView)findViewById(R.id.textProbCat);
        mExpDescription  = (TextView)findViewById(R.id.textExpCat);
        mConsDescription  = (TextView)findViewById(R.id.textConsCat);

        readHazard(getIntent());
        // Restores the radio choice from the hazard so returning to this step shows the earlier
        // selection.
        if (actHazard.hazardResolved) { // Risk active or problem solved
            RadioButton rb = (RadioButton) findViewById(R.id.radioResolvedRisk);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) findViewById(R.id.radioActiveRisk);
            rb.setChecked(true);
        }

        barExposure = (SeekBar) findViewById(R.id.seekBarExposure);
        barProbability = (SeekBar) findViewById(R.id.seekBarProbability);
        barConsequence = (SeekBar) findViewById(R.id.seekBarConsequence);
        // Progress is restored before any listener is attached, so these calls do not trigger
        // updateRiskScore.
        barProbability.setProgress(actHazard.hazardProbability);
        barExposure.setProgress(actHazard.hazardExposure);
        barConsequence.setProgress(actHazard.hazardConsequence);
        barProbability.refreshDrawableState();
        barExposure.refreshDrawableState();
        barConsequence.refreshDrawableState();

        riskScore = findViewById(R.id.etTitle);
        // The stored score is shown only until the updateRiskScore call at the end of onCreate,
        // which replaces it with the value computed from the bars.
        riskScore.setText(Double.toString(actHazard.hazardRiskScore));

        // onProgressChanged fires for both user drags and programmatic setProgress calls, so the
        // score and labels follow every change.
        barProbability.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRiskScore();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        barExposure.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRiskScore();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        barConsequence.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateRiskScore();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // One explicit calculation so the score and category labels match the restored bar
        // positions.
        updateRiskScore();

        submitbutton = (MaterialButton) findViewById(R.id.btnsubmit);
        submitbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitHazard();
            }
        }
        );

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_backmenu, menu);
        return true;
    }


    // Action Bar Actions
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_backward){
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void displayLoader() {
        // A modal dialog that the user cannot dismiss; it stays until code dismisses it.
        pDialog = new ProgressDialog(NewHazardScore.this);
        pDialog.setMessage("Saving Information to Database... Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void updateRiskScore() {
        // Progress is 0-based, so each level starts at 1. The score is the mean of the three
        // levels times 50/3. Example: levels 2, 3 and 4 give a mean of 3, so the score is 50.00.
        // Levels 1, 1 and 1 give 16.67.
        int pI = barProbability.getProgress()+1;
        int eI = barExposure.getProgress()+1;
        int cI = barConsequence.getProgress()+1;
        double hRisk = ((pI + eI + cI)/3.0) * (50.0 / 3.0);
        actHazard.hazardRiskScore = hRisk;
        // fixed locale so the text can be parsed back with Double.parseDouble
        riskScore.setText(String.format(Locale.US, "%.2f",hRisk));
        if (mProDescription != null) {
            // pI-1 equals the bar's raw progress, so label 0 matches the leftmost position.
            mProDescription.setText(mProbCatArray[pI-1]);
        }
        if (mExpDescription != null) {
            mExpDescription.setText(mExpCatArray[eI-1]);
        }
        if (mConsDescription != null) {
            mConsDescription.setText(mConsCatArray[cI-1]);
        }
    }

    // Storing and reading Hazard
    public void storeHazard(Intent myIntent) {
        Globals g = Globals.getInstance();
        g.setData(actHazard);
    }

    public void readHazard(Intent myIntent) {
        Globals g = Globals.getInstance();
        actHazard = g.getData();
    }

    public void submitHazard() {
        // Copies the radio button and bar state into the hazard before it is stored and uploaded.
        if (((RadioButton) findViewById(R.id.radioResolvedRisk)).isChecked()) {
            actHazard.hazardResolved = true;
        } else {
            actHazard.hazardResolved = false;
        }
        actHazard.hazardExposure = barExposure.getProgress();
        actHazard.hazardConsequence = barConsequence.getProgress();
        actHazard.hazardProbability = barProbability.getProgress();
        // Parses the field that updateRiskScore filled in US format, e.g. "50.00"; if the text is
        // not a number, parseDouble throws NumberFormatException.
        actHazard.hazardRiskScore = Double.parseDouble(riskScore.getText().toString());
        storeNewHazard();
    }

    public void storeNewHazard() {
        // storeHazard puts the hazard into Globals; the intent itself carries only the "Activity"
        // extra when it is passed to enqueueWork.
        Intent myIntent = new Intent(this, RHINoSUploadService.class);
        storeHazard(myIntent);
        myIntent.putExtra("Activity", "upload Risk");
        RHINoSUploadService.enqueueWork(this, myIntent);
        Intent myIntent2 = new Intent(this, HazardDetailView.class);
        // NEW_TASK with CLEAR_TASK removes the wizard activities from the stack, so pressing back
        // in the detail view does not return to the submission steps.
        myIntent2.setFlags   (Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent2.putExtra("hazardID", Long.toString(actHazard.hazardID));
        // The detail view receives the ID as a string and the "submitted" mode.
        myIntent2.putExtra("modusDisplay", "submitted");
        storeHazard(myIntent2);
        startActivity(myIntent2);
    }


    @Override
    public void onBackPressed() {
        // Mirrors submitHazard's copying, so the ratings survive a return to the previous step,
        // which then receives RESULT_OK.
        if (((RadioButton) findViewById(R.id.radioResolvedRisk)).isChecked()) {
            actHazard.hazardResolved = true;
        } else {
            actHazard.hazardResolved = false;
        }
        actHazard.hazardExposure = barExposure.getProgress();
        actHazard.hazardConsequence = barConsequence.getProgress();
        actHazard.hazardProbability = barProbability.getProgress();
        actHazard.hazardRiskScore = Double.parseDouble(riskScore.getText().toString());
        Intent returnIntent = new Intent();
        storeHazard(returnIntent);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
