package com.yy.base.utils;

import com.yy.appbase.envsetting.uriprovider.UriProvider;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.grace.networkinterceptor.ibigbossconfig.NetOnlineConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Url helpers. Host replacement and the http-to-https rewrite follow the network online config
 * (its hostReplace and httpsHosts); without one, urls stay as they are.
 */
public final class URLUtils {

    private URLUtils() {
    }

    public static String urlEncoderEncode(String text) {
        try {
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this only returns the raw text in theory.
            return text;
        }
    }

    /** Whether the host is under the app's main domain. */
    public static boolean isOurHost(String host) {
        String suffix = UriProvider.DEFAULT_MAIN_HOST_SUFFIX;
        // The suffix minus its first character also matches, so with a leading-dot suffix the bare
        // domain counts too.
        return host != null && (host.endsWith(suffix) || host.equals(suffix.substring(1)));
    }

    /** The host that the config puts in place of host, or host itself. */
    public static String replaceHost(String host) {
        NetOnlineConfig config = GraceWrapper.getNetworkConfig();
        // No config, no map, a null host or no entry leaves the host as is; an empty replacement
        // counts as none.
        String replacement = config == null || config.hostReplace == null || host == null ? null : config.hostReplace.get(host);
        return StringUtils.isEmpty(replacement) ? host : replacement;
    }

    /** The url with its host ("host" or "scheme://host") replaced as {@link #replaceHost} says. */
    public static String replaceUrl(String url, String host) {
        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(host)) {
            return url;
        }
        int schemeEnd = host.indexOf("://");
        String bareHost = schemeEnd >= 0 ? host.substring(schemeEnd + 3) : host;
        String replacement = replaceHost(bareHost);
        return replacement.equals(bareHost) ? url : url.replaceFirst("://" + java.util.regex.Pattern.quote(bareHost), "://" + replacement);
    }

    /** An http url turned into https when the config lists its host. */
    public static String replaceHttpByConfig(String url, String host) {
        NetOnlineConfig config = GraceWrapper.getNetworkConfig();
        // host is matched against httpsHosts as given; it is not read from url.
        if (url != null && url.startsWith("http://") && config != null && config.httpsHosts != null
            && config.httpsHosts.contains(host)) {
            return "https://" + url.substring("http://".length());
        }
        return url;
    }
}
