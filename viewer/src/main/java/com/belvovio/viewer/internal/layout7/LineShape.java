/*
 * StyledNode2 variant whose only behavior is reporting type 8.
 */
package com.belvovio.viewer.internal.layout7;

final class LineShape extends StyledNode2 {
    @Override
    final int getType() {
        return 8;
    }
}
