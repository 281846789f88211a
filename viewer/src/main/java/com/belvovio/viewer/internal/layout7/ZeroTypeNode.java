/*
 * CloneableNode2 whose getType always reports 0; it adds nothing else.
 */
package com.belvovio.viewer.internal.layout7;

final class ZeroTypeNode extends CloneableNode2 {
    @Override
    final int getType() {
        return 0;
    }
}
