/*
 * A GrowDirection whose grow ignores the second rectangle and returns the first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class FirstOperandSelector extends GrowDirection {
    @Override
    public final BoundsRect grow(BoundsRect a, BoundsRect b) {
        return a;
    }
}
