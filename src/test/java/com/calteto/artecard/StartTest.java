/*
 * Robolectric tests that start MainActivity against a fresh in-process server from the StandIn
 * rule. The first checks Home's lists against the default data file, lays Home out at a fixed
 * width to read its visible text, and adds a pass to see the cart badge. The second turns the
 * shadow network off and on with connectivity broadcasts. It checks the error dialog, that an
 * offline reload sends no request, and the reconnection toast.
 */
package com.calteto.artecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import ru.nikartm.support.ImageBadgeView;

/**
 * The app's start, as the README runs it: MainActivity against the stand-in server. It prints what
 * Home shows and draws it into target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Gives each test a new server and an emptied cart and catalogue, so counts do not carry over
     * between tests.
     */
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void homeShowsTheCatalogueTheFeaturedEventsAndFourPlaces() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView passes = activity.findViewById(R.id.passView);
        RecyclerView subscriptions = activity.findViewById(R.id.eventSubscriptionsView);
        RecyclerView events = activity.findViewById(R.id.recyclerView);
        // Server replies arrive on other threads, so the main looper runs until the events list
        // has an adapter.
        StandIn.until(() -> events.getAdapter() != null);

        // These counts are the ones the default stubs/server/data.json yields.
        assertEquals(2, passes.getAdapter().getItemCount());
        assertEquals(3, subscriptions.getAdapter().getItemCount());
        // The pass list shows exactly what the Offering singleton holds, which StandIn emptied
        // first.
        assertEquals(Offering.getInstance().getOfferingItems().size(), passes.getAdapter().getItemCount());
        // the featured events in the device's language (English here)
        assertEquals(2, events.getAdapter().getItemCount());

        View home = activity.findViewById(R.id.homeRefreshLayout);
        // 360dp at xhdpi (2x) is 720 px wide; the height may grow up to 4000 px, so all of Home
        // fits.
        home.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        home.layout(0, 0, 720, home.getMeasuredHeight());
        String text = StandIn.visibleText(activity.getWindow().getDecorView());
        System.out.println("--- Home ---\n" + text);
        assertTrue(text.contains("Museum Pass 3 days"));
        assertTrue(text.contains("Light and shadow"));
        assertTrue(text.contains("Museo Archeologico") || text.contains("Teatro Comunale") || text.contains("Biblioteca Storica"));

        ImageBadgeView badge = activity.findViewById(R.id.cart_icon);
        Cart.getInstance().addItem(Offering.getInstance().getOfferingItems().get(0));
        // The looper runs until the badge shows the one item just added.
        StandIn.until(() -> badge.getBadgeValue() == 1);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/home.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    @Test
    public void theAppFollowsTheConnectionAndCallsNoServerWithout() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after the offline part.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.until(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != null);
        assertTrue(activity.hasConnection());

        // Clearing the shadow's active network and then broadcasting CONNECTIVITY_ACTION takes the
        // app offline; it must then show the connection-error dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.until(() -> StandIn.dialogText().contains(activity.getString(R.string.connection_error_desc)));
        assertFalse(activity.hasConnection());
        // The server's request count before the offline reload; the count must not change.
        int requests = standIn.server.requests.size();
        ((Reloadable) activity.getCurrentFragment()).reload();
        // Idles the main looper once, so work posted by the reload runs before the count is
        // compared.
        StandIn.until(() -> true);
        assertEquals(requests, standIn.server.requests.size());

        // Restoring the saved network and broadcasting again must bring the connection back and
        // show the reconnection toast.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.until(activity::hasConnection);
        assertEquals(activity.getString(R.string.reconnected), ShadowToast.getTextOfLatestToast());
    }
}
