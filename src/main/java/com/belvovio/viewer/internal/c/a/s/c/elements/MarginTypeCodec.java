package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type MarginType.
 */
public class MarginTypeCodec {
    private static final StringIndex MARGIN_TYPES = new StringIndex(1, new String[] {
            "margin",
            "page",
            "column",
            "character",
            "leftMargin",
            "rightMargin",
            "insideMargin",
            "outsideMargin"});

    /**
     * Parses the MarginType value and returns its code.
     */
    public static int parseMarginType(String value) {
        // The contains check keeps unknown names away from indexOf; any name not listed parses to
        // 0.
        return MARGIN_TYPES.contains(value) ? MARGIN_TYPES.indexOf(value) : 0;
    }

    /**
     * Formats the MarginType code and returns its name.
     */
    public static String formatMarginType(int v) {
        return MARGIN_TYPES.nameAt(v);
    }
}
