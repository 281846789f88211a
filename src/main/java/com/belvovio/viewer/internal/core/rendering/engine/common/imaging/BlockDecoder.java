package com.belvovio.viewer.internal.core.rendering.engine.common.imaging;

import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;

/**
 * Decodes a block from one color space to another.
 */
public interface BlockDecoder
{
	/**
	 * block is the only buffer passed, and nothing is returned.
	 */
	void decode(byte[] block, ColorSpace2 srcColorSpace, ColorSpace2 dstColorSpace);
}
