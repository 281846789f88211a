package com.belvovio.viewer.internal.render.callbacks;

/** Maps one long value to another. */
public interface LongTransform {
    /**
     * Maps the given value and returns the result as a long.
     */
    long apply(long value);
}
