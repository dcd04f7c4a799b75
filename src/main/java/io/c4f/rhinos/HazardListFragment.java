/*
 * Shows hazards fetched from a server as a list that can be reordered by risk score, distance from
 * the device, or submission date. onCreateView builds the view, asks for the last known location
 * and for periodic updates, wires the sort dropdown, and posts the hazard request whose response
 * fills dataModelList. Both location paths store the fix in myLocation and call updateDistances,
 * which rewrites each entry's distanceMeters; the response handler also calls it, so distances
 * appear whichever arrives first, the location or the data. Sorting and distance updates change
 * dataModelList in place and then notify the adapter, which setupRecycler creates from that list.
 */
package io.c4f.rhinos;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HazardListFragment extends Fragment {

    private RecyclerView mRecyclerView;
    /**
     * Stays null until the first successful response runs setupRecycler, which is why sortList and
     * updateDistances check it before notifying.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private FusedLocationProviderClient fusedLocationClient;

    private static final String KEY_REQUESTMODE = "mode";

    View rootView;

    /**
     * Created empty in onCreateView and only appended to by the response handler; afterwards it is
     * reordered and updated in place.
     */
    List <HazardEntry> dataModelList;

    ProgressDialog pDialog;
    RequestQueue queue;

    /**
     * Latest device fix from either getActLocation or the update callback; while it is null,
     * updateDistances does nothing.
     */
    Location myLocation;

    /**
     * Kept in a field so onDestroyView can hand the same callback to removeLocationUpdates.
     */
    LocationCallback locationCallback;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hazard_list, container,false);


        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        // The result arrives asynchronously, when dataModelList exists but may still be empty, so
        // distances are computed again after the response is parsed.
        getActLocation();


        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        dataModelList = new ArrayList <>();

        // The position of each label is the index passed to sortList: 0 risk score, 1 distance, 2
        // submission date.
        String [] hazardSortList = new String[]{"Risk Score", "Distance", "Submission Date"};

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getContext(),R.layout.dropdown_menu_popup_item, hazardSortList );
        AutoCompleteTextView editTextFilledExposedDropdown= (AutoCompleteTextView)  rootView.findViewById(R.id.filled_exposed_dropdown);
        editTextFilledExposedDropdown.setAdapter(arrayAdapter);
        editTextFilledExposedDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
               sortList(i);
            }
        });

        queue = Volley.newRequestQueue(rootView.getContext());

        requestLocation();

        populateRiskList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each view creation starts its own location updates and request queue.
        fusedLocationClient.removeLocationUpdates(locationCallback);
        queue.stop();
    }

    /**
     * Sorts dataModelList in place according to the dropdown position; an index other than 0, 1 or
     * 2 leaves the order as it is but still notifies the adapter.
     */
    public  void sortList(int index){

        if(index == 0) {
            //current risk score - high to low
            Collections.sort(dataModelList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    HazardEntry p1 = (HazardEntry) o1;
                    HazardEntry p2 = (HazardEntry) o2;

                    // The arguments are swapped, p2 against p1, so higher scores come first:
                    // scores 3.5 and 7.0 end up ordered 7.0, 3.5.
                    return Double.valueOf(p2.hazardRiskScore).compareTo(Double.valueOf(p1.hazardRiskScore));
            }
        });
            }
        if(index == 1) {
            //distance from my location - close to far
            Collections.sort(dataModelList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    HazardEntry p1 = (HazardEntry) o1;
                    HazardEntry p2 = (HazardEntry) o2;
                    // Ascending on the distanceMeters values last written by updateDistances, so
                    // nearest hazards come first.
                    return Double.valueOf(p1.distanceMeters).compareTo(Double.valueOf(p2.distanceMeters));
                }
            });
        }

        if(index == 2) {
                //submission date - recent to old
            Collections.sort(dataModelList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    HazardEntry p1 = (HazardEntry) o1;
                    HazardEntry p2 = (HazardEntry) o2;
                    // Returning 1 when p1 is earlier places it after p2, giving the most recent
                    // submissions first.
                    if( p1.hazardSubmissionDate.before(p2.hazardSubmissionDate)) {
                        return 1;
                    }else if(p1.hazardSubmissionDate.after(p2.hazardSubmissionDate)){
                        return -1;
                    }else {
                        return 0;
                    }
                }
            });
        }
        // Before the first response there is no adapter yet, and the list is still empty, so
        // skipping the notify loses nothing.
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks for high-accuracy updates about every 60 seconds, accepting them as often as every 5
     * seconds; each non-null fix replaces myLocation and recomputes all distances.
     */
    public  void requestLocation(){
        try {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(60000);
            locationRequest.setFastestInterval(5000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    // One result can carry several locations; they are applied in order, so the
                    // last non-null one is what remains in myLocation.
                    for (Location location : locationResult.getLocations()) {
                        if (location != null) {
                            myLocation = location;
                            updateDistances();
                        }
                    }
                }
            };
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, null);
        }catch(Exception e){

        }
    }


    /**
     * Reads the cached last location once; the listener is bound to the activity, so it is dropped
     * when the activity stops. A null result means no cached fix, leaving myLocation to the update
     * callback.
     */
    public void getActLocation(){

        // Get last known location
        fusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (location != null) {

                    myLocation = location;
                    updateDistances();

                }
            }
        });

    }


    /**
     * Recomputes distanceMeters for every entry from the current myLocation and then refreshes the
     * adapter so the shown distances and any distance ordering view stay in step.
     */
    public  void updateDistances(){

        if(myLocation != null){

            if(dataModelList != null) {
                for (int nCtr = 0; nCtr < dataModelList.size(); nCtr++) {
                    double hazardLatitude = dataModelList.get(nCtr).hazardlocation.getLatitude();
                    double hazardLongtitude = dataModelList.get(nCtr).hazardlocation.getLongitude();


                    double distanceMtrs = distanceInMeterBetweenEarthCoordinates(myLocation.getLatitude(), myLocation.getLongitude(), hazardLatitude, hazardLongtitude);
                    dataModelList.get(nCtr).distanceMeters = distanceMtrs;
                }

                if(mAdapter != null)
                    mAdapter.notifyDataSetChanged();
            }
        }
    }

    // this method takes in 2 locations (lat long pairs) for Earth and gives distance in meters.
    public double distanceInMeterBetweenEarthCoordinates(double lat1, double lon1, double lat2, double lon2) {
        // Haversine formula on a sphere of mean radius 6371 km: a is the squared half-chord and c
        // the central angle in radians. From (0,0) to (0,1): dLon is 0.017453 rad, a is 7.615e-5,
        // c is 0.017453, giving 111.195 km, returned as about 111195 meters.
        double earthRadiusKm = 6371;

        double dLat = degreesToRadians(lat2-lat1);
        double dLon = degreesToRadians(lon2-lon1);

        // The latitudes are converted only after dLat and dLon were taken from the degree values,
        // since the cosines below need radians.
        lat1 = degreesToRadians(lat1);
        lat2 = degreesToRadians(lat2);

        double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.sin(dLon/2) * Math.sin(dLon/2) * Math.cos(lat1) * Math.cos(lat2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));

        double distanceKm= earthRadiusKm * c;
        return (distanceKm*1000);
    }



    /**
     * Called from the response handler after parsing; each call creates a new layout manager and
     * adapter over dataModelList.
     */
    public void setupRecycler(){


        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MyHazardListAdapter(dataModelList, rootView.getContext());
        mRecyclerView.setAdapter(mAdapter);



    }

    /**
     * Shows a non-cancelable loader, then POSTs the form fields mode and userID to the configured
     * URL; the body is expected to be a JSON array of hazard objects whose values are read as
     * strings.
     */
    public  void populateRiskList() {

        displayLoader();

        String url =  getResources().getString(R.string.getSmartHazardsUrl);
        StringRequest myReq =
                new StringRequest(Request.Method.POST,
                        url,
                        new Response.Listener <String>() {
                            @Override
                            public void onResponse(String response) {
                                try {

                                    // A body that is not a JSON array lands in the outer catch,
                                    // which only dismisses the loader and leaves the list empty.
                                    JSONArray jArray  = new JSONArray(response);

                                    for(int i=0; i < jArray.length(); i++) {
                                        // A missing key or an unparsable number throws here, the
                                        // inner catch skips that one entry, and the loop continues
                                        // with the next.
                                        try {

                                            JSONObject oneObj = jArray.getJSONObject(i);
                                            // Pulling items from the array
                                            String risk_title = oneObj.getString("Title");
                                            HazardEntry newHazard = new HazardEntry(risk_title);

                                            String hazardLatitude = oneObj.getString("latitude");
                                            String hazardlongitude = oneObj.getString("longitude");



                                            double dLatitude = Double.parseDouble( hazardLatitude);
                                            double dLongitude = Double.parseDouble( hazardlongitude);


                                            newHazard.hazardlocation.setLongitude(dLongitude);
                                            newHazard.hazardlocation.setLatitude(dLatitude);

                                            String strID = oneObj.getString("ID");
                                            newHazard.hazardID = Long.parseLong(strID);

                                            String  risk_desc = oneObj.getString("description");
                                            newHazard.hazardDescription = risk_desc;

                                            String risk_score = oneObj.getString("score");
                                            newHazard.hazardRiskScore = Double.parseDouble(risk_score);

                                            String locationTxt = oneObj.getString("Locationtxt");
                                            newHazard.setLocationText(locationTxt);

                                            // The submitted value must be day/month/year with
                                            // 24-hour time; if it is missing or differently
                                            // formatted, hazardSubmissionDate is left as
                                            // HazardEntry set it and the entry is still added.
                                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                            try {
                                                String hazardDate = oneObj.getString("submitted");
                                                Date d = sdf.parse(hazardDate);
                                                newHazard.hazardSubmissionDate = d;
                                            }catch(Exception e){

                                            }

                                            dataModelList.add(newHazard);

                                        } catch (Exception e) {

                                        }

                                    }

                                    // The adapter is created before updateDistances so that its
                                    // notify reaches the new adapter; if a fix already arrived,
                                    // distances are filled in right away.
                                    setupRecycler();
                                    updateDistances();
                                    // The loader is dismissed in each of the three outcomes:
                                    // parsed data, a non-array body, or a network error.
                                    pDialog.dismiss();

                                } catch (JSONException e) {
                                    pDialog.dismiss();
                                }
                            }


                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                pDialog.dismiss();
                            }
                        }
                ) {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        // Volley calls this when building the POST body; the mode comes from the
                        // hosting activity, which is cast to hazardlist and so must be one.
                        Map <String, String>  params = new HashMap<String, String> ();

                        long nID = Globals.getInstance().getUserID();

                        params.put(KEY_REQUESTMODE, Integer.toString(((hazardlist)getActivity() ).iDisplayMode));
                        params.put("userID", Long.toString(nID));


                        return params;
                    }

                };
        queue.add(myReq);
    }

    /**
     * Replaces pDialog with a new dialog; since it cannot be cancelled by the user, only the
     * request handlers close it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(rootView.getContext());
        pDialog.setMessage("Loading Hazards from System.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    // This method converts decimal degrees to radians
    public double degreesToRadians(double deg) {
        // For example 180 degrees gives π and 90 gives π/2.
        return (deg * Math.PI / 180.0);
    }


}
