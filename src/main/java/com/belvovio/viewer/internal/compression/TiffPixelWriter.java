/*
 * Turns ARGB int samples into packed TIFF pixel bytes for a RowProcessor. createWriter reads bits
 * per sample, the photometric value and the predictor, returns a matching PackedWriter subclass
 * and throws when none fits. For single-sample images other than photometric 3 it builds the
 * palette itself. PackedWriter.writeTo splits incoming samples into runs that fit its byte buffer
 * and calls the subclass's writeSamples to encode each run. It then flushes bytes and completed
 * row counts to the sink. Buffer position, bit offset and rows left persist between writeTo calls,
 * so an image can be fed in pieces, in row order.
 */
package com.belvovio.viewer.internal.compression;

import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.ByteBufferAllocator;
import com.belvovio.viewer.internal.shaded.imaging.core.engine.common.UInt16Bytes;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PaletteFactory;
import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.codeexceptions.LzwOverflowException;
import com.belvovio.viewer.internal.tiff2.ScanlineDecoder;

import java.awt.Color;

public abstract class TiffPixelWriter extends ScanlineDecoder
{
	/**
	 * Only 8-bit layouts are accepted for three or more samples; bits {8, 8} match no branch and
	 * fail with a message ending "Unsupported bits per sample 8, 8 count."
	 */
	protected static PackedWriter createWriter(TiffOptions2 options, int samplesPerRow, int rowsRemaining, int planeCount)
	{
		int predictor = options.getPredictor();
		PackedWriter writer = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();
		if (bitsPerSample == null)
			throw new ArgumentException2("TiffImageException: The bits per sample are not specified");
		final int photometric = options.getPhotometric();
		if (bitsPerSample.length == 1)
		{
			PixelTable palette = options.getPalette();
			// A palettized image must bring its own palette; other single-sample images get one
			// built below, and other bit depths keep whatever getPalette returned.
			if (photometric == 3 && palette == null)
				throw new ArgumentException2("TiffImageException: The palette is not defined for palettized tiff image.");
			if (photometric != 3)
			{
				switch (bitsPerSample[0])
				{
				case 1:
					// Photometric 1 maps index 0 to black and 1 to white; every other value
					// reverses them.
					if (photometric != 1)
						palette = new IndexedPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
					else
						palette = new IndexedPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
					break;

				case 4:
					palette = PaletteFactory.createGray16(photometric == 0);
					break;

				case 8:
				case 16:
					palette = PaletteFactory.createGray256(photometric == 0);
					break;
				}
			}

			// With predictor 2 only 8-bit single samples get a writer; other depths leave writer
			// null and reach the exception below.
			if (predictor == 2)
			{
				if ((bitsPerSample[0] & 0xffff) == 8)
				{
					writer = new Palette8DeltaWriter(samplesPerRow, rowsRemaining, palette);
				}
			}
			else
			{
				switch (bitsPerSample[0])
				{
				case 1:
					writer = new Palette1Writer(samplesPerRow, rowsRemaining, planeCount, palette);
					break;

				case 4:
					writer = new Palette4Writer(samplesPerRow, rowsRemaining, planeCount, palette);
					break;

				case 8:
					writer = new Palette8Writer(samplesPerRow, rowsRemaining, planeCount, palette);
					break;

				case 16:
					if (photometric == 3)
						writer = new PaletteWide16Writer(samplesPerRow, rowsRemaining, planeCount, palette);
					else
						writer = new Palette16Writer(samplesPerRow, rowsRemaining, planeCount, palette);
					break;
				}
			}
		}
		else if (bitsPerSample.length == 3)
		{
			if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8)
				if (predictor == 2)
					writer = new RgbPredictorWriter(samplesPerRow, rowsRemaining);
				else
					writer = new RgbWriter(samplesPerRow, rowsRemaining, planeCount);
		}
		else if (bitsPerSample.length >= 4)
		{
			boolean allEightBits = true;

			for (int bits : bitsPerSample)
			{
				if ((bits & 0xffff) != 8)
				{
					allEightBits = false;
					break;
				}
			}

			// Here the writers get bitsPerPixel as their bits per sample and the sample count as
			// the pixel stride, so one written sample is a whole pixel.
			if (allEightBits)
			{
				if (predictor == 2)
					writer = new RgbaPredictorWriter(samplesPerRow, rowsRemaining, bitsPerPixel, bitsPerSample.length);
				else
					writer = new RgbaWriter(samplesPerRow, rowsRemaining, planeCount, bitsPerSample.length, bitsPerPixel);
			}
		}

