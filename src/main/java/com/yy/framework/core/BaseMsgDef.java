package com.yy.framework.core;

/**
 * Ids ({@code Message.what}) of the messages sent through {@link MsgDispatcher}.
 */
public final class BaseMsgDef {
    /** obj: a {@link ReportAppealBean} to upload. */
    public static final int APPEAL_EVENT = 1;

    /**
     * This class only holds ids. Each must be distinct, as MsgDispatcher keys its handlers by it.
     */
    private BaseMsgDef() {
    }
}
