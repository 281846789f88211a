/*
 * Bundles one EdgeList and one VertexList, which are created together with the holder and never
 * reassigned by it; only code in this package can construct it.
 */
package com.belvovio.viewer.internal.c.a.s.c.geometry;

public final class StateHolder {

    private EdgeList primary = new EdgeList();
    private VertexList secondary = new VertexList();

    public final EdgeList getPrimary() {
        return primary;
    }

    public final VertexList getSecondary() {
        return secondary;
    }

    StateHolder() {

    }
}
