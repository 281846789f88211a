/*
 * A CloneableStyle variant that always reports the fixed kind code 3.
 */
package com.belvovio.viewer.internal.layout7;

final class FixedArityOperator extends CloneableStyle {
    @Override
    final int getKind() {
        return 3;
    }
}
