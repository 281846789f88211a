/*
 * Maps stroke line-join names to short codes and back, using each name's table position as its
 * code, 0 to 2. Unknown names or codes throw CrossPaintContext.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strokes;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;

public final class LineJoinConverter {

    private static final FunctionNameTable lineJoinNames = new FunctionNameTable("strokeStyleBevelJoin", "strokeStyleRoundJoin", "strokeStyleMiterJoin");

    static public short fromName(String joinName) {
        switch (lineJoinNames.indexOf(joinName)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new CrossPaintContext("Unknown LineJoinType value");
    }

    /**
     * Inverse of fromName: toName(fromName(n)) returns n for each of the three names; for example,
     * code 2 gives strokeStyleMiterJoin.
     */
    static public String toName(short joinType) {
        switch (joinType) {
            case 0:
                return "strokeStyleBevelJoin";
            case 1:
                return "strokeStyleRoundJoin";
            case 2:
                return "strokeStyleMiterJoin";
        }

        throw new CrossPaintContext("Unknown LineJoinType value");
    }
}
