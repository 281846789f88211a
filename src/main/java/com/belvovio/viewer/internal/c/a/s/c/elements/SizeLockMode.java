package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SizeLockMode {
    private static final StringIndex MODE_VALUES = new StringIndex(1, new String[]{"fixed", "free"});

    /// <summary>
    /// Gets Size lock mode index from it's specified string representation of it's name.
    /// </summary>
    /// <param name="value">Instance name value</param>
    /// <returns>Size lock mode index</returns>
    public static int parse(String value) {
        // Names not in MODE_VALUES return 0 instead of an error, so a misspelled mode reads as 0.
        return MODE_VALUES.contains(value) ? MODE_VALUES.indexOf(value)
                : 0;
    }

    /// <summary>
    /// Gets Size lock mode name from it's specified index.
    /// </summary>
    /// <param name="index">Instance index</param>
    /// <returns>Size lock mode name</returns>
    public static String toName(int index) {
        // The lookup by index is left entirely to MODE_VALUES.
        return MODE_VALUES.nameAt(index);
    }
}
