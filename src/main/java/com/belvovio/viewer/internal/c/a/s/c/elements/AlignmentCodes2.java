/*
 * Maps alignment names to integer codes and back through one shared StringIndex; a name that is
 * not in the index gives code 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AlignmentCodes2 {

    private static final StringIndex values = new StringIndex(1, new String[]{"left", "right", "center", "centerGroup"});

    public static int indexOf(String name) {
        return values.contains(name) ? values.indexOf(name) : 0;
    }

    public static String nameOf(int index) {
        return values.nameAt(index);
    }

}
