package com.yy.appbase.service;

/**
 * Where the app's code reaches the service manager that the app sets up at start.
 */
public final class ServiceManagerProxy {
    /**
     * Volatile, so a manager set on one thread is seen by the others without locking.
     */
    private static volatile IServiceManager sServiceManager;

    private ServiceManagerProxy() {
    }

    public static void setup(IServiceManager serviceManager) {
        // A later call replaces the earlier manager.
        sServiceManager = serviceManager;
    }

    public static boolean hadInit() {
        return sServiceManager != null;
    }

    /**
     * @return the service manager, or null before {@link #setup}
     */
    public static IServiceManager getServiceManager() {
        return sServiceManager;
    }
}
