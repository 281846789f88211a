/*
 * A preset with no drawing: it reports kind 0, returns a geometry of the context's width and
 * height with no path commands, and gives no layout results for any lines. The class declares no
 * fields, so copies are new instances.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class EmptyShape extends PresetShape {

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public PresetShape createCopy() {
        return new EmptyShape();
    }

    @Override
    public ShapeGeometry2 getGeometryPaths() {
        return new ShapeGeometry2(this.getContext().getSize().getWidth(), this.getContext().getSize().getHeight(), 0, false, true);
    }

    @Override
    LayoutResult[] layoutLines(ItemList<TextLine> lines) {
        return new LayoutResult[0];
    }

    @Override
    public java.lang.Object cloneAsObject() {
        return this.createCopy();
    }
}
