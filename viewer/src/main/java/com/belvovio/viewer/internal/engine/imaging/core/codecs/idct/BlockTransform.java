/*
 * Turns one block of short coefficients into output bytes.
 */
package com.belvovio.viewer.internal.engine.imaging.core.codecs.idct;

public interface BlockTransform {
    byte[] transform(short[] data, int offset);
}
