/*
 * Collects ShapeSet objects in the order added; getShapes returns the backing list itself, so
 * changes made through it alter this ShapeList.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.shapes;

import java.util.ArrayList;
import java.util.List;

public class ShapeList {
    private final List<ShapeSet> shapes = new ArrayList<ShapeSet>(); // List of ShapeSet objects

    public void add(ShapeSet shapeSet) {
        shapes.add(shapeSet);
    }

    public List<ShapeSet> getShapes() {
        return shapes;
    }
}
