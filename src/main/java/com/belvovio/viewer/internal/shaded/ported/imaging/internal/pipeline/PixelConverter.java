/*
 * Declares converting a byte array from a source to a target pixel format.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;

public interface PixelConverter {
    void convert(byte[] data, PixelFormat2 sourceFormat, PixelFormat2 targetFormat);
}
