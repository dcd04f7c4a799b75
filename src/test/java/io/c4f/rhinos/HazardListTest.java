package io.c4f.rhinos;

import static io.c4f.rhinos.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HazardListTest {
    hazardlist screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.server().hazards.clear();
        Globals.getInstance().setUserID(3);
        TestSupport.saveHazard("Broken rail", -33.0, 50.0, 3).addProperty("submitted", "01/03/2026 09:00:00");
        TestSupport.saveHazard("Open manhole", -34.0, 83.33, 4).addProperty("submitted", "28/02/2026 09:00:00");
        TestSupport.saveHazard("Loose cable", -35.0, 16.67, 3).addProperty("submitted", "02/03/2026 09:00:00");
    }

    private <T extends Fragment> T open(String displayMode, Class<T> type) throws Exception {
        screen = TestSupport.openHazardList(displayMode);
        return TestSupport.fragment(screen, type);
    }

    private static List<String> titles(HazardListFragment list) {
        List<String> titles = new ArrayList<>();
        for (HazardEntry hazard : list.dataModelList) titles.add(hazard.hazardTitle);
        return titles;
    }

    @Test
    public void listShowsEveryHazardWithItsDetails() throws Exception {
        HazardListFragment list = open("1", HazardListFragment.class);
        assertEquals("RHINoS - Hazard List/Map", screen.getTitle());
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.HazardViewPager)).getAdapter().getCount());
        RecyclerView recycler = list.rootView.findViewById(R.id.recycler_view);
        waitFor(() -> recycler.getChildCount() > 0);
        assertEquals(TestSupport.server.hazards.size(), recycler.getAdapter().getItemCount());
        TextView title = recycler.getChildAt(0).findViewById(R.id.rowTitle);
        assertEquals("Broken rail", title.getText().toString());
        assertEquals("Broken rail description", ((TextView) recycler.getChildAt(0).findViewById(R.id.rowDescription)).getText().toString());
        assertEquals("Broken rail place", ((TextView) recycler.getChildAt(0).findViewById(R.id.rowLocation)).getText().toString());
        assertEquals("Risk score: 50.00", ((TextView) recycler.getChildAt(0).findViewById(R.id.rowScore)).getText().toString());
        assertEquals("01/03/2026 09:00:00", ((TextView) recycler.getChildAt(0).findViewById(R.id.rowDate)).getText().toString());
    }

    @Test
    public void archiveListsOnlyOwnHazards() throws Exception {
        HazardListFragment list = open("2", HazardListFragment.class);
        assertEquals("RHINoS - My Hazard Archive", screen.getTitle());
        assertEquals(List.of("Broken rail", "Loose cable"), titles(list));
    }

    @Test
    public void dropdownSortsByScoreDateAndDistance() throws Exception {
        HazardListFragment list = open("1", HazardListFragment.class);
        AutoCompleteTextView dropdown = list.rootView.findViewById(R.id.filled_exposed_dropdown);
        dropdown.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(List.of("Open manhole", "Broken rail", "Loose cable"), titles(list));
        dropdown.getOnItemClickListener().onItemClick(null, null, 2, 2);
        assertEquals(List.of("Loose cable", "Broken rail", "Open manhole"), titles(list));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-36.0);
        here.setLongitude(18.0);
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(here);
        waitFor(() -> list.myLocation != null);
        dropdown.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals(List.of("Loose cable", "Open manhole", "Broken rail"), titles(list));
        assertEquals(111195, list.dataModelList.get(0).distanceMeters, 1);
        RecyclerView recycler = list.rootView.findViewById(R.id.recycler_view);
        waitFor(() -> ((TextView) recycler.getChildAt(0).findViewById(R.id.rowDistance)).getText().toString().equals("Distance: 111195 m"));
    }

    @Test
    public void mapPlacesGreenMarkers() throws Exception {
        HazardMapFragment map = open("1", HazardMapFragment.class);
        assertEquals(3, map.mMap.getMarkers().size());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.mMap.getMapType());
        Marker first = map.mMap.getMarkers().get(0);
        assertEquals("Broken rail", first.getTitle());
        assertEquals(-33.0, first.getPosition().latitude, 0);
        assertEquals(18.0, first.getPosition().longitude, 0);
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, first.getIcon().hue, 0);

        // the list first, the map after it
        GoogleMap later = new GoogleMap();
        map.onMapReady(later);
        assertEquals(3, later.getMarkers().size());
    }

    @Test
    public void closingTheListStopsLocationUpdates() throws Exception {
        HazardListFragment list = open("1", HazardListFragment.class);
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        screen.getSupportFragmentManager().beginTransaction().remove(list).commitNow();
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void serverDownOrErrorPageLeavesListEmpty() throws Exception {
        TestSupport.stopServer();
        try {
            HazardListFragment list = open("1", HazardListFragment.class);
            assertTrue(list.dataModelList.isEmpty());
            assertFalse(list.pDialog.isShowing());

            HttpServer errorPage = HttpServer.create(new InetSocketAddress("localhost", 8088), 0);
            errorPage.createContext("/", exchange -> {
                byte[] body = "<html>Database error</html>".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            errorPage.start();
            try {
                assertTrue(open("1", HazardMapFragment.class).dataModelList.isEmpty());
            } finally {
                errorPage.stop(0);
            }
        } finally {
            TestSupport.server();
        }
    }
}
