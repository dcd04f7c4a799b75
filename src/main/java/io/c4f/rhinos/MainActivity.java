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

/**
 * Login Activity Screen, the launcher. A user stored by an earlier login or registration goes
 * straight to the main menu.
 */
public class MainActivity extends AppCompatActivity {

    ProgressDialog   pDialog;
    RequestQueue     queue;

    private static final String KEY_STATUS         = "success";
    private static final String KEY_USERID         = "userID";
    private static final String KEY_FULLNAME       = "fullname";
    private static final String KEY_USERNAME       = "username";
    private static final String KEY_USERPASSWORD   = "userpassword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences mPrefs = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE);
        if (mPrefs.contains("userID")) {
            openMainMenu(mPrefs.getLong("userID", 0), mPrefs.getString("FullName", ""));
            return;
        }

        try {
            this.getSupportActionBar().hide();
        } catch (NullPointerException e) {}
        setContentView(R.layout.activity_main);
        setTitle("RHINoS - Login");

        queue = Volley.newRequestQueue(this);

        final EditText usernameBox = (EditText) findViewById(R.id.username);
        usernameBox.setText(mPrefs.getString("userName", ""));
        final EditText passwordBox = (EditText) findViewById(R.id.userpassword);

        Button loginbutton = (Button) findViewById(R.id.loginbtn);
        loginbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameBox.getText().toString();
                String password = passwordBox.getText().toString();
                if (username.isEmpty() || password.isEmpty()) {
                    showMessageDlg("Please enter your username and password !");
                } else {
                    loginUser(username, password);
                }
            }
        });

        Button registerbutton = (Button) findViewById(R.id.registerbtn);
        registerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, RegisterUser.class));
            }
        });
    }

    public void showMessageDlg(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("RHINoS Login");
        alert.setMessage(message);
        alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.create().show();
    }

    private void displayLoader() {
        pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setMessage("Logging in.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    public void loginUser(final String username, final String password) {
        displayLoader();
        JSONObject request = new JSONObject();
        try {
            request.put(KEY_USERNAME, username);
            request.put(KEY_USERPASSWORD, password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String serverURL = getResources().getString(R.string.loginUserUrl);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, serverURL, request, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        pDialog.dismiss();
                        try {
                            if (jsonObject.getInt(KEY_STATUS) == 1) {
                                long userID = jsonObject.getLong(KEY_USERID);
                                String fullname = jsonObject.getString(KEY_FULLNAME);
                                // We store the user data for the next time the user starts the App
                                SharedPreferences.Editor prefsEditor = getSharedPreferences("io.c4f.RHINOS", MODE_PRIVATE).edit();
                                prefsEditor.putLong("userID", userID);
                                prefsEditor.putString("userPassword", password);
                                prefsEditor.putString("FullName", fullname);
                                prefsEditor.putString("userName", username);
                                prefsEditor.apply();
                                openMainMenu(userID, fullname);
                            } else {
                                showMessageDlg("Sorry, the username or password is wrong.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server not reachable: " + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(jsObjRequest);
    }

    private void openMainMenu(long userID, String fullname) {
        Globals globalAccess = Globals.getInstance();
        globalAccess.setUserID(userID);
        globalAccess.setFullName(fullname);
        startActivity(new Intent(this, mainmenu.class));
        finish();
    }
}
