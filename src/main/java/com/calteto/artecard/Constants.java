/*
 * Gathers app-wide constants (server result codes, web and social URLs, link schemes, named string
 * keys, product-type ids and access codes) plus one method that builds an AccessDetail for a pass
 * without any server call. The method reads the pass from the Offering singleton and picks one of
 * two hard-coded layouts, depending on whether the pass's visitable museum group matches its own
 * group. It returns a new AccessDetail holding two access types, included first and reduced
 * second.
 */
package com.calteto.artecard;

import com.calteto.artecard.model.AccessDetail;
import com.calteto.artecard.model.AccessType;
import com.calteto.artecard.model.Minicircuito;
import com.calteto.artecard.model.Offering;
import com.calteto.artecard.model.Pass;
import com.calteto.artecard.model.PlaceAccess;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    /**
     * Result codes are kept as strings, not numbers, so they must be matched with equals on their
     * text form; the two KO_ codes are words rather than digits.
     */
    public static final String MAX_COUNT_KO = "KO_MAX_COUNT";
    public static final String MAX_PER_USER_KO = "KO_MAX_PER_USER";
    public static final String TOKEN_EXPIRED_CODE = "463";
    public static final String OK_CODE = "200";
    public static final String DISCOUNT_NOT_VALID = "490";
    public static final String INVALID_LOGIN_CODE = "4";
    public static final String MAX_PRODUCT_COUNT_CODE = "88";

    /**
     * Both URLs end in "?lang=", so a language code has to be appended before they form a complete
     * address.
     */
    public static final String PRIVACY_URL = "http://www.museumpass.example/privacy-policy/?lang=";
    public static final String TERMS_URL = "http://www.museumpass.example/termini-dacquisto/?lang=";

    public static final String ARTECARD_BASE_URL = "https://region-culture.example/";
    /**
     * Unlike their neighbours, ARTECARD_WEB_URL and TAG are not final, so any code may reassign
     * them and every later reader sees the new value.
     */
    public static String ARTECARD_WEB_URL = "https://www.museumpass.example/";
    /**
     * Each scheme is a bare prefix ending in a colon, with no "//" after it.
     */
    public static final String PRIVACY_SCHEME = "artecardprivacy:";
    public static final String TERMS_SCHEME = "artecardterms:";
    public static String TAG = "UNIV";

    public static final String MAX_PRODUCT_PER_USER_COUNT_CODE = "89";

    public static final String NEXI_OK = "OK";
    public static final String NEXI_KO = "KO";
    public static final String NEXI_ANNULLO = "ANNULLO";
    public static final String USERNAME_NOT_FOUND = "12";

    public static final long TIPO_SUPPORTO_APP = 36L;

    public static final String MALE = "M";
    public static final String FEMALE = "F";
    public static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * As a final compile-time constant, its value is inlined wherever it is used, so changing it
     * takes effect only after a rebuild.
     */
    public static final boolean IS_MY_SUBSCRIPTIONS_ENABLED = true;
    public static final String SHOW_OFFERING = "SHOW_OFFERING";
    public static final String SHOW_REGISTRATION = "SHOW_REGISTRATION";
    public static final String SHOW_RESET_PASSWORD = "SHOW_RESET_PASSWORD";

    public static final String SHOW_EVENT_OFFERING = "SHOW_EVENT_OFFERING";

    public static final String SHOW_CHANGE_PASSWORD = "SHOW_CHANGE_PASSWORD";

    public static final String SHOW_MY_PASS = "SHOW_MY_PASS";
    public static final String SHOW_MY_SUBSCRIPTION = "SHOW_MY_SUBSCRIPTION";

    public static final String ACTION = "ACTION";

    public static final int MY_PASS_LOGIN_REQUEST = 789;

    /**
     * These barcode names, like PREF_BARCODE below, are non-final statics and can be reassigned at
     * runtime.
     */
    public static String BARCODE_DIR = "barcode";
    public static String BARCODE_IMAGE = "barcode.png";
    /**
     * The four product-type ids are boxed Long objects: compare them with equals, because ==
     * compares references and only appears to work while both sides come from Long's small-value
     * cache.
     */
    public static final Long PASS = 1L;
    public static final Long PASS_WITH_TRANSPORTATION = 2L;
    public static final Long EVENT_SINGLE = 3L;
    public static final Long EVENT_SUBSCRIPTION = 4L;

    public static final String MUSEUM_GROUP_INCLUDED = "museum_group_included";
    public static final String MUSEUM_GROUP_REDUCED = "museum_group_reduced";

    public static final String PASS_DETAIL = "pass_detail";
    public static final String SUBSCRIPTION_DETAIL = "subscription_detail";
    public static final String BUNDLE_PLACE_OF_CULTURE = "BUNDLE_PLACE_OF_CULTURE";

    public static final String PREF_LOGGED_IN = "LOGGED_IN";
    public static final String PREF_TOKEN = "TOKEN";
    public static final String PREF_USERNAME = "USERNAME";
    public static final String PREF_PASSWORD = "PASSWORD";
    public static final String PREF_USER = "USER";
    public static final String PREF_NETWORK_NOTIFIED = "NETWORK_NOTIFIED";

    public static final String SERVER_DATE = "server_date";
    public static final String ACCESS_LIST = "access_list";
    public static final String PLACES_LIST = "places_list";
    public static String PREF_BARCODE = "BARCODE";
    public static final String POST_LOGIN_DESTINATION = "POST_LOGIN_DESTINATION";

    /**
     * The access codes are two-digit strings whose numeric order differs from declaration order:
     * reduced is "03" and not-allowed is "02". The method below tags its included type with "01"
     * and its reduced type with "03".
     */
    public static final String ACCESSO_CONSENTITO = "01";
    public static final String ACCESSO_RIDOTTO = "03";
    public static final String ACCESSO_NON_CONSENTITO = "02";

    /**
     * All three certificate flags are final compile-time constants, so any branch on them is
     * settled at build time; as set, only CUSTOM_CERT is true.
     */
    public static final boolean CERT_PINNING = false;
    public static final boolean CUSTOM_CERT = true;
    public static final boolean ALL_CERT = false;
    public static final String NAME_CERT ="sslcert.pem";
    /**
     * Not initialised, so it starts as false and stays false until some code assigns it.
     */
    public static boolean SHOW_NOEVENT_ERROR;

    public static String UNIVERSIADI_APP_ID = "com.universiadi2019";

    /**
     * The social and Eventbrite URLs are public non-final statics; reassigning one changes it for
     * the whole process.
     */
    public static String TWITTER_PAGE = "https://twitter.com/museumpass";
    public static String FACEBOOK_PAGE = "https://www.facebook.com/museumpass/";
    public static String INSTAGRAM_PAGE = "https://www.instagram.com/museumpass/";
    public static String TELEGRAM_PAGE = "https://t.me/museumpass";
    public static String EVENTBRITE_WEB_URL = "https://www.eventbrite.it/";

    public static final long REST_TIMEOUT = 60L;


    // Builds sample access data for the given pass
    public static AccessDetail getAccessDetailMock(Long passId) {
        // passId must map to a Pass in the Offering singleton, and that pass must have
        // access-control parameters, because both are dereferenced here and just below without
        // null checks.
        Pass pass = Offering.getInstance().getOfferingItem(passId);

        // Starts as true, so a pass with no visitable-group code takes the first layout.
        boolean isUniversiadiIncluded = true;

        // When the code is present, the first layout is chosen only if its int value equals the
        // pass's own group: 3 against 3 gives true, while 3 against 5 gives false and selects the
        // second layout.
        if (pass.getParametriControlloAccessi().getCodiceGruppoMuseiVisitabili() != null) {
            isUniversiadiIncluded = pass.getParametriControlloAccessi().getCodiceGruppoMuseiVisitabili().intValue() == pass.getCodGruppoMusei();
        }

        // Whichever branch runs, it adds the included type first and the reduced type second, so
        // index 0 is "Inclusi" and index 1 is "Ridotti".
        List<AccessType> root = new ArrayList<>();
        // Each mini-circuit list is one object passed to several PlaceAccess constructors, so
        // every place that receives it is handed the same list instance.
        List<Minicircuito> miniCircuito1 = new ArrayList<>();
        miniCircuito1.add(new Minicircuito(1, "MC1", "MC1"));
        List<Minicircuito> miniCircuito2 = new ArrayList<>();
        miniCircuito2.add(new Minicircuito(2, "MC2", "MC2"));

        if (isUniversiadiIncluded) {
            // First layout: 21 places with ids 1 to 21; the third argument is 1 for A, D, H, P and
            // T and 0 for the rest.
            List<PlaceAccess> placeAccesses = new ArrayList<>();

            placeAccesses.add(new PlaceAccess("Luogo A", 1, 1, false, null));
            placeAccesses.add(new PlaceAccess("Luogo B", 2, 0, false, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo C", 3, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo D", 4, 1, false, null));
            placeAccesses.add(new PlaceAccess("Luogo E", 5, 0, false, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo F", 6, 0, false, null));
            placeAccesses.add(new PlaceAccess("Luogo G", 7, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo H", 8, 1, false, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo I", 9, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo L", 10, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo M", 11, 0, true, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo N", 12, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo O", 13, 0, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo P", 14, 1, false, null));
            placeAccesses.add(new PlaceAccess("Luogo Q", 15, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo R", 16, 0, true, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo S", 17, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo T", 18, 1, false, null));
            placeAccesses.add(new PlaceAccess("Luogo U", 19, 0, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo V", 20, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo Z", 21, 0, true, null));

            // Same 21 names and ids, with the same fourth argument and mini-circuit list for each
            // place, but here the third argument is 1 only for B, E and F.
            List<PlaceAccess> placeAccessesReduced = new ArrayList<>();

            placeAccessesReduced.add(new PlaceAccess("Luogo A", 1, 0, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo B", 2, 1, false, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo C", 3, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo D", 4, 0, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo E", 5, 1, false, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo F", 6, 1, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo G", 7, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo H", 8, 0, false, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo I", 9, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo L", 10, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo M", 11, 0, true, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo N", 12, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo O", 13, 0, true, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo P", 14, 0, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo Q", 15, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo R", 16, 0, true, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo S", 17, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo T", 18, 0, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo U", 19, 0, true, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo V", 20, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo Z", 21, 0, true, null));

            // Both types here are in group 1, "Gruppo A".
            AccessType included = new AccessType("Inclusi", ACCESSO_CONSENTITO, 5, 5, 0, 1, "Gruppo A", 1, placeAccesses);
            // Same group as the included type, but its third, fourth and fifth arguments are -1, 3
            // and -1 where the included type has 5, 5 and 0.
            AccessType reduced = new AccessType("Ridotti", ACCESSO_RIDOTTO, -1, 3, -1, 1, "Gruppo A", 1, placeAccessesReduced);


            root.add(included);
            root.add(reduced);
            AccessDetail accessDetail = new AccessDetail();
            // Explicitly null in both layouts; only the access-type list is filled in.
            accessDetail.setDescrizioneCarta(null);
            accessDetail.setListaTipiAccesso(root);

            return accessDetail;


        } else {
            // Second layout: the included list reuses names and ids 1 to 21, but the third
            // argument reaches 2 for A, D and G and is 1 for B, M, Q and T.
            List<PlaceAccess> placeAccesses = new ArrayList<>();

            placeAccesses.add(new PlaceAccess("Luogo A", 1, 2, false, null));
            placeAccesses.add(new PlaceAccess("Luogo B", 2, 1, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo C", 3, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo D", 4, 2, false, null));
            placeAccesses.add(new PlaceAccess("Luogo E", 5, 0, true, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo F", 6, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo G", 7, 2, false, null));
            placeAccesses.add(new PlaceAccess("Luogo H", 8, 0, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo I", 9, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo L", 10, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo M", 11, 1, true, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo N", 12, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo O", 13, 0, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo P", 14, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo Q", 15, 1, true, null));
            placeAccesses.add(new PlaceAccess("Luogo R", 16, 0, true, miniCircuito2));
            placeAccesses.add(new PlaceAccess("Luogo S", 17, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo T", 18, 1, true, null));
            placeAccesses.add(new PlaceAccess("Luogo U", 19, 0, true, miniCircuito1));
            placeAccesses.add(new PlaceAccess("Luogo V", 20, 0, true, null));
            placeAccesses.add(new PlaceAccess("Luogo Z", 21, 0, true, null));

            // The reduced places here are a separate set, "Luogo 1" to "Luogo 21" with ids 81 to
            // 101, so no id overlaps the included list; the third argument is 1 for places 1, 2,
            // 7, 13 and 18.
            List<PlaceAccess> placeAccessesReduced = new ArrayList<>();

            placeAccessesReduced.add(new PlaceAccess("Luogo 1", 81, 1, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 2", 82, 1, false, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo 3", 83, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 4", 84, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 5", 85, 0, true, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo 6", 86, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 7", 87, 1, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 8", 88, 0, true, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo 9", 89, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 10", 90, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 11", 91, 0, true, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo 12", 92, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 13", 93, 1, false, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo 14", 94, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 15", 95, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 16", 96, 0, true, miniCircuito2));
            placeAccessesReduced.add(new PlaceAccess("Luogo 17", 97, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 18", 98, 1, false, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 19", 99, 0, true, miniCircuito1));
            placeAccessesReduced.add(new PlaceAccess("Luogo 20", 100, 0, true, null));
            placeAccessesReduced.add(new PlaceAccess("Luogo 21", 101, 0, true, null));

            // Unlike the first layout, the two types sit in different groups (1 "Gruppo A" and 2
            // "Gruppo B"), and the sixth argument is 2 for the included type and 1 for the reduced
            // type.
            AccessType included = new AccessType("Inclusi", ACCESSO_CONSENTITO, -1, 10, -1, 2, "Gruppo A", 1, placeAccesses);
            AccessType reduced = new AccessType("Ridotti", ACCESSO_RIDOTTO, -1, 5, -1, 1, "Gruppo B", 2, placeAccessesReduced);


            root.add(included);
            root.add(reduced);
            // Every call builds new lists and a new AccessDetail, so a caller can change the
            // result without affecting later calls.
            AccessDetail accessDetail = new AccessDetail();
            accessDetail.setDescrizioneCarta(null);
            accessDetail.setListaTipiAccesso(root);

            return accessDetail;

        }


    }

}
