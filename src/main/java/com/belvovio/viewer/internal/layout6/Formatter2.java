package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Delegate;

/**
 * Provides formatting for a specified {@link LayoutNode} object.
 */
public abstract class Formatter2 extends Delegate {
    /**
     * Get formatted string for the node.
     *
     * @param node
     *            {@link LayoutNode} node.
     * @return Formatted text.
     */
    public abstract String format(LayoutNode node);
}
