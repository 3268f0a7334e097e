package com.yy.framework.core;

/**
 * An appeal against a punishment, sent with {@link BaseMsgDef#APPEAL_EVENT}.
 */
public class ReportAppealBean {
    /**
     * These are plain fields with no checks. Any of them may be null or zero when sent.
     */
    public String describe;
    public int type;
    public String mRoomId;
    public String serial;
    public String token;
    public boolean vip;
}
