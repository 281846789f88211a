/*
 * Declares a conversion of a width-by-height region, read from a strided source buffer at an
 * offset, into a destination buffer and offset in another pixel format, returning an int.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;

public interface PixelTransform
{
	int transform(PixelFormat2 srcFormat, byte[] srcBuffer, int srcOffset, int srcStride, int width, int height,
                  PixelFormat2 dstFormat, byte[] dstBuffer, int dstOffset);
}
