/*
 * Holds the Dev environment's hosts as compile-time constants over plain http, each made by
 * putting a dev host label before the shared main-host suffix; DefaultServiceIdc picks
 * IKXD_API_HOST from here when the environment is Dev.
 */
package com.yy.appbase.envsetting.uriprovider;

/** The hosts of the Dev environment, under the app's main domain, over plain http. */
public class DebugDevUriProver {
    private static final String SUFFIX = UriProvider.DEFAULT_MAIN_HOST_SUFFIX;

    public static final String IKXD_SVR_HOST = "http://service-dev" + SUFFIX;
    public static final String IKXD_API_HOST = "http://api-dev" + SUFFIX;
    /**
     * Ends in an open url= query parameter, so the long url is concatenated directly after it.
     */
    public static final String SHORT_URL_SERVICE_URL = "http://d-dev" + SUFFIX + "/_gen?url=";
    public static final String WEB_PRELOAD_CONFIG_URL = "http://webapi-dev" + SUFFIX + "/app/config";
    public static final String WEB_PRELOAD_PATCH_CONFIG_URL = "http://webapi-dev" + SUFFIX + "/app/patchConfig";
    public static final String SINGLE_GAME_RANK_HOST = "http://dev" + SUFFIX;
}