		if (writer == null)
		{
			String message = "TiffImageException: Unsupported bits per sample ";
			for (int index = 0; index < bitsPerSample.length; index++)
			{
				message = Strings.appendInt(message, bitsPerSample[index]);
				if (index < bitsPerSample.length - 1)
					message = Strings.concat(message, ", ");
			}

			String fullMessage = Strings.concat(message, " count.");
			throw new InvalidOperationException2(fullMessage);
		}

		return writer;
	}

	/**
	 * Writes each channel as its difference from the same channel of the previous pixel in the
	 * row, in red, green, blue, alpha order.
	 */
	private static class RgbaPredictorWriter extends PredictorWriter
	{
		public RgbaPredictorWriter(int samplesPerRow, int rowsRemaining, int bitsPerSample, int bytesPerPixel)
		{
			super(samplesPerRow, rowsRemaining, bitsPerSample);

			this.bytesPerPixel = bytesPerPixel;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				int pixel = samples[offset++];
				byte alpha = (byte) (pixel >> 24);
				byte red = (byte) ((pixel >> 16) & 0xFF);
				byte green = (byte) ((pixel >> 8) & 0xFF);
				byte blue = (byte) (pixel & 0xFF);
				// Differences wrap modulo 256: red 5 after red 10 stores 251.
				this.buffer[this.bufferPos] = (byte) ((red & 0xff) - (this.prevRed & 0xff));
				this.buffer[this.bufferPos + 1] = (byte) ((green & 0xff) - (this.prevGreen & 0xff));
				this.buffer[this.bufferPos + 2] = (byte) ((blue & 0xff) - (this.prevBlue & 0xff));
				this.buffer[this.bufferPos + 3] = (byte) ((alpha & 0xff) - (this.prevAlpha & 0xff));
				this.bufferPos += this.bytesPerPixel;
				this.prevAlpha = alpha;
				this.prevRed = red;
				this.prevGreen = green;
				this.prevBlue = blue;
			}

			this.resetAfterRow(count);
		}

		private final int bytesPerPixel;
	}

	/**
	 * Three-byte RGB form of the predictor writer; alpha is dropped.
	 */
	private static class RgbPredictorWriter extends PredictorWriter
	{
		public RgbPredictorWriter(int samplesPerRow, int rowsRemaining)
		{
			super(samplesPerRow, rowsRemaining, 24);
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				int pixel = samples[offset++];
				byte red = (byte) ((pixel >> 16) & 0xFF);
				byte green = (byte) ((pixel >> 8) & 0xFF);
				byte blue = (byte) (pixel & 0xFF);
				this.buffer[this.bufferPos] = (byte) ((red & 0xff) - (this.prevRed & 0xff));
				this.buffer[this.bufferPos + 1] = (byte) ((green & 0xff) - (this.prevGreen & 0xff));
				this.buffer[this.bufferPos + 2] = (byte) ((blue & 0xff) - (this.prevBlue & 0xff));
				this.bufferPos += 3;
				this.prevRed = red;
				this.prevGreen = green;
				this.prevBlue = blue;
			}

			this.resetAfterRow(count);
		}
	}

	/**
	 * Stores each palette index as its difference from the previous index in the row, so indices
	 * 4, 9, 7 become 4, 5, 254.
	 */
	private static class Palette8DeltaWriter extends PackedWriter
	{
		public Palette8DeltaWriter(int samplesPerRow, int rowsRemaining, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, 1, 8);
			if (palette == null)
				throw new ArgumentNullException2("palette");
			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				byte current = (byte) this.palette.lookup(samples[offset++]);
				this.buffer[this.bufferPos++] = (byte) ((current & 0xff) - (this.prevByte & 0xff));
				this.prevByte = current;
			}

			// Same row-end test as resetAfterRow.
			if (this.samplesLeft - count == 0)
				this.prevByte = 0;
		}

		private byte prevByte;
		private final PixelTable palette;
	}

	/**
	 * Writes red, green and blue bytes per pixel and drops alpha.
	 */
	private static class RgbWriter extends PackedWriter
	{
		public RgbWriter(int samplesPerRow, int rowsRemaining, int planeCount)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 24);
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				int pixel = samples[offset++];
				byte red = (byte) ((pixel >> 16) & 0xFF);
				byte green = (byte) ((pixel >> 8) & 0xFF);
				byte blue = (byte) (pixel & 0xFF);
				this.buffer[this.bufferPos++] = red;
				this.buffer[this.bufferPos++] = green;
				this.buffer[this.bufferPos++] = blue;
			}
		}
	}

	private static class PaletteWide16Writer extends PackedWriter
	{
		public PaletteWide16Writer(int samplesPerRow, int rowsRemaining, int planeCount, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 16);
			if (palette == null)
				throw new ArgumentNullException2("palette");
			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				ArrayOps.copyBytes(BitConverter2.getBytesUInt16(this.palette.lookup(samples[offset++]) & 0xffff), 0, this.buffer, this.bufferPos, 2);
				this.bufferPos += 2;
			}
		}

		private final PixelTable palette;
	}

	private static class Palette16Writer extends PackedWriter
	{
		public Palette16Writer(int samplesPerRow, int rowsRemaining, int planeCount, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 16);
			if (palette == null)
				throw new ArgumentNullException2("palette");

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				UInt16Bytes.write(this.palette.lookup(samples[offset++]) & 0xffff, this.buffer, this.bufferPos);
				this.bufferPos += 2;
			}
		}

		private final PixelTable palette;
	}

	private static class Palette8Writer extends PackedWriter
	{
		public Palette8Writer(int samplesPerRow, int rowsRemaining, int planeCount, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 8);
			if (palette == null)
				throw new ArgumentNullException2("palette");
			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				byte value = (byte) this.palette.lookup(samples[offset++]);
				this.buffer[this.bufferPos++] = value;
			}
		}

		private final PixelTable palette;
	}

	private static class RgbaWriter extends PackedWriter
	{
		public RgbaWriter(int samplesPerRow, int rowsRemaining, int planeCount, int bytesPerPixel, int bitsPerSample)
		{
			super(samplesPerRow, rowsRemaining, planeCount, bitsPerSample);
			this.bytesPerPixel = bytesPerPixel;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int index = 0; index < count; index++)
			{
				int pixel = samples[offset++];
				byte alpha = (byte) (pixel >> 24);
				byte red = (byte) ((pixel >> 16) & 0xFF);
				byte green = (byte) ((pixel >> 8) & 0xFF);
				byte blue = (byte) (pixel & 0xFF);
				// Channels go out as red, green, blue, alpha, but the stride is bytesPerPixel, the
				// sample count createWriter passes.
				this.buffer[this.bufferPos] = red;
				this.buffer[this.bufferPos + 1] = green;
				this.buffer[this.bufferPos + 2] = blue;
				this.buffer[this.bufferPos + 3] = alpha;
				this.bufferPos += this.bytesPerPixel;
			}
		}

		private final int bytesPerPixel;
	}

	private static class Palette1Writer extends PackedWriter
	{
		public Palette1Writer(int samplesPerRow, int rowsRemaining, int planeCount, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 1);
			if (palette == null)
				throw new ArgumentNullException2("palette");

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			while (count > 0)
			{
				// run is the bits still free in the current byte, so each pass fills at most one
				// byte, most significant bit first; from bitOffset 5 with 10 samples the runs are
				// 6 then 4.
				int run = MathOps.min(this.bitOffset + 1, count);
				byte current = this.buffer[this.bufferPos];
				for (int index = 0; index < run; index++)
				{
					int value = this.palette.lookup(samples[offset++]);
					byte mask = (byte) (1 << this.bitOffset);

					// Only a lookup of 1 sets the bit; any other value clears it, so earlier
					// contents of the byte never show through at written positions.
					if (value == 1)
						current = (byte) ((current & 0xFF) | (mask & 0xFF));
					else
						current = (byte) ((current & 0xFF) & (~(mask & 0xFF) & 0xFF));

					this.bitOffset--;
				}

				this.buffer[this.bufferPos] = current;
				count -= run;
				if (this.bitOffset < 0)
				{
					this.bitOffset = 7;
					this.bufferPos++;
				}
			}
		}

		private final PixelTable palette;
	}

	private static class Palette4Writer extends PackedWriter
	{
		public Palette4Writer(int samplesPerRow, int rowsRemaining, int planeCount, PixelTable palette)
		{
			super(samplesPerRow, rowsRemaining, planeCount, 4);
			if (palette == null)
				throw new ArgumentNullException2("palette");

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			while (count > 0)
			{
				// Nibbles left in the current byte: two at bitOffset 7, one at bitOffset 3.
				int run = MathOps.min((this.bitOffset + 1) / 4, count);
				byte current = this.buffer[this.bufferPos];
				for (int index = 0; index < run; index++)
				{
					int value = this.palette.lookup(samples[offset++]);
					// shift is 4 for the high nibble and 0 for the low one; the nibble is cleared,
					// then the value is ORed in, so 0xA at bitOffset 7 sets the high nibble to A
					// and leaves bitOffset at 3.
					int shift = this.bitOffset - 3;
					current = (byte) (((byte) ((current & 0xFF) & (~(0xF << shift) & 0xFF))) & 0xFF | (byte)(value << shift) & 0xFF);
					this.bitOffset -= 4;
				}

				this.buffer[this.bufferPos] = current;
				count -= run;
				if (this.bitOffset < 0)
				{
					this.bitOffset = 7;
					this.bufferPos++;
				}
			}
		}

		private final PixelTable palette;
	}

	/**
	 * Fixes planeCount at 1, so each buffer holds at most one row, and keeps the previous pixel's
	 * channels for the differences.
	 */
	private abstract static class PredictorWriter extends PackedWriter
	{
		protected PredictorWriter(int samplesPerRow, int rowsRemaining, int bitsPerSample)
		{
			super(samplesPerRow, rowsRemaining, 1, bitsPerSample);
			// Sets samplesLeft to one full row even when rowsRemaining is zero, where the base
			// constructor gives zero.
			this.samplesLeft = samplesPerRow;
		}

		// Clears the previous pixel once the row is complete.
		protected void resetAfterRow(int count)
		{
			// writeTo lowers samplesLeft only after writeSamples returns, so this difference is
			// zero exactly when the current run ends the row, and the next row's first pixel is
			// stored unchanged.
			if (this.samplesLeft - count == 0)
			{
				this.prevAlpha = 0;
				this.prevRed = 0;
				this.prevGreen = 0;
				this.prevBlue = 0;
			}
		}

		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;
		protected byte prevAlpha;
	}

	protected TiffPixelWriter(TiffOptions2 options, int samplesPerRow, int rowsRemaining)
	{
		super(options, samplesPerRow, rowsRemaining);
	}

	/**
	 * Shared buffering for all writers: samplesLeft counts samples still missing from the group of
	 * rows the buffer holds, and rowsRemaining the rows left in the image.
	 */
	protected abstract static class PackedWriter
	{
		protected PackedWriter(int samplesPerRow, int rowsRemaining, int planeCount, int bitsPerSample)
		{
			this.bitsPerSample = bitsPerSample;
			this.samplesPerRow = samplesPerRow;
			this.rowsRemaining = rowsRemaining;
			this.planeCount = planeCount;

			// Rows that end mid-byte cannot be packed back to back, so planeCount drops to 1; 16
			// one-bit samples, planeCount 4 and 3 rows left give an 8-byte buffer and samplesLeft
			// 48.
			boolean unaligned = this.samplesPerRow * this.bitsPerSample % 8 != 0;

			if (unaligned)
				this.planeCount = 1;

			this.samplesLeft = this.samplesPerRow * MathOps.min(this.rowsRemaining, this.planeCount);

			// One byte-padded row per plane; a single row when rows are not byte-aligned.
			this.buffer = ByteBufferAllocator.allocate((this.samplesPerRow * this.bitsPerSample + 7) / 8 * this.planeCount);

			// Fails when the buffer cannot hold even one sample, as with zero samples per row.
			if (this.buffer.length * 8 / this.bitsPerSample == 0)
				throw new LzwOverflowException("The buffer allocated is too small. Cannot continue execution.");
		}

		/**
		 * Stops when the samples run out or no rows remain; samples past the last row are ignored.
		 */
		public void writeTo(int[] samples, RowProcessor sink)
		{
			int offset = 0;
			int sampleCount = samples.length;
			int bufferLength = this.buffer.length;
			for (int run = this.samplesFitting(sampleCount - offset); run > 0; run = this.samplesFitting(sampleCount - offset))
			{
				this.writeSamples(samples, offset, run);
				offset += run;
				this.samplesLeft -= run;

				// Whole samples still fitting: free bytes times 8, minus the bits already used in
				// the current byte, divided by bitsPerSample.
				int room = ((bufferLength - this.bufferPos) * 8 - (7 - this.bitOffset)) / this.bitsPerSample;
				if (this.samplesLeft == 0 || room == 0)
				{
					// A group ending inside a byte counts that byte in, so each group ends
					// byte-aligned; 10 one-bit samples end at bitOffset 5 in byte 1, so 2 bytes
					// are written.
					if (this.samplesLeft == 0 && this.bitOffset != 7)
					{
						this.bufferPos++;
					}

					sink.writeBytes(this.buffer, this.bufferPos);
					// The sink learns how many rows the bytes hold, and the next group is sized
					// from the rows left, so the last group can be smaller.
					if (this.samplesLeft == 0)
					{
						int rows = MathOps.min(this.rowsRemaining, this.planeCount);

						sink.writeRow(rows);

						this.rowsRemaining -= rows;
						this.samplesLeft = this.samplesPerRow * MathOps.min(this.rowsRemaining, this.planeCount);
						this.bitOffset = 7;
					}
					else if (this.bufferPos > 0 && this.bufferPos < bufferLength && this.bitOffset < 7)
					{
						// Only complete bytes were written, so the partial byte moves to the front
						// and the next run keeps adding bits to it.
						this.buffer[0] = this.buffer[this.bufferPos];
					}

					this.bufferPos = 0;
				}
			}
		}

		protected abstract void writeSamples(int[] samples, int offset, int count);

		/**
		 * The least of the samples offered, those fitting in free buffer bits, and those the
		 * current group still needs.
		 */
		private int samplesFitting(int count)
		{
			return MathOps.min(MathOps.min(count, ((this.buffer.length - this.bufferPos) * 8 - (7 - this.bitOffset)) / this.bitsPerSample), this.samplesLeft);
		}

		/**
		 * Next bit to write in buffer[bufferPos], counting down from 7; only the 1- and 4-bit
		 * writers move it.
		 */
		protected int bitOffset = 7;
		protected final byte[] buffer;
		protected final int samplesPerRow;
		protected int bufferPos;
		protected int samplesLeft;
		private final int bitsPerSample;
		private int rowsRemaining;
		private int planeCount;
	}
}
