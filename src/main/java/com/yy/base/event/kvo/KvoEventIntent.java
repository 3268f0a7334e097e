package com.yy.base.event.kvo;

/**
 * A change of a {@link KvoSource}'s property.
 */
public class KvoEventIntent {
    /**
     * Carries no old or new value. Observers read the current value from the source.
     */
    private final KvoSource mSource;

    public KvoEventIntent(KvoSource source) {
        mSource = source;
    }

    /**
     * @return the source whose property changed; it already holds the new value
     */
    public KvoSource source() {
        return mSource;
    }
}
