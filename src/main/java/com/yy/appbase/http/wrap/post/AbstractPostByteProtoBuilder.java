package com.yy.appbase.http.wrap.post;

/** A POST of protobuf bytes, answered with the raw body and headers. */
public abstract class AbstractPostByteProtoBuilder {
}
