/*
 * Holds font and line metric values in public fields for callers to set and read. The constructor
 * takes a style node but assigns nothing, so each int field starts at 0 and each String field at
 * null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles2;

import com.belvovio.viewer.internal.c.a.pd.internal.style3.StyleNode;

public class TextMetrics {
    public TextMetrics(StyleNode node) {

    }

    public int ascent;
    public String descent;
    public String lineGap;
    public int xHeight;
    public int capHeight;
    public int flags;
    public int lineHeight;
    public int lineWidth;
    public int leftBearing;
    public int rightBearing;
    public int size;
    public int weight;
    public int fontFamily;
    public int fontName;
    public int italicAngle;
    public int stemVertical;
    public int stemHorizontal;
    public int underlinePosition;

}
