package com.yy.appbase.http.wrap.post;

/** An upload of files as multipart/form-data, answered with the response text. */
public abstract class AbstractPostFileBuilder {
}
