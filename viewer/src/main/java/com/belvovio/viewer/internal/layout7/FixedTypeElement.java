/*
 * Node variant whose getType always returns 1.
 */
package com.belvovio.viewer.internal.layout7;

final class FixedTypeElement extends CloneableNode2 {
    @Override
    final int getType() {
        return 1;
    }
}
