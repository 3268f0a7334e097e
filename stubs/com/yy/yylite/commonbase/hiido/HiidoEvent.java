/*
 * Stand-in for the analytics service's event builder (no registry serves the SDK): an event id
 * with its fields, reported through HiidoStatis.
 */
package com.yy.yylite.commonbase.hiido;

import com.yy.hiidostatis.api.StatisContent;

public class HiidoEvent {
    private final StatisContent mContent = new StatisContent();

    public static HiidoEvent obtain() {
        return new HiidoEvent();
    }

    public HiidoEvent eventId(String eventId) {
        mContent.put("eventid", eventId);
        return this;
    }

    public HiidoEvent put(String key, String value) {
        mContent.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return mContent.toString();
    }
}
