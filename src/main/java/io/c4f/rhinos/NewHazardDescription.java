package io.c4f.rhinos;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

/**
 * Step 4 of the hazard wizard: the description, typed or spoken.
 */
public class NewHazardDescription extends BackMenuActivity {

    HazardEntry actHazard;
    String language = "en-US";
    EditText descriptionBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hazard_description);
        setTitle("RHINoS - Submit Hazard Step 4/5");
        language = getIntent().getStringExtra("language");
        actHazard = Globals.getInstance().getData();

        descriptionBox = (EditText) findViewById(R.id.hazardDescription);
        descriptionBox.setText(actHazard.hazardDescription);
        ImageButton speakbtn = (ImageButton) findViewById(R.id.btnspeak);
        speakbtn.setOnClickListener(v -> NewHazardTitle.startSpeechInput(this, language));

        Button nextbtn = (Button) findViewById(R.id.btnnext);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                storeHazard();
                Intent myIntent = new Intent(NewHazardDescription.this, NewHazardScore.class);
                myIntent.putExtra("language", language);
                startActivity(myIntent);
            }
        });
    }

    public void storeHazard() {
        actHazard.hazardDescription = descriptionBox.getText().toString();
        Globals.getInstance().setData(actHazard);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NewHazardTitle.REQUEST_SPEECH && resultCode == RESULT_OK && data != null) {
            descriptionBox.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }

    @Override
    public void onBackPressed() {
        storeHazard();
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
