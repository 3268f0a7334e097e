package com.yy.base.taskexecutor;

import com.yy.base.logger.MLog;

import java.lang.reflect.Method;

/**
 * Calls methods that a class does not make public.
 */
public final class ReflectionHelper {
    private static final String TAG = "ReflectionHelper";

    private ReflectionHelper() {
    }

    /**
     * Calls the method of that name declared in the target's class or a superclass whose
     * parameters match paramTypes; a boxed type such as Integer.class matches its primitive.
     *
     * @return the method's result, or null when no method matches or the call fails
     */
    public static Object invokeObjectMethod(Object target, String name, Class[] paramTypes, Object[] args) {
        // Walks from the runtime class up to Object, so the most derived declaration wins; target
        // must not be null.
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                if (method.getName().equals(name) && matches(method.getParameterTypes(), paramTypes)) {
                    try {
                        // Needed for private and protected methods, which invoke otherwise refuses
                        // with IllegalAccessException.
                        method.setAccessible(true);
                        return method.invoke(target, args);
                    } catch (Exception e) {
                        // An exception thrown by the method itself arrives wrapped in
                        // InvocationTargetException and is logged, not rethrown.
                        MLog.error(TAG, e);
                        return null;
                    }
                }
            }
        }
        MLog.warn(TAG, "no method %s in %s", name, target.getClass());
        return null;
    }

    private static boolean matches(Class<?>[] declared, Class[] given) {
        if (declared.length != given.length) {
            return false;
        }
        for (int i = 0; i < declared.length; i++) {
            // Classes must be identical, so a subclass given for a declared supertype does not
            // match.
            if (declared[i] != given[i] && box(declared[i]) != given[i]) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        } else if (type == char.class) {
            return Character.class;
        }
        // Only void.class reaches here, and no parameter has that type.
        return Void.class;
    }
}
