/*
 * A CloneableValue2 whose getType always reports type 1 and that adds nothing else.
 */
package com.belvovio.viewer.internal.layout7;

final class BasicCloneableValue extends CloneableValue2 {
    @Override
    final int getType() {
        return 1;
    }
}
