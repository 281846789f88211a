/*
 * Converts slide transition direction names to int codes and back through one StringIndex of 28
 * names. parseDirection returns 0 for any name not in the list, and formatDirection reads the name
 * stored for a code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 Slide transition directions definitions.
*/
public class TransitionDirections {
    
    public static int parseDirection(String value) {
        return directionNames.contains(value) ? directionNames.indexOf(value) : 0;
    }

    public static String formatDirection(int value) {
        return directionNames.nameAt(value);
    }
    
    /**
     * Codes depend on each name's position in this list, so reordering entries would change the
     * codes that parse and format exchange. The to- corner group lists lower-right before
     * lower-left.
     */
    private static final StringIndex directionNames = new StringIndex(1, new String[] {
        "none",
                "from-left",
                "from-top",
                "from-right",
                "from-bottom",
                "from-center",
                "from-upper-left",
                "from-upper-right",
                "from-lower-left",
                "from-lower-right",
                "to-left",
                "to-top",
                "to-right",
                "to-bottom",
                "to-upper-left",
                "to-upper-right",
                "to-lower-right",
                "to-lower-left",
                "path",
                "spiral-inward-left",
                "spiral-inward-right",
                "spiral-outward-left",
                "spiral-outward-right",
                "vertical",
                "horizontal",
                "to-center",
                "clockwise",
                "counter-clockwise" });
}
