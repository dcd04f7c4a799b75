/*
 * Walks the five-step new hazard wizard (title, location, photos, description, risk score) and
 * checks what each step stores in the HazardEntry held by Globals. Each step is reached through
 * next, which clicks the step's button, checks the started screen and builds that screen from the
 * intent. Speech, camera and gallery results are faked by handing result intents back with
 * receiveResult, and the location comes from a simulated GPS fix. The photo and score tests put a
 * fresh HazardEntry into Globals first, because those screens work on whichever entry Globals
 * holds.
 */
package io.c4f.rhinos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewHazardWizardTest {
    Application app = RuntimeEnvironment.getApplication();

    /** Clicks the button and opens the screen that it starts. */
    private <T extends Activity> T next(Activity from, int button, Class<T> type) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The check makes every step show that it passes the wizard language on.
        assertEquals("de-DE", intent.getStringExtra("language"));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /**
     * Starts step one with language "de-DE", the value next expects at every later step.
     */
    private NewHazardTitle start() {
        Intent intent = new Intent(app, NewHazardTitle.class).putExtra("language", "de-DE");
        return Robolectric.buildActivity(NewHazardTitle.class, intent).setup().get();
    }

    @Test
    public void stepsOneToFiveCollectTheHazard() {
        // The permission and a GPS fix at -33.9, 18.4 are set before the wizard starts, so the
        // location step has a position to show.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.9);
        here.setLongitude(18.4);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        NewHazardTitle title = start();
        assertEquals("RHINoS - Submit Hazard Step 1/5", title.getTitle());
        // Without a title the step shows a toast and starts nothing.
        title.findViewById(R.id.btnnext).performClick();
        assertEquals("Please enter a title for the hazard !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(title).getNextStartedActivity());

        type(title, R.id.hazardTitle, "Fallen tree");
        NewHazardLocation location = next(title, R.id.btnnext, NewHazardLocation.class);
        assertEquals("RHINoS - Submit Hazard Step 2/5", location.getTitle());
        // Lets the location update arrive before the position text is read; coordinates are shown
        // with five decimals, so -33.9 becomes -33.90000.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Position: -33.90000, 18.40000", ((TextView) location.findViewById(R.id.locationPosition)).getText().toString());
        type(location, R.id.locationText, "Main road");
        NewHazardPhotos photos = next(location, R.id.btnnext, NewHazardPhotos.class);
        assertEquals("RHINoS - Submit Hazard Step 3/5", photos.getTitle());
        // The photos step moves on with btnchecked rather than btnnext and needs no photo.
        NewHazardDescription description = next(photos, R.id.btnchecked, NewHazardDescription.class);
        assertEquals("RHINoS - Submit Hazard Step 4/5", description.getTitle());
        type(description, R.id.hazardDescription, "Blocks both lanes");
        NewHazardScore score = next(description, R.id.btnnext, NewHazardScore.class);
        assertEquals("RHINoS - Submit Hazard Step 5/5", score.getTitle());

        // All four typed or located values end up in the single HazardEntry held by Globals.
        HazardEntry hazard = Globals.getInstance().getData();
        assertEquals("Fallen tree", hazard.hazardTitle);
        assertEquals(-33.9, hazard.hazardlocation.getLatitude(), 0);
        assertEquals(18.4, hazard.hazardlocation.getLongitude(), 0);
        assertEquals("Main road", hazard.hazardLocationText);
        assertEquals("Blocks both lanes", hazard.hazardDescription);
    }

    @Test
    public void speechFillsTheTitle() {
        NewHazardTitle title = start();
        // btnspeak starts speech recognition for a result and asks for the wizard language, de-DE.
        title.findViewById(R.id.btnspeak).performClick();
        Intent speech = shadowOf(title).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        assertEquals("de-DE", speech.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        ArrayList<String> results = new ArrayList<>(List.of("Umgestürzter Baum", "Baum"));
        // Of the returned candidates, the first one becomes the title.
        shadowOf(title).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results));
        assertEquals("Umgestürzter Baum", ((EditText) title.findViewById(R.id.hazardTitle)).getText().toString());
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.PhotoLabel)).getText().toString();
    }

    /**
     * Photos are kept in hazardPhotos as Base64 strings; this decodes one back into a Bitmap so
     * its size can be checked.
     */
    private static Bitmap stored(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void photosAreTakenBrowsedDeletedAndPicked() throws Exception {
        HazardEntry hazard = new HazardEntry("Flood");
        Globals.getInstance().setData(hazard);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers an activity that answers MediaStore.ACTION_IMAGE_CAPTURE, so the camera intent
        // has something to resolve to.
        ComponentName cameraApp = new ComponentName("com.camera", "com.camera.Capture");
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        NewHazardPhotos photos = Robolectric.buildActivity(NewHazardPhotos.class).setup().get();

        // Takes two shots, 40 and 60 pixels wide, each returned as a Bitmap in the "data" extra.
        // The label reads current/total and moves to the newest photo, so it shows 1/1 after the
        // first shot and 2/2 after the second.
        for (int width : new int[]{40, 60}) {
            photos.findViewById(R.id.btncamera).performClick();
            Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
            Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888));
            shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, shot);
            if (width == 40) assertEquals("Photo/Video (1/1)", label(photos));
        }
        assertEquals("Photo/Video (2/2)", label(photos));
        // prev and next move between the photos. Deleting while on photo 2 removes the 60-wide
        // shot and leaves 1/1, with the 40-wide shot still first.
        photos.findViewById(R.id.btnprevphoto).performClick();
        assertEquals("Photo/Video (1/2)", label(photos));
        photos.findViewById(R.id.btnnextphoto).performClick();
        assertEquals("Photo/Video (2/2)", label(photos));
        photos.findViewById(R.id.btndelete).performClick();
        assertEquals("Photo/Video (1/1)", label(photos));
        assertEquals(40, stored(hazard.hazardPhotos.get(0)).getWidth());

        // Serves an 80 by 80 PNG for this content URI, so the picked image can be read through the
        // content resolver.
        Uri image = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        // btnvideo opens an ACTION_PICK request, and the picked image is appended as photo 2/2.
        photos.findViewById(R.id.btnvideo).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals("Photo/Video (2/2)", label(photos));
        Bitmap picked = stored(hazard.hazardPhotos.get(1));
        // The stored picture is 300 by 500 although its source was 80 by 80, so the screen resizes
        // what is picked.
        assertEquals(300, picked.getWidth());
        assertEquals(500, picked.getHeight());
    }

    @Test
    public void scoreFollowsTheBarsAndIsStored() {
        Globals.getInstance().setData(new HazardEntry("Gas leak"));
        NewHazardScore score = Robolectric.buildActivity(NewHazardScore.class).setup().get();
        ((SeekBar) score.findViewById(R.id.seekBarProbability)).setProgress(0);
        ((SeekBar) score.findViewById(R.id.seekBarExposure)).setProgress(1);
        ((SeekBar) score.findViewById(R.id.seekBarConsequence)).setProgress(2);
        // With the bars at 0, 1 and 2, the score field shows 33.33.
        assertEquals("33.33", ((EditText) score.findViewById(R.id.etTitle)).getText().toString());
        String[] levels = {((TextView) score.findViewById(R.id.textProbCat)).getText().toString(),
                ((TextView) score.findViewById(R.id.textExpCat)).getText().toString(),
                ((TextView) score.findViewById(R.id.textConsCat)).getText().toString()};
        // Each category label is the entry of its string array at the bar's position: probability
        // 0, exposure 1 and consequence 2.
        assertEquals(score.getResources().getStringArray(R.array.Probabilities_array)[0], levels[0]);
        assertEquals(score.getResources().getStringArray(R.array.Exposures_array)[1], levels[1]);
        assertEquals(score.getResources().getStringArray(R.array.Consequences_array)[2], levels[2]);

        ((RadioButton) score.findViewById(R.id.radioResolvedRisk)).setChecked(true);
        // Submitting copies the three bar positions, the score and the resolved choice into the
        // entry held by Globals.
        score.findViewById(R.id.btnsubmit).performClick();
        HazardEntry hazard = Globals.getInstance().getData();
        assertEquals(0, hazard.hazardProbability);
        assertEquals(1, hazard.hazardExposure);
        assertEquals(2, hazard.hazardConsequence);
        assertEquals(33.33, hazard.hazardRiskScore, 0);
        assertEquals(true, hazard.hazardResolved);
    }
}
