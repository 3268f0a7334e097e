package com.yy.appbase.service;

/**
 * Counts the pushes that arrive for a channel (room), by the service manager's service of the app.
 */
public interface IChannelPushStatService extends IService {
    /**
     * cid is the channel the push came for.
     */
    void onPushReceive(String cid);
}
