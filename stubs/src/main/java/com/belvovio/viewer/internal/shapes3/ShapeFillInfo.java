// Stand-in for an absent class of the bundled engine: the fill of a shape (POI's fill style).
package com.belvovio.viewer.internal.shapes3;

import org.apache.poi.sl.usermodel.PaintStyle;

/**
 * Fill information of a shape.
 */
public class ShapeFillInfo {
    private final int fillType;

    ShapeFillInfo(final PaintStyle paint) {
        if (paint == null) {
            this.fillType = 0;
        } else if (paint instanceof PaintStyle.SolidPaint) {
            this.fillType = 1;
        } else if (paint instanceof PaintStyle.GradientPaint) {
            this.fillType = 2;
        } else if (paint instanceof PaintStyle.TexturePaint) {
            this.fillType = 3;
        } else {
            this.fillType = 4;
        }
    }

    /** The fill type: 0 none, 1 solid, 2 gradient, 3 picture, 4 other. */
    public int getFillType() {
        return this.fillType;
    }
}
