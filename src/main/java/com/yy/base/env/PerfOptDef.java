package com.yy.base.env;

/**
 * Performance switches that the remote config sets for the whole process.
 */
public final class PerfOptDef {
    /**
     * Web window reuse: 0 reuses none; x > 0 reuses windows and recycles after x of them.
     */
    public static int webWindowReuse = 1;

    private PerfOptDef() {
    }
}
