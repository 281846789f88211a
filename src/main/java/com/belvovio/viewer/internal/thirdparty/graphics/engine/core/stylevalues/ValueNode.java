/*
 * Base wrapping a style node: toString returns the node's format(), and getTypedNode casts it to
 * NumericValue, throwing ClassCastException for any other node type.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.engine.core.stylevalues;

import com.belvovio.viewer.internal.thirdparty.graphics.engine.core.numericvalues.NumericValue;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public abstract class ValueNode {
    private Node2 node;

    protected ValueNode(Node2 node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return getNode().format();
    }

    public final Node2 getNode() {
        return node;
    }

    public final NumericValue getTypedNode() {
        return (NumericValue) getNode();
    }

}
