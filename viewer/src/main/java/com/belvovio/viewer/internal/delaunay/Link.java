/*
 * Holds one graph edge: source and target node indices plus an integer kind, set once in the
 * constructor through private setters. Graph.addEdge always passes kind 0.
 */
package com.belvovio.viewer.internal.delaunay;

class Link {
    private int source;
    private int target;
    private int kind;


    Link(int src, int dst, int tag) {
        setSource(src);
        setTarget(dst);
        setKind(tag);
    }

    final int getSource() {
        return source;
    }

    private void setSource(int value) {
        source = value;
    }

    final int getTarget() {
        return target;
    }

    private void setTarget(int value) {
        target = value;
    }

    final int getKind() {
        return kind;
    }

    private void setKind(int value) {
        kind = value;
    }
}
