/*
 * CloneableStyle variant whose only behavior is reporting kind 0.
 */
package com.belvovio.viewer.internal.layout7;

final class ZeroIndexShape extends CloneableStyle {
    @Override
    final int getKind() {
        return 0;
    }
}
