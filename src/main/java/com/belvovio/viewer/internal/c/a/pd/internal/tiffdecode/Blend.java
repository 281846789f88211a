/*
 * Turns pixel values into the packed byte layout of TIFF strips and hands each finished strip to
 * an OutputSink. createWriter reads bits per sample, photometric interpretation and predictor from
 * the options and picks one SampleWriter subclass, building a black-and-white or grayscale palette
 * when the image is not palettized. The caller then feeds pixels through SampleWriter.write,
 * possibly over several calls, because buffer position, bit position and the samples left in the
 * current strip persist between calls. Each subclass only encodes a run of pixels into the shared
 * buffer in writeSamples; the base class decides how many fit, when to flush and when a strip is
 * complete.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiffdecode;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingutils.BinaryHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingutils.ByteArrayAllocator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingutils.GrayscalePalettes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BufferHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;

import java.awt.Color;

public abstract class Blend extends com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageCodec2
{
	protected Blend(TiffOptions2 options, int width, int height)
	{
		super(options, width, height);
	}

	/**
	 * One channel gives a palette or grayscale writer, three 8-bit channels give RGB, and four or
	 * more all-8-bit channels give RGBA; predictor 2 picks the differencing variant. Any other
	 * combination, such as two channels, 2-bit gray or predictor 2 on 1-bit data, leaves writer
	 * null and ends in InitializationException.
	 */
	protected static SampleWriter createWriter(TiffOptions2 options, int width, int height, int rowsPerStrip)
	{
		int predictor = options.getPredictor();
		SampleWriter writer = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();

		if (bitsPerSample == null)
		{
			throw new ArgumentException3("TiffImageException: The bits per sample are not specified");
		}

		int photometric = options.getPhotometricInterpretation();

		if (bitsPerSample.length == 1)
		{
			ColorTable palette = options.getColorProfile();
			// photometric interpretation 3 is a palettized image
			if (photometric == 3 && palette == null)
			{
				throw new ArgumentException3("TiffImageException: The palette is not defined for palettized tiff image.");
			}

			// For non-palettized data the options palette is replaced by a built one, so the color
			// profile is used only when photometric is 3; other depths keep it here but then get
			// no writer.
			if (photometric != 3)
			{
				switch (bitsPerSample[0])
				{
					case 1:
						// With photometric 1 black is entry 0 and white entry 1; any other value
						// reverses the order, so the same pixel yields the opposite bit.
						if (photometric != 1)
						{
							palette = new ColorPalette2(new int[] { Color.WHITE.getRGB(), Color.BLACK.getRGB() });
						}
						else
						{
							palette = new ColorPalette2(new int[] { Color.BLACK.getRGB(), Color.WHITE.getRGB() });
						}

						break;
					case 4:
						palette = GrayscalePalettes.create4Bit(photometric == 0);
						break;
					case 8:
					// 16-bit gray shares the palette built for 8-bit gray; the 16-bit writers
					// store whatever index it returns, widened to two bytes.
					case 16:
						palette = GrayscalePalettes.create8Bit(photometric == 0);
						break;
				}
			}

			// Differencing is supported for one channel only at 8 bits, and that writer ignores
			// rowsPerStrip and always uses one-row strips.
			if (predictor == 2)
			{
				if ((bitsPerSample[0] & 0xffff) == 8)
				{
					writer = new PalettePredictorWriter(width, height, palette);
				}
			}
			else
			{
				switch (bitsPerSample[0])
				{
					case 1:
						writer = new Palette1BitWriter(width, height, rowsPerStrip, palette);
						break;
					case 4:
						writer = new Palette4BitWriter(width, height, rowsPerStrip, palette);
						break;
					case 8:
						writer = new PaletteByteWriter(width, height, rowsPerStrip, palette);
						break;
					case 16:
						// Both 16-bit writers store the palette index as two bytes; palettized
						// data goes through BitConverter2, other interpretations through
						// BinaryHelper.writeUInt16.
						if (photometric == 3)
						{
							writer = new PaletteShortWriter(width, height, rowsPerStrip, palette);
						}
						else
						{
							writer = new PaletteShortDirectWriter(width, height, rowsPerStrip, palette);
						}

						break;
				}
			}
		}
		else if (bitsPerSample.length == 3)
		{
			// Only the low 16 bits of each value are compared.
			if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 &&
					(bitsPerSample[2] & 0xffff) == 8)
			{
				if (predictor == 2)
				{
					writer = new RgbPredictorWriter(width, height);
				}
				else
				{
					writer = new RgbWriter(width, height, rowsPerStrip);
				}
			}
		}
		else if (bitsPerSample.length >= 4)
		{
			// Any channel count of four or more is accepted if every channel is 8 bits; the count
			// becomes the byte stride per pixel.
			boolean allEight = true;
			// check the bitspersample value whether all of them are equal to 8
			for (int bits : bitsPerSample)
			{
				if ((bits & 0xffff) != 8)
				{
					allEight = false;
					break;
				}
			}

			if (allEight)
			{
				if (predictor == 2)
				{
					// bitsPerPixel is passed as the writer's bits per sample because each input
					// int is a whole pixel, so buffer capacity is counted in pixels.
					writer = new RgbaPredictorWriter(width, height, bitsPerPixel, bitsPerSample.length);
				}
				else
				{
					writer = new RgbaWriter(width, height, rowsPerStrip, bitsPerSample.length, bitsPerPixel);
				}
			}
		}

		if (writer == null)
		{
			// The message lists every bits-per-sample value, separated by commas.
			String message = "TiffImageException: Unsupported bits per sample ";

			for (int i = 0; i < bitsPerSample.length; ++i)
			{
				message = StringHelper.concat(message, TypeHelper.format(Integer.valueOf(bitsPerSample[i])));
				if (i < bitsPerSample.length - 1)
				{
					message = StringHelper.concat(message, ", ");
				}
			}

			message = StringHelper.concat(message, " count.");
			throw new InitializationException(message);
		}

		return writer;
	}

	/**
	 * Copies the first two bytes of BitConverter2's conversion of the 16-bit index for each pixel.
	 */
	private static class PaletteShortWriter extends SampleWriter
	{
		private final ColorTable palette;

		public PaletteShortWriter(int width, int height, int rowsPerStrip, ColorTable palette)
		{
			super(width, height, rowsPerStrip, 16);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				BufferHelper.blockCopy(ArrayUtil.wrap(BitConverter2.getBytes(palette.getIndex(samples[offset++]) & 0xffff)), 0, ArrayUtil.wrap(buffer), bufferPos, 2);
				bufferPos += 2;
			}
		}
	}

	private static class PaletteShortDirectWriter extends SampleWriter
	{

		private final ColorTable palette;

		public PaletteShortDirectWriter(int width, int height, int rowsPerStrip, ColorTable palette)
		{
			super(width, height, rowsPerStrip, 16);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				BinaryHelper.writeUInt16(palette.getIndex(samples[offset++]) & 0xffff, buffer, bufferPos);
				bufferPos += 2;
			}
		}
	}

	/**
	 * Stores each 8-bit palette index as its difference from the previous index in the row,
	 * wrapping modulo 256: indices 10, 12, 11 become 10, 2, 255. Its strip is one row, so
	 * samplesLeftInRow counts the samples left in the row.
	 */
	private static class PalettePredictorWriter extends SampleWriter
	{
		private final ColorTable palette;
		/**
		 * Zero at row start, so the first byte of a row is stored unchanged.
		 */
		private byte prevValue;

		public PalettePredictorWriter(int width, int height, ColorTable palette)
		{
			super(width, height, 1, 8);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				byte value = (byte) palette.getIndex(samples[offset++]);
				buffer[bufferPos++] = (byte) ((value & 0xff) - (prevValue & 0xff));
				prevValue = value;
			}

			// the horizontal predictor restarts at the beginning of each row
			if (samplesLeftInRow - count == 0)
			{
				// write() subtracts count only after this returns, so the test matches exactly the
				// chunk that ends the row.
				prevValue = 0;
			}
		}
	}

	/**
	 * Caches the last lookup within one call, so a run of equal pixels costs one getIndex; the
	 * cache starts empty on every call.
	 */
	private static class PaletteByteWriter extends SampleWriter
	{
		private final ColorTable palette;

		public PaletteByteWriter(int width, int height, int rowsPerStrip, ColorTable palette)
		{
			super(width, height, rowsPerStrip, 8);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			Integer prevIndex = null;
			Byte prevByte = null;

			for (int k = 0; k < count; k++)
			{
				int index = samples[offset++];
				byte byteValue;

				if (prevIndex != null && prevIndex == index)
				{
					byteValue = prevByte;
				}
				else
				{
					byteValue = (byte) palette.getIndex(index);
				}

				buffer[bufferPos++] = byteValue;
				prevIndex = index;
				prevByte = byteValue;
			}
		}
	}

	/**
	 * Packs two palette indices per byte, high nibble first; shift is 4 for the high nibble and 0
	 * for the low one.
	 */
	private static class Palette4BitWriter extends SampleWriter
	{
		private final ColorTable palette;

		public Palette4BitWriter(int width, int height, int rowsPerStrip, ColorTable palette)
		{
			super(width, height, rowsPerStrip, 4);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			while (count > 0)
			{
				// (bitPos + 1) / 4 is 2 at bitPos 7 and 1 at bitPos 3. From bitPos 7 with count 3,
				// the first pass fills both nibbles, bitPos drops to -1 and wraps to 7 on the next
				// byte; the second pass writes one high nibble and leaves bitPos 3 for the next
				// call.
				int chunk = MathHelper.min((bitPos + 1) / 4, count);
				// Starting from the stored byte keeps a nibble written by an earlier call.
				byte b = buffer[bufferPos];

				for (int k = 0; k < chunk; k++)
				{
					int index = palette.getIndex(samples[offset++]);
					int shift = bitPos - 3;
					// replace the nibble at the current position with the palette index
					b = (byte) ((byte) (b & 0xff & (byte) ~(0xf << shift) & 0xff) & 0xff |
							(byte) (index << shift) & 0xff);
					bitPos -= 4;
				}

				buffer[bufferPos] = b;
				count -= chunk;

				if (bitPos < 0)
				{
					bitPos = 7;
					bufferPos++;
				}
			}
		}
	}

	private static class Palette1BitWriter extends SampleWriter
	{

		private final ColorTable palette;

		public Palette1BitWriter(int width, int height, int rowsPerStrip, ColorTable palette)
		{
			super(width, height, rowsPerStrip, 1);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			while (count > 0)
			{
				// One pixel per bit, most significant bit first; chunk is the number of bits left
				// in the current byte.
				int chunk = MathHelper.min(bitPos + 1, count);
				byte b = buffer[bufferPos];

				for (int k = 0; k < chunk; k++)
				{
					int index = palette.getIndex(samples[offset++]);
					byte bitMask = (byte) (1 << bitPos);

					// Index 1 sets the bit and every other index clears it.
					if (index == 1)
					{
						b = (byte) (b & 0xff | bitMask & 0xff);
					}
					else
					{
						b = (byte) (b & 0xff & (byte) ~(bitMask & 0xff) & 0xff);
					}

					bitPos--;
				}

				buffer[bufferPos] = b;
				count -= chunk;

				if (bitPos < 0)
				{
					bitPos = 7;
					bufferPos++;
				}
			}
		}
	}

	/**
	 * Differences red, green, blue and alpha against the previous pixel of the row, stored in R,
	 * G, B, A order, then advances by the channel count.
	 */
	private static class RgbaPredictorWriter extends PredictorWriter
	{
		private final int sampleCount;

		public RgbaPredictorWriter(int width, int height, int bitsPerSample, int sampleCount)
		{
			super(width, height, bitsPerSample);
			this.sampleCount = sampleCount;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				int value = samples[offset++];
				// The byte cast drops the sign extension of the shift, leaving the top byte of the
				// ARGB int.
				byte alpha = (byte) (value >> 24);
				byte red = (byte) (value >> 16 & 0xff);
				byte green = (byte) (value >> 8 & 0xff);
				byte blue = (byte) (value & 0xff);
				buffer[bufferPos] = (byte) ((red & 0xff) - (prevRed & 0xff));
				buffer[bufferPos + 1] = (byte) ((green & 0xff) - (prevGreen & 0xff));
				buffer[bufferPos + 2] = (byte) ((blue & 0xff) - (prevBlue & 0xff));
				buffer[bufferPos + 3] = (byte) ((alpha & 0xff) - (prevAlpha & 0xff));
				bufferPos += sampleCount;
				prevAlpha = alpha;
				prevRed = red;
				prevGreen = green;
				prevBlue = blue;
			}

			resetAtRowEnd(count);
		}
	}

	/**
	 * Three differenced bytes per pixel in R, G, B order.
	 */
	private static class RgbPredictorWriter extends PredictorWriter
	{
		public RgbPredictorWriter(int width, int height)
		{
			super(width, height, 24);
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				int value = samples[offset++];
				byte red = (byte) (value >> 16 & 0xff);
				byte green = (byte) (value >> 8 & 0xff);
				byte blue = (byte) (value & 0xff);
				buffer[bufferPos] = (byte) ((red & 0xff) - (prevRed & 0xff));
				buffer[bufferPos + 1] = (byte) ((green & 0xff) - (prevGreen & 0xff));
				buffer[bufferPos + 2] = (byte) ((blue & 0xff) - (prevBlue & 0xff));
				bufferPos += 3;
				prevRed = red;
				prevGreen = green;
				prevBlue = blue;
			}

			resetAtRowEnd(count);
		}
	}

	/**
	 * Holds the previous pixel's channels for the RGB and RGBA differencing writers; one-row
	 * strips let resetAtRowEnd zero them at each row end.
	 */
	private abstract static class PredictorWriter extends SampleWriter
	{
		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;
		protected byte prevAlpha;

		protected PredictorWriter(int width, int height, int bitsPerSample)
		{
			super(width, height, 1, bitsPerSample);
			samplesLeftInRow = width;
		}

		// clears the predictor state when the current row has been completed
		protected void resetAtRowEnd(int count)
		{
			// Must be called at the end of writeSamples with the same count, before write() lowers
			// samplesLeftInRow.
			if (samplesLeftInRow - count == 0)
			{
				prevAlpha = 0;
				prevRed = 0;
				prevGreen = 0;
				prevBlue = 0;
			}
		}
	}

	/**
	 * Writes R, G, B, A and advances by pixelStride, so with more than four channels the extra
	 * bytes of each pixel are not written here.
	 */
	private static class RgbaWriter extends SampleWriter
	{
		private final int pixelStride;

		public RgbaWriter(int width, int height, int rowsPerStrip, int pixelStride, int bitsPerSample)
		{
			super(width, height, rowsPerStrip, bitsPerSample);
			this.pixelStride = pixelStride;
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				int value = samples[offset++];
				byte alpha = (byte) (value >> 24);
				byte red = (byte) (value >> 16 & 0xff);
				byte green = (byte) (value >> 8 & 0xff);
				byte blue = (byte) (value & 0xff);
				buffer[bufferPos] = red;
				buffer[bufferPos + 1] = green;
				buffer[bufferPos + 2] = blue;
				buffer[bufferPos + 3] = alpha;
				bufferPos += pixelStride;
			}
		}
	}

	private static class RgbWriter extends SampleWriter
	{
		public RgbWriter(int width, int height, int rowsPerStrip)
		{
			super(width, height, rowsPerStrip, 24);
		}

		@Override
		protected void writeSamples(int[] samples, int offset, int count)
		{
			for (int k = 0; k < count; k++)
			{
				int value = samples[offset++];
				byte red = (byte) (value >> 16 & 0xff);
				byte green = (byte) (value >> 8 & 0xff);
				byte blue = (byte) (value & 0xff);
				buffer[bufferPos++] = red;
				buffer[bufferPos++] = green;
				buffer[bufferPos++] = blue;
			}
		}
	}

	/**
	 * bufferPos is the byte being filled and bitPos the next free bit in it, counting down from 7;
	 * byte-aligned writers leave bitPos at 7. samplesLeftInRow counts the samples left in the
	 * current strip, i.e. width times the rows it covers.
	 */
	protected abstract static class SampleWriter
	{
		protected final int width;
		protected final byte[] buffer;
		protected int samplesLeftInRow;
		protected int bufferPos;
		protected int bitPos = 7;

		private final int bitsPerSample;
		private int rowsLeft;
		private int stripRows;

		protected SampleWriter(int width, int height, int rowsPerStrip, int bitsPerSample)
		{
			this.bitsPerSample = bitsPerSample;
			this.width = width;
			this.stripRows = rowsPerStrip;
			this.rowsLeft = height;

			// rows that do not end on a byte boundary are written one at a time
			boolean unaligned = (width * bitsPerSample) % 8 != 0;
			if (unaligned)
			{
				this.stripRows = 1;
			}

			// Width 100, height 10 and 4-row strips give 400 samples for each full strip and 200
			// for the last.
			samplesLeftInRow = width * MathHelper.min(rowsLeft, stripRows);
			// Division comes before the multiply, so each row is rounded up to whole bytes: width
			// 10 at 1 bit gives 2 bytes; width 16 at 8 bits with 4 rows gives 64.
			buffer = ByteArrayAllocator.allocate((long) ((width * bitsPerSample + 7) / 8 * stripRows));

			// Rejects a buffer that cannot hold one sample, such as zero width.
			if (buffer.length * 8 / bitsPerSample == 0)
			{
				throw new InitializationException(
						"TiffImageException: The buffer allocated is too small. Cannot continue execution.");
			}
		}

		/**
		 * Once every row has been flushed samplesLeftInRow stays 0, so clampCount returns 0 and
		 * any further samples are ignored; an unfinished strip waits in the buffer for the next
		 * call.
		 */
		public void write(int[] samples, OutputSink sink)
		{
			int offset = 0;
			int sampleCount = samples.length;
			int bufferLength = buffer.length;

			for (int count = clampCount(sampleCount - offset); count > 0;
				 count = clampCount(sampleCount - offset))
			{
				writeSamples(samples, offset, count);
				offset += count;
				samplesLeftInRow -= count;

				int bitsAvailable = ((bufferLength - bufferPos) * 8 - (7 - bitPos)) /
						bitsPerSample;

				// Flush when the strip is complete or the buffer cannot take another sample.
				if (samplesLeftInRow == 0 || bitsAvailable == 0)
				{
					// A strip ending mid-byte still owns that byte, so it is counted in the
					// flushed length.
					if (samplesLeftInRow == 0 && bitPos != 7)
					{
						bufferPos++;
					}

					sink.write(buffer, bufferPos);

					if (samplesLeftInRow == 0)
					{
						// The last strip may be shorter: height 10 with 4-row strips ends with 2
						// rows.
						int rowCount = MathHelper.min(rowsLeft, stripRows);
						sink.addRows(rowCount);
						rowsLeft -= rowCount;
						samplesLeftInRow = width * MathHelper.min(rowsLeft, stripRows);
						// Each strip starts on a fresh byte.
						bitPos = 7;
					}
					else if (bufferPos > 0 && bufferPos < bufferLength && bitPos < 7)
					{
						// keep the partially filled byte for the next chunk
						buffer[0] = buffer[bufferPos];
					}

					// After the partial byte is moved to index 0, bitPos still points into it.
					bufferPos = 0;
				}
			}
		}

		/**
		 * count never exceeds what clampCount allowed, so implementations do no bounds checks of
		 * their own.
		 */
		protected abstract void writeSamples(int[] samples, int offset, int count);

		/**
		 * Returns the smallest of the remaining input, the samples fitting in the rest of the
		 * buffer and the samples left in the strip. Capacity is free bytes times 8 minus bits used
		 * in the current byte: 2 bytes, bufferPos 1, bitPos 4 and 1-bit samples give (8 - 3) / 1 =
		 * 5.
		 */
		private int clampCount(int samplesLeft)
		{
			int bitsAvailable =
					((buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerSample;
			return MathHelper.min(MathHelper.min(samplesLeft, bitsAvailable), samplesLeftInRow);
		}
	}
}
