/*
 * Holds URL helpers. startsWithHash compares the whole path with "#" through
 * StringExtensions.areEqualObject, so "#" gives true and "#top" gives false.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.engine.arrays.StringExtensions;

public class UrlHelper {

    private static final char[] INVALID_URL_CHARS = { ' ', '<', '>', '{', '}', '|', '^', '[', ']', '`', '"' };
    private static final char[] PATH_SEPARATORS = { '/', '\\' };

    /**
     * Tests {@code relativePath} against "#".
     * @param relativePath The relative path.
     */
    public static boolean startsWithHash(String relativePath) {
        return StringExtensions.areEqualObject(relativePath, "#");
    }
}
