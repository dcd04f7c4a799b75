/*
 * Collects a new account's username, full name, password, email and group code, checks minimum
 * lengths, and posts them as one JSON object through a Volley queue to the registration URL held
 * in string resources. A progress dialog is shown before the request and dismissed in whichever
 * callback runs. When the server's success flag is 1, the returned user ID is kept in a field. The
 * success dialog's OK button then copies that ID and the full name into Globals, saves the account
 * details to shared preferences and opens the main menu. FullName is written during validation and
 * read back later by that dialog.
 */
package io.c4f.rhinos;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser extends AppCompatActivity {

    /**
     * Created by displayLoader just before each request and dismissed by the response or error
     * listener; each submit replaces it with a new dialog.
     */
    ProgressDialog   pDialog;
    RequestQueue     queue;
    /**
     * Set from the form on every submit click, including clicks that fail validation;
     * showSuccessDlg reads it, so it holds the name most recently typed.
     */
    String           FullName;
    /**
     * Assigned only from a successful response; it stays 0 until then and is read by the success
     * dialog's OK handler.
     */
    private long     UserID;

    /**
     * Response keys: success is 1 when registration worked, and each of the three *_success flags
     * is 0 when the server rejected that input.
     */
    private static final String KEY_STATUS         = "success";
    private static final String KEY_NEWUSERID      = "newUserID";
    private static final String KEY_USERNAMESTATUS = "username_success";
    private static final String KEY_GROUPCODESTATUS= "groupcode_success";
    private static final String KEY_EMAILSTATUS    = "email_success";
    /**
     * Request keys under which the form values are sent in the POST body.
     */
    private static final String KEY_USERNAME       = "username";
    private static final String KEY_FULLNAME       = "fullname";
    private static final String KEY_USERPASSWORD   = "userpassword";
    private static final String KEY_USEREMAIL      = "useremail";
    private static final String KEY_USERGROUPCODE  = "usergroupcode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getSupportActionBar returns null when the theme has no action bar; the empty catch lets
        // the screen open without hiding anything.
        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {}
        setContentView(R.layout.activity_register_user);
        setTitle("RHINoS - Register new User");

        // Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(this);

        Button submitbutton = (Button) findViewById(R.id.submitbtn);
        // Each click re-reads all five fields and checks them in form order. It stops at the first
        // failure, shows a dialog and focuses that field; a request is sent only when every check
        // passes.
        submitbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String    newUserName;
                String    newUserPassword;
                String    newUserEmail;
                String    newGroupCode;

                EditText usernameBox = (EditText) findViewById(R.id.newusername);
                newUserName = usernameBox.getText().toString();

                EditText fullnameBox = (EditText) findViewById(R.id.newuserfullname);
                FullName = fullnameBox.getText().toString();

                EditText passwordBox = (EditText) findViewById(R.id.newuserpassword);
                newUserPassword = passwordBox.getText().toString();

                EditText newuseremailBox = (EditText) findViewById(R.id.newuseremail);
                newUserEmail = newuseremailBox.getText().toString();

                EditText newgroupcodeBox = (EditText) findViewById(R.id.newusergroupcode);
                newGroupCode = newgroupcodeBox.getText().toString();

                // Only lengths are checked, counted in chars. For example, username "ab" has
                // length 2 and is rejected, while "abc" passes. The email gets no format check, so
                // any 5 characters pass.
                if (newUserName.length() < 3) {
                    showMessageDlg("Username must be at least 3 characters long !");
                    usernameBox.requestFocus();
                } else if (FullName.length() < 3) {
                    showMessageDlg("Full name must be at least 3 characters long !");
                    fullnameBox.requestFocus();
                } else  if (newUserPassword.length() < 5) {
                    showMessageDlg("Password must be at least 5 characters long !");
                    passwordBox.requestFocus();
                }
                else if (newUserEmail.length() < 5) {
                    showMessageDlg("Please enter a valid email !");
                    newuseremailBox.requestFocus();
                }
                else if (newGroupCode.length() < 3) {
                    showMessageDlg("Please enter a valid Group Code !");
                    newgroupcodeBox.requestFocus();
                }
                else {
                    // Register the new user with RHINoS
                    registerUser(newUserName, FullName,newUserPassword, newUserEmail, newGroupCode);
                }
            }
        });
    }

    /**
     * Shows a modal alert with the given text, and the OK button only closes it. Both the
     * validation errors and each server-side rejection use it.
     */
    public void showMessageDlg(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Register new RHINoS user");
        alert.setMessage(message);
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    /**
     * It is not cancelable, so back presses cannot close it; it stays until a Volley callback
     * calls dismiss.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(RegisterUser.this);
        pDialog.setMessage("Registration in progress.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * The loader is shown first so that pDialog exists before either listener dismisses it. The
     * method then builds the body and queues a POST, and the result arrives later on the main
     * thread in one of the two listeners.
     */
    public void registerUser(String username, String fullname, String password, String useremail, String groupcode) {
        displayLoader();
        JSONObject request = new JSONObject();
        try {
            //Populate the request parameters
            request.put(KEY_USERNAME,      username);
            request.put(KEY_FULLNAME,      fullname);
            request.put(KEY_USERPASSWORD,  password);
            request.put(KEY_USEREMAIL,     useremail);
            request.put(KEY_USERGROUPCODE, groupcode);

        } catch (JSONException e) {
            // This only logs the exception, and the request is still built with whatever keys were
            // put before it.
            e.printStackTrace();
        }
        // The endpoint comes from resources, so it can differ per resource configuration without
        // code changes.
        String serverURL = getResources().getString(R.string.registerUserUrl);
        JsonObjectRequest jsArrayRequest = new JsonObjectRequest
                (Request.Method.POST, serverURL, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // Check for Registration success
                            if (jsonObject.getInt(KEY_STATUS) == 1) {
                                pDialog.dismiss();
                                // The new ID is stored before the dialog opens so that its OK
                                // handler can read it.
                                UserID = jsonObject.getLong(KEY_NEWUSERID);
                                showSuccessDlg();
                            } else {
                                pDialog.dismiss();
                                // Error on registration !
                                if (jsonObject.getInt(KEY_USERNAMESTATUS) ==0 )
                                    showMessageDlg("Sorry, the username is already in use.");
                                if (jsonObject.getInt(KEY_GROUPCODESTATUS) ==0)
                                    showMessageDlg("Sorry, the GroupCode is invalid. Please contact your admin for a valid group code");
                                if (jsonObject.getInt(KEY_EMAILSTATUS) ==0)
                                    showMessageDlg("Sorry, the email specified is already in use.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Volley sends network failures, timeouts and non-2xx replies here; the
                        // loader is closed and the error message is shown as a short toast.
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(jsArrayRequest);

    }

    /**
     * Finishes a successful registration. OK publishes the ID and name to Globals, stores the
     * login data in the same preferences file that mainmenu uses, starts mainmenu and closes this
     * screen.
     */
    public void showSuccessDlg(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Success :)");
        alert.setMessage("Congratulations!\nYou have been added to the RHINoS community...");
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(RegisterUser.this, mainmenu.class);
                // CLEAR_TOP removes any activities above an existing mainmenu in the task and
                // brings it to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The ID is passed as a decimal string, matching the String userID that mainmenu
                // keeps.
                intent.putExtra("userID", Long.toString(UserID));
                // mainmenu reads the ID and full name from Globals in onCreate, so both must be
                // set before startActivity.
                Globals globalAccess = Globals.getInstance();
                globalAccess.setFullName(FullName);
                globalAccess.setUserID(UserID);

                // Form values are read again from the views instead of being passed in; they hold
                // what was submitted unless the user edited a field while the request ran.
                EditText usernameBox = (EditText) findViewById(R.id.newusername);
                String username = usernameBox.getText().toString();
                EditText fullnameBox = (EditText) findViewById(R.id.newuserfullname);
                String fullname = fullnameBox.getText().toString();
                EditText passwordBox = (EditText) findViewById(R.id.newuserpassword);
                String password = passwordBox.getText().toString();
                EditText newuseremailBox = (EditText) findViewById(R.id.newuseremail);
                String newUserEmail = newuseremailBox.getText().toString();
                EditText newgroupcodeBox = (EditText) findViewById(R.id.newusergroupcode);
                String newGroupCode = newgroupcodeBox.getText().toString();

                // We store the user data for the next time the user starts the App
                SharedPreferences mPrefs = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = mPrefs.edit();
                prefsEditor.putLong("userID", UserID);
                prefsEditor.putString("userPassword", password);
                prefsEditor.putString("FullName", fullname);
                prefsEditor.putString("userName", username);
                // apply writes to disk in the background, but the new values are visible at once
                // to later readers of this preferences file.
                prefsEditor.apply();
                startActivity(intent);
                // finish removes the registration screen, so back does not return to it.
                finish();
                dialog.dismiss();
            }
        });
        alert.create().show();
    }
}
