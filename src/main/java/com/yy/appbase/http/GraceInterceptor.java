/*
 * Rewrites outgoing requests, either as Grace requests or inside an okhttp interceptor chain,
 * using the same steps in each path. CommonHttpHeader.checkHttpHeaderUpdate fills a map of headers
 * to add and a list of headers to remove, and it returns whether a plain http URL may be
 * rewritten. Those header edits are applied to a builder copy of the request, and the internal
 * "not_replace_custom_header" marker is stripped. The URL then goes through checkGetNewUrl. The
 * Grace path returns the rebuilt request; the okhttp path proceeds down the chain with it and,
 * when the URL changed, logs both URLs.
 */
package com.yy.appbase.http;

import android.widget.Toast;

import com.yy.base.env.RuntimeContext;
import com.yy.base.logger.MLog;
import com.yy.base.logger.perf.PerfActionLog;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.base.utils.StringUtils;
import com.yy.base.utils.SystemUtils;
import com.yy.base.utils.ToastUtils;
import com.yy.base.utils.URLUtils;
import com.yy.grace.Headers;
import com.yy.grace.Request;
import com.yy.grace.networkinterceptor.BizScenc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds/removes common HTTP headers and rewrites request URLs for Grace and okhttp requests.
 */
public class GraceInterceptor extends GraceWrapper.BaseGraceInterceptor {

    private static final String TAG = "GraceInterceptor";

