/*
 * Stand-in for the download library (package downloader): a small working replacement that
 * downloads one URL over OkHttp to the given path, checks the file's digest when one is given,
 * and reports through IDownloadCallback. Downloads always start from the first byte.
 */
package downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Downloader {
    private static final int ERR_NETWORK = 1;
    private static final int ERR_HTTP = 2;
    private static final int ERR_IO = 3;
    private static final int ERR_CHECK = 4;
    private static final OkHttpClient sClient = new OkHttpClient();

    private final String mUrl;
    private final String mPath;
    private final long mSpeedLimit;
    private final String mCheckAlgorithm;
    private final String mCheckValue;
    private final IDownloadCallback mCallback;

    private Downloader(Builder builder) {
        mUrl = builder.mUrl;
        mPath = builder.mPath;
        mSpeedLimit = builder.mSpeedLimit;
        mCheckAlgorithm = builder.mCheckAlgorithm;
        mCheckValue = builder.mCheckValue;
        mCallback = builder.mCallback;
    }

    /** Starts the download on OkHttp's threads; the callback hears the outcome there. */
    public void start() {
        if (mCallback != null) {
            mCallback.onStart(this);
        }
        sClient.newCall(new Request.Builder().url(mUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(ERR_NETWORK, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        error(ERR_HTTP, "http " + response.code());
                        return;
                    }
                    save(body);
                } catch (IOException e) {
                    new File(mPath + ".tmp").delete();
                    error(ERR_IO, String.valueOf(e));
                }
            }
        });
    }

    private void save(ResponseBody body) throws IOException {
        File target = new File(mPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        File temp = new File(mPath + ".tmp");
        MessageDigest digest = newDigest();
        long total = body.contentLength();
        long loaded = 0;
        long startMs = System.currentTimeMillis();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                if (digest != null) {
                    digest.update(buffer, 0, read);
                }
                loaded += read;
                if (mCallback != null) {
                    mCallback.onProgressChange(this, total, loaded);
                }
                throttle(loaded, startMs);
            }
        }
        if (digest != null && !hex(digest.digest()).equalsIgnoreCase(mCheckValue)) {
            temp.delete();
            error(ERR_CHECK, mCheckAlgorithm + " mismatch");
            return;
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot write " + target);
        }
        if (mCallback != null) {
            mCallback.onComplete(this);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private MessageDigest newDigest() throws IOException {
        if (mCheckAlgorithm == null || mCheckValue == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance(mCheckAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Keeps the rate at or under the limit, in bytes per millisecond; 0 or less is no limit. */
    private void throttle(long loaded, long startMs) throws IOException {
        if (mSpeedLimit <= 0) {
            return;
        }
        long ahead = loaded / mSpeedLimit - (System.currentTimeMillis() - startMs);
        if (ahead > 0) {
            try {
                Thread.sleep(ahead);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
        }
    }

    private void error(int type, String info) {
        if (mCallback != null) {
            mCallback.onError(this, type, info);
        }
    }

    public static class Builder {
        private final String mUrl;
        private final String mPath;
        private long mSpeedLimit;
        private String mCheckAlgorithm;
        private String mCheckValue;
        private IDownloadCallback mCallback;

        public Builder(String url, String path) {
            mUrl = url;
            mPath = path;
        }

        /** Bytes per millisecond; 0 or less is no limit. */
        public Builder setTaskSpeedLimitPerMicsecondValue(long limit) {
            mSpeedLimit = limit;
            return this;
        }

        /** Groups only matter to the real library's scheduling; every download here starts at once. */
        public Builder setTaskGroup(int group) {
            return this;
        }

        /** This stand-in always downloads the whole file. */
        public Builder setSupportContinueTransfer(boolean support) {
            return this;
        }

        /** The digest algorithm (such as "md5") and the hex value the file must have. */
        public Builder setFileEtagCheckContent(String algorithm, String value) {
            mCheckAlgorithm = algorithm;
            mCheckValue = value;
            return this;
        }

        public Builder setCallBack(IDownloadCallback callback) {
            mCallback = callback;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
