/*
 * Maps stroke line-cap names to short codes and back. Each name's position in the table is its
 * code, 0 to 2, and any other name or code throws CrossPaintContext.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.strokes;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;

/**
 * Line cap name to enum converter
 */
public final class LineCapConverter {

    private static final FunctionNameTable lineCapNames = new FunctionNameTable("strokeStyleRoundCap", "strokeStyleSquareCap", "strokeStyleButtCap");

    static public short fromName(String capName) {
        // indexOf gives the name's table position, and any result outside 0 to 2 falls through to
        // the throw; for example, strokeStyleButtCap gives 2.
        switch (lineCapNames.indexOf(capName)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }

        throw new CrossPaintContext("Unknown LineCapType value");
    }

    static public String toName(short capType) {
        switch (capType) {
            case 0:
                return "strokeStyleRoundCap";
            case 1:
                return "strokeStyleSquareCap";
            case 2:
                return "strokeStyleButtCap";
        }

        throw new CrossPaintContext("Unknown LineCapType value");
    }
}
