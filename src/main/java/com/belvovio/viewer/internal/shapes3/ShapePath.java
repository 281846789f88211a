/*
 * Holds one handle's closed flag, six bound values and an anchor pair, filled either from numbers
 * directly or from text resolved against a formula table.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Preset shape handle
 */
class ShapePath {

    /**
     * Stores the arguments unchanged; the preset classes fill the bound slots they leave unused
     * with Long.MAX_VALUE.
     */
    public ShapePath(boolean closed, long left, long top, long right, long bottom, long width, long height, long gdRefX, long gdRefY) {
        this.closed = closed;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.width = width;
        this.height = height;
        anchor = new Range(gdRefX, gdRefY);
    }

    /**
     * Resolves each text argument separately with the same indexes and formulas, so all six bounds
     * and the anchor see one shared lookup state.
     */
    public ShapePath(boolean closed, String left, String top, String right, String bottom, String width, String height, String pathRefX, String pathRefY,
                     Dictionary2<String, Integer> indexes, ItemList<ShapeFormula> formulas) {
        this.closed = closed;
        this.left = PresetGeometry2.parseGuideValue(left, indexes, formulas);
        this.top = PresetGeometry2.parseGuideValue(top, indexes, formulas);
        this.right = PresetGeometry2.parseGuideValue(right, indexes, formulas);
        this.bottom = PresetGeometry2.parseGuideValue(bottom, indexes, formulas);
        this.width = PresetGeometry2.parseGuideValue(width, indexes, formulas);
        this.height = PresetGeometry2.parseGuideValue(height, indexes, formulas);
        // The anchor pair goes through Range's text constructor with that same lookup state.
        anchor = new Range(pathRefX, pathRefY, indexes, formulas);
    }

    boolean closed;
    long left;
    long top;
    long right;
    long bottom;
    long width;
    long height;
    Range anchor;
}
