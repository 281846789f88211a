package com.belvovio.viewer.internal.codec.predict;

import com.belvovio.viewer.internal.common.imaging.codec.system.Delegate;

/**
 * Computes a predicted pixel from a value and the previous row at a position.
 */
abstract class Predictor extends Delegate {
    /**
     * Implementations may read values[position - 1] through values[position + 1].
     */
    public abstract int predict(int c, int[] values, int position);
}
