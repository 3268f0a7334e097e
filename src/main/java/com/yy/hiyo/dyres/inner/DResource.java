package com.yy.hiyo.dyres.inner;

/**
 * One downloadable resource of a module: its file name, the md5 of its content, where it is
 * downloaded from, and its priority (lower loads first).
 */
public class DResource {
    /**
     * moduleId and fileName make up the cache path, so each pair must be unique across resources.
     */
    private final String moduleId;
    private final String fileName;
    /**
     * May be null or empty. DyResLoader then skips the cache and the download check.
     */
    private final String md5;
    private final String url;
    private final int priority;

    /**
     * @param flag kept for the generated resource tables that pass it; nothing reads it
     */
    public DResource(String moduleId, String fileName, String md5, String url, int priority, int flag) {
        this.moduleId = moduleId;
        this.fileName = fileName;
        this.md5 = md5;
        this.url = url;
        this.priority = priority;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public int getPriority() {
        return priority;
    }
}
