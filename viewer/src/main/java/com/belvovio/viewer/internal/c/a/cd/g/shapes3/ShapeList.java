package com.belvovio.viewer.internal.c.a.cd.g.shapes3;

import java.util.ArrayList;
import java.util.List;

/**
 * Collection of Shape triplets.
 */
public class ShapeList {
    private final List<ShapeTriple> shapeList = new ArrayList<ShapeTriple>();

    /**
     * Adds a shape triplet.
     *
     * @param triple The triple.
     */
    public void addShapeTriple(ShapeTriple triple) {
        // Accepts null and duplicate triples, since no check is made before adding.
        shapeList.add(triple);
    }

    /**
     * List of all available shape triplets.
     */
    public List<ShapeTriple> getShapeList() {
        // Returns the backing list itself, so changes made through it alter this collection.
        return shapeList;
    }
}
