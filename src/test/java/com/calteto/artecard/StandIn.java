package com.calteto.artecard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import standin.ArtecardServer;

/**
 * Starts the stand-in server in-process on a free port for one test, points the app at it with the
 * artecard.server setting and empties the app's process-wide cart and catalogue.
 */
public class StandIn extends ExternalResource {

    private final String dataFile;
    public ArtecardServer server;

    public StandIn() {
        this("stubs/server/data.json");
    }

    public StandIn(String dataFile) {
        this.dataFile = dataFile;
    }

    @Override
    protected void before() throws Throwable {
        server = new ArtecardServer(0, dataFile);
        server.start();
        System.setProperty("artecard.server", "http://127.0.0.1:" + server.getPort());
        Cart.getInstance().removeDiscount();
        Cart.getInstance().emptyCart();
        Offering.getInstance().emptyOffering();
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("artecard.server");
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text that a person sees in a view tree, one line per shown TextView. */
    public static String visibleText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
