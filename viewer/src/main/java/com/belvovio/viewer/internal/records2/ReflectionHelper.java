/*
 * Wraps Java reflection so that method lookups and calls report their failures as unchecked
 * RuntimeException instead of checked exceptions.
 */
package com.belvovio.viewer.internal.records2;

import java.lang.reflect.Method;

public class ReflectionHelper {
    /**
     * Find the method in the type, including its super classes.
     */
    public static Method findMethod(Class<?> type, String methodName, Class<?>... parameters) {
        try {
            // The walk stops before Object, so methods declared only on Object are not found and
            // null is returned. For an interface, getSuperclass gives null, and the
            // NullPointerException from the next lookup is rethrown wrapped.
            while (type != Object.class) {
                try {
                    Method method = type.getDeclaredMethod(methodName, parameters);
                    // setAccessible lets private and protected methods found here be invoked.
                    method.setAccessible(true);
                    return method;
                } catch (NoSuchMethodException ignored) {
                    type = type.getSuperclass();
                }
            }
            return null;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Invoke the method.
     */
    public static <T, R> R invokeMethod(Method method, T instance, Object... parameters) throws RuntimeException {
        try {
            // The cast to R is unchecked, so a type mismatch shows up only where the caller uses
            // the result.
            return (R) method.invoke(instance, parameters);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
