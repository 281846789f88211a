/*
 * A CloneableNode2 whose getType always returns the type code 2.
 */
package com.belvovio.viewer.internal.layout7;

final class ContentTypeNode extends CloneableNode2 {
    @Override
    final int getType() {
        return 2;
    }
}
