package io.c4f.rhinos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

/**
 * Step 1 of the hazard wizard. It starts a new hazard in Globals and asks for its title, typed or
 * spoken in the language chosen in the settings.
 */
public class NewHazardTitle extends BackMenuActivity {

    static final int REQUEST_SPEECH = 3333;

    HazardEntry actHazard;
    String language = "en-US";
    EditText titleBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hazard_title);
        setTitle("RHINoS - Submit Hazard Step 1/5");
        language = getIntent().getStringExtra("language");

        actHazard = new HazardEntry("");
        Globals.getInstance().setData(actHazard);

        titleBox = (EditText) findViewById(R.id.hazardTitle);
        ImageButton speakbtn = (ImageButton) findViewById(R.id.btnspeak);
        speakbtn.setOnClickListener(v -> startSpeechInput(this, language));

        Button nextbtn = (Button) findViewById(R.id.btnnext);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchToLocation();
            }
        });
    }

    /** Starts Android's speech recognizer; the text comes back to onActivityResult. */
    static void startSpeechInput(Activity activity, String language) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        try {
            activity.startActivityForResult(intent, REQUEST_SPEECH);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Speech input is not available on this device", Toast.LENGTH_SHORT).show();
        }
    }

    public void switchToLocation() {
        String title = titleBox.getText().toString().trim();
        if (title.isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please enter a title for the hazard !", Toast.LENGTH_SHORT).show();
            return;
        }
        actHazard.hazardTitle = title;
        Globals.getInstance().setData(actHazard);
        Intent myIntent = new Intent(this, NewHazardLocation.class);
        myIntent.putExtra("language", language);
        startActivity(myIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SPEECH && resultCode == RESULT_OK && data != null) {
            titleBox.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
        }
    }
}
