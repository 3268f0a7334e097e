package com.yy.appbase.constant;

/**
 * Names of the app's windows. The tabs of the home window are named "HomePageNew#&lt;tab&gt;",
 * e.g. "HomePageNew#Play"; the older home window named them "HomePage#&lt;tab&gt;".
 */
public final class WindowNameDef {
    public static final String HOME_PAGE = "HomePage";
    public static final String HOME_PAGE_NEW = "HomePageNew";
    private static final String TAB_SEPARATOR = "#";

    private WindowNameDef() {
    }

    /**
     * @return the new form of an older home tab's name, any other name (null included) as it is
     */
    public static String getNewNameIfHomeTab(String name) {
        if (name != null && name.startsWith(HOME_PAGE + TAB_SEPARATOR)) {
            return HOME_PAGE_NEW + name.substring(HOME_PAGE.length());
        }
        return name;
    }

    /**
     * @return whether the name is the home window's or one of its tabs'
     */
    public static boolean isHomePage(String name) {
        String newName = getNewNameIfHomeTab(name);
        return newName != null && (newName.equals(HOME_PAGE) || newName.equals(HOME_PAGE_NEW)
                || newName.startsWith(HOME_PAGE_NEW + TAB_SEPARATOR));
    }
}
