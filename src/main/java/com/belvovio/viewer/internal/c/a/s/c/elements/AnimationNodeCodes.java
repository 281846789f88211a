/*
 * Converts animation node type names to byte codes by their position in a fixed list and back, so
 * "entr" is 0 and "mediacall" is 5.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationNodeCodes {
    private static final StringIndex keys = new StringIndex(new String[]{"entr", "exit", "emph", "path", "verb", "mediacall"});

    public static byte parse(String nodeCode) {
        return (byte) keys.indexOf(nodeCode);
    }

    public static String format(byte nodeCode) {
        return keys.nameAt(nodeCode);
    }
}
