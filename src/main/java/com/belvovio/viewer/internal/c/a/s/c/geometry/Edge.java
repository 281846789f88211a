/*
 * Represents a mesh edge as a fixed pair of vertices plus a two-slot face array. The face array
 * starts empty and is filled by callers through the array that getFaces returns. The squared
 * length is measured once in the constructor from the vertices' x and y. That length drives both
 * compareTo, which treats near-equal lengths as equal, and LengthComparator, which compares
 * exactly. Marking registers the edge in both endpoints' tag collections, and a package-private
 * next link chains edges together.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import java.util.Comparator;

/**
 * Edge between two vertices with up to two adjacent faces.
 */
public final class Edge implements Comparable {
    private Vertex[] vertices;

    public Vertex[] getVertices() {
        return vertices;
    }

    private Triangle[] faces;

    public Triangle[] getFaces() {
        return faces;
    }

    /**
     * Changing this through setMarked also updates the endpoint tags, so the flag and the tag
     * membership stay in step.
     */
    private boolean marked;

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean value) {
        // Only a real change touches the tags, so marking twice adds the edge to each endpoint
        // once and unmarking an unmarked edge removes nothing.
        if (marked != value) {
            if (value) {
                getVertices()[0].getTag().addItem(this);
                getVertices()[1].getTag().addItem(this);
            } else {
                getVertices()[0].getTag().removeItem(this);
                getVertices()[1].getTag().removeItem(this);
            }
            marked = value;
        }
    }

    /**
     * Computed once in the constructor and never recomputed afterward.
     */
    private double lengthSquared;

    public double getLengthSquared() {
        return lengthSquared;
    }

    public Edge(Vertex a, Vertex b) {
        vertices = new Vertex[]{a, b};
        faces = new Triangle[]{null, null};
        marked = false;
        lengthSquared = distanceSquared(a, b);
    }

    private double distanceSquared(Vertex a, Vertex b) {
        double x = b.getX() - a.getX();
        double y = b.getY() - a.getY();
        return x * x + y * y;
    }

    /**
     * Matches the argument by reference against each slot and returns the opposite slot; passing
     * null on an edge with one empty slot therefore yields the filled face, and an unmatched face
     * yields null.
     */
    public Triangle getOtherFace(Triangle otherFace) {
        if (getFaces()[0] == otherFace) {
            return getFaces()[1];
        } else if (getFaces()[1] == otherFace) {
            return getFaces()[0];
        } else if (getFaces()[0] == null && getFaces()[1] == null || otherFace == null) {
        }
        return null;
    }

    /**
     * Returns the face only when exactly one slot is filled; an edge with two faces or none gives
     * null.
     */
    public Triangle getBoundaryFace() {
        if (getFaces()[0] == null && getFaces()[1] != null) {
            return getFaces()[1];
        } else if (getFaces()[0] != null && getFaces()[1] == null) {
            return getFaces()[0];
        } else if (getFaces()[0] == null && getFaces()[1] == null) {
            return null;
        } else if (getFaces()[0] != null && getFaces()[1] != null) {
        }

        return null;
    }

    public int compareLength(Edge other) {
        // The tolerance applies to squared lengths, so 4.00000005 and 4.0 compare as 0.
        if (GeometryUtil.isNearEqual(getLengthSquared(), other.getLengthSquared(), 1e-7)) {
            return 0;
        } else if (getLengthSquared() > other.getLengthSquared()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Link to another edge, used to chain edges into a singly linked sequence within the package.
     */
    private Edge next;

    final Edge getNext() {
        return next;
    }

    final void setNext(Edge value) {
        next = value;
    }

    static final class LengthComparator implements Comparator {
        public int compareLength(Edge a, Edge b) {
            // Exact comparison, so unlike compareLength, 4.00000005 sorts after 4.0 here.
            if (a.getLengthSquared() == b.getLengthSquared()) {
                return 0;
            } else if (a.getLengthSquared() > b.getLengthSquared()) {
                return 1;
            } else {
                return -1;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            return compareLength((Edge) o1, (Edge) o2);
        }

    }

    @Override
    public int compareTo(Object other) {
        return compareLength((Edge) other);
    }
}
