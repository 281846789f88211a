/*
 * A CloneableStyle variant whose getKind always reports 1.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeTypeProperty extends CloneableStyle {
    @Override
    final int getKind() {
        return 1;
    }
}
