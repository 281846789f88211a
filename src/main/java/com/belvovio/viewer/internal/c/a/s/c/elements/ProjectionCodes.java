/*
 * Converts between four projection names and their int codes; text that is not in the table parses
 * to 0, and format looks the name up again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ProjectionCodes {
    private static final StringIndex projectionNames = new StringIndex(1, new String[] {
        "mercator",
        "miller",
        "robinson",
        "albers"
    });

    public static int parse(String value) {
        // For example, "lambert" is not in the table and returns 0; known names return their
        // StringIndex position.
        return projectionNames.contains(value) ? projectionNames.indexOf(value) : 0;
    }

    public static String format(int code) {
        return projectionNames.nameAt(code);
    }
}
