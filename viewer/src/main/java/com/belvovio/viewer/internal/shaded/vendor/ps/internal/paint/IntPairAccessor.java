/*
 * Exposes two ints, where only the second can be set.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

interface IntPairAccessor {
    int getFirst();

    int getSecond();

    void setSecond(int value);
}
