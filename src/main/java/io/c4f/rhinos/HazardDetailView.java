package io.c4f.rhinos;

import android.os.Bundle;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the hazard held in Globals, for example the one just submitted.
 */
public class HazardDetailView extends BackMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hazard_detail_view);
        if ("submitted".equals(getIntent().getStringExtra("modusDisplay")))
            setTitle("RHINoS - Hazard submitted");
        else setTitle("RHINoS - Hazard Details");

        HazardEntry hazard = Globals.getInstance().getData();
        ((TextView) findViewById(R.id.detailTitle)).setText(hazard.hazardTitle);
        ((TextView) findViewById(R.id.detailDescription)).setText(hazard.hazardDescription);
        ((TextView) findViewById(R.id.detailLocation)).setText(String.format(Locale.US, "%s (%.5f, %.5f)",
                hazard.hazardLocationText, hazard.hazardlocation.getLatitude(), hazard.hazardlocation.getLongitude()));
        ((TextView) findViewById(R.id.detailScore)).setText(String.format(Locale.US, "Risk score: %.2f", hazard.hazardRiskScore));
        ((TextView) findViewById(R.id.detailStatus)).setText(hazard.hazardResolved ? "Problem resolved" : "Risk active");
        ((TextView) findViewById(R.id.detailPhotos)).setText("Photos: " + hazard.hazardPhotos.size());
    }
}
