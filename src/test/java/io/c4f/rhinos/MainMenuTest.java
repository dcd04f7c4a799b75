/*
 * Checks that the main menu greets the user from Globals, opens each tile's screen with the right
 * extras, applies a language chosen in Settings and reacts to notification extras. setUp puts user
 * 42, "Mia Menu", into Globals before the menu is built, because the screen reads them when it is
 * created. The click helper takes the next started intent and checks where it goes. Settings
 * results are handed back to the menu by hand through receiveResult.
 */
package io.c4f.rhinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    mainmenu menu;

    @Before
    public void setUp() {
        Globals.getInstance().setUserID(42);
        Globals.getInstance().setFullName("Mia Menu");
        menu = Robolectric.buildActivity(mainmenu.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click is checked against its
     * own intent.
     */
    private Intent click(int tile, Class<?> expected) {
        menu.findViewById(tile).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tilesOpenTheirScreens() {
        assertEquals("Welcome Mia Menu", text(menu, R.id.welcometext));
        // The new hazard wizard gets the language code "en-US", while Settings gets the display
        // name "English US"; the user ID travels as the string "42".
        Intent newHazard = click(R.id.newHazardLayout, NewHazardTitle.class);
        assertEquals("en-US", newHazard.getStringExtra("language"));
        assertEquals("42", newHazard.getStringExtra("userID"));
        // The map tile and the my-hazards tile both open hazardlist and differ only in
        // displayMode, "1" or "2".
        assertEquals("1", click(R.id.hazardMapLayout, hazardlist.class).getStringExtra("displayMode"));
        assertEquals("2", click(R.id.myHazardLayout, hazardlist.class).getStringExtra("displayMode"));
        assertEquals("English US", click(R.id.mySettingsLayout, Settings.class).getStringExtra("language"));
        assertEquals("42", click(R.id.myProfileLayout, ProfilePage.class).getStringExtra("userID"));
    }

    /**
     * Opens Settings with the menu's own request intent, selects the spinner entry whose text
     * equals language and saves. It then passes the OK result back to the menu with that same
     * intent so that the menu can match it.
     */
    private void chooseLanguage(String language) {
        Intent request = click(R.id.mySettingsLayout, Settings.class);
        Settings settings = Robolectric.buildActivity(Settings.class, request).setup().get();
        Spinner spinner = settings.findViewById(R.id.languageSpinner);
        // Settings opens with the spinner on the menu's current language.
        assertEquals(menu.actLanguage, spinner.getSelectedItem());
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(language)) spinner.setSelection(i);
        settings.findViewById(R.id.savebtn).performClick();
        ShadowActivity shadow = shadowOf(settings);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(menu).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void settingsLanguageReachesNewHazard() {
        // After German is chosen, the name is saved in preferences and the next new hazard is sent
        // "de-DE"; choosing English UK maps to "en-UK".
        chooseLanguage("German");
        assertEquals("German", RuntimeEnvironment.getApplication()
                .getSharedPreferences("io.c4f.RHINOS", Context.MODE_PRIVATE).getString("language", null));
        assertEquals("de-DE", click(R.id.newHazardLayout, NewHazardTitle.class).getStringExtra("language"));
        chooseLanguage("English UK");
        assertEquals("en-UK", click(R.id.newHazardLayout, NewHazardTitle.class).getStringExtra("language"));
    }

    @Test
    public void profileShowsUser() {
        // The profile takes the username from preferences, and the full name and ID from the
        // Globals values set in setUp.
        RuntimeEnvironment.getApplication().getSharedPreferences("io.c4f.RHINOS", Context.MODE_PRIVATE)
                .edit().putString("userName", "mia").commit();
        ProfilePage profile = Robolectric.buildActivity(ProfilePage.class,
                click(R.id.myProfileLayout, ProfilePage.class)).setup().get();
        assertEquals("Full name: Mia Menu", text(profile, R.id.profileFullname));
        assertEquals("Username: mia", text(profile, R.id.profileUsername));
        assertEquals("User ID: 42", text(profile, R.id.profileUserID));
    }

    /**
     * Builds a menu intent flagged as a pending notification from senderID about hazard 9.
     */
    private Intent notification(String senderID) {
        return new Intent(RuntimeEnvironment.getApplication(), mainmenu.class)
                .putExtra("notification_pending", "true").putExtra("msgSenderID", senderID)
                .putExtra("msgTitle", "Pothole").putExtra("msgBody", "It was fixed")
                .putExtra("msgReceived", "01/02/2026 10:00:00").putExtra("msgHazID", "9");
    }

    @Test
    public void messageFromAnotherUserIsShown() {
        // A message from user 5, not the logged-in user 42, makes the menu open MessageActivity,
        // which shows the title, body, received time and hazard ID.
        mainmenu fromOther = Robolectric.buildActivity(mainmenu.class, notification("5")).setup().get();
        Intent show = shadowOf(fromOther).getNextStartedActivity();
        MessageActivity message = Robolectric.buildActivity(MessageActivity.class, show).setup().get();
        assertEquals("Pothole", text(message, R.id.msgTitle));
        assertEquals("It was fixed", text(message, R.id.msgBody));
        assertEquals("Received: 01/02/2026 10:00:00", text(message, R.id.msgReceived));
        assertEquals("Hazard: 9", text(message, R.id.msgHazID));

        // A notification whose sender is the logged-in user starts nothing.
        mainmenu fromSelf = Robolectric.buildActivity(mainmenu.class, notification("42")).setup().get();
        assertNull(shadowOf(fromSelf).getNextStartedActivity());
    }
}
