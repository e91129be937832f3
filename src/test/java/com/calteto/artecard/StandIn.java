package com.calteto.artecard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calteto.artecard.model.Cart;
import com.calteto.artecard.model.Offering;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.calteto.artecard.model.Pass;
import com.google.android.material.navigation.NavigationView;
import com.calteto.artecard.model.User;
import com.calteto.artecard.network.vending.responses.PacchettiVendibiliResponse;
import com.calteto.artecard.repository.Preferences;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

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

    /** A copy of the stand-in's data file, changed by the test, for a run that starts from that state. */
    public static String dataWith(Consumer<JsonObject> change) {
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
            change.accept(data);
            File file = File.createTempFile("data", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            return file.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** A call to the stand-in's API, as another client would make it. */
    public JsonObject call(String method, String path, String json, String token) throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/integration-app-web/api/" + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.get("application/json"), json));
        if (token != null) {
            request.header("token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** An account on the stand-in; returns its session token. */
    public String account(String email, String password) throws IOException {
        call("POST", "account/registration", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        return login(email, password);
    }

    public String login(String email, String password) throws IOException {
        JsonObject reply = call("POST", "login", "{\"username\":\"" + email + "\",\"password\":\"" + password + "\"}", null);
        return reply.has("authData") ? reply.getAsJsonObject("authData").get("token").getAsString() : null;
    }

    /** A profile complete enough to buy with: name, birth, nation, Roma as the municipality, consent. */
    public static final String PROFILE = "{\"nom\":\"Marco\",\"cog\":\"Neri\",\"ses\":\"M\",\"datnas\":\"1985-07-01T00:00:00.000+0200\","
            + "\"idenaznas\":1,\"idenazcit\":1,\"addresses\":[{\"codcmn\":\"058091\",\"idenaz\":1,\"idetipidr\":1,\"loc\":\"Centro\"}],"
            + "\"indaut\":1,\"indautpub\":0,\"indautctgprc\":0}";

    /**
     * The app's state after a login: the token and the user, as LoginFragment stores them; a
     * profile (or null) is saved first.
     */
    public void logIn(Context context, String email, String password, String profile) throws IOException {
        String token = account(email, password);
        if (profile != null) {
            call("PUT", "account/user", profile, token);
        }
        Preferences preferences = new Preferences(context);
        preferences.setUsername(email);
        preferences.setToken(token);
        preferences.setUser(new Gson().fromJson(call("GET", "account/user", null, token).get("user"), User.class));
    }

    /** The passes on sale, as the app reads them. */
    public List<Pass> catalogue() throws IOException {
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/staging/en/offertevendibili.json").build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), PacchettiVendibiliResponse.class).getListaPacchettiVendibili();
        }
    }

    /** The catalogue's pass with this offer id. */
    public Pass pass(long id) throws IOException {
        for (Pass pass : catalogue()) {
            if (pass.getIdOfferta() == id) {
                return pass;
            }
        }
        throw new AssertionError("no pass " + id);
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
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

    /** Picks a drawer item, as a tap on it does. */
    public static void drawer(Activity activity, int item) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        until(() -> true);
    }

    /** The text of the dialog that shows, or "". */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? visibleText(dialog.getWindow().getDecorView()) : "";
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE, ...) of the dialog that shows. */
    public static void pressDialogButton(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        until(() -> true);
    }

    /** Whether a loading dialog shows. */
    public static boolean loadingShows() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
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
