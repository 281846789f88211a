/*
 * A ShapeNode variant whose type code is always 2.
 */
package com.belvovio.viewer.internal.layout7;

final class FixedTypeNode extends ShapeNode {
    // - Methods

    @Override
    final int getType() {
        return 2;
    }
}
