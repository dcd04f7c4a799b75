package io.c4f.rhinos;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * Chooses the language for speech input. Save hands the chosen name back to the main menu, which
 * stores it; Back leaves without a result.
 */
public class Settings extends BackMenuActivity {

    Spinner languageSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setTitle("RHINoS - Settings");

        String[] languages = getResources().getStringArray(R.array.languages_array);
        languageSpinner = (Spinner) findViewById(R.id.languageSpinner);
        languageSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, languages));
        int actual = Arrays.asList(languages).indexOf(getIntent().getStringExtra("language"));
        if (actual >= 0)
            languageSpinner.setSelection(actual);

        Button savebutton = (Button) findViewById(R.id.savebtn);
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("language", (String) languageSpinner.getSelectedItem());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
