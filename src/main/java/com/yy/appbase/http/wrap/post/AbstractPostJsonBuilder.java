package com.yy.appbase.http.wrap.post;

/** A POST of JSON text. */
public abstract class AbstractPostJsonBuilder {
}
