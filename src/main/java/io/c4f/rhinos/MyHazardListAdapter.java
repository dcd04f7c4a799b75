package io.c4f.rhinos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * One row a hazard: title, description, location text, risk score, distance and submission date.
 */
public class MyHazardListAdapter extends RecyclerView.Adapter<MyHazardListAdapter.HazardViewHolder> {
    private final List<HazardEntry> hazards;
    private final Context context;

    public MyHazardListAdapter(List<HazardEntry> hazards, Context context) {
        this.hazards = hazards;
        this.context = context;
    }

    static class HazardViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, location, score, distance, date;

        HazardViewHolder(View row) {
            super(row);
            title = row.findViewById(R.id.rowTitle);
            description = row.findViewById(R.id.rowDescription);
            location = row.findViewById(R.id.rowLocation);
            score = row.findViewById(R.id.rowScore);
            distance = row.findViewById(R.id.rowDistance);
            date = row.findViewById(R.id.rowDate);
        }
    }

    @Override
    public HazardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HazardViewHolder(LayoutInflater.from(context).inflate(R.layout.hazard_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(HazardViewHolder holder, int position) {
        HazardEntry hazard = hazards.get(position);
        holder.title.setText(hazard.hazardTitle);
        holder.description.setText(hazard.hazardDescription);
        holder.location.setText(hazard.hazardLocationText);
        holder.score.setText(String.format(Locale.US, "Risk score: %.2f", hazard.hazardRiskScore));
        holder.distance.setText(String.format(Locale.US, "Distance: %.0f m", hazard.distanceMeters));
        holder.date.setText(hazard.hazardSubmissionDate == null ? ""
                : new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(hazard.hazardSubmissionDate));
    }

    @Override
    public int getItemCount() {
        return hazards.size();
    }
}
