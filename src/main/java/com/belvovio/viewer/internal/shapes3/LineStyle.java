/*
 * Reads a line width and two alignments from the typed values of a DiagramParam, starting both
 * alignments at code 2 before the values are applied.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;

class LineStyle extends AlignmentBase {
    private double width = 0.0;

    public final double getWidth() {
        return this.width;
    }

    /**
     * Typed values are applied in list order, so a repeated code keeps its last value; codes other
     * than 1, 21 and 54 are ignored.
     */
    public LineStyle(DiagramParam definition) {

        this.setHorizontalAlignment((byte) 2);
        this.setVerticalAlignment((byte) 2);
        for (TypedValue tx : definition.getParams()) {
            if (tx.getTypeCode() == 1) {
                // The width is stored as an absolute value, so -3 becomes 3, and 0.0 is given as
                // the parse fallback.
                this.width = MathUtils.absDouble(parseDoubleOrDefault(tx.getValue(), 0.0));
            } else if (tx.getTypeCode() == 21) {
                this.setHorizontalAlignment(parseHorizontalAlignment(tx.getValue()));
            } else if (tx.getTypeCode() == 54) {
                this.setVerticalAlignment(parseVerticalAlignment(tx.getValue()));
            }
        }
    }
}
