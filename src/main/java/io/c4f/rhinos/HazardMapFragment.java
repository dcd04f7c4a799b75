/*
 * Shows the server-supplied hazards as green markers on a hybrid map. onCreateView creates the
 * request queue and list, starts loading the map asynchronously and posts the hazard request at
 * once. The map and the data can arrive in either order, so setMarkers runs both from onMapReady
 * and after the response is parsed, and does nothing while mMap is still null. If the map comes
 * first it draws nothing from the empty list, and the later call after parsing adds the markers.
 */
package io.c4f.rhinos;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HazardMapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Null until onMapReady; setupMap and setMarkers both check it before touching the map.
     */
    GoogleMap mMap;

    View rootView;

    /**
     * Filled only by the response handler and read by setMarkers.
     */
    List <HazardEntry> dataModelList;

    SupportMapFragment mapFragment;


    RequestQueue queue;
    ProgressDialog pDialog;


    Location myLocation;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hazard_map, null, false);

        queue = Volley.newRequestQueue(rootView.getContext());
        dataModelList = new ArrayList <>();
        myLocation = new Location("");

        initilizeMap();
        populateRiskList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        queue.stop();
    }

    /**
     * Looks for a map fragment in the R.id.hazardmap container; when none is found a new
     * SupportMapFragment is placed there. getMapAsync then calls onMapReady on this fragment once
     * the map exists.
     */
    private void initilizeMap() {

        mapFragment = ( SupportMapFragment)getFragmentManager().findFragmentById(R.id.hazardmap);
        if (mapFragment == null) {
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            ft.replace(R.id.hazardmap, mapFragment).commit();
        }
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        setupMap();

    }

    /**
     * Enables zoom and my-location buttons, picks the hybrid map type, installs click listeners,
     * then draws any hazards already loaded.
     */
    private void  setupMap() {
        if (mMap != null) {

            mMap.getUiSettings().setZoomControlsEnabled(true);
            mMap.getUiSettings().setMyLocationButtonEnabled(true);

            mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

            // Map and marker clicks only show short toasts.
            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng point) {
                    Toast.makeText(getContext(),
                            "clicked map ",
                            Toast.LENGTH_SHORT).show();
                }
            });

            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {

                    Toast.makeText(getContext(),
                            "clicked marker ",
                            Toast.LENGTH_SHORT).show();

                    // Returning false keeps the map's default marker behaviour, which centres on
                    // the marker and opens its info window showing the hazard title.
                    return false;
                }

            });

            setMarkers();
        }
    }

    /**
     * Sends the same POST request as the hazard list but keeps only title, coordinates,
     * description, score and location text from each entry; ID and submission date are not read.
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

                                    JSONArray jArray  = new JSONArray(response);

                                    // An entry with a missing key or a bad number is skipped by
                                    // the inner catch, and the remaining entries are still added.
                                    for(int i=0; i < jArray.length(); i++) {
                                        try {

                                            JSONObject oneObj = jArray.getJSONObject(i);
                                            // Pulling items from the array
                                            String risk_title = oneObj.getString("Title");
                                            HazardEntry newHazard = new HazardEntry(risk_title);

                                            String hazardLatitude = oneObj.getString("latitude");
                                            String hazardlongitude = oneObj.getString("longitude");



                                            double dLatitude = Double.parseDouble(hazardLatitude);
                                            double dLongitude = Double.parseDouble(hazardlongitude);


                                            newHazard.hazardlocation.setLongitude(dLongitude);
                                            newHazard.hazardlocation.setLatitude(dLatitude);

                                            String  risk_desc = oneObj.getString("description");
                                            newHazard.hazardDescription = risk_desc;

                                            String risk_score = oneObj.getString("score");
                                            newHazard.hazardRiskScore = Double.parseDouble(risk_score);

                                            String locationTxt = oneObj.getString("Locationtxt");
                                            newHazard.setLocationText(locationTxt);


                                            dataModelList.add(newHazard);

                                        } catch (Exception e) {

                                        }

                                    }
                                  // If the map is not ready yet, setMarkers returns at once and
                                  // onMapReady draws the markers later from the same list.
                                  pDialog.dismiss();
                                  setMarkers();
                                } catch (JSONException e) {
                                    // A body that is not a JSON array only closes the loader,
                                    // leaving the map without markers.
                                    pDialog.dismiss();
                                }
                            }


                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                               // On a network or server error the loader is closed and no markers
                               // are added.
                               pDialog.dismiss();

                            }
                        }
                ) {

                    @Override
                    protected Map<String, String> getParams()
                    {
                        Map <String, String>  params = new HashMap<String, String> ();


                        long nID = Globals.getInstance().getUserID();

                        // The mode comes from the hosting activity, which is cast to hazardlist
                        // and so must be one.
                        params.put("mode", Integer.toString(((hazardlist)getActivity() ).iDisplayMode));
                        params.put("userID", Long.toString(nID));


                        return params;
                    }

                };
        queue.add(myReq);
    }

    /**
     * Adds one green marker per entry, titled with the hazard title, at its parsed latitude and
     * longitude; earlier markers are not cleared.
     */
    private void setMarkers(){
        if(mMap != null) {
            if(dataModelList != null) {
                // Loop through all the items that are available to be placed on the map
                for(int i=0; i<dataModelList.size(); i++) {

                    // Get the name and location of the current item
                    double itemLatitude = dataModelList.get(i).hazardlocation.getLatitude();
                    double itemLongtitude = dataModelList.get(i).hazardlocation.getLongitude();
                    String name = dataModelList.get(i).hazardTitle;

                    mMap.addMarker(new  MarkerOptions()
                            .position(new LatLng(itemLatitude, itemLongtitude))
                            .title(name)
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
                }
            }
        }

    }

    /**
     * Replaces pDialog with a new dialog that the user cannot cancel, so only the request handlers
     * close it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(rootView.getContext());
        pDialog.setMessage("Loading Hazards from System.. Please wait...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
}
