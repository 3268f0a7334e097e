package com.yy.appbase.abtest;

import com.yy.appbase.abtest.newab.NAB;
import com.yy.base.utils.SettingFlags;

import java.util.Random;

/**
 * One A/B experiment and this user's group in it. A group that is set is also stored in
 * SettingFlags, so that {@link #readHistory()} restores it in a later run.
 */
public class ABConfig<T extends IAB> {
    private static final String KEY_PREFIX = "abtest_history_";
    private static final Random RANDOM = new Random();

    private final String mTestId;
    private final ABType mAbType;
    private volatile T mTest;

    public ABConfig(String testId, ABType abType) {
        mTestId = testId;
        mAbType = abType;
    }

    public String getTestId() {
        return mTestId;
    }

    public ABType getAbType() {
        return mAbType;
    }

    /**
     * @return the group, or null while none is assigned; a LOCAL experiment draws A or B on the
     * first call and keeps it
     */
    @SuppressWarnings("unchecked")
    public T getTest() {
        if (mTest == null && mAbType == ABType.LOCAL) {
            synchronized (this) {
                readHistory();
                if (mTest == null) {
                    setTest((T) (RANDOM.nextBoolean() ? NAB.A : NAB.B));
                }
            }
        }
        return mTest;
    }

    /**
     * Sets the group and stores it; null removes it.
     */
    public void setTest(T test) {
        mTest = test;
        if (test == null) {
            SettingFlags.removeKey(KEY_PREFIX + mTestId);
        } else {
            SettingFlags.setStringValue(KEY_PREFIX + mTestId, test.getHiidoValue());
        }
    }

    public boolean matchB() {
        return getTest() == NAB.B;
    }

    /**
     * Takes the stored group back.
     */
    @SuppressWarnings("unchecked")
    public void readHistory() {
        mTest = (T) NAB.of(SettingFlags.getStringValue(KEY_PREFIX + mTestId, null));
    }

    /**
     * Forgets the group in memory; the stored one stays for the next {@link #readHistory()}.
     */
    public void clearCache() {
        mTest = null;
    }

    @Override
    public String toString() {
        return mTestId + ":" + mTest;
    }
}
