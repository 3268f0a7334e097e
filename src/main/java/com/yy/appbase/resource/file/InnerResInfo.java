/*
 * Wraps a ResInfo with its Dir so the pair can serve as a set or map key; md5 and speed play no
 * part in equality or the hash.
 */
package com.yy.appbase.resource.file;

import androidx.annotation.NonNull;

/**
 * A resource together with the directory it is kept in; two are equal when the directory and the URL match.
 */
class InnerResInfo extends ResInfo {
    private final ResPersistUtils.Dir dir;
    private final ResInfo info;

    InnerResInfo(ResPersistUtils.Dir dir, ResInfo info) {
        // Passes the wrapped info's url, md5 and speed to the base class so the getters work on
        // this object; the original is also kept for getInfo.
        super(info.getUrl(), info.getMd5(), info.getSpeed());
        this.dir = dir;
        this.info = info;
    }

    ResPersistUtils.Dir getDir() {
        return dir;
    }

    ResInfo getInfo() {
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof InnerResInfo)) {
            return false;
        }
        InnerResInfo other = (InnerResInfo) o;
        // String.valueOf turns a null URL into "null", so two null-URL entries in the same
        // directory are equal rather than throwing.
        return dir == other.dir && String.valueOf(getUrl()).equals(String.valueOf(other.getUrl()));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, as the hashCode contract requires; a
        // null dir makes this throw.
        return 31 * dir.hashCode() + String.valueOf(getUrl()).hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "InnerResInfo{dir=" + dir + ", url=" + getUrl() + ", md5=" + getMd5() + "}";
    }
}
