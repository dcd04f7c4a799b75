package io.c4f.rhinos;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the logged-in user's full name, username and ID.
 */
public class ProfilePage extends BackMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_page);
        setTitle("RHINoS - My Profile");

        ((TextView) findViewById(R.id.profileFullname)).setText("Full name: " + Globals.getInstance().getFullname());
        String username = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE).getString("userName", "");
        ((TextView) findViewById(R.id.profileUsername)).setText("Username: " + username);
        ((TextView) findViewById(R.id.profileUserID)).setText("User ID: " + getIntent().getStringExtra("userID"));
    }
}
