/*
 * Builds a multipart upload: each file call adds one form-data part under the given field name,
 * carrying the file's own name and the given media type, and execute sends all parts with the
 * headers through HttpUtil.uploadFile on the shared Grace client. Parameters set with param are
 * not sent.
 */
package com.yy.appbase.http.wrap.post;

import com.yy.appbase.http.HttpUtil;
import com.yy.appbase.http.adapter.netfactory.config.TimeoutConfig;
import com.yy.appbase.http.wrap.RequestBuilder;
import com.yy.base.okhttp.GraceWrapper;
import com.yy.grace.Callback;
import com.yy.grace.MediaType;
import com.yy.grace.MultipartBody;
import com.yy.grace.RequestBody;
import com.yy.grace.networkinterceptor.ibigbossconfig.TimeOutConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** An upload of files as multipart/form-data, answered with the response text. */
public abstract class AbstractPostFileBuilder extends RequestBuilder<AbstractPostFileBuilder> {
    private final List<MultipartBody.Part> mParts = new ArrayList<>();

    public AbstractPostFileBuilder file(String name, File file, String mediaType) {
        // Parts keep their call order, and the same field name may be added more than once.
        mParts.add(MultipartBody.Part.createFormData(name, file.getName(), RequestBody.create(MediaType.parse(mediaType), file)));
        return this;
    }

    public void execute(Callback<String> callback) {
        // Read at execute time, so a network config that arrives later applies to the next upload;
        // without one the defaults are used.
        TimeOutConfig timeout = TimeoutConfig.getTimeOutConfig();
        HttpUtil.uploadFile(GraceWrapper.getGrace(), mUrl, timeout.connectTimeout, timeout.readTimeout,
            timeout.writeTimeout, mHeaders, mParts, callback);
    }
}
