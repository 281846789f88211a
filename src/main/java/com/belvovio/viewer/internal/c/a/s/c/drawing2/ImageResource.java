/*
 * Stroke of kind 2 that keeps raw image bytes and a flags value, with a Matrix2 set at
 * construction. The MaskSpec is decoded from those bytes on the first getImage call and then
 * cached, unless a subclass such as EncodedImage has set it already.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.colors.ArgbColor;
import com.belvovio.viewer.internal.engine.core.shared.imaging.drawing.MaskSpec;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class ImageResource extends PenState {
	private ArgbColor[] colors;
	private byte[] data;
	/**
	 * Starts at the lowest finite float, -Float.MAX_VALUE.
	 */
	private float lowerBound = -3.4028235E38F;
	protected MaskSpec image;
	private RectangleF2 lineStyle = RectangleF2.EMPTY.copy();

	/**
	 * Image data object
	 */
	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		data = value;
	}

	public final float getLowerBound() {
		return lowerBound;
	}

	public final void setLowerBound(float value) {
		lowerBound = value;
	}

	/**
	 * Image palette
	 */
	public final ArgbColor[] getColors() {
		return colors;
	}

	/**
	 * Bounds rect
	 */
	public final RectangleF2 getLineStyle() {
		return lineStyle;
	}

	public ImageResource(byte[] imageData, int holderSettings) {
		super(2);
		setData(imageData);
		setProperties(new Matrix2());
		setFlags(holderSettings);
	}

	public ImageResource(byte[] imageData) {
		this(imageData, 0);
	}

	public MaskSpec getImage() {
		// Decoded from the data on first use
		if (image == null) {
			// Decoding runs once; calling setData afterwards leaves the cached image as it was.
			image = MaskSpec.fromStream(new BufferStream(getData()));
		}
		return image;
	}

}
