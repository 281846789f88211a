/*
 * Applies a table style to a node by setting its height first, then its width.
 */
package com.belvovio.viewer.internal.layout7;

final class CompositeVisitor2 extends StyleRule {
    @Override
    protected final void applyStyle(TableStyleOptions style, ItemList8 node) {
        applyHeight(style, node);
        applyWidth(style, node);
    }
}
