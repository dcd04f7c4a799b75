/*
 * Shared helpers for the Robolectric tests. They hold one HazardServer in a static field and start
 * it on demand, and provide a loop that turns the main looper until a condition holds. They also
 * seed users and hazards directly into the server and look up hazard list fragments and the text
 * of the showing alert. Tests call server() in setUp; calling stopServer and then server()
 * restarts it.
 */
package io.c4f.rhinos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.HazardServer;

/** The server stand-in on the port that the app's URL strings name, and waiting for its answers. */
final class TestSupport {
    /**
     * Shared by every test class, and null while the server is stopped.
     */
    static HazardServer server;

    static HazardServer server() throws Exception {
        if (server == null) {
            // Port 8088 and group code RHINO1, the code that registerUser and the registration
            // tests use.
            server = new HazardServer(8088, "RHINO1");
            server.start();
        }
        return server;
    }

    static void stopServer() {
        server.stop();
        // Clearing the field makes the next server() call build and start a new instance.
        server = null;
    }

    /** Volley answers on the main looper, which Robolectric runs only when told to. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after ten seconds. Between checks it runs queued main-looper work and sleeps 10
        // ms so that other threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Registers through the server object rather than the app, so a test can start with an
     * existing account; returns the server's newUserID.
     */
    static long registerUser(String username, String fullname, String password) throws Exception {
        JsonObject user = new JsonObject();
        user.addProperty("username", username);
        user.addProperty("fullname", fullname);
        user.addProperty("userpassword", password);
        user.addProperty("useremail", username + "@example.org");
        user.addProperty("usergroupcode", "RHINO1");
        return server().register(user).get("newUserID").getAsLong();
    }

    /**
     * Saves a hazard for the given user with ID 0, longitude 18.0 and text fields built from
     * title, then returns the last entry in the server's hazard list.
     */
    static JsonObject saveHazard(String title, double latitude, double score, long userID) throws Exception {
        JsonObject hazard = new JsonObject();
        hazard.addProperty("hazardID", 0);
        hazard.addProperty("title", title);
        hazard.addProperty("description", title + " description");
        hazard.addProperty("locationtxt", title + " place");
        hazard.addProperty("latitude", latitude);
        hazard.addProperty("longitude", 18.0);
        hazard.addProperty("score", score);
        hazard.addProperty("userid", userID);
        server().saveHazard(hazard);
        return server.hazards.get(server.hazards.size() - 1);
    }

    /** Opens the hazard list screen once both of its tabs have their answer from the server. */
    static hazardlist openHazardList(String displayMode) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), hazardlist.class).putExtra("displayMode", displayMode);
        hazardlist screen = Robolectric.buildActivity(hazardlist.class, intent).setup().get();
        waitFor(() -> !fragment(screen, HazardListFragment.class).pDialog.isShowing()
                && !fragment(screen, HazardMapFragment.class).pDialog.isShowing());
        return screen;
    }

    /**
     * Returns the first attached fragment of the given type, or fails the test if there is none.
     */
    static <T extends Fragment> T fragment(hazardlist screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment)) return type.cast(fragment);
        throw new AssertionError("no " + type);
    }

    /**
     * Null unless the latest dialog is an androidx AlertDialog that is showing, so waitFor(() ->
     * dialogMessage() != null) waits until such a dialog appears.
     */
    static String dialogMessage() {
        Object dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && ((AlertDialog) dialog).isShowing()
                ? ((TextView) ((AlertDialog) dialog).findViewById(android.R.id.message)).getText().toString() : null;
    }
}
