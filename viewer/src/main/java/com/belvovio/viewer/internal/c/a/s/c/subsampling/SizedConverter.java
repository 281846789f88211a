/*
 * Conversion plus the unit and total byte sizes it works with.
 */
package com.belvovio.viewer.internal.c.a.s.c.subsampling;

public interface SizedConverter {
    byte[] convert(byte[] data);

    int getPixelSize();

    long getDataSize();
}
