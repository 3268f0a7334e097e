package com.yy.appbase.abtest;

/**
 * The group that an A/B experiment puts this user in.
 */
public interface IAB {
    /**
     * @return the group as the analytics reports carry it
     */
    String getHiidoValue();
}
