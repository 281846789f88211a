/*
 * Maps a keyword name to a numeric kind and, when measured, returns a number taken from the owning
 * path's bounds for that kind. Each keyword maps to its position in KEYWORDS plus one, and unknown
 * or empty names map to 0.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.core.StringUtils;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.common.text.lookup.KeywordIndex;

class MarkerElement extends PathShape2 {
    private int kind;
    /**
     * Order matters: a keyword's position plus one is its kind, so "pi" is 1 and "logheight" is
     * 13.
     */
    private static final KeywordIndex KEYWORDS = new KeywordIndex("pi", "left", "top", "right", "bottom", "xstretch", "ystretch", "hasstroke", "hasfill", "width", "height", "logwidth", "logheight");

    MarkerElement(PathDataParser pathDataParser, int i) {
        super(pathDataParser);
        this.kind = i;
    }

    /**
     * The keyword is matched in lower case, so "Left" and "LEFT" both give kind 2.
     */
    MarkerElement(PathDataParser pathDataParser, String str) {
        this(pathDataParser, keywordToCode(str));
    }

    /**
     * Kinds 0 and 6 to 9 have no case and measure as 0. Kinds 12 and 13 fall back to the path's x
     * or y while its bounds equal the empty rectangle; otherwise they give the width or height in
     * millimetres truncated to four decimals and multiplied by 100.
     */
    @Override
    float measure() {
        RectangleF2 rectangleF2 = getPath().bounds;
        switch (this.kind) {
            case 1:
                return 3.1415927f;
            case 2:
                return rectangleF2.getLeft();
            case 3:
                return rectangleF2.getTop();
            case 4:
                return rectangleF2.getRight();
            case 5:
                return rectangleF2.getBottom();
            case 10:
                return rectangleF2.getWidth();
            case 11:
                return rectangleF2.getHeight();
            case 12:
                return RectangleF2.areEqual(rectangleF2, RectangleF2.getEmpty()) ? getPath().x : roundMillimeters(rectangleF2.getWidth()) * 100.0f;
            case 13:
                return RectangleF2.areEqual(rectangleF2, RectangleF2.getEmpty()) ? getPath().y : roundMillimeters(rectangleF2.getHeight()) * 100.0f;
            default:
                return 0.0f;
        }
    }

    /**
     * Floors rather than rounds: a width of 72 becomes 25.39995..., floored to 25.3999, which
     * measure multiplies by 100 to give 2539.99.
     */
    static float roundMillimeters(float f) {
        return ((float) Math.floor(toMillimeters(f) * 10000.0f)) / 10000.0f;
    }

    // 1 pt = 25.4 / 72 mm
    static float toMillimeters(float f) {
        return f * 0.35277715f;
    }

    /**
     * Null or empty input returns 0 before any lookup.
     */
    static int keywordToCode(String str) {
        if (StringUtils.isNullOrEmpty(str)) {
            return 0;
        }
        String lowerCase = str.toLowerCase();
        switch (KEYWORDS.indexOf(lowerCase)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            case 10:
                return 11;
            case 11:
                return 12;
            case 12:
                return 13;
            default:
                return 0;
        }
    }
}
