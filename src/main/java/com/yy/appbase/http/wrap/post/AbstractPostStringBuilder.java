package com.yy.appbase.http.wrap.post;

/** A POST of plain text. */
public abstract class AbstractPostStringBuilder {
}
