/*
 * Stand-in for the Grace HTTP client library (not served by any registry): a small working
 * replacement over OkHttp.
 */
package com.yy.grace;

public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
