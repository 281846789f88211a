/*
 * Reads JVM system properties, including user.name and user.dir, through
 * DisposableIterator.getSystemProperty rather than System.getProperty.
 */
package com.belvovio.viewer.internal.util;

import com.belvovio.viewer.internal.common.base.system.platform.DisposableIterator;

public class SystemProperties {

    public static String getUserName() {
        return DisposableIterator.getSystemProperty("user.name");
    }

    public static String getProperty(String key) {
        return DisposableIterator.getSystemProperty(key);
    }

    public static String getUserDir() {
        return DisposableIterator.getSystemProperty("user.dir");
    }
}
