/*
 * Translates the file-name display modes full, path, name and name-and-extension to integer codes
 * and back through one shared StringIndex; parse yields 0 for an unlisted string.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FileNameMode {
    private static final StringIndex unitKeys = new StringIndex(1,
            new String[]{"full", "path", "name", "name-and-extension"});

    public static int parse(String value) {
        return unitKeys.contains(value) ? unitKeys.indexOf(value) : 0;
    }

    public static String format(int nameMode) {
        return unitKeys.nameAt(nameMode);
    }
}
