package io.c4f.rhinos;

import android.location.Location;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One hazard, as the server lists it and as the wizard builds it. Photos are Base64 strings;
 * probability, exposure and consequence are levels 0 to 5.
 */
public class HazardEntry {
    public long hazardID;
    public String hazardTitle;
    public String hazardDescription = "";
    @JsonAdapter(LocationAdapter.class)
    public Location hazardlocation = new Location("");
    public String hazardLocationText = "";
    public double hazardRiskScore;
    public Date hazardSubmissionDate;
    public double distanceMeters;
    public List<String> hazardPhotos = new ArrayList<>();
    public boolean hazardResolved;
    public int hazardProbability;
    public int hazardExposure;
    public int hazardConsequence;

    public HazardEntry(String title) {
        hazardTitle = title;
    }

    public void setLocationText(String text) {
        hazardLocationText = text;
    }

    /** Gson keeps a Location as its position only; Android's Location has no plain fields. */
    static class LocationAdapter extends TypeAdapter<Location> {
        @Override
        public void write(JsonWriter out, Location location) throws IOException {
            out.beginObject();
            out.name("latitude").value(location.getLatitude());
            out.name("longitude").value(location.getLongitude());
            out.endObject();
        }

        @Override
        public Location read(JsonReader in) throws IOException {
            Location location = new Location("");
            in.beginObject();
            while (in.hasNext()) {
                if (in.nextName().equals("latitude")) location.setLatitude(in.nextDouble());
                else location.setLongitude(in.nextDouble());
            }
            in.endObject();
            return location;
        }
    }
}
