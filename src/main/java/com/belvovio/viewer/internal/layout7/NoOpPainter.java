package com.belvovio.viewer.internal.layout7;

/**
 * Applier that applies no attributes.
 */
final class NoOpPainter extends CellAttributeApplier {

    /**
     * Leaves the node unchanged whatever attributes are passed.
     */
    @Override
    protected final void applyAttributes(Node5 node, ItemList8 attributes) {
    }
}
