/*
 * Per-node Lattice state: the parent link toward the root, start (the lowest value pushed up from
 * leaves below), end (how far emit has written) and visited (its 1 bit already written).
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tree;

class Node2 {
    private Node2 parent;
    private int start;
    private int end;
    private boolean visited;

    public Node2 getParent() {
        return parent;
    }

    public void setParent(Node2 parent) {
        this.parent = parent;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int value) {
        start = value;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int value) {
        end = value;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean value) {
        visited = value;
    }
}
