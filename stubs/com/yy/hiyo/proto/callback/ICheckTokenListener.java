/*
 * Stand-in for the app's connection to its own servers (not part of this module): keeps the
 * URLs and listeners it is given.
 */
package com.yy.hiyo.proto.callback;

public interface ICheckTokenListener {
    boolean isTokenValid();
}
