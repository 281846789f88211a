/*
 * Lays out text lines for preset geometries by merging them into one TextLine and curving its
 * shapes between two anchor paths.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * The base abstract preset geometry.
 */
public abstract class AbstractPresetGeometry extends PresetShape {

    @Override
    LayoutResult[] layoutLines(ItemList<TextLine> n) {
        // Entries 0 and 1 are read without a length check, so getAnchors must return at least two
        // paths.
        GeometryPath[] ls = this.getAnchors();
        TextLine a1 = TextLine.mergeLines(n);
        return this.buildCurves(a1.getShapes(), a1.getPathBounds(), ls[0], ls[1]);
    }
}
