/*
 * Declares one color conversion that reads values from a source byte array at an offset and writes
 * them to a destination array in another color space.
 */
package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

/**
 * Represents the object that performs color transformation.
 */
public interface Transformer2
{
	int transform(ColorSpace2 sourceColorSpace, byte[] srcBytes, int srcOffset,
        int srcBitsPerValue, int srcNumberOfValues, int dstBitsPerValue,
        ColorSpace2 destColorSpace, byte[] dstBytes, int dstOffset);
}
