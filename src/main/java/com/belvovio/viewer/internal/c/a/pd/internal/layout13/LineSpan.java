/*
 * Gives the width available to successive lines of a paragraph. The first call to nextValue
 * returns the first-line width, and every later call returns the width between the margins.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.textformat.ParagraphFormat;

public class LineSpan implements WidthSource {
    private double value;
    private boolean first = true;
    private double base;

    public LineSpan(ParagraphFormat format, double width) {
        base = width - format.getLeftMargin() - format.getRightMargin();
        if (format.getTextIndentation() > 0) {
            value = base - format.getTextIndentation();
        } else {
            value = base + format.getLeftMargin();
        }
    }

    public double nextValue() {
        if (first) {
            first = false;
            return (getFirstValue());
        } else {
            return (getBaseValue());
        }
    }

    public double getFirstValue() {
        return (value);
    }

    public double getBaseValue() {
        return (base);
    }
}
