package com.yy.appbase.http.wrap.post;

/** A POST of the parameters as a form. */
public abstract class AbstractPostBuilder {
}
