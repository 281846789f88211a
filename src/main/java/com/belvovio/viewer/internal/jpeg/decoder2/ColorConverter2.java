/*
 * Declares one operation that converts the contents of a single byte buffer between two pixel
 * formats.
 */
package com.belvovio.viewer.internal.jpeg.decoder2;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;

public interface ColorConverter2
{
	void convert(byte[] buffer, PixelFormat2 srcFormat, PixelFormat2 dstFormat);
}
