/*
 * Subtype of BaseNode with the same two constructors and no state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public class PlainNode extends BaseNode {
    public PlainNode() {
    }

    public PlainNode(final String s) {
        super(s);
    }
}
