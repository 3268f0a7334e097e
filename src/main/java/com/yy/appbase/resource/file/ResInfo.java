package com.yy.appbase.resource.file;

/**
 * A resource to keep on disk: where it is downloaded from, the md5 its content must have (empty
 * when unchecked), and its download speed limit in KB/s (0 for none, see ResDefine).
 */
public class ResInfo {
    /**
     * There is no equals, so two infos with the same URL are separate entries in a set.
     */
    private final String url;
    private final String md5;
    private final int speed;

    public ResInfo(String url, String md5, int speed) {
        this.url = url;
        this.md5 = md5;
        this.speed = speed;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getSpeed() {
        return speed;
    }
}
