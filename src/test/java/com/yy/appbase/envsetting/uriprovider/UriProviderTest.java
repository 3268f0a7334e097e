/*
 * Checks the hosts and URLs UriProvider builds for each environment and how they change with
 * server-given hosts. init fills the static URL fields for Product, Test or Dev; updateUrl
 * installs a register host and its backup, which then serve the API URLs and can be swapped;
 * clearUrl goes back to the default hosts. Other tests pick the environment by writing the key
 * EnvSettings reads, then check page, login-IP and web-parameter builders. The URL fields are
 * static, so each test sets the state it relies on.
 */
package com.yy.appbase.envsetting.uriprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yy.appbase.envsetting.EnvSettingType;
import com.yy.appbase.http.CommonHttpHeader;
import com.yy.base.env.RuntimeContext;
import com.yy.base.utils.SettingFlags;
import com.yy.hiyo.proto.ProtoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriProviderTest {
    /**
     * Expected URLs are built as scheme, subdomain and this default suffix.
     */
    private static final String SUFFIX = UriProvider.DEFAULT_MAIN_HOST_SUFFIX;
    /** The SettingFlags key that EnvSettings reads the environment from. */
    private static final String ENV_SETTING_KEY = "key_env_uri_setting";

    @Before
    public void setUp() {
        RuntimeContext.sApplicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initGivesEachEnvironmentsHostsAndUrls() {
        UriProvider.init(EnvSettingType.Product);
        assertEquals("https://api" + SUFFIX, UriProvider.getIkxdApiHost());
        assertEquals("https://service" + SUFFIX + "/uinfo/get_uinfo_byver", UriProvider.GET_USER_INFO);
        assertEquals("https://i" + SUFFIX + "/uaas/sms/sendCode", UriProvider.LoginSMSRequest);
        assertEquals("https://api" + SUFFIX + "/boss/recGame", UriProvider.getRecommendBannerUrl());
        // init alone sets no register host.
        assertFalse(UriProvider.hasRegisterHost());

        UriProvider.init(EnvSettingType.Test);
        // Test environment URLs are built on DebugTestUriProvider's hosts and the i-test
        // subdomain.
        assertEquals(DebugTestUriProvider.IKXD_API_HOST + "/gameRoom/report", UriProvider.GAME_RESULT_POST);
        assertEquals("https://i-test" + SUFFIX + "/uaas", UriProvider.getLoginHost());
        assertEquals("https://i-test" + SUFFIX + "/report/push/clientReport?", UriProvider.getNonLoginReportUrl());

        UriProvider.init(EnvSettingType.Dev);
        assertEquals(DebugDevUriProver.IKXD_SVR_HOST + "/uinfo/get_uinfo_byver", UriProvider.GET_USER_INFO);
        assertEquals(DebugDevUriProver.SHORT_URL_SERVICE_URL, UriProvider.SHORT_URL_SERVICE_URL);
    }

    @Test
    public void updatedRegisterHostServesTheUrlsAndSwapsWithItsBackup() {
        SettingFlags.setStringValue(ENV_SETTING_KEY, EnvSettingType.Product.name());
        // As the asserts show, the second argument comes back from ProtoManager.getWsUrl, the
        // third becomes the register host and the fourth its backup; 863 turns up in web URLs as
        // the h parameter.
        UriProvider.updateUrl("local.example", "pre.example", "reg.example", "backup.example", 863, "game.example", "pay.example");

        assertTrue(UriProvider.hasRegisterHost());
        assertEquals("https://reg.example", UriProvider.getIkxdApiHost());
        assertEquals("https://reg.example/boss_config/get", UriProvider.getBossConfigUrl());
        assertEquals("pre.example", ProtoManager.getWsUrl());
        // getBackupUrl swaps the host between register host and backup in both directions, keeping
        // scheme, path and query; a _ping path or an unrelated host gives null.
        assertEquals("https://backup.example/a?b=1", UriProvider.getBackupUrl("https://reg.example/a?b=1"));
        assertEquals("http://reg.example/a", UriProvider.getBackupUrl("http://backup.example/a"));
        assertNull(UriProvider.getBackupUrl("https://reg.example/d/_ping"));
        assertNull(UriProvider.getBackupUrl("https://other.example/a"));

        UriProvider.switchToRegisterHostBackUp(false, true);
        assertEquals("backup.example", UriProvider.getRegisterHost());
        assertEquals("https://backup.example/gameRoom/join", UriProvider.GAME_JOIN_POST);
        UriProvider.switchToRegisterHostOrigin(false, true);
        assertEquals("https://reg.example", UriProvider.getIkxdSvrHost());

        // clearUrl drops the register host, so the API host falls back to the default.
        UriProvider.clearUrl();
        assertEquals("https://api" + SUFFIX, UriProvider.getIkxdApiHost());
    }

    @Test
    public void productPagesAndLoginIpFallbacksKeepTheirHostsArgumentsAndHttps() {
        SettingFlags.setStringValue(ENV_SETTING_KEY, EnvSettingType.Product.name());
        // The gang-up page sits on DEV_HAGO_NET and its query starts with h=.
        assertTrue(UriProvider.getGangUpUrl().startsWith(UriProvider.DEV_HAGO_NET + "/a/kaihei-intro/index.html?h="));
        assertTrue(UriProvider.getStartMatchSecretCallUrl(1).endsWith("?matchType=1&startMatch=true"));
        // With a login IP set, the password login URL uses the IP in place of the host and stays
        // on https.
        UriProvider.updateLoginIp("i.example", "127.0.0.1");
        assertEquals("https://127.0.0.1/uaas/login/passwordAuth", UriProvider.PHONE_LOGIN_PWD_IP_ONE);
    }

    @Test
    public void webUrlBuildersAppendTheCommonParameters() {
        SettingFlags.setStringValue(ENV_SETTING_KEY, EnvSettingType.Test.name());
        // Empty strings for the other hosts: only the register host and 863 matter here.
        UriProvider.updateUrl("local.example", "", "reg.example", "", 863, "", "");
        CommonHttpHeader.setAuthToken("token1");
        String common = UriProvider.appendCommonWebUrlParams();
        // The common block starts with h=863, taken from updateUrl, then lang.
        assertTrue(common, common.startsWith("h=863&lang="));

        String rules = UriProvider.getRulesAndPolicies("menu");
        // Each page URL ends with its own arguments followed by the common block; the
        // customer-service URLs also carry the auth token as ticket, then mid=test.
        assertTrue(rules, rules.startsWith(DebugTestUriProvider.TEST_HAGO_NET) && rules.endsWith("?source=menu&" + common));
        assertTrue(UriProvider.getCustomerServiceUrl().contains("&ticket=token1&" + common + "&mid=test"));
        assertTrue(UriProvider.completeCustomerServiceUrl("https://help.example/im.html?")
            .startsWith("https://help.example/im.html?ft=app&appid=1&&client=android&uid=0&ticket=token1&" + common + "&mid=test"));
    }
}
