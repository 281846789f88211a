package com.belvovio.viewer.utils;

import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Size;

import java.awt.geom.Dimension2D;

/**
 * Converts fractional dimensions to whole ones.
 */
public final class DimensionConverter {
    private final double width;
    private final double height;

    private DimensionConverter(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Takes the width and height of a dimension.
     */
    public static DimensionConverter convert(Dimension2D dimension) {
        return new DimensionConverter(dimension.getWidth(), dimension.getHeight());
    }

    /**
     * The size with width and height rounded to whole numbers.
     */
    public Size toSize() {
        return new Size((int) Math.round(this.width), (int) Math.round(this.height));
    }
}
