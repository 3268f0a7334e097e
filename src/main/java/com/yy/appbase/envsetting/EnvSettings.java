package com.yy.appbase.envsetting;

import com.yy.base.utils.SettingFlags;

/** The environment chosen on the env-settings page, kept in SettingFlags; Product by default. */
public final class EnvSettings {
    private static final String KEY_URI_SETTING = "key_env_uri_setting";
    private static final EnvSettings sInstance = new EnvSettings();

    private EnvSettings() {
    }

    public static EnvSettings instance() {
        return sInstance;
    }

    public EnvSettingType getUriSettingValue() {
        String value = SettingFlags.getStringValue(KEY_URI_SETTING, EnvSettingType.Product.name());
        try {
            return EnvSettingType.valueOf(value);
        } catch (IllegalArgumentException e) {
            return EnvSettingType.Product;
        }
    }

    /** Whether the A/B test service's debug environment is used: everywhere but Product. */
    public boolean getAbTestEnv() {
        return getUriSettingValue() != EnvSettingType.Product;
    }
}
