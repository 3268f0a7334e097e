/*
 * Gathers the Test environment's hosts and page urls as constants built on the shared main-host
 * suffix. Most page urls hang off TEST_HAGO_NET, while the service, API, short-url and web-config
 * urls use their own test host labels. DefaultServiceIdc picks IKXD_API_HOST from here when the
 * environment is Test.
 */
package com.yy.appbase.envsetting.uriprovider;

/** The hosts and pages of the Test environment, under the app's main domain. */
public class DebugTestUriProvider {
    private static final String SUFFIX = UriProvider.DEFAULT_MAIN_HOST_SUFFIX;

    public static final String TEST_HAGO_NET = "https://test" + SUFFIX;
    /**
     * Same value as TEST_HAGO_NET, so both names give one host.
     */
    public static final String TEST_OLA_PARTY_HOST = TEST_HAGO_NET;
    /** A bare host, like the product revenue host. */
    public static final String REVENUE_OLA_PARTY_HOST_TEST = "turnover-test" + SUFFIX;

    /**
     * Unlike REVENUE_OLA_PARTY_HOST_TEST, these urls carry the https scheme.
     */
    public static final String IKXD_SVR_HOST = "https://service-test" + SUFFIX;
    public static final String IKXD_API_HOST = "https://api-test" + SUFFIX;
    public static final String SHORT_URL_SERVICE_URL = "https://d-test" + SUFFIX + "/_gen?url=";
    public static final String WEB_PRELOAD_CONFIG_URL = "https://webapi-test" + SUFFIX + "/app/config";
    public static final String WEB_PRELOAD_PATCH_CONFIG_URL = "https://webapi-test" + SUFFIX + "/app/patchConfig";
    public static final String WEB_PREREQUEST_CONFIG_URL = "https://webapi-test" + SUFFIX + "/app/prefetchConfig";

    public static final String SINGLE_GAME_RANK_HOST = TEST_HAGO_NET;
    /**
     * The loading-image host is the test service host itself, scheme included.
     */
    public static final String GameLoadingImageUrl = IKXD_SVR_HOST;
    public static final String RechargeRecordUrl = TEST_HAGO_NET + "/a/pay-bills/index.html";
    public static final String DiamondRuleUrl = TEST_HAGO_NET + "/a/exchange-appshare/caption.html";
    public static final String HelpCenterUrl = TEST_HAGO_NET + "/b/help-center/index.html";
    public static final String WebDiamondUrl = TEST_HAGO_NET + "/a/exchange-appshare-v2/index.html";
    public static final String GoogleS2sUrl = TEST_HAGO_NET + "/conversion/app/2.1";
    public static final String DpId2DeeplinkUrl = TEST_HAGO_NET + "/get/deeplink";
    /**
     * Unlike the other pages, this url names a directory and ends in a slash.
     */
    public static final String ShortCutLearnMoreUrl = TEST_HAGO_NET + "/a/Shortcut/";
    /** Formatted with the pop order and the source. */
    public static final String RateGuideComplainUrl = TEST_HAGO_NET + "/a/gp-grade-pop/index.html?order=%s&source=%s";
}
