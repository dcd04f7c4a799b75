/*
 * Drives the login, registration and logout screens through Robolectric against the local
 * HazardServer, and checks the dialogs, the started activities and what ends up in the app's
 * preferences. Each test builds MainActivity, or RegisterUser reached from it, and acts on its
 * widgets. It then follows the started intent into mainmenu through welcome to read the greeting.
 * Server answers arrive only while waitFor turns the main looper, so each step that reaches the
 * server waits on a dialog or on the activity finishing before it asserts. Preferences and the
 * Globals singleton carry the logged-in user from one screen to the next.
 */
package io.c4f.rhinos;

import static io.c4f.rhinos.TestSupport.dialogMessage;
import static io.c4f.rhinos.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The same preferences file the app reads, so what is written here decides whether the
        // login screen is skipped.
        prefs = app.getSharedPreferences("io.c4f.RHINOS", Context.MODE_PRIVATE);
    }

    /**
     * Checks that the intent targets mainmenu, starts that screen with it and returns its
     * greeting, for example "Welcome Lena Login".
     */
    private String welcome(Intent mainmenuIntent) {
        assertEquals(mainmenu.class.getName(), mainmenuIntent.getComponent().getClassName());
        mainmenu menu = Robolectric.buildActivity(mainmenu.class, mainmenuIntent).setup().get();
        return ((TextView) menu.findViewById(R.id.welcometext)).getText().toString();
    }

    @Test
    public void storedUserGoesStraightToMainMenu() {
        // commit writes synchronously, so the stored user is in place before MainActivity reads it
        // during setup.
        prefs.edit().putLong("userID", 7).putString("FullName", "Stored Sam").commit();
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a stored userID the login screen finishes at once; the greeting uses the stored
        // FullName and Globals takes over the stored ID 7.
        assertTrue(login.isFinishing());
        assertEquals("Welcome Stored Sam", welcome(shadowOf(login).getNextStartedActivity()));
        assertEquals(7, Globals.getInstance().getUserID());
    }

    @Test
    public void loginWithRegisteredUserAndWithWrongPassword() throws Exception {
        long id = TestSupport.registerUser("lena", "Lena Login", "secret1");
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("lena");
        ((EditText) login.findViewById(R.id.userpassword)).setText("wrong");
        login.findViewById(R.id.loginbtn).performClick();
        // The server's answer is delivered only while waitFor idles the main looper.
        waitFor(() -> dialogMessage() != null);
        assertEquals("Sorry, the username or password is wrong.", dialogMessage());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.userpassword)).setText("secret1");
        // The earlier refusal dialog may still be showing, so this round waits on the activity
        // finishing rather than on dialogMessage.
        login.findViewById(R.id.loginbtn).performClick();
        waitFor(login::isFinishing);
        assertEquals("Welcome Lena Login", welcome(shadowOf(login).getNextStartedActivity()));
        // A successful login stores the server's user ID, the typed username and the full name in
        // preferences.
        assertEquals(id, prefs.getLong("userID", 0));
        assertEquals("lena", prefs.getString("userName", null));
        assertEquals("Lena Login", prefs.getString("FullName", null));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeSending() {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("lena");
        // Only the username is filled in; the password stays empty.
        login.findViewById(R.id.loginbtn).performClick();
        // The refusal shows without any waiting, and pDialog staying null shows that no progress
        // dialog was opened for a request.
        assertEquals("Please enter your username and password !", dialogMessage());
        assertNull(login.pDialog);
    }

    private RegisterUser register(String username, String groupCode) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        login.findViewById(R.id.registerbtn).performClick();
        RegisterUser activity = Robolectric.buildActivity(RegisterUser.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) activity.findViewById(R.id.newusername)).setText(username);
        ((EditText) activity.findViewById(R.id.newuserfullname)).setText("Full " + username);
        ((EditText) activity.findViewById(R.id.newuserpassword)).setText("secret1");
        ((EditText) activity.findViewById(R.id.newuseremail)).setText(username + "@mail.org");
        ((EditText) activity.findViewById(R.id.newusergroupcode)).setText(groupCode);
        activity.findViewById(R.id.submitbtn).performClick();
        return activity;
    }

    @Test
    public void registerNewUserOpensMainMenu() throws Exception {
        RegisterUser activity = register("rita", "RHINO1");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Congratulations!\nYou have been added to the RHINoS community...", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the dialog button, so the started mainmenu intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Welcome Full rita", welcome(shadowOf(activity).getNextStartedActivity()));
        // The ID saved in preferences and the one held in Globals are the same positive ID
        // assigned by the server.
        assertEquals(prefs.getLong("userID", -1), Globals.getInstance().getUserID());
        assertTrue(Globals.getInstance().getUserID() > 0);
    }

    @Test
    public void registerRefusals() throws Exception {
        // "ab" has two characters, under the three-character minimum, so the screen refuses it
        // before any request is sent.
        RegisterUser activity = register("ab", "RHINO1");
        assertEquals("Username must be at least 3 characters long !", dialogMessage());
        assertNull(activity.pDialog);

        // The name is seeded straight into the server so that the app's attempt to register it
        // collides.
        TestSupport.registerUser("taken", "Taken User", "secret1");
        register("taken", "RHINO1");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Sorry, the username is already in use.", dialogMessage());

        // The server was started with group code RHINO1, so WRONG is rejected.
        register("newcomer", "WRONG");
        waitFor(() -> dialogMessage() != null);
        assertEquals("Sorry, the GroupCode is invalid. Please contact your admin for a valid group code", dialogMessage());

        // With the server stopped, the test only checks that the progress dialog closes after the
        // failed request; the finally block restarts the server so that later tests find one
        // running.
        TestSupport.stopServer();
        try {
            RegisterUser offline = register("offline", "RHINO1");
            waitFor(() -> !offline.pDialog.isShowing());
        } finally {
            TestSupport.server();
        }
    }

    @Test
    public void logoutForgetsUserAndOpensLogin() {
        prefs.edit().putLong("userID", 7).commit();
        mainmenu menu = Robolectric.buildActivity(mainmenu.class).setup().get();
        // Choosing logout removes userID from preferences and returns to the login screen.
        shadowOf(menu).clickMenuItem(R.id.menu_logout);
        assertFalse(prefs.contains("userID"));
        assertEquals(MainActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
