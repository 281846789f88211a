package com.belvovio.viewer.internal.crypto.internal;

/**
 * Thrown when a method exceeds a size limit; message names class, method and descriptor.
 */
public final class MethodTooLargeException
        extends IndexOutOfBoundsException {
    public MethodTooLargeException(String clazz, String method, String desc, int limit) {
        super("Method too large: " + clazz + "." + method + " " + desc);
    }
}
