/*
 * Converts error-style names to integer codes and back through one shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ErrorStyleCodec {

    private static final StringIndex STYLES =
            new StringIndex(1,
                    new String[]
                            {
                                    "stop", "warning", "information"
                            });

    /**
     * A name missing from STYLES parses to 0 rather than to indexOf's result.
     */
    public static int parseErrorStyle(String value) {
        return STYLES.contains(value) ? STYLES.indexOf(value) : 0;
    }

    public static String formatErrorStyle(int value) {
        return STYLES.nameAt(value);
    }

}
