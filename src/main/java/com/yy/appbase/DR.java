/*
 * Declares the downloadable resources of the appbase module as constants and exposes them through
 * IDR. Loading the class runs the static block, which hands a new instance to DRSet.INSTANCE.init.
 * getAllRes builds a list of every constant sorted by getPriority on its first call, then returns
 * that same unmodifiable list on later calls. The list lives in a static field, so every instance
 * shares it.
 */
package com.yy.appbase;

import com.yy.hiyo.dyres.inner.DRSet;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.dyres.inner.IDR;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class DR implements IDR {
    /**
     * Guards the first build of allRes. It is static, so every instance locks the same object.
     */
    private static final Object sLock = new Object();

    private DR() {
    }

    /**
     * Calling this again does nothing more, because the static block runs only on the class's
     * first initialization.
     */
    public static void init() {
        // 是为了让DRSet加载，触发init(module, IDR)初始化
    }

    /**
     * Each constant passes the module id, a file name, a hex digest, a download address and two
     * ints. The five coins_game_double entries differ only in index suffix, digest and address.
     */
    public static final DResource coins_game_double_svga0 = new DResource("appbase", "coins_game_double_svga0.svga", "ca4d79e552824a59aca655b653a5749f", "https://o-static.ihago.net/ctest/ca4d79e552824a59aca655b653a5749f/coins_game_double_svga0.svga", 0, 0);

    public static final DResource coins_game_double_svga1 = new DResource("appbase", "coins_game_double_svga1.svga", "4b8940aa99dc380f6d3f80f0f40a78d1", "https://o-static.ihago.net/ctest/4b8940aa99dc380f6d3f80f0f40a78d1/coins_game_double_svga1.svga", 0, 0);

    public static final DResource coins_game_double_svga2 = new DResource("appbase", "coins_game_double_svga2.svga", "fd0ddd778c56f7cbd294f291e13fa5e4", "https://o-static.ihago.net/ctest/fd0ddd778c56f7cbd294f291e13fa5e4/coins_game_double_svga2.svga", 0, 0);

    public static final DResource coins_game_double_svga3 = new DResource("appbase", "coins_game_double_svga3.svga", "24e36a99570680b7a7a66b4e74fb14d3", "https://o-static.ihago.net/ctest/24e36a99570680b7a7a66b4e74fb14d3/coins_game_double_svga3.svga", 0, 0);

    public static final DResource coins_game_double_svga4 = new DResource("appbase", "coins_game_double_svga4.svga", "af77eb50651382377ef3bd5076003107", "https://o-static.ihago.net/ctest/af77eb50651382377ef3bd5076003107/coins_game_double_svga4.svga", 0, 0);

    public static final DResource icon_master_tag = new DResource("appbase", "icon_master_tag.png", "77f62cfc01bb2502eebe2aef4954f04d", "https://o-static.ihago.net/ctest/77f62cfc01bb2502eebe2aef4954f04d/icon_master_tag.png", 0, 0);

    public static final DResource icon_super_master_tag = new DResource("appbase", "icon_super_master_tag.png", "cb411fba2c8526947b19dddd077ae6bb", "https://o-static.ihago.net/ctest/cb411fba2c8526947b19dddd077ae6bb/icon_super_master_tag.png", 0, 0);

    /**
     * The tab_ entries are the only constants whose fifth argument is 1. Every other constant
     * passes 0 there.
     */
    public static final DResource tab_chat = new DResource("appbase", "tab_chat.svga", "1544e6d3eb0c3dbf522c62bc1f5a6400", "https://o-static.ihago.net/ctest/1544e6d3eb0c3dbf522c62bc1f5a6400/tab_chat.svga", 1, 0);

    public static final DResource tab_date = new DResource("appbase", "tab_date.svga", "0adb0ad5ec4cca5821916f01ac43f802", "https://o-static.ihago.net/ctest/0adb0ad5ec4cca5821916f01ac43f802/tab_date.svga", 1, 0);

    public static final DResource tab_family_3 = new DResource("appbase", "tab_family_3.svga", "a3e2fd4f58314c06f425e2b786bca3b3", "https://o-static.ihago.net/ctest/a3e2fd4f58314c06f425e2b786bca3b3/tab_family_3.svga", 1, 0);

    public static final DResource tab_game = new DResource("appbase", "tab_game.svga", "6a506e132e604e1cdbf019829907c8d3", "https://o-static.ihago.net/ctest/6a506e132e604e1cdbf019829907c8d3/tab_game.svga", 1, 0);

    public static final DResource tab_gcc = new DResource("appbase", "tab_gcc.svga", "19cfdaedfd2a28d5a41d556767fbcf1b", "https://o-static.ihago.net/ctest/19cfdaedfd2a28d5a41d556767fbcf1b/tab_gcc.svga", 1, 0);

    public static final DResource tab_global = new DResource("appbase", "tab_global.svga", "d5b8cb574ad31ef0940ff5485445f585", "https://o-static.ihago.net/ctest/d5b8cb574ad31ef0940ff5485445f585/tab_global.svga", 1, 0);

    public static final DResource tab_ktv = new DResource("appbase", "tab_ktv.svga", "98bf053e359ba6f369ac86001b8b3582", "https://o-static.ihago.net/ctest/98bf053e359ba6f369ac86001b8b3582/tab_ktv.svga", 1, 0);

    public static final DResource tab_multi_video = new DResource("appbase", "tab_multi_video.svga", "88ca5aaa4a1e38c47178da594cdf0273", "https://o-static.ihago.net/ctest/88ca5aaa4a1e38c47178da594cdf0273/tab_multi_video.svga", 1, 0);

    public static final DResource tab_recommend = new DResource("appbase", "tab_recommend.svga", "7136c69dce27f9a9ec3fac5cbc83d85c", "https://o-static.ihago.net/ctest/7136c69dce27f9a9ec3fac5cbc83d85c/tab_recommend.svga", 1, 0);

    /**
     * Declared last, but getAllRes lists it right after icon_super_master_tag. The sort is stable,
     * so it keeps that place among resources with equal priority.
     */
    public static final DResource more_game_switch = new DResource("appbase", "more_game_switch.svga", "3c43ed405030740ed02d3c895e4dadc7", "https://o-static.ihago.net/cdyres/3c43ed405030740ed02d3c895e4dadc7/more_game_switch.svga", 0, 0);

    /**
     * Built lazily. Being volatile, a thread that reads it as non-null also sees the fully sorted,
     * wrapped list that was written before the assignment.
     */
    private static volatile List<DResource> allRes;

    @Override
    public String moduleId() {
        // Matches the module argument of every DResource declared in this class.
        return "appbase";
    }

    @Override
    public final List<DResource> getAllRes() {
        // The unlocked check keeps later calls free of the lock. The second check inside the lock
        // stops two threads that both saw null from building the list twice.
        if (allRes == null) {
            synchronized (sLock) {
                if (allRes == null) {
                    // The list is built in declaration order apart from more_game_switch.
                    List<DResource> all = Arrays.asList(coins_game_double_svga0, coins_game_double_svga1, coins_game_double_svga2, coins_game_double_svga3, coins_game_double_svga4, icon_master_tag, icon_super_master_tag, more_game_switch, tab_chat, tab_date, tab_family_3, tab_game, tab_gcc, tab_global, tab_ktv, tab_multi_video, tab_recommend);
                    // Collections.sort is stable, so equal priorities keep the order listed above.
                    // Sorting an Arrays.asList list is allowed because sorting only replaces
                    // elements and never resizes the list.
                    Collections.sort(all, new Comparator<DResource>() {
                        @Override
                        public int compare(DResource o1, DResource o2) {
                            // Sorts ascending by priority using comparisons rather than
                            // subtraction, so extreme values cannot overflow. For example,
                            // priorities 1 and 0 compare to 1, which places the 1 after the 0.
                            return o1.getPriority() < o2.getPriority() ? -1 : (o1.getPriority() == o2.getPriority() ? 0 : 1);
                        }
                    });
                    // Assigned only after sorting, so no caller sees a partly sorted list. Callers
                    // get a read-only view and cannot reorder it.
                    allRes = Collections.unmodifiableList(all);
                }
            }
        }
        return allRes;
    }

    static {
        // Runs when DR is first initialized, such as through init() or the first access to a
        // constant. The registered object is a separate instance, which works because all of its
        // state is static.
        DRSet.INSTANCE.init(new DR());
    }
}
