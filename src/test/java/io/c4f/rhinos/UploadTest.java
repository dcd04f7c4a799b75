/*
 * Covers the end of the wizard: submitting the score step schedules the upload job and shows the
 * submitted hazard, and running the job posts the hazard to the server and opens the success
 * screen. setUp builds one HazardEntry for user 12, with title, description, location and a single
 * Base64 photo. It puts the entry in Globals, where both the score screen and the upload service
 * read it. The job's work runs on its own thread while waitFor turns the main looper.
 */
package io.c4f.rhinos;

import static io.c4f.rhinos.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    Application app = RuntimeEnvironment.getApplication();
    HazardEntry hazard;

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The uploaded hazard is expected to carry this user ID.
        Globals.getInstance().setUserID(12);
        hazard = new HazardEntry("Collapsed wall");
        hazard.hazardDescription = "Bricks on the path";
        hazard.setLocationText("School gate");
        hazard.hazardlocation.setLatitude(-26.2);
        hazard.hazardlocation.setLongitude(28.0);
        // A single photo string, later checked to reach the server unchanged.
        hazard.hazardPhotos.add("iVBORw0KGgo=");
        Globals.getInstance().setData(hazard);
    }

    @Test
    public void submitEnqueuesUploadAndShowsHazard() {
        NewHazardScore score = Robolectric.buildActivity(NewHazardScore.class).setup().get();
        score.findViewById(R.id.btnsubmit).performClick();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The job is only queued, under the service's JOB_ID, and the hazard detail screen opens
        // at once in "submitted" mode.
        assertEquals(RHINoSUploadService.JOB_ID, scheduler.getAllPendingJobs().get(0).getId());

        Intent show = shadowOf(score).getNextStartedActivity();
        assertEquals("submitted", show.getStringExtra("modusDisplay"));
        HazardDetailView detail = Robolectric.buildActivity(HazardDetailView.class, show).setup().get();
        assertEquals("RHINoS - Hazard submitted", detail.getTitle());
        assertEquals("Collapsed wall", ((TextView) detail.findViewById(R.id.detailTitle)).getText().toString());
        // The location line is the text followed by both coordinates to five decimals; with the
        // bars left where the score screen starts them, the shown score is 16.67.
        assertEquals("School gate (-26.20000, 28.00000)", ((TextView) detail.findViewById(R.id.detailLocation)).getText().toString());
        assertEquals("Risk score: 16.67", ((TextView) detail.findViewById(R.id.detailScore)).getText().toString());
        assertEquals("Photos: 1", ((TextView) detail.findViewById(R.id.detailPhotos)).getText().toString());
    }

    /** Runs the job's work on a worker thread, as the job host does, while the main looper turns. */
    private void runUploadJob() throws Exception {
        RHINoSUploadService service = Robolectric.setupService(RHINoSUploadService.class);
        // The "Activity" extra value "upload Risk" selects the upload work.
        Thread worker = new Thread(() -> service.onHandleWork(new Intent().putExtra("Activity", "upload Risk")));
        worker.start();
        waitFor(() -> !worker.isAlive());
    }

    @Test
    public void uploadSavesHazardAndOpensSuccess() throws Exception {
        // A score set directly on the entry, to check that it is sent as it is.
        hazard.hazardRiskScore = 66.67;
        runUploadJob();
        JsonObject saved = TestSupport.server.hazards.get(TestSupport.server.hazards.size() - 1);
        assertEquals("Collapsed wall", saved.get("Title").getAsString());
        assertEquals(-26.2, saved.get("latitude").getAsDouble(), 0);
        assertEquals(66.67, saved.get("score").getAsDouble(), 0);
        assertEquals("iVBORw0KGgo=", saved.getAsJsonArray("photos").get(0).getAsString());
        assertEquals(12, saved.get("userid").getAsLong());
        // The ID the server assigns is written back into the entry held by Globals.
        assertEquals(saved.get("ID").getAsLong(), hazard.hazardID);

        // The success screen is started from the application context, so its intent is read from
        // the application's shadow rather than an activity's.
        Intent success = shadowOf(app).getNextStartedActivity();
        NewHazardSubmission screen = Robolectric.buildActivity(NewHazardSubmission.class, success).setup().get();
        assertEquals("Collapsed wall", screen.actHazard.hazardTitle);
        assertEquals(28.0, screen.actHazard.hazardlocation.getLongitude(), 0);
        screen.findViewById(R.id.btnback).performClick();
        Intent menu = shadowOf(screen).getNextStartedActivity();
        assertEquals(mainmenu.class.getName(), menu.getComponent().getClassName());
        // Back from the success screen opens mainmenu with FLAG_ACTIVITY_CLEAR_TASK set.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // displayMode "2" is the my-hazards list, which must now include the uploaded hazard.
        HazardListFragment fragment = TestSupport.fragment(TestSupport.openHazardList("2"), HazardListFragment.class);
        assertTrue(fragment.dataModelList.stream().anyMatch(h -> h.hazardID == hazard.hazardID));
    }

    @Test
    public void uploadWithServerDownOpensNothing() throws Exception {
        // With no server, the job ends without starting any screen; the finally block restarts the
        // server for later tests.
        TestSupport.stopServer();
        try {
            runUploadJob();
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            TestSupport.server();
        }
    }
}
