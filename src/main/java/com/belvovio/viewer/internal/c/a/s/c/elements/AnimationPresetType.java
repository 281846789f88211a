/*
 * Maps animation preset class strings to int codes and back through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AnimationPresetType {

    private static final StringIndex VALUES = new StringIndex(
            1,
            new String[]{
                    "custom",
                    "entrance",
                    "exit",
                    "emphasis",
                    "motion-path",
                    "ole-action",
                    "media-call"});

    public static int parse(String value) {
        // Any string not in the table parses to 0; for example "bounce" gives 0.
        return VALUES.contains(value) ? VALUES.indexOf(value) : 0;
    }

    public static String toValue(int value) {
        return VALUES.nameAt(value);
    }
}
