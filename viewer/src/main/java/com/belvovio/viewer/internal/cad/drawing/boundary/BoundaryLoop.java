/*
 * Holds one loop of vertex indices with an id taken from a static counter. It also holds a parent
 * link, set when the loop is merged, so getRoot can find the loop that now stands for it.
 */
package com.belvovio.viewer.internal.cad.drawing.boundary;

public class BoundaryLoop {
    private BoundaryLoop parent = null;

    /**
     * Shared by all instances; resetCounter sets it back to 0.
     */
    private static int nextId = 0;

    BoundaryLoop(Integer[] indices) {
        setIndices(indices);

        setId(nextId++);
    }

    private int id;

    final int getId() {
        return id;
    }

    private void setId(int value) {
        id = value;
    }

    private Integer[] indices;

    final Integer[] getIndices() {
        return indices;
    }

    private void setIndices(Integer[] value) {
        indices = value;
    }

    // Follows the merge chain up to the loop that absorbed this one
    final BoundaryLoop getRoot() {
        if (parent != null) {
            return parent.getRoot();
        } else {
            return this;
        }
    }

    static void resetCounter() {
        nextId = 0;
    }

    final void setParent(BoundaryLoop value) {
        parent = value;
    }
}
