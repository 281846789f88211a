/*
 * Maps sixteen placeholder type names to byte codes and back. parse narrows indexOf's result to a
 * byte with no contains check, and the table is package-visible for other classes in this package.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class PlaceholderType {
    static final StringIndex PLACEHOLDER_TYPES = new StringIndex(new String[]{"title", "body", "ctrTitle", "subTitle", "dt", "sldNum", "ftr", "hdr", "obj", "chart", "tbl", "clipArt", "dgm", "media", "sldImg", "pic"});

    public static byte parse(String name) {
        return (byte) PLACEHOLDER_TYPES.indexOf(name);
    }

    public static String format(byte value) {
        return PLACEHOLDER_TYPES.nameAt(value);
    }
}
