/*
 * Packs one-byte-per-pixel samples into rows of bitDepth-bit values for depths below 8, and passes
 * the packed rows to a PngFilter2. Each composite call resets the bit buffer and the output
 * stream. It rescales every sample to the target depth unless the image is indexed, and writes it
 * most-significant bit first. Each row is padded to a whole byte, and the rectangle width is
 * turned into a byte stride before the bytes are sent on.
 */
package com.belvovio.viewer.internal.c.a.s.c.png;

import com.belvovio.viewer.internal.core.shared.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.Compositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.Rectangle2;
import com.belvovio.viewer.internal.shaded.graphics.core.imaging.pngfilters.PngFilter2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class BitPackingWriter implements Compositor {
	private final ImageInfo settings;
	private final PngFilter2 encoder;
	private BufferStream output;
	private int bitCount;
	private int bitBuffer;
	private final double scale;
	private final int maxValue;

	public BitPackingWriter(ImageInfo settings,
			PngFilter2 encoder) {
		this.settings = settings;
		this.encoder = encoder;
		this.bitCount = 0;
		this.bitBuffer = 0;
		// Largest value at the target depth, for example 3 for a depth of 2.
		scale = (1 << (settings.getBitDepth() & 0xFF)) - 1;
		// indexed colour: samples are palette indices
		if (this.settings.getColorMode() == 3)
			maxValue = this.settings.getPalette().getEntryCount() - 1;
		else
			maxValue = 255;
	}

	public void writeOutputByte(byte b) {
		output.writeByte(b);
	}

	@Override
	public void composite(Rectangle2 rect, byte[] data, Point2 p1,
			Point2 p2) {
		// A fresh output and cleared bits for each call, so pending bits from an earlier call
		// never leak into this one.
		output = new BufferStream();
		bitCount = 0;
		bitBuffer = 0;
		encoder.composite(new Rectangle2(rect.getX(), rect.getY(),
				settings.computeStride(rect.getWidth()), rect.getHeight()),
				encodeRows(rect.copy(), data), p1.copy(),
				p2.copy());
	}

	// Maps a sample in [0, maxValue] onto the range of the target bit depth. Palette indices
	// (colour mode 3) pass through unchanged.
	private int scaleSample(int sample) {
		if (this.settings.getColorMode() == 3)
			return sample;
		// Example at depth 2: 128 * 3 / 255 + 0.5 = 2.006 floors to 2, and 255 maps to 3.
		return (int) MathUtils.floor(sample * scale / maxValue + 0.5);
	}

	// Appends bits most-significant first and emits every completed byte.
	private void writeBits(int bits, int numBits) {
		int bc, bb;
		if (numBits == 0)
			throw new InvalidStateException("Attempt to write 0 bits");
		// Masks off bits above numBits so a large sample cannot spill into the neighbouring field.
		bits &= (1 << numBits) - 1;
		bc = bitCount;
		// The 24-bit window keeps the next output byte in bits 16 to 23, and new bits go just
		// below the bitCount bits already pending. Writing 3 at depth 2 four times fills bits 16
		// to 23 and emits 0xFF.
		bb = (bits << (24 - bc - numBits)) | bitBuffer;
		bc += numBits;
		while (bc >= 8) {
			writeOutputByte((byte) ((bb >> 16) & 0xFF));
			bb <<= 8;
			bc -= 8;
		}
		bitBuffer = bb;
		bitCount = bc;
	}

	// Pads the current row to a byte boundary.
	private void finishRow() {
		// Writing seven zero bits flushes any partial byte with zero padding; with bitCount 0
		// nothing is emitted. The reset then drops the leftover zeros: for example, 3 pending bits
		// become one byte and 2 bits are discarded.
		writeBits(0, 7);
		bitBuffer = 0;
		bitCount = 0;
	}

	private byte[] encodeRows(Rectangle2 rect, byte[] originalColorArray) {
		for (int y = 0; y < rect.getHeight(); y++) {
			int destOffset = y * rect.getWidth();
			for (int x = 0; x < rect.getWidth(); x++) {
				// Input holds one byte per pixel, indexed y * width + x.
				int sample = originalColorArray[destOffset + x] & 0xFF;
				sample = scaleSample(sample);
				writeBits(sample, settings.getBitDepth() & 0xFF);
			}
			finishRow();
		}
		return output.toArray();
	}
}
