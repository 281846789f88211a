/*
 * Grows a bounds rectangle by handing both inputs to the inherited placeBeside and returning its
 * result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class CombiningOperator extends GrowDirection {

    @Override
    public final BoundsRect grow(BoundsRect first, BoundsRect second) {
        return this.placeBeside(first, second);
    }

}
