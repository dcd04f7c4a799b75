/*
 * Hosts a hazard list tab and a map tab over a ViewPager and picks the title from the optional
 * displayMode extra. It copies the user ID from Globals and the parsed mode into public fields.
 * The back menu item closes the screen.
 */
package io.c4f.rhinos;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class hazardlist extends AppCompatActivity {

    public  long     userID;
    /**
     * It is 0 when no extra arrives; mainmenu sends "1" for the hazard map and "2" for the user's
     * archive. parseInt throws NumberFormatException on a non-numeric string.
     */
    public  int      iDisplayMode;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hazardlist);

        Globals instance = Globals.getInstance();
        userID = instance.getUserID();

        iDisplayMode = 0;
        if (getIntent().getStringExtra("displayMode") != null)
            iDisplayMode = Integer.parseInt(getIntent().getStringExtra("displayMode"));

        // Modes below 2, that is 0 or 1, get the list/map title, and 2 or more get the archive
        // title.
        if (iDisplayMode < 2)
            setTitle("RHINoS - Hazard List/Map");
        else setTitle("RHINoS - My Hazard Archive");


        // Putting the elements together to display two tabs
        // one for hazard list and one for the map view

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.HazardViewPager);

        // Fragments are added in tab order, so page 0 is the list and page 1 is the map;
        // setupWithViewPager takes the tab labels from the adapter's titles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HazardListFragment(), "Show List");
        adapter.addFragment(new HazardMapFragment(), "Show Map");
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_backmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Closing with finish returns to the caller without setting a result.
        if (id == R.id.menu_backward) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
