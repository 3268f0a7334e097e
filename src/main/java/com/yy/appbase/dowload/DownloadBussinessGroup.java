package com.yy.appbase.dowload;

/**
 * The groups that downloads are filed under.
 */
public final class DownloadBussinessGroup {
    /** Resources fetched ahead of use. */
    public static final int RESOURCE_PRELOAD = 1;

    private DownloadBussinessGroup() {
    }
}
