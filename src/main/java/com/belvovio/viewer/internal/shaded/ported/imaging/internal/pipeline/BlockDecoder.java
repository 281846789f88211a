/*
 * Declares one operation that converts a source byte block of given size from one pixel format
 * into a target array at an offset.
 */
package com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline;

import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;

public interface BlockDecoder {
    int decodeBlock(PixelFormat2 sourceFormat, byte[] source, int sourceOffset, int sourceLength, int width, int height, PixelFormat2 targetFormat, byte[] target, int targetOffset);
}
