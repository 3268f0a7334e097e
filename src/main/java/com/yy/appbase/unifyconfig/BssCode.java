package com.yy.appbase.unifyconfig;

/**
 * The sections of the unified remote config.
 */
public enum BssCode {
    /**
     * Used as keys in UnifyConfig. Renaming a constant changes the section it stands for.
     */
    PERFORMANCE_CONFIG,
    NETWORK,
    UID_BELONG_SERVICE,
    CUSTOMER_SERVICE_DOMAIN,
    BACKUP_HOST,
}
