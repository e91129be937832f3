/*
 * Fixes the server addresses and payment environment for one build: every endpoint and image URL
 * is BASE_URL plus a fixed path, so changing BASE_URL moves them all, and NEXI_ENVIRONMENT selects
 * the production environment of the Nexi XPay SDK.
 */
package com.calteto.artecard;

import it.nexi.xpay.Utils.EnvironmentUtils;

public class EnvironmentConstants {

    public static final String BASE_URL ="https://svr.museumpass.example";
    public static final String ENDPOINT_API = BASE_URL + "/arte-integration-app-web/";
    public static final String ENDPOINT_PORTAL = BASE_URL + "/culture/portal";
    /**
     * Both image constants are prefixes: neither ends in a slash, so whatever is appended joins
     * their last path segment.
     */
    public static final String IMAGE_URL = BASE_URL + "/culture/staging/img/card";
    public static final String IMAGE_ANGLE_URL = BASE_URL + "/culture/staging/img/carddeg30_";
    public static final String STAGING_URL = BASE_URL + "/culture/staging/";
    public static final String BUY_PASS_URL = BASE_URL + "/culture/portal/#<placeholder>/login";
    public static final String RESET_PASSWORD_URL = BASE_URL + "/culture/portal/#<placeholder>/resetPassword";
    public static final EnvironmentUtils.Environment NEXI_ENVIRONMENT = EnvironmentUtils.Environment.PROD;
    public static final String MODULE = "6";
    public static final String LICENSE_KEY = "<LICENSE_KEY>";
}