    @Override
    public Request<?> intercept(Request<?> request) {
        Request.Builder<?> build = request.newBuilder();
        Request.Group group = request.group();
        // A request with no group is treated as BizScenc.NONE; the group decides below whether
        // values sent by a web caller win over added ones.
        int groupValue = group != null ? group.group() : BizScenc.NONE.group();

        // 判断是否需要替换url
        String oldUrl = request.url().toString();
        Map<String, String> addMap = new HashMap<>();
        List<String> removeList = new ArrayList<>(0);
        // The current headers are passed as text only when the environment setting is shown;
        // otherwise an empty string goes in.
        String httpHeader = SystemUtils.isShowEnvSetting() ? request.headers().toString() : "";
        // addMap and removeList are output parameters filled by this call, and the returned flag
        // is later handed to checkGetNewUrl.
        boolean needReplaceHttp =
            CommonHttpHeader.checkHttpHeaderUpdate(oldUrl, request.url().host(), request.tag(), addMap, removeList, httpHeader, groupValue);

        // 判断是否URL不替换,且用户没有自定义相应的header
        boolean needAdd = false;
        Headers requestHeaders = request.headers();
        boolean notReplaceCustomHeader = (
            requestHeaders != null && StringUtils.equal("1", requestHeaders.get("not_replace_custom_header")));
        Set<String> requestHeaderKeys = requestHeaders != null ? requestHeaders.names() : null; // 用个变量存起来，避免重复取names()

        // 添加需要的header
        for (Map.Entry<String, String> entry : addMap.entrySet()) {
            needAdd = true;
            // Skipping applies only when the marker header is "1". Example: with "X-Foo-Uid: 7" on
            // the request, an addMap key "uid" is not added, because the name ends with "uid"
            // ignoring case and its value is non-null.
            if (requestHeaderKeys != null && requestHeaderKeys.size() > 0 && notReplaceCustomHeader) { // 自定义、替换
                for (String key : requestHeaderKeys) {
                    if (key != null && StringUtils.endsWithIgnoreCase(key, entry.getKey()) && requestHeaders.get(key) != null) {
                        needAdd = false;
                        break;
                    }
                }
            }
            if (!needAdd) {
                continue;
            }
            //如果groupValue是web类型，我们总是使用前端传来的值
            if (groupValue == BizScenc.WEB.group()) {
                if (request.headers().get(entry.getKey()) == null) {
                    build.addHeader(entry.getKey(), entry.getValue());
                }
            } else {
                build.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Removals run after the additions, so a name that is in both addMap and removeList is
        // removed after being added.
        for (String key : removeList) {
            build.removeHeader(key);
        }

        // 删除自己定义的HTTP header
        build.removeHeader("not_replace_custom_header");
        // 处理URL，检查是否需要替换url或者https，如果都不符合就不生成新的request
        String newUrl = checkGetNewUrl(oldUrl, request.url().host(), needReplaceHttp);
        // When the URL is unchanged, the builder is built without setting a URL, but the header
        // edits above still take effect.
        if (StringUtils.equal(oldUrl, newUrl)) {
            return build.build();
        } else {
            return build.url(newUrl).build();
        }
    }

    /**
     * Mirrors the Grace path with the group fixed to NONE, so there is no WEB special case and
     * every header that passes the marker check is added.
     */
    public Response intercept(Interceptor.Chain chain) throws IOException {

        okhttp3.Request originalRequest = chain.request();
        okhttp3.Request.Builder build = originalRequest.newBuilder();

        // 判断是否需要替换url
        String oldUrl = originalRequest.url().toString();
        Map<String, String> addMap = new HashMap<>();
        List<String> removeList = new ArrayList<>(0);
        String httpHeader = SystemUtils.isShowEnvSetting() ? originalRequest.headers().toString() : "";
        boolean needReplaceHttp =
            CommonHttpHeader.checkHttpHeaderUpdate(oldUrl, originalRequest.url().host(), originalRequest.tag(), addMap, removeList, httpHeader, BizScenc.NONE.group());

        // 判断是否URL不替换,且用户没有自定义相应的header
        boolean needAdd = false;
        okhttp3.Headers requestHeaders = originalRequest.headers();
        Set<String> requestHeaderKeys = requestHeaders != null ? requestHeaders.names() : null; // 用个变量存起来，避免重复取names()
        boolean notReplaceCustomHeader = (requestHeaders != null && StringUtils.equal("1", requestHeaders.get("not_replace_custom_header")));

        // 添加需要的header
        for (Map.Entry<String, String> entry : addMap.entrySet()) {
            needAdd = true;
            if (requestHeaderKeys != null && requestHeaderKeys.size() > 0 && notReplaceCustomHeader) { // 自定义、替换
                for (String key : requestHeaderKeys) {
                    if (key != null && StringUtils.endsWithIgnoreCase(key, entry.getKey()) && requestHeaders.get(key) != null) {
                        needAdd = false;
                        break;
                    }
                }
            }
            if (!needAdd) {
                continue;
            }
            build.addHeader(entry.getKey(), entry.getValue());
        }
        for (String key : removeList) {
            build.removeHeader(key);
        }

        // 删除自己定义的HTTP header
        build.removeHeader("not_replace_custom_header");
        // 处理URL，检查是否需要替换url或者https，如果都不符合就不生成新的request
        String newUrl = checkGetNewUrl(oldUrl, originalRequest.url().host(), needReplaceHttp);
        if (StringUtils.equal(oldUrl, newUrl)) {
            // The request is rebuilt even without a URL change so that the added and removed
            // headers reach the chain.
            originalRequest = build.build();
        } else {
            originalRequest = build.url(newUrl).build();
            // chain.request() still holds the original URL, so its host is the one logged.
            MLog.debug("HttpInterceptor", "originHttpUrl: " + oldUrl + ", originHost: " + chain.request().url().host() +
                ", newUrl: " + newUrl);
            // The toast is shown only in debuggable builds; the debug log above is written in
            // every case.
            if (RuntimeContext.sIsDebuggable) {
                ToastUtils.showToast(RuntimeContext.sApplicationContext, "URL域名替换，原始HOST：" +
                    chain.request().url().host() + ", 新URL：" + newUrl, Toast.LENGTH_LONG);
            }
        }
        // Any IOException from the rest of the chain propagates to the caller.
        return chain.proceed(originalRequest);

    }

    /**
     * 检查并返回处理后的url
     * 先按host替换url，若是http请求且需要替换，再按配置替换
     *
     * @return 新的url，无需替换时与原url相同
     */
    private String checkGetNewUrl(String originHttpUrl, String originHost, boolean needReplaceHttp) {
        String newUrl = URLUtils.replaceUrl(originHttpUrl, originHost);
        if (newUrl.startsWith("http://") && needReplaceHttp) {
            newUrl = URLUtils.replaceHttpByConfig(newUrl, originHost);
            MLog.debug(TAG, "http request %s, be careful, newUrl:%s!", originHttpUrl, newUrl);
        }

        // URLs containing "/ymicro/api" are kept out of the perf action log, which is written only
        // when the environment setting is shown.
        if (SystemUtils.isShowEnvSetting() && newUrl != null && !newUrl.contains("/ymicro/api")) {
            PerfActionLog.add("Net_url:%s", newUrl);
        }
        return newUrl;
    }

}
