/*
 * Main screen shown after login or registration. Five tiles each open another activity, and four
 * of them pass the user ID as a string. The user ID and full name come from Globals, which must be
 * filled before this activity is created. The language is restored from shared preferences and
 * replaced when a child returns RESULT_OK. When launched from a notification whose sender is a
 * different user, it forwards the message extras to MessageActivity. Logout removes the stored ID
 * and restarts the login activity in a fresh task.
 */
package io.c4f.rhinos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

public class mainmenu extends AppCompatActivity  {

        /**
         * Decimal string form of the Globals user ID, sent as the userID extra to child screens.
         */
        String  userID;
        /**
         * Language display name: it holds this default until a saved value or a returned result
         * replaces it, and submitNewHazard turns it into a locale tag.
         */
        String  actLanguage = "English US";
        String  username = "";
        String  FullName = " ";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Initial - Extract the UserID after the Login process for use in all other activities
            setTitle("RHINoS - Main Menu");
            setContentView(R.layout.activity_mainmenu);

            ConstraintLayout submitbutton = (ConstraintLayout) findViewById(R.id.newHazardLayout);
            submitbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitNewHazard();
                }
            });

            ConstraintLayout myhazardsbutton = (ConstraintLayout) findViewById(R.id.myHazardLayout);
            myhazardsbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMyHazardArchive();
                }
            });

            ConstraintLayout settingsbutton =  (ConstraintLayout) findViewById(R.id.mySettingsLayout);
            settingsbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSettings();
                }
            });

            ConstraintLayout profilebutton =  (ConstraintLayout) findViewById(R.id.myProfileLayout);
            profilebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProfile();
                }
            });

            ConstraintLayout hazardlistbutton =  (ConstraintLayout) findViewById(R.id.hazardMapLayout);
            hazardlistbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showHazardList();
                }
            });

            // The ID is converted to a string once here, and the same value is reused by every
            // tile handler.
            Globals instance = Globals.getInstance();
            userID = Long.toString(instance.getUserID());
            FullName = instance.getFullname();
            // Show user full name in the label
            TextView welcomeLabel = (TextView) findViewById(R.id.welcometext);
            welcomeLabel.setText("Welcome " + FullName);

            // Restore Settings from last session
            SharedPreferences mPrefs = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE);
            // The contains check keeps the default when no language has been saved yet.
            if (mPrefs.contains("language")) {
                actLanguage = mPrefs.getString("language", actLanguage);
            }
            // Only the exact string "true" opens a message; the other extras are read only after
            // this check.
            if (getIntent().getStringExtra("notification_pending") != null)
                if (getIntent().getStringExtra("notification_pending").equals("true")) {
                    // Only open the Message activity window if the message is coming from another user
                    if (!getIntent().getStringExtra("msgSenderID").equals(Long.toString(instance.getUserID()))) {
                        String msgTitle = getIntent().getStringExtra("msgTitle");
                        String msgBody = getIntent().getStringExtra("msgBody");
                        String msgDateTime = getIntent().getStringExtra("msgReceived");
                        String msgHazardID = getIntent().getStringExtra("msgHazID");

                        Intent showMessageIntent = new Intent(this, MessageActivity.class);
                        showMessageIntent.putExtra("msgTitle", msgTitle);
                        showMessageIntent.putExtra("msgBody", msgBody);
                        showMessageIntent.putExtra("msgReceived", msgDateTime);
                        showMessageIntent.putExtra("msgHazID", msgHazardID);
                        startActivity(showMessageIntent);
                    }
                }
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.my_actionmenu, menu);

            return true;
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // Handle action bar item clicks here. The action bar will
            // automatically handle clicks on the Home/Up button, so long
            // as you specify a parent activity in AndroidManifest.xml.
            int id = item.getItemId();

            // Only userID is removed; the other stored entries, including the password, names and
            // language, remain.
            if (id == R.id.menu_logout) {
                // Delete user    ID from storage
                SharedPreferences mPrefs = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.remove("userID");
                prefsEditor.apply();
                // Move to Login Activity Screen
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, so back cannot return
                // to the menu after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityForResult(intent, 1);
                finish();
                return true;
            }
            return super.onOptionsItemSelected(item);
        }

    /**
     * Maps the display name to a locale tag for the language extra. For example, "German" gives
     * "de-DE". Any name not listed, including the default "English US", keeps "en-US". The checks
     * do not stop at a match, but each name matches at most one line.
     */
    public void submitNewHazard(){
        Intent intent = new Intent(this, NewHazardTitle.class);
        String actualLanguage = "en-US";
        if (actLanguage.equals("Afrikaans")) actualLanguage = "af-ZA";
        if (actLanguage.equals("Arabic")) actualLanguage = "ar-SA";
        if (actLanguage.equals("Croatian")) actualLanguage = "hr-HR";
        if (actLanguage.equals("Dutch")) actualLanguage = "nl-NL";
        if (actLanguage.equals("English UK")) actualLanguage = "en-UK";
        if (actLanguage.equals("English India")) actualLanguage = "en-IN";
        if (actLanguage.equals("French")) actualLanguage = "fr-FR";
        if (actLanguage.equals("German")) actualLanguage = "de-DE";
        if (actLanguage.equals("Italian")) actualLanguage = "it-IT";
        if (actLanguage.equals("Spanish")) actualLanguage = "es-ES";
        if (actLanguage.equals("Swahili")) actualLanguage = "sw-TZ";
        if (actLanguage.equals("Urdu")) actualLanguage = "ur-IN";
        if (actLanguage.equals("Zulu")) actualLanguage = "zu-ZA";
        intent.putExtra("language", actualLanguage);
        intent.putExtra("userID", userID);
        startActivity(intent);
    }

        public void showProfile(){
            Intent intent = new Intent(this, ProfilePage.class);
            intent.putExtra("userID", userID);
            // Every child is started with request code 1, so a RESULT_OK from any of them reaches
            // the language handling in onActivityResult.
            startActivityForResult(intent, 1);
        }

        public void showHazardList(){
            Intent intent = new Intent(this, hazardlist.class);
            // The string "1" is parsed by hazardlist and gives the list/map title.
            intent.putExtra("displayMode", "1");
            intent.putExtra("userID", userID);
            startActivityForResult(intent, 1);
        }

        public void showMyHazardArchive(){
            Intent intent = new Intent(this, hazardlist.class);
            // The string "2" makes hazardlist show the archive title.
            intent.putExtra("displayMode", "2");
            intent.putExtra("userID", userID);
            startActivityForResult(intent, 1);
        }


        public void showSettings(){
            Intent intent = new Intent(this, Settings.class);
            // The current display name is passed so that Settings can start from it; Settings does
            // not receive a userID.
            intent.putExtra("language", actLanguage);
            startActivityForResult(intent, 1);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // Any request code other than 1, or a result other than RESULT_OK, leaves the language
            // unchanged.
            if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    // Check for attached data and utilize it

                    actLanguage = data.getStringExtra("language");
                    SharedPreferences mPrefs = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE);
                    SharedPreferences.Editor prefsEditor = mPrefs.edit();
                    prefsEditor.putString("language", actLanguage);
                    // commit writes synchronously, so the value is on disk before this method
                    // returns.
                    prefsEditor.commit();
                }
            }
        }

    }
