package com.yy.appbase.http.wrap.get;

/** A GET request with query parameters. */
public abstract class AbstractGetBuilder {
}
