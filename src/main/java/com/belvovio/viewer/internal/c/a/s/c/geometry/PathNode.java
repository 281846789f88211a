/*
 * A singly linked node holding a 2D point and an integer index; ContourBuilder creates nodes with
 * index 0 for moveTo and 1 for lineTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class PathNode {
    private Vector2F point;
    private PathNode next;
    private int index;

    public final Vector2F getPoint() {
        return point.copy();
    }

    public final void setPoint(Vector2F value) {
        point = value.copy();
    }

    public final PathNode getNext() {
        return next;
    }

    public final void setNext(PathNode value) {
        next = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final float getX() {
        return getPoint().getX();
    }

    public final float getY() {
        return getPoint().getY();
    }

    public PathNode(Vector2F point, int index) {
        this.point = new Vector2F();
        {
            this.setPoint(point.copy());
            this.setIndex(index);
        }
    }

    /**
     * Splices newNode between this node and its current successor; any next link newNode had
     * before is overwritten.
     */
    public final void insertAfter(PathNode newNode) {
        newNode.setNext(getNext());
        setNext(newNode);
    }
}
