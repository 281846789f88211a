/*
 * Provides identity, which returns its argument unchanged, null included.
 */
package com.belvovio.viewer.internal.core.api.system.common.strings;

public class StringHelper {
    public static String identity(String value) {
        return value;
    }
}
