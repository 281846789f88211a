/*
 * Path node whose split returns a new ElementFactory of the same kind.
 */
package com.belvovio.viewer.internal.layout7;

final class ElementFactory extends PathNodeBase {
    @Override
    final LayoutBox2 split() {
        return new ElementFactory();
    }
}
