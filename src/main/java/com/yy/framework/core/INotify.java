/*
 * Observer that NotificationCenter calls on the thread that posts the notification.
 */
package com.yy.framework.core;

public interface INotify {
    void notify(Notification notification);
}
