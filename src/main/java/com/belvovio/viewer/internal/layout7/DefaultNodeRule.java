/*
 * A filter of kind 0 that is neither exclusive nor inclusive; all three answers are final, so no
 * subclass can change them.
 */
package com.belvovio.viewer.internal.layout7;

final class DefaultNodeRule extends NodeFilter2 {
    @Override
    final int getFilterKind() {
        return 0;
    }

    @Override
    final boolean isExclusive() {
        return false;
    }

    @Override
    final boolean isInclusive() {
        return false;
    }
}
