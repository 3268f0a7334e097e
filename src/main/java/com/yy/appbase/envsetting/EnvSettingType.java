package com.yy.appbase.envsetting;

/** The server environment the app talks to. */
public enum EnvSettingType {
    Dev,
    Test,
    Product
}
