/*
 * Maps the nine animation node type names to byte codes by their place in a fixed list and back
 * again, so a parsed name can be stored in one byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationNodeType2 {

    private static final StringIndex nodeTypeValues = new StringIndex(new String[]{
            "clickEffect",
            "withEffect",
            "afterEffect",
            "mainSeq",
            "interactiveSeq",
            "clickPar",
            "withGroup",
            "afterGroup",
            "tmRoot",
    });

    public static byte parseNodeType(String name) {
        // No contains check is made, so whatever indexOf gives for an unknown name is narrowed to
        // a byte as it is.
        return (byte) nodeTypeValues.indexOf(name);
    }

    public static String nodeTypeName(byte code) {
        return nodeTypeValues.nameAt(code);
    }
}
