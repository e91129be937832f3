/*
 * Stand-in for the three servers that the app talks to and that can't be had here: the
 * authenticated API (/integration-app-web/api/...), the public data files (/staging/{lang}/...)
 * and the events service (/RestServiceEventi/rest/eventi/...). It serves the endpoints that the app
 * calls, on the JDK's HTTP server, from the state in its data file (catalogue, users and sales),
 * which it keeps in memory while it runs.
 *
 * Run: java standin.ArtecardServer [port] ; -Dartecard.data=FILE names another data file.
 * The app is pointed at it with -Dartecard.server=http://127.0.0.1:PORT.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every request passes through one synchronized handler, so the data file's JSON (read once and
 * never written back) and the token map change one request at a time, and a RuntimeException
 * becomes a 500 reply. Login maps a random UUID token to the user's email, and any call past the
 * no-session switch needs that value in the "token" header or gets 401 with code "463". A sale is
 * opened by POST vendita as started units and settled by PATCH vendita, and only confirmed units
 * are seen by reportsales, dettaglioaccessi and attivaticketunico.
 */
public class ArtecardServer {

    /** The app's date pattern: the zone offset without a colon, for example +0100. */
    static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final HttpServer server;
    private long counter = 1000;

    public ArtecardServer(int port, String dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(exchange, 500, result("500", false));
            }
        });
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ArtecardServer server = new ArtecardServer(port, System.getProperty("artecard.data", "stubs/server/data.json"));
        server.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Every request that reached the server, for tests to look at: "METHOD path". */
    public final java.util.List<String> requests = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(method + " " + path);

        if (path.startsWith("/staging/")) {
            String file = path.substring(path.lastIndexOf('/') + 1);
            JsonObject body = new JsonObject();
            if (file.equals("offertevendibili.json")) {
                body.add("listaPacchettiVendibili", data.get("passes"));
            } else if (file.equals("gruppimusei.json")) {
                body.add("listaGruppiMusei", data.get("museumGroups"));
            } else {
                send(exchange, 404, body);
                return;
            }
            send(exchange, 200, body);
        } else if (path.startsWith("/RestServiceEventi/rest/eventi/")) {
            send(exchange, 200, events(path.substring("/RestServiceEventi/rest/eventi/".length()), query));
        } else if (path.startsWith("/integration-app-web/api/")) {
            api(exchange, method, path.substring("/integration-app-web/api/".length()), query);
        } else {
            send(exchange, 404, result("404", false));
        }
    }

    // ---------------------------------------------------------------- events service

    private JsonElement events(String call, Map<String, String> query) {
        switch (call) {
            case "getAll":
                return data.get("events");
            case "getAllProvince":
                return data.get("provinces");
            case "getAllTipologia":
                return data.getAsJsonObject("types").get(query.getOrDefault("lingua", "it"));
            case "getComuniByProvincia": {
                JsonElement cities = data.getAsJsonObject("provinceCities").get(query.getOrDefault("idProvincia", ""));
                return cities != null ? cities : new JsonArray();
            }
            case "getEventi": {
                JsonArray found = new JsonArray();
                for (JsonElement element : data.getAsJsonArray("events")) {
                    JsonObject event = element.getAsJsonObject();
                    if (matches(event, query)) {
                        found.add(event);
                    }
                }
                return found;
            }
            default:
                return new JsonArray();
        }
    }

    private boolean matches(JsonObject event, Map<String, String> query) {
        String lingua = query.get("lingua");
        String text = query.get("text");
        String tipologia = query.get("tipologia");
        String comune = query.get("idComune");
        String day = query.get("data");
        return (empty(lingua) || lingua.equalsIgnoreCase(string(event, "lingua")))
                && (empty(text) || (string(event, "titolo") + " " + string(event, "descrizione")).toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)))
                && (empty(tipologia) || tipologia.equals(string(event, "idTipologia")))
                && (empty(comune) || comune.equals(string(event, "idComune")))
                && (empty(day) || (day.compareTo(string(event, "inizio")) >= 0 && day.compareTo(string(event, "fine")) <= 0));
    }

    // ---------------------------------------------------------------- authenticated API

    private void api(HttpExchange exchange, String method, String call, Map<String, String> query) throws IOException {
        JsonObject body = readBody(exchange);
        String route = method + " " + call;

        // Calls that need no session
        switch (route) {
            case "POST login": {
                JsonObject user = user(string(body, "username"));
                if (user == null || !string(user, "password").equals(string(body, "password"))) {
                    send(exchange, 200, result("4", false));
                    return;
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, string(user, "email"));
                JsonObject reply = result("200", true);
                JsonObject authData = new JsonObject();
                authData.addProperty("token", token);
                reply.add("authData", authData);
                send(exchange, 200, reply);
                return;
            }
            case "PATCH logout": {
                tokens.remove(exchange.getRequestHeaders().getFirst("token"));
                JsonObject reply = result("200", true);
                JsonObject view = new JsonObject();
                view.addProperty("esito", 1);
                reply.add("view", view);
                send(exchange, 200, reply);
                return;
            }
            case "POST account/registration": {
                String email = string(body, "email");
                if (empty(email) || empty(string(body, "password")) || user(email) != null) {
                    send(exchange, 200, result("11", false));
                    return;
                }
                JsonObject user = new JsonObject();
                user.addProperty("email", email);
                user.addProperty("password", string(body, "password"));
                JsonObject profile = new JsonObject();
                profile.addProperty("eml", email);
                user.add("user", profile);
                data.getAsJsonArray("users").add(user);
                send(exchange, 200, result("200", true));
                return;
            }
            case "POST account/resetpassword": {
                JsonObject user = user(string(body, "email"));
                if (user == null) {
                    send(exchange, 200, result("12", false));
                    return;
                }
                user.addProperty("resetRequested", true);
                send(exchange, 200, result("200", true));
                return;
            }
            case "GET location/nation":
                send(exchange, 200, locations(data.getAsJsonArray("nations"), ""));
                return;
            case "GET location/city/combo":
                send(exchange, 200, locations(data.getAsJsonArray("cities"), query.getOrDefault("searchcity", "")));
                return;
            default:
                break;
        }

        // Calls that need a session
        String email = tokens.get(exchange.getRequestHeaders().getFirst("token"));
        JsonObject user = email != null ? user(email) : null;
        if (user == null) {
            send(exchange, 401, result("463", false));
            return;
        }

        if (route.startsWith("GET vendita/offerte/sconto/")) {
            JsonObject discount = discount(call.substring("vendita/offerte/sconto/".length()));
            if (discount == null) {
                send(exchange, 200, result("490", false));
                return;
            }
            JsonObject reply = result("200", true);
            reply.add("sconto", discount);
            send(exchange, 200, reply);
            return;
        }

        switch (route) {
            case "PATCH account/changepassword": {
                if (!string(user, "password").equals(string(body, "oldPassword")) || empty(string(body, "newPassword"))) {
                    send(exchange, 200, result("4", false));
                    return;
                }
                user.addProperty("password", string(body, "newPassword"));
                send(exchange, 200, result("200", true));
                return;
            }
            case "GET account/user":
                send(exchange, 200, userReply(user));
                return;
            case "POST account/user":
            case "PUT account/user":
                saveProfile(user, body);
                send(exchange, 200, userReply(user));
                return;
            case "POST account/richcancellazionegdpr":
                user.addProperty("deletionRequested", format(new Date()));
                send(exchange, 200, result("200", true));
                return;
            case "POST vendita":
                startSale(exchange, email, body);
                return;
            case "PATCH vendita":
                send(exchange, 200, completeSale(email, body));
                return;
            case "PATCH vendita/patchcancellaticketunico":
                for (JsonObject sale : sales(email)) {
                    if (string(body, "pnrunico").equals(string(sale.getAsJsonObject("pass"), "pnrunico"))) {
                        sale.addProperty("unicoCancelled", true);
                    }
                }
                send(exchange, 200, result("200", true));
                return;
            case "PATCH vendita/attivaticketunico":
                send(exchange, 200, activateUnico(email, body));
                return;
            case "GET reportsales":
                exchange.getResponseHeaders().set("Date", httpDate());
                send(exchange, 200, reportSales(email, query));
                return;
            case "GET dettaglioaccessi":
                exchange.getResponseHeaders().set("Date", httpDate());
                send(exchange, 200, accessDetail(email, query.get("numtan")));
                return;
            default:
                send(exchange, 404, result("404", false));
        }
    }

    private JsonObject locations(JsonArray all, String prefix) {
        JsonArray found = new JsonArray();
        for (JsonElement element : all) {
            if (string(element.getAsJsonObject(), "descrizione").toLowerCase(Locale.ROOT).startsWith(prefix.toLowerCase(Locale.ROOT))) {
                found.add(element);
            }
        }
        JsonObject reply = result("200", true);
        reply.add("listaLuoghi", found);
        return reply;
    }

    private JsonObject userReply(JsonObject user) {
        JsonObject reply = result("200", true);
        reply.add("user", user.get("user"));
        return reply;
    }

    /** Stores the profile that the app sends, with the names of the nations and cities it points to. */
    private void saveProfile(JsonObject user, JsonObject body) {
        JsonObject profile = body.deepCopy();
        profile.remove("indutetut");
        if (empty(string(profile, "eml"))) {
            profile.addProperty("eml", string(user, "email"));
        }
        if (profile.has("idenaznas")) {
            profile.addProperty("idenaznas", string(profile, "idenaznas"));
            profile.addProperty("desnaznas", name("nations", string(profile, "idenaznas")));
        }
        if (profile.has("idenazcit")) {
            profile.addProperty("desnazcit", name("nations", string(profile, "idenazcit")));
        }
        if (profile.has("addresses")) {
            for (JsonElement element : profile.getAsJsonArray("addresses")) {
                JsonObject address = element.getAsJsonObject();
                address.addProperty("idenaz", string(address, "idenaz"));
                address.addProperty("desnaz", name("nations", string(address, "idenaz")));
                for (JsonElement city : data.getAsJsonArray("cities")) {
                    if (string(city.getAsJsonObject(), "id").equals(string(address, "codcmn"))) {
                        // "Roma (RM)" is stored as the municipality Roma of the province RM
                        address.addProperty("descmn", string(city.getAsJsonObject(), "descrizione").split(" \\(")[0]);
                        address.addProperty("codpnc", string(city.getAsJsonObject(), "codiceProvincia"));
                    }
                }
            }
        }
        user.add("user", profile);
    }

    private String name(String list, String id) {
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (string(element.getAsJsonObject(), "id").equals(id)) {
                return string(element.getAsJsonObject(), "descrizione");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- sales

    private void startSale(HttpExchange exchange, String email, JsonObject body) throws IOException {
        Map<Long, Integer> requested = new HashMap<>();
        JsonArray units = body.has("listaParamVendite") ? body.getAsJsonArray("listaParamVendite") : new JsonArray();
        for (JsonElement unit : units) {
            requested.merge(unit.getAsJsonObject().get("ideoff").getAsLong(), 1, Integer::sum);
        }
        if (requested.isEmpty()) {
            send(exchange, 200, result("400", false));
            return;
        }
        for (Map.Entry<Long, Integer> entry : requested.entrySet()) {
            JsonObject pass = catalogue(entry.getKey());
            if (pass == null) {
                send(exchange, 200, result("404", false));
                return;
            }
            if (pass.has("maxOffVendibili") && soldCount(null, entry.getKey()) + entry.getValue() > pass.get("maxOffVendibili").getAsLong()) {
                send(exchange, 200, result("88", false));
                return;
            }
            if (pass.has("maxOffVendibiliUtente") && soldCount(email, entry.getKey()) + entry.getValue() > pass.get("maxOffVendibiliUtente").getAsLong()) {
                send(exchange, 200, result("89", false));
                return;
            }
        }

        String codTrans = "T" + (++counter);
        String now = format(new Date());
        long cents = 0;
        JsonArray listaVendite = new JsonArray();
        for (JsonElement element : units) {
            JsonObject unit = element.getAsJsonObject();
            JsonObject pass = catalogue(unit.get("ideoff").getAsLong()).deepCopy();
            String price = string(pass, "pzz");
            JsonObject discount = discount(string(unit, "codiceSconto"));
            if (discount != null) {
                for (JsonElement offer : discount.getAsJsonArray("listaScontoOfferta")) {
                    if (offer.getAsJsonObject().get("idOfferta").getAsLong() == pass.get("ideoff").getAsLong()) {
                        price = string(offer.getAsJsonObject(), "prezzoScontato");
                        pass.addProperty("codiceSconto", string(discount, "codiceSconto"));
                        pass.addProperty("percentualeSconto", string(offer.getAsJsonObject(), "percentualeSconto"));
                        pass.addProperty("prezzoScontato", price);
                    }
                }
            }
            cents += Math.round(Double.parseDouble(price) * 100);
            pass.addProperty("prg", ++counter);
            pass.addProperty("numtan", ++counter);
            pass.addProperty("pnr", code("P", 8));
            pass.addProperty("datoratzn", now);
            pass.addProperty("datoravda", now);
            if (pass.get("idetipcnt").getAsLong() == 2) {
                pass.addProperty("pnrunico", code("U", 10));
            }
            JsonObject sale = new JsonObject();
            sale.addProperty("email", email);
            sale.addProperty("codtrans", codTrans);
            sale.addProperty("state", "started");
            sale.add("pass", pass);
            data.getAsJsonArray("sales").add(sale);
            listaVendite.add(pass);
        }

        JsonObject reply = result("200", true);
        reply.addProperty("alias", string(data.getAsJsonObject("merchant"), "alias"));
        reply.addProperty("secretKey", string(data.getAsJsonObject("merchant"), "secretKey"));
        reply.addProperty("codtrans", codTrans);
        reply.addProperty("importo", String.valueOf(cents));
        reply.addProperty("divisa", "EUR");
        reply.add("listaVendite", listaVendite);
        send(exchange, 200, reply);
    }

    /** Confirms the listed sales with the gateway's result, or undoes them when datanuvda is set. */
    private JsonObject completeSale(String email, JsonObject body) {
        boolean undo = body.has("datanuvda");
        boolean paid = "OK".equals(string(body, "esito"));
        int found = 0;
        JsonArray listSales = body.has("listSales") ? body.getAsJsonArray("listSales") : new JsonArray();
        for (JsonElement element : listSales) {
            long prg = element.getAsJsonObject().get("prg").getAsLong();
            for (JsonObject sale : sales(email)) {
                if (sale.getAsJsonObject("pass").get("prg").getAsLong() == prg && "started".equals(string(sale, "state"))) {
                    found++;
                    if (undo) {
                        sale.addProperty("state", "undone");
                        sale.addProperty("datanuvda", string(body, "datanuvda"));
                    } else {
                        sale.addProperty("state", paid ? "confirmed" : "refused");
                        sale.addProperty("codaut", string(body, "codaut"));
                    }
                }
            }
        }
        return found > 0 ? result("200", true) : result("404", false);
    }

    private JsonObject activateUnico(String email, JsonObject body) {
        JsonObject pass = confirmedPass(email, string(body, "numtan"));
        if (pass == null || !pass.has("pnrunico")) {
            return result("404", false);
        }
        Date start = new Date();
        long hours = pass.has("qtavaltep") ? pass.get("qtavaltep").getAsLong() : 24;
        pass.addProperty("datinival", format(start));
        pass.addProperty("datfinval", format(new Date(start.getTime() + hours * 3600 * 1000)));
        JsonArray qr = new JsonArray();
        qr.add("UNICO " + string(pass, "pnrunico"));
        qr.add("TAN " + string(pass, "numtan"));
        qr.add(format(start));
        pass.add("qrcodeunico", qr);
        return result("200", true);
    }

    private JsonObject reportSales(String email, Map<String, String> query) {
        String numtan = query.get("numtan");
        String sezione = query.get("sezioneAcquisti");
        JsonArray list = new JsonArray();
        for (JsonObject sale : sales(email)) {
            JsonObject pass = sale.getAsJsonObject("pass");
            long type = pass.get("idetipcnt").getAsLong();
            if ("confirmed".equals(string(sale, "state"))
                    && (numtan == null || numtan.equals(string(pass, "numtan")))
                    && (sezione == null || sezione.equals("0") || (sezione.equals("1") ? type <= 2 : type >= 3))) {
                list.add(pass);
            }
        }
        JsonObject reply = result("200", true);
        reply.add("listaPassAcquistati", list);
        return reply;
    }

    /** The places of the sale's museum groups: "01" the included ones, "03" the reduced ones. */
    private JsonObject accessDetail(String email, String numtan) {
        JsonObject pass = confirmedPass(email, numtan);
        if (pass == null) {
            return result("404", false);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("descrizione", string(pass, "desdetoff"));
        JsonArray types = new JsonArray();
        JsonObject control = pass.getAsJsonObject("parametriControlloAccessi");
        long free = control != null && control.has("numaccmax") ? control.get("numaccmax").getAsLong() : -1;
        types.add(accessType("01", pass.get("codvalspa").getAsInt(), free));
        if (control != null && control.has("codvalspa")) {
            types.add(accessType("03", control.get("codvalspa").getAsInt(), -1));
        }
        detail.add("tipologiaLuoghi", types);
        JsonObject reply = result("200", true);
        reply.add("dettaglioAccessi", detail);
        return reply;
    }

    private JsonObject accessType(String id, int group, long free) {
        JsonObject type = new JsonObject();
        type.addProperty("idtipologia", id);
        type.addProperty("codicegruppomusei", group);
        type.addProperty("accessitotalirimanenti", free);
        type.addProperty("totaleaccessicarta", free);
        type.addProperty("accessitotalieffettuati", 0);
        JsonArray places = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("museumGroups")) {
            JsonObject museumGroup = element.getAsJsonObject();
            if (museumGroup.get("codvalspa").getAsInt() != group) {
                continue;
            }
            type.addProperty("descrizionegruppomusei", string(museumGroup, "denvalspa"));
            for (JsonElement museumElement : museumGroup.getAsJsonArray("listaMusei")) {
                JsonObject museum = museumElement.getAsJsonObject();
                JsonObject place = new JsonObject();
                place.addProperty("sitoaccesso", string(museum, "museo"));
                place.addProperty("idsito", museum.get("idemuseo").getAsInt());
                place.addProperty("numeroaccessisitoeffettuati", 0);
                place.addProperty("visitabile", true);
                JsonArray circuits = new JsonArray();
                if (museum.has("minicircuitoList")) {
                    for (JsonElement circuitElement : museum.getAsJsonArray("minicircuitoList")) {
                        JsonObject circuit = new JsonObject();
                        circuit.addProperty("id", circuitElement.getAsJsonObject().get("idemincrc").getAsInt());
                        circuit.addProperty("nome", string(circuitElement.getAsJsonObject(), "des"));
                        circuit.addProperty("descrizione", string(circuitElement.getAsJsonObject(), "des"));
                        circuits.add(circuit);
                    }
                }
                place.add("minicircuiti", circuits);
                places.add(place);
            }
        }
        type.add("listaluoghi", places);
        return type;
    }

    // ---------------------------------------------------------------- data lookups

    private JsonObject user(String email) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (string(element.getAsJsonObject(), "email").equalsIgnoreCase(email == null ? "" : email)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject catalogue(long ideoff) {
        for (JsonElement element : data.getAsJsonArray("passes")) {
            if (element.getAsJsonObject().get("ideoff").getAsLong() == ideoff) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject discount(String code) {
        for (JsonElement element : data.getAsJsonArray("discounts")) {
            if (string(element.getAsJsonObject(), "codiceSconto").equals(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private java.util.List<JsonObject> sales(String email) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("sales")) {
            if (email == null || email.equals(string(element.getAsJsonObject(), "email"))) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * Units of an offer that are sold, for one user, or (email null) sold or being paid, for
     * everybody. A user's unconfirmed sales don't count: the real server learns when the gateway
     * refuses one, and this stand-in can't.
     */
    private long soldCount(String email, long ideoff) {
        long count = 0;
        for (JsonObject sale : sales(email)) {
            String state = string(sale, "state");
            if ((state.equals("confirmed") || (email == null && state.equals("started"))) && sale.getAsJsonObject("pass").get("ideoff").getAsLong() == ideoff) {
                count++;
            }
        }
        return count;
    }

    private JsonObject confirmedPass(String email, String numtan) {
        for (JsonObject sale : sales(email)) {
            if ("confirmed".equals(string(sale, "state")) && string(sale.getAsJsonObject("pass"), "numtan").equals(numtan)) {
                return sale.getAsJsonObject("pass");
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- plumbing

    private static JsonObject result(String code, boolean success) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("success", success);
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        return reply;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static boolean empty(String text) {
        return text == null || text.isEmpty();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format(date);
    }

    private static String httpDate() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String code(String prefix, int length) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, length - 1).toUpperCase(Locale.ROOT);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                String key = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
                query.put(key, equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
