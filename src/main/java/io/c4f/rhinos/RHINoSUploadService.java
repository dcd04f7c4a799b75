package io.c4f.rhinos;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**
 * Uploads the hazard in Globals to the server in the background and opens the Success screen once
 * the server has saved it.
 */
public class RHINoSUploadService extends JobIntentService {

    static final int JOB_ID = 1000;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, RHINoSUploadService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if ("upload Risk".equals(intent.getStringExtra("Activity"))) {
            uploadHazard(Globals.getInstance().getData());
        }
    }

    /** Runs on the job's worker thread, so it can wait for the server's answer. */
    void uploadHazard(HazardEntry hazard) {
        try {
            JSONObject request = new JSONObject();
            request.put("hazardID", hazard.hazardID);
            request.put("title", hazard.hazardTitle);
            request.put("description", hazard.hazardDescription);
            request.put("locationtxt", hazard.hazardLocationText);
            request.put("latitude", hazard.hazardlocation.getLatitude());
            request.put("longitude", hazard.hazardlocation.getLongitude());
            request.put("probability", hazard.hazardProbability);
            request.put("exposure", hazard.hazardExposure);
            request.put("consequence", hazard.hazardConsequence);
            request.put("score", hazard.hazardRiskScore);
            request.put("resolved", hazard.hazardResolved);
            request.put("photos", new JSONArray(hazard.hazardPhotos));
            request.put("userid", Globals.getInstance().getUserID());

            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.POST,
                    getResources().getString(R.string.saveHazardUrl), request, future, future));
            JSONObject response = future.get(30, TimeUnit.SECONDS);

            if (response.getInt("status") == 1) {
                hazard.hazardID = response.getLong("hazardID");
                Intent intent = new Intent(this, NewHazardSubmission.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("myHazard", new Gson().toJson(hazard));
                startActivity(intent);
            } else {
                Log.e("RHINoSUploadService", "Upload refused: " + response.optString("message"));
            }
        } catch (Exception e) {
            Log.e("RHINoSUploadService", "Upload failed", e);
        }
    }
}
