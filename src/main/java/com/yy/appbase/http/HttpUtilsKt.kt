/*
 * Runs each HttpUtil request on a worker thread: send builds a Grace request (a GET with query
 * parameters, or a POST of raw bytes or a url-encoded form), adds the headers, executes it
 * synchronously and reads the whole body. Success goes to the main thread either as raw bytes with
 * headers, or as UTF-8 text plus the value that parse makes with Gson from the type dataType finds
 * on the callback's class. Any exception, a non-2xx status included, becomes onError on the main
 * thread with the HTTP status when one was read, else a code derived from the exception.
 */
package com.yy.appbase.http

import com.google.gson.Gson
import com.yy.base.logger.MLog
import com.yy.base.okhttp.GraceWrapper
import com.yy.base.taskexecutor.YYTaskExecutor
import com.yy.base.utils.URLUtils
import com.yy.base.utils.network.NetworkUtils
import com.yy.grace.Call
import com.yy.grace.MediaType
import com.yy.grace.Request
import com.yy.grace.RequestBody
import com.yy.grace.ResponseBody
import com.yy.grace.networkinterceptor.BizScenc
import okhttp3.HttpUrl.Companion.toHttpUrl
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable

/**
 * Sends HttpUtil's requests through Grace on a worker thread and answers the callback on the main
 * thread with the body parsed by Gson into the callback's type.
 */
class HttpUtilsKt {
    companion object {
        private const val TAG = "HttpUtilsKt"
        private const val FORM = "application/x-www-form-urlencoded"
        /**
         * One Gson instance is shared by every parse.
         */
        private val gson = Gson()

        /** A GET puts param into the query; a POST sends postContent, or else param as a form. */
        fun <T> httpReqReal(url: String?, postContent: ByteArray?, param: Map<String, String>, type: Int,
                            callback: INetRespCallback<T>?, head: Map<String, String>) {
            // Returns at once; the network work and every callback happen later.
            YYTaskExecutor.execute { send(url, postContent, param, type, callback, head) }
        }

        private fun <T> send(url: String?, postContent: ByteArray?, param: Map<String, String>, type: Int,
                             callback: INetRespCallback<T>?, head: Map<String, String>) {
            // Declared outside the try so the catch can report the real call and status when they
            // were reached.
            var call: Call<ResponseBody>? = null
            var status: Int? = null
            try {
                // The empty anonymous subclass carries ResponseBody as a type argument in its
                // generic superclass.
                val builder = object : Request.Builder<ResponseBody>() {}.group(BizScenc.HTTP_SERVICE)
                if (type == HttpUtil.HTTP_POST) {
                    val body = if (postContent != null) {
                        // Raw bytes use the caller's Content-Type header when given, else the form
                        // type; param is then not sent.
                        RequestBody.create(MediaType.parse(head[HttpUtil.CONTENT_TYPE] ?: FORM), postContent)
                    } else {
                        // For example {a=1, b=2} gives the body a=1&b=2, each key and value
                        // encoded on its own.
                        val form = param.entries.joinToString("&") {
                            URLUtils.urlEncoderEncode(it.key) + "=" + URLUtils.urlEncoderEncode(it.value)
                        }
                        RequestBody.create(MediaType.parse(FORM), form.toByteArray())
                    }
                    // A null url throws here and reaches the catch, so the callback gets onError
                    // with a DefaultNullCall.
                    builder.url(url!!).post(body)
                } else {
                    // toHttpUrl throws on a url that is not http or https, which also ends in
                    // onError.
                    val query = url!!.toHttpUrl().newBuilder()
                    param.forEach { (key, value) -> query.addQueryParameter(key, value) }
                    builder.url(query.build().toString()).get()
                }
                head.forEach { (key, value) -> builder.addHeader(key, value) }
                call = GraceWrapper.getGrace().newCall(builder.build())
                val response = call.execute()
                // The body is read in full and closed before the status check, so an error
                // response is closed too.
                val bytes = response.body().use { it.bytes() }
                val code = response.code()
                // Recorded before the check so an HTTP error reports its status, e.g. 404, rather
                // than a network error code.
                status = code
                if (!response.isSuccessful) {
                    throw HttpError(code)
                }
                // Checked first so this callback type gets the bytes and headers instead of a
                // parsed body.
                if (callback is INetOriginRespByteArrayHeaderCallback) {
                    val headers = response.raw().responseHeaderFields
                    YYTaskExecutor.postToMainThread { callback.onResponse(bytes, headers, code) }
                } else if (callback != null) {
                    val text = String(bytes, Charsets.UTF_8)
                    // Parsing runs on the worker thread; a Gson failure throws into the catch and
                    // becomes onError instead of onResponse.
                    val data = parse<T>(text, callback)
                    YYTaskExecutor.postToMainThread { callback.onResponse(text, data, code) }
                }
            } catch (e: Exception) {
                MLog.error(TAG, "request %s failed", url, e)
                // An answered request keeps its HTTP status; only failures before a status was
                // read fall back to the exception's code.
                val code = status ?: NetworkUtils.getErrorCodeByExc(e)
                val failed = call ?: DefaultNullCall(url)
                YYTaskExecutor.postToMainThread { callback?.onError(failed, e, code) }
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> parse(text: String, callback: INetRespCallback<T>): T {
            val type = dataType(callback)
            // With no resolvable type, or T = String, the text itself is returned; otherwise Gson
            // builds T from it.
            return if (type == null || type == String::class.java) text as T else gson.fromJson<T>(text, type)
        }

        /**
         * The T that the callback's class, or one of its superclasses, gives INetRespCallback;
         * null when it is left open.
         */
        private fun dataType(callback: Any): Type? {
            // Walks from the callback's class up through its superclasses, recording in bound what
            // each generic superclass fixes its type variables to.
            var cls: Class<*>? = callback.javaClass
            val bound = HashMap<TypeVariable<*>, Type>()
            while (cls != null) {
                // Only interfaces a class names directly are checked, not ones inherited through
                // another interface.
                for (itf in cls.genericInterfaces) {
                    if (itf is ParameterizedType && itf.rawType == INetRespCallback::class.java) {
                        val arg = itf.actualTypeArguments[0]
                        // Example: class A<X> : INetRespCallback<X> and class B : A<User>(); at B,
                        // bound maps X to User, then at A the interface's X resolves to User. A
                        // variable left unbound, a wildcard or an array type gives null.
                        return (if (arg is TypeVariable<*>) bound[arg] else arg)?.takeIf { it is Class<*> || it is ParameterizedType }
                    }
                }
                val superType = cls.genericSuperclass
                if (superType is ParameterizedType) {
                    (superType.rawType as Class<*>).typeParameters.forEachIndexed { i, variable ->
                        val arg = superType.actualTypeArguments[i]
                        // A subclass that passes its own variable up gets that variable's earlier
                        // binding when it is known.
                        bound[variable] = if (arg is TypeVariable<*>) bound[arg] ?: arg else arg
                    }
                }
                cls = cls.superclass
            }
            return null
        }
    }

    /**
     * Non-success statuses are thrown as this so they share the catch path with network failures.
     */
    private class HttpError(val code: Int) : IOException("HTTP $code")
}
