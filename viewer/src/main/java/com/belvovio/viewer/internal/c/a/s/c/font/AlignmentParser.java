/*
 * Maps the alignment keywords start, middle and end to 0, 1 and 2 through their position in a
 * StringIndexMap; any other index the map returns yields 0, the same as start.
 */
package com.belvovio.viewer.internal.c.a.s.c.font;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class AlignmentParser {

    private final static StringIndexMap alignments = new StringIndexMap(new String[]{ "start", "middle", "end" });

    public static int parseAlignment(String alignment) {
        switch (alignments.indexOf(alignment)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        return 0;
    }
}
