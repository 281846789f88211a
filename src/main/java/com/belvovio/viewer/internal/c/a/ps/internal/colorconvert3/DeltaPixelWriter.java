/*
 * Decodes Lab pixels whose three components each hold a difference to the previous pixel of the
 * same row, keeping running sums in three byte fields across calls. beginRow zeroes the sums at
 * each row start, writeSpan adds up pixels that are passed over without output, and convertPixels
 * adds the deltas, scales the first sum to lightness and hands the result to the inherited Lab
 * conversion.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;

// Components are stored as differences to the previous pixel of the row.
public class DeltaPixelWriter extends LabBytePixelWriter {
	/**
	 * Running sums carried between calls within one row; kept as bytes so they wrap modulo 256.
	 */
	private byte accumulatorR;
	private byte accumulatorG;
	private byte accumulatorB;

	public DeltaPixelWriter(int bitsPerPixel, int width, int height, Rectangle2 region) {
		super(bitsPerPixel, width, height, region.copy());
	}

	@Override
	protected void convertPixels(Object values, int[] currentVal, ByteSource data, int offset, int shift, int length) {
		int[] pixels = TypeHelper.cast(values, int[].class);
		int r = this.accumulatorR&0xff;
		byte g = this.accumulatorG;
		byte b = this.accumulatorB;
		for (int index = 0; index < length; ++index) {
			// Sums wrap: a sum of 10 followed by a delta of 250 gives 260 & 0xff = 4.
			r = (byte) ((data.getByte(offset)&0xff) + r) & 0xff;
			// The first sum is mapped from 0..255 to 0..100 for lightness; a sum of 255 gives
			// 100.5 before conversion to a byte.
			byte lightness = TypeHelper.toByte(0.5 + (100.0 * r / 255));
			// g and b stay signed bytes, so the a and b components reach labToArgb in the range
			// -128..127.
			g = (byte) ((data.getByte(offset + 1)&0xff) + (g&0xff));
			b = (byte) ((data.getByte(offset + 2)&0xff) + (b&0xff));
			int argb = super.labToArgb(lightness, g, b);
			pixels[currentVal[0]++] = argb;
			offset += this.bytesPerPixel;
		}
		this.accumulatorR = (byte)r;
		this.accumulatorG = g;
		this.accumulatorB = b;
	}

	@Override
	protected void beginRow() {
		this.accumulatorR = 0;
		this.accumulatorG = 0;
		this.accumulatorB = 0;
	}

	@Override
	protected void writeSpan(ByteSource values, int offset, int shift, int length) {
		// Skipped pixels still advance the running sums.
		int r = this.accumulatorR&0xff;
		int g = this.accumulatorG&0xff;
		int b = this.accumulatorB&0xff;
		for (int index = 0; index < length; ++index) {
			r = (byte)((values.getByte(offset)&0xff) + r)&0xff;
			g = (byte)((values.getByte(offset + 1) & 0xff) + g)&0xff;
			b = (byte)((values.getByte(offset + 2) & 0xff) + b)&0xff;
			offset += this.bytesPerPixel;
		}
		this.accumulatorR = (byte) r;
		this.accumulatorG = (byte) g;
		this.accumulatorB = (byte) b;
	}
}
