package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Converts between shadow style names and integer indexes through one static StringIndex.
 */
public class ShadowNames {
    /**
     * The names are sorted as strings, not by number, so "shdw10" through "shdw19" come before
     * "shdw2".
     */
    private static final StringIndex NAMES = new StringIndex(new String[]{"shdw1", "shdw10", "shdw11", "shdw12",
            "shdw13", "shdw14", "shdw15", "shdw16", "shdw17", "shdw18", "shdw19", "shdw2", "shdw20", "shdw3", "shdw4",
            "shdw5", "shdw6", "shdw7", "shdw8", "shdw9"});

    /**
     * There is no contains check, so an unknown name gets indexOf's own result.
     */
    public static int toIndex(String value) {
        return NAMES.indexOf(value);
    }

    public static String toName(int stshadowstyle) {
        return NAMES.nameAt(stshadowstyle);
    }
}
