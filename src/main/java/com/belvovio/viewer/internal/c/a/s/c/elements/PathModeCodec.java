/*
 * Maps path mode names to integers and back through a fixed name table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PathModeCodec {
    private static final StringIndex pathModes = new StringIndex(1, new String[]{"full", "path", "name", "name-and-extension", "area", "title"});

    public static int parse(String str) {
        // A name not in the table, such as "unknown", parses as 0 instead of failing.
        return pathModes.contains(str) ? pathModes.indexOf(str) : 0;
    }

    public static String format(int pathMode) {
        return pathModes.nameAt(pathMode);
    }
}
