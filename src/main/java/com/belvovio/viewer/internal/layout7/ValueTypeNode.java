package com.belvovio.viewer.internal.layout7;

final class ValueTypeNode extends StyledShape {
    /**
     * Type code of this node.
     */
    @Override
    final int getType() {
        // Every instance reports type code 4.
        return 4;
    }
}
