/*
 * Exposes a settable byte value and a two-integer combining operation.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.curves;

public interface IBitDepthSettings {
    byte getByteValue();

    void setByteValue(byte by);

    int combine(int a, int r);
}
