/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

import java.util.List;

/** A multipart/form-data body made of parts. */
public final class MultipartBody {

    private MultipartBody() {
    }

    public static RequestBody create(List<Part> parts) {
        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (Part part : parts) {
            builder.addPart(part.part);
        }
        return new RequestBody(builder.build());
    }

    public static final class Part {
        final okhttp3.MultipartBody.Part part;

        private Part(okhttp3.MultipartBody.Part part) {
            this.part = part;
        }

        public static Part createFormData(String name, String fileName, RequestBody body) {
            return new Part(okhttp3.MultipartBody.Part.createFormData(name, fileName, body.body));
        }
    }
}
