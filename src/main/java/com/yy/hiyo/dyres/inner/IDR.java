package com.yy.hiyo.dyres.inner;

import java.util.List;

/**
 * A module's table of downloadable resources.
 */
public interface IDR {
    /**
     * Identifies the module whose resources getAllRes lists.
     */
    String moduleId();

    List<DResource> getAllRes();
}
