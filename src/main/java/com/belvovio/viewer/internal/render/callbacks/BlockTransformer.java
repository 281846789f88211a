/*
 * Declares a single callback that converts a block of bytes from a source pixel format into a
 * destination buffer.
 */
package com.belvovio.viewer.internal.render.callbacks;

import com.belvovio.viewer.internal.imaging.color.PixelFormat2;

/** Converts a byte block between formats. */
public interface BlockTransformer {
    int transform(PixelFormat2 sourceFormat, byte[] source, int offset, int length, int lineStride, int count,
                  PixelFormat2 resultFormat, byte[] destination, int stride);
}
