/*
 * Holds the GraphicNode that TextGlyphCollector checks for at each character position.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

public class NodeHolder {
    private GraphicNode node;

    public GraphicNode getNode() {
        return node;
    }
}
