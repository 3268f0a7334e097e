/*
 * Sorts permission arrays into groups by matching them against Permission.Group. It checks whether
 * permissions are held, first by grant state and then through app-ops. It also keeps a
 * process-wide map of listeners by key, which PermissionHelperController looks up. Only put is
 * done on the map here, so a listener stays until another is registered under the same key.
 * hasPermission counts a request as held when AndPermission.deniedPermissions gives an empty
 * collection.
 */
package com.yy.appbase.permission.helper;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.yy.appbase.permission.AndPermission;
import com.yy.appbase.permission.Permission;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which group a permission request belongs to, whether its permissions are held, and the
 * listeners that {@link PermissionHelperController} reports to, each under its key.
 */
public final class PermissionHelperUtil {
    /**
     * ConcurrentHashMap lets registration and lookup happen on different threads; it rejects null
     * keys and values, so put throws on either.
     */
    private static final Map<String, IPermissionListener> sListeners = new ConcurrentHashMap<>();

    private PermissionHelperUtil() {
    }

    public static void registerPermissionListener(String key, IPermissionListener listener) {
        sListeners.put(key, listener);
    }

    public static IPermissionListener getPermissionListener(String key) {
        // The null key is handled here because ConcurrentHashMap.get throws on it; an unknown key
        // gives null.
        return key == null ? null : sListeners.get(key);
    }

    /**
     * True when any entry of the request is in the group; for example {CAMERA, READ_CONTACTS}
     * counts as both a contacts and a camera request.
     */
    public static boolean permissionContact(String[] permissions) {
        return containsAny(permissions, Permission.Group.CONTACTS);
    }

    public static boolean permissionRecordAudio(String[] permissions) {
        return containsAny(permissions, Permission.Group.MICROPHONE);
    }

    public static boolean permissionLocation(String[] permissions) {
        return containsAny(permissions, Permission.Group.LOCATION);
    }

    public static boolean permissionCamera(String[] permissions) {
        return containsAny(permissions, Permission.Group.CAMERA);
    }

    public static boolean permissionStorage(String[] permissions) {
        return containsAny(permissions, Permission.Group.STORAGE);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return AndPermission.deniedPermissions(context, permissions).isEmpty();
    }

    /**
     * Besides the granted state, asks the app-ops service, where the user or the system may have
     * turned the permission's operation off.
     */
    public static boolean hasPermissioWithDoubleCheck(Context context, String[] permissions) {
        // Stops early when any permission is not granted at all.
        if (!hasPermission(context, permissions)) {
            return false;
        }
        // Below Android M, permissions are granted at install, so the grant check alone decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        for (String permission : permissions) {
            // permissionToOp gives null for a permission with no app-op; such a permission is
            // judged by its grant alone.
            String op = AppOpsManager.permissionToOp(permission);
            // Any mode other than MODE_ALLOWED, such as MODE_IGNORED or MODE_ERRORED, counts as
            // not held.
            if (op != null && appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName())
                    != AppOpsManager.MODE_ALLOWED) {
                return false;
            }
        }
        return true;
    }

    private static boolean containsAny(String[] permissions, String[] group) {
        // A null request matches no group; a null entry inside the array just fails equals against
        // each group member.
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            for (String member : group) {
                if (member.equals(permission)) {
                    return true;
                }
            }
        }
        return false;
    }
}
