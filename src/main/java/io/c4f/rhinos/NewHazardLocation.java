package io.c4f.rhinos;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;

import java.util.Locale;

/**
 * Step 2 of the hazard wizard: the device's last location becomes the hazard's position, and the
 * user describes the place in words.
 */
public class NewHazardLocation extends BackMenuActivity {

    static final int REQUEST_LOCATION = 1;

    HazardEntry actHazard;
    String language = "en-US";
    EditText locationTextBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_hazard_location);
        setTitle("RHINoS - Submit Hazard Step 2/5");
        language = getIntent().getStringExtra("language");
        actHazard = Globals.getInstance().getData();

        locationTextBox = (EditText) findViewById(R.id.locationText);
        locationTextBox.setText(actHazard.hazardLocationText);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_LOCATION);
        } else {
            readLocation();
        }

        Button nextbtn = (Button) findViewById(R.id.btnnext);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                storeHazard();
                Intent myIntent = new Intent(NewHazardLocation.this, NewHazardPhotos.class);
                myIntent.putExtra("language", language);
                startActivity(myIntent);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            readLocation();
        }
    }

    public void readLocation() {
        LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, location -> {
            if (location != null) {
                actHazard.hazardlocation.setLatitude(location.getLatitude());
                actHazard.hazardlocation.setLongitude(location.getLongitude());
                ((TextView) findViewById(R.id.locationPosition)).setText(String.format(Locale.US,
                        "Position: %.5f, %.5f", location.getLatitude(), location.getLongitude()));
            }
        });
    }

    public void storeHazard() {
        actHazard.setLocationText(locationTextBox.getText().toString());
        Globals.getInstance().setData(actHazard);
    }

    @Override
    public void onBackPressed() {
        storeHazard();
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
