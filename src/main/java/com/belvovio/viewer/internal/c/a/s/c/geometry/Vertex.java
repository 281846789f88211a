/*
 * Holds a 2D point as doubles, plus a Point2 and a float FloatPoint built from the same values.
 * Each vertex gets fresh meta and tag collections. The neighbors and visited fields start null and
 * false until package code sets them. isNear compares coordinates against a fixed tolerance.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

public final class Vertex {
    private double x;
    private double y;
    private ItemList2 meta;
    private FloatPoint fp;
    private Point2 position;
    private Vertex[] neighbors;
    private boolean visited;
    private VertexList tag;

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final Point2 getPosition() {
        return position;
    }

    public final ItemList2 getMeta() {
        return meta;
    }

    public final VertexList getTag() {
        return tag;
    }

    public Vertex(double x, double y) {
        fp = new FloatPoint();
        position = new Point2();
        {
            this.x = x;
            this.y = y;
            // position and fp are replaced here, so the objects created before this block are
            // discarded.
            position = new Point2(x, y);
            fp = new FloatPoint((float) x, (float) y);
            meta = new ItemList2();
            neighbors = null;
            visited = false;
            tag = new VertexList();
        }
    }

    /**
     * Copies only the coordinates; meta, tag, neighbors and visited start fresh rather than
     * shared.
     */
    public Vertex(Vertex vertex) {
        this(vertex.getX(), vertex.getY());
    }

    /**
     * Both axis differences must pass GeometryUtil.isNearZero with a tolerance of about 1e-5.
     */
    public final boolean isNear(Vertex vertex) {
        return GeometryUtil.isNearZero(getX() - vertex.getX(), 0.000009999999747378752D) &&
               GeometryUtil.isNearZero(getY() - vertex.getY(), 0.000009999999747378752D);
    }

    final Vertex[] getNeighbors() {
        return neighbors;
    }

    final void setNeighbors(Vertex[] value) {
        neighbors = value;
    }

    final boolean isVisited() {
        return visited;
    }

    final void setVisited(boolean value) {
        visited = value;
    }
}
