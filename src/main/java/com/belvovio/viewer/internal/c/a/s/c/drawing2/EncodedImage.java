/*
 * Image resource built with an already decoded MaskSpec, so getImage returns it without decoding
 * the stored bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.drawing.MaskSpec;

public class EncodedImage extends ImageResource {
	public EncodedImage(MaskSpec image, byte[] data, int flags) {
		super(data, flags);
		this.image = image;
	}
}
