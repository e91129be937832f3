package com.calteto.artecard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calteto.artecard.R;
import com.calteto.artecard.ui.home.HomeFragment;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWithTheDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof HomeFragment);
        assertNotNull(activity.findViewById(R.id.passView));
        assertNotNull(activity.findViewById(R.id.poc4CardLayout));
        assertEquals("v 1.0", ((TextView) activity.findViewById(R.id.versionLabel)).getText().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().getItem(0).isChecked());
    }
}
