/*
 * Converts ARGB int pixels, or byte pixels, into packed TIFF sample bytes and hands them to a
 * FlushableSink strip by strip. The static createWriter reads bits per sample, photometric
 * interpretation and planar configuration from TiffOptions2 and picks one ScanlineWriter subclass,
 * throwing JpegMarkerException for combinations it has no writer for. ScanlineWriter owns a
 * strip-sized byte buffer with a byte position and a bit position. Each writeInts or writeBytes
 * call repeatedly asks the subclass's convertRow to append as many pixels as fit, flushes to the
 * sink when the buffer fills or the strip ends, and reports the finished strip's row count through
 * setLevel. On the interleaved path the buffer positions, pixels left and strip rows left persist
 * between calls, so an image can be fed in several chunks in row order. The differencing writers
 * keep the previous pixel's samples across calls and restart them from zero at each row end.
 */
package com.belvovio.viewer.internal.c.a.s.c.fax;

import com.belvovio.viewer.internal.core.api.shapes.imaging.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.compression.TiffCodecType;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegMarkerException;
import com.belvovio.viewer.internal.tiff.options3.TiffOptions2;
import com.belvovio.viewer.internal.imaging.raster3.BitCopy;
import com.belvovio.viewer.internal.imaging.raster3.CachedPalette;
import com.belvovio.viewer.internal.imaging.raster3.ColorPalette2;
import com.belvovio.viewer.internal.imaging.raster3.ColorUtils;
import com.belvovio.viewer.internal.imaging.raster3.IccProfiles;
import com.belvovio.viewer.internal.imaging.raster3.PixelConverter;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormats;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.core.lib.system.components.rawloader.RawLoaderFactory;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.sources.Completable;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.sources.FlushableSink;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.sources.ImageSource;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.imaging.core.shared.codecs.subsampling.YCbCrSubsampler;
import com.belvovio.viewer.internal.tiff5.TiffArrayType;
import com.belvovio.viewer.internal.c.a.s.c.cs.YCbCrEncoderBase;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.imaging.core.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

/**
 * Abstract TIFF writer.
 */
public abstract class TiffPixelWriter extends TiffArrayType
{
	/**
	 * Only forwards the settings and dimensions to TiffArrayType; the pixel work is done by the
	 * static createWriter and the nested writers.
	 */
	protected TiffPixelWriter(TiffOptions2 imageSettings, int width, int height)
	{
		super(imageSettings, width, height);
	}

	/**
	 * Creates the scanline writer matching the sample layout of the image settings.
	 */
	protected static ScanlineWriter createWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip)
	{
		ScanlineWriter writer = null;
		// Planar configuration 2 (separate planes in TIFF) selects the writers in the planar
		// branches below; every other value takes the interleaved branches.
		int planarConfiguration = imageSettings.getPlanarConfiguration();

		// Each entry is one channel's bit depth, compared after masking to its low 16 bits. The
		// array length picks the branch: 1 for palette or gray, 3 for RGB or YCbCr, 4 with
		// photometric 5 for CMYK, and 4 or more otherwise.
		int[] bitsPerSample = imageSettings.getBitsPerSample();
		// Passed through unchanged to the 8-bit and 16-bit multi-channel writers and to the YCbCr
		// plane writer; the other writers fix their own pixel size.
		int bitsPerPixel = imageSettings.getBitsPerPixel();
		// Checked first because both the branch selection and the final error message index into
		// the array.
		if (bitsPerSample == null)
		{
			throw new JpegMarkerException("The bits per sample are not specified");
		}

		int photometricInterpretation = imageSettings.getPhotometricInterpretation();

		// A single channel means palette (photometric 3) or gray. Gray images get a palette built
		// here so that every single-channel writer can map pixels through a palette lookup.
		if (bitsPerSample.length == 1)
		{
			ImageSource colorPalette = imageSettings.getPalette();
			// A palette image must carry its own palette; gray images ignore the settings palette
			// and get one built below.
			if ((photometricInterpretation == 3) && (colorPalette == null))
			{
				throw new JpegMarkerException("The palette is not defined for palettized tiff image.");
			}

			if (photometricInterpretation != 3)
			{
				switch (bitsPerSample[0])
				{
					case 1:
						// The two-entry palette for 1-bit data has its entries in the opposite
						// order for photometric 1 (BlackIsZero) compared with every other value,
						// so the same pixel maps to the other index.
						if (photometricInterpretation != 1)
						{
							colorPalette = new ColorPalette2(
									new int[] { ColorUtils.getDefaultIndex(), ColorUtils.getAlternateIndex() });
						}
						else
						{
							colorPalette = new ColorPalette2(
									new int[] { ColorUtils.getAlternateIndex(), ColorUtils.getDefaultIndex() });
						}
						break;

					case 4:
						// The flag passed to the palette builder is true only for photometric 0
						// (WhiteIsZero).
						colorPalette = PixelFormats.createGrayscalePalette4(photometricInterpretation == 0);
						break;

					// 16-bit gray shares the 8-bit gray palette. The 16-bit writers later widen
					// the index with a shift derived from that palette's size.
					case 8:
					case 16:
						colorPalette = PixelFormats.createGrayscalePalette8(photometricInterpretation == 0);
						break;
				}
			}

			// With separate planes only 8 and 16 bits get a writer; 1-bit and 4-bit data leave
			// writer null and end in the exception at the bottom.
			if (planarConfiguration == 2)
			{
				if ((bitsPerSample[0] & 0xFFFF) == 8)
				{
					// This writer takes no rowsPerStrip. It always uses strips of one row, so its
					// predictor can reset at each strip end.
					writer = new Palette8DeltaWriter(imageSettings, width, height, colorPalette);
				}
				else if ((bitsPerSample[0] & 0xFFFF) == 16)
				{
					writer = new Palette16DeltaWriter(imageSettings, width, height, rowsPerStrip, colorPalette);
				}
			}
			else
			{
				// Depths other than 1, 4, 8 and 16 match no case and fall through to the
				// unsupported exception.
				switch (bitsPerSample[0])
				{
					case 1:
						writer = new Palette1Writer(imageSettings, width, height, rowsPerStrip, colorPalette);
						break;

					case 4:
						writer = new Palette4Writer(imageSettings, width, height, rowsPerStrip, colorPalette);
						break;

					case 8:
						writer = new Palette8Writer(imageSettings, width, height, rowsPerStrip, colorPalette);
						break;

					case 16:
						// Palette images keep the raw 16-bit index, while gray images use the
						// shifting writer that moves the index into the high bits.
						if (photometricInterpretation == 3)
						{
							writer = new Palette16ChunkyWriter(imageSettings, width, height, rowsPerStrip, colorPalette);
						}
						else
						{
							writer = new Palette16ShiftWriter(imageSettings, width, height, rowsPerStrip, colorPalette);
						}
						break;
				}
			}
		}
		else if (bitsPerSample.length == 3)
		{
			// Three channels get a writer only when all are 8 bits with photometric 2 or 6, or all
			// are 16 bits with photometric 2; anything else leaves writer null.
			if (((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8)
					&& ((bitsPerSample[2] & 0xFFFF) == 8))
			{
				// Photometric 2 is RGB. Separate planes use the differencing writer; interleaved
				// data uses the alpha-premultiplying writer, which stores three bytes per pixel.
				if (photometricInterpretation == 2)
				{
					if (planarConfiguration == 2)
					{
						writer = new Rgb24DeltaWriter(imageSettings, width, height);
					}
					else
					{
						writer = new PremultipliedRgbWriter(imageSettings, width, height, rowsPerStrip);
					}
				}
				else if (photometricInterpretation == 6)
				{
					// Photometric 6 is YCbCr. Both writers convert RGB to Y, Cb and Cr through a
					// lookup table, and the plane writer also differences neighbouring pixels.
					if (planarConfiguration == 2)
					{
						// Unlike the other writers, these two take width first and the settings
						// last; the plane writer also receives the pixel size read from the
						// settings.
						writer = new RgbPredictorWriter(width, height, bitsPerPixel, imageSettings);
					}
					else
					{
						writer = new Rgb24ConvertWriter(width, height, rowsPerStrip, imageSettings);
					}
				}

			}
			else if (((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) == 16)
					&& ((bitsPerSample[2] & 0xFFFF) == 16) && (photometricInterpretation == 2))
			{
				// 48-bit RGB writes each 8-bit input channel as a 2-byte sample; with separate
				// planes the samples are differenced within each row.
				if (planarConfiguration == 2)
				{
					writer = new Rgb48DeltaWriter(imageSettings, width, height, rowsPerStrip);
				}
				else
				{
					writer = new Rgb48Writer(imageSettings, width, height, rowsPerStrip);
				}
			}
		}
		else if ((bitsPerSample.length == 4) && (photometricInterpretation == 5))
		{
			// Extra samples are cleared in the settings object itself before the CMYK writer is
			// built, so this call changes the caller's settings.
			imageSettings.setExtraSamples(0);
			writer = new Sample32Writer(imageSettings, width, height, rowsPerStrip);
		}
		else if (bitsPerSample.length >= 4)
		{
			// With four or more channels the writer family depends on whether every channel is 8
			// bits or every channel is 16 bits; a mix of depths matches neither loop.
			boolean is8bitsPerSample = true;
			for (int bits : bitsPerSample)
			{
				if ((bits & 0xFFFF) != 8)
				{
					is8bitsPerSample = false;
					break;
				}
			}

			if (is8bitsPerSample)
			{
				if (planarConfiguration == 2)
				{
					writer = new Argb32PlanarDeltaWriter(imageSettings, width, height, bitsPerPixel,
							bitsPerSample.length);
				}
				else
				{
					writer = new Argb32Writer(imageSettings, width, height, rowsPerStrip, bitsPerSample.length,
							bitsPerPixel);
				}
			}

			// Both loops run, but a non-empty array cannot be all 8 and all 16 at once, so at most
			// one of the two blocks assigns writer.
			boolean is16bitsPerSample = true;
			for (int bits : bitsPerSample)
			{
				if ((bits & 0xFFFF) != 16)
				{
					is16bitsPerSample = false;
					break;
				}
			}

			if (is16bitsPerSample)
			{
				if (planarConfiguration == 2)
				{
					writer = new Argb32DeltaWriter(imageSettings, width, height, rowsPerStrip, bitsPerPixel,
							bitsPerSample.length);
				}
				else
				{
					writer = new Rgba32PremultWriter(imageSettings, width, height, rowsPerStrip, bitsPerSample.length,
							bitsPerPixel);
				}
			}
		}

		// No combination matched. The message lists every depth separated by commas, e.g. {12, 12,
		// 12} gives "Unsupported bits per sample 12, 12, 12 count.".
		if (writer == null)
		{
			String message = "Unsupported bits per sample ";
			for (int i = 0; i < bitsPerSample.length; i++)
			{
				message = StringUtil.concatNumber(message, bitsPerSample[i]);
				if (i < (bitsPerSample.length - 1))
				{
					message = StringUtil.concat(message, ", ");
				}
			}

			message = StringUtil.concat(message, " count.");
			throw new JpegMarkerException(message);
		}

		return writer;
	}

	/**
	 * Picks no writer itself; when raster settings are supplied, the choice is left entirely to
	 * RawLoaderFactory.
	 */
	protected static ScanlineWriter createWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
			RasterSettings settings)
	{
		ScanlineWriter writer = RawLoaderFactory.createWriter(imageSettings, width, height, rowsPerStrip, settings);

		return writer;
	}

	//#region Scanline Writers

	public static abstract class ScanlineWriter
    {
        /**
         * Pixels per row; the differencing writers compare pixel counts against it to find row
         * ends.
         */
        protected int width;
        /**
         * Holds one strip of packed samples, or one row when a row does not end on a byte
         * boundary; convertRow implementations write into it from bufferPos.
         */
        protected byte[] buffer;
        /**
         * Index of the byte currently being filled; set back to 0 after each flush.
         */
        protected int bufferPos;
        /**
         * Next free bit inside buffer[bufferPos], counting down from 7 (the most significant bit).
         * Only the 1-bit and 4-bit writers move it; the byte-aligned writers leave it at 7.
         */
        protected int bitPos;
        /**
         * Pixels still expected in the current strip. convertRow sees this value before the base
         * subtracts the pixels just converted, and several differencing writers rely on that to
         * spot the strip end.
         */
        protected long pixelsLeft;
        protected TiffOptions2 source;

        /**
         * Bits one pixel occupies in buffer; used to turn free buffer space into a pixel count.
         */
        private int bitsPerPixel;
        /**
         * Rows per strip, forced to 1 when rows are not byte-aligned.
         */
        private int stripHeight;
        /**
         * Rows not yet written, reduced by each finished strip; it limits the last, shorter strip.
         */
        private int stripRowsLeft;
        /**
         * True for YCbCr data (photometric 6) that is not JPEG-compressed (TIFF compression 6 or
         * 7). In that case flushed bytes pass through YCbCrSubsampler before they are written.
         */
        private boolean needsPostProcess;

        protected ScanlineWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip, int bitsPerPixel)
        {
            this.source = imageSettings;
            this.needsPostProcess = (this.source.getPhotometricInterpretation() == 6) && (this.source.getCompression() != 7)  && (this.source.getCompression() != 6); 
            // initBuffer runs in the base constructor, so buffer and pixelsLeft exist before
            // subclass constructors run; some subclasses then overwrite pixelsLeft.
            this.initBuffer(width, height, rowsPerStrip, bitsPerPixel);
        }

        /**
         * Sample layout 1 routes to the interleaved path and 2 to the per-plane path; any other
         * value writes nothing.
         */
        public void writeInts(int[] rgbPixels, FlushableSink partialDataWriter)
        {
            switch (this.source.getSampleLayout())
            {
                case 1:
                    this.writeChunky(rgbPixels, partialDataWriter);
                    break;

                case 2:
                    this.writePlanar(rgbPixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Same dispatch for byte input. Writers that do not override convertBytes throw
         * NotSupportedException2 as soon as there is a chunk to convert.
         */
        public void writeBytes(byte[] grayscalePixels, FlushableSink partialDataWriter)
        {
            switch (this.source.getSampleLayout())
            {
                case 1:
                    this.writeChunky(grayscalePixels, partialDataWriter);
                    break;

                case 2:
                    this.writePlanar(grayscalePixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Counts doublings from 1 until value is reached, adding one more when value is not a
         * power of two. So 256 gives 8, 16 gives 4, 1 gives 0, and 5 gives 3 doublings plus 1,
         * which is 4.
         */
        protected static int bitsFor(int value)
        {
            int result = 0;
            int n = 1;
            while (n < value)
            {
                n = n << 1;
                result++;
            }
            if (n != value)
            {
                result++;
            }

            return result;
        }

        /**
         * Must append length pixels starting at src[startIndex] into buffer from bufferPos and
         * bitPos, and leave both pointing past them. The callers make sure the pixels fit in the
         * buffer and do not cross the strip end.
         */
        protected abstract void convertRow(int[] src, int startIndex, int length);

        /**
         * Byte-input counterpart of convertRow; the default rejects byte input.
         */
        protected void convertBytes(byte[] src, int startIndex, int length)
        {
            throw new NotSupportedException2();
        }

        /**
         * Limits a chunk to the smallest of the pixels asked for, the pixels the free buffer space
         * holds and the pixels left in the strip. With a 10-byte buffer, bufferPos 2, bitPos 3 and
         * 4 bits per pixel, the space gives (8*8 - 4) / 4 = 15.
         */
        private long remainingPixelsFor(long count)
        {
            return MathUtils.minLong(
                    MathUtils.minLong(count,  (((long) buffer.length - bufferPos) * 8 - (7 - bitPos)) / bitsPerPixel),
                    pixelsLeft);
        }

        /**
         * Prepares a fresh series of strips: bit position back to 7, strip height and remaining
         * rows from the arguments, and a newly allocated buffer. writePlanar calls it again for
         * every plane.
         */
        private void initBuffer(int width, int rowsLeft, int rowsPerStripe, int bitsPerPixel)
        {
            bitPos = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            this.stripHeight = rowsPerStripe;
            this.stripRowsLeft = rowsLeft;

            // When a row does not fill whole bytes, e.g. 3 pixels at 1 bit, strips shrink to one
            // row so each row is flushed and padded to a byte boundary.
            boolean isKb8Allocating = (width * this.bitsPerPixel) % 8 != 0;
            if (isKb8Allocating)
            {
                this.stripHeight = 1;
            }

            // Pixels in the first strip: width 100, 40 rows and 16 rows per strip give 16 * 100 =
            // 1600.
            this.pixelsLeft = (long) MathUtils.minInt(stripRowsLeft, stripHeight) * width;
            if (this.pixelsLeft >= 0xFFFFFFFFL)
            {
                throw new JpegMarkerException(
                        StringUtil.format("The total count of pixels can't exceed {0}", 0xFFFFFFFFL));
            }

            // Bytes per row rounded up, times the strip height. At 24 bits, 100 pixels give 300
            // bytes per row and 4800 bytes for 16 rows; at 1 bit, 100 pixels round up to 13 bytes
            // with a strip height of 1.
            long bufferLength = (width * this.bitsPerPixel + 7) / 8 * this.stripHeight;
            if (bufferLength > 0xFFFFFFFFL)
            {
                throw new JpegMarkerException(
                        StringUtil.format("The total buffer lenght {0} exceeds {1} bytes.", bufferLength, 0xFFFFFFFFL));
            }

            buffer = AllocatorFactory.create(0).allocate((int) bufferLength);
            // Rejects a buffer that cannot hold even one pixel, such as one sized for a zero
            // width, since no chunk could ever be converted into it.
            if ((buffer.length) * 8 / bitsPerPixel == 0)
            {
                throw new JpegMarkerException(
                        "The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Interleaved path: converts the input in chunks that fit both the buffer and the current
         * strip, flushing whenever the strip ends or the buffer is full.
         */
        private void writeChunky(Object imagePixels, FlushableSink partialDataWriter)
        {
            long processedCount = 0;

            // The input is used either as an int array or as a byte array; when both casts yield
            // null it is rejected.
            int[] rgbPixels = (int[]) TypeUtil.cast(imagePixels, int[].class);
            byte[] grayscalePixels = (byte[]) TypeUtil.cast(imagePixels, byte[].class);

            if ((grayscalePixels == null) && (rgbPixels == null))
            {
                throw new ArgumentNullException3(
                        "ConvertChunkyData - Input pixels is null");
            }

            // Input pixels are counted as array elements. The input may end mid-row, and the
            // remaining state carries on at the next call.
            long remainingPixels = grayscalePixels == null ? rgbPixels.length : grayscalePixels.length;
            long bufferLength = buffer.length;

            // The byte swap below uses only the first channel's depth.
            int componentSize = source.getBitsPerSample()[0] & 0xFFFF;
            int byteOrder = this.source.getByteOrder();

            // convert in parts until nothing is left to convert
            long pixelCount = remainingPixelsFor(remainingPixels - processedCount);
            // Stops when the input is used up, or when the last strip of the image is done and
            // pixelsLeft stays 0.
            while (pixelCount > 0)
            {
                if (rgbPixels != null)
                {
                    convertRow(rgbPixels, (int) processedCount, (int) pixelCount);
                }
                else
                {
                    convertBytes(grayscalePixels, (int) processedCount, (int) pixelCount);
                }

                processedCount += pixelCount;
                // pixelsLeft is reduced only after convertRow, so writers see the count from
                // before this chunk.
                pixelsLeft -= pixelCount;

                // convert, until the buffer is used up or there are no more pixels
                long pixelsInBuffer = (((bufferLength - bufferPos) * 8) - (7 - bitPos)) / bitsPerPixel;
                // Flushes when the strip is complete or no further pixel fits in the buffer.
                if ((pixelsLeft == 0) || (pixelsInBuffer == 0))
                {
                    // A half-filled last byte of the strip is counted in, padding the strip to a
                    // whole byte.
                    if ((pixelsLeft == 0) && (bitPos != 7))
                    {
                        bufferPos++;
                    }

                    byte[] dst = buffer;
                    int dstLength = bufferPos;

                    // v is the number of rows held in the buffer: bufferPos*8 / bitsPerPixel
                    // pixels divided by width. For example, 4800 bytes at 24 bits with width 100
                    // give 16 rows.
                    if (needsPostProcess)
                    {
                        int v = (int) ((bufferPos * 8L / bitsPerPixel) / width);
                        YCbCrSubsampler d2 = YCbCrSubsampler.create(this.source, this.width, v);
                        dst = d2.subsampleChunky(buffer);
                        dstLength = dst.length;
                    }

                    // 18761 is 0x4949 ("II"), the little-endian byte order mark
                    if ((componentSize == 16) && (byteOrder == 18761))
                    {
                        // Swaps each byte pair in place, so a sample written as 0x12 0x00 is sent
                        // as 0x00 0x12.
                        for (int i = 0; i < dstLength; i += 2)
                        {
                            byte temp = dst[i];
                            dst[i] = dst[i + 1];
                            dst[i + 1] = temp;
                        }
                    }

                    // Only dstLength bytes are sent, which can be fewer than the buffer holds when
                    // the strip is shorter.
                    partialDataWriter.writeBytes(dst, dstLength);

                    if (pixelsLeft == 0)
                    {
                        // buffer should be flushed
                        int rowsLeft = MathUtils.minInt(stripRowsLeft, stripHeight);
                        // Reports the rows just completed: 40 rows at 16 per strip give strips of
                        // 16, 16 and 8.
                        partialDataWriter.setLevel(rowsLeft);
                        stripRowsLeft -= rowsLeft;
                        // Sets up the next strip. After the last strip this is 0, so any further
                        // input converts nothing.
                        pixelsLeft = width * MathUtils.minInt(stripRowsLeft, stripHeight);
                        // The next strip starts on a fresh byte.
                        bitPos = 7;
                    }
                    else
                    {
                        // we were not able to pass all bytes - copy rest to the bufferstart
                        if (bufferPos > 0 && bufferPos < bufferLength && bitPos < 7)
                        {
                            // A partly filled byte is moved to the front, so the next chunk keeps
                            // filling it from the current bitPos; the bytes before it have already
                            // been sent.
                            buffer[0] = buffer[bufferPos];
                        }
                    }

                    // Writing always restarts at the front of the buffer.
                    bufferPos = 0;
                }

                pixelCount = remainingPixelsFor(remainingPixels - processedCount);
            }
        }

        /**
         * Per-plane path: runs the whole input through convertRow once per channel, each time
         * extracting only that channel's bits into a separate plane buffer before writing it.
         */
        private void writePlanar(Object imagePixels, FlushableSink partialDataWriter)
        {
            if (partialDataWriter == null)
            {
                throw new ArgumentNullException3("partialDataWriter");
            }

            int[] rgbPixels = (int[]) TypeUtil.cast(imagePixels, int[].class);
            byte[] grayscalePixels = (byte[]) TypeUtil.cast(imagePixels, byte[].class);

            if ((grayscalePixels == null) && (rgbPixels == null))
            {
                throw new ArgumentNullException3(
                        "ConvertPlanarData - Input pixels is null");
            }

            // The sink must also be a Completable, since each plane starts with onComplete; any
            // other sink makes the call fail with the compression name in the message.
            Completable completable = (Completable) TypeUtil.cast(partialDataWriter, Completable.class);
            if (completable == null)
            {
                throw new JpegMarkerException(StringUtil.format(
                        "Processing of image data with planar configuration isn't supported for compression={0}",
                        EnumConverter.getName(TiffCodecType.class,
                                this.source.getCompression())));
            }

            int startingBitPos = bitPos;

            // remember the strip parameters to reset the buffer for each plane
            int shrinkedBitsPerPixel = this.bitsPerPixel;
            int shrinkedWidth = this.width;
            int shrinkedStripHeight = this.stripHeight;
            // Saved so each plane starts from the same strip position and height as the first.
            int shrinkedStripRowsLeft = this.stripRowsLeft;

            // One plane per channel. The bitsPerPixel read here from the settings is the
            // interleaved pixel stride; it is separate from the field of the same name that
            // initBuffer sets.
            int planes = source.getBitsPerSample().length;
            int bitsPerPixel = source.getBitsPerPixel();
            int byteOrder = this.source.getByteOrder();

            // this buffer will be re-filled and reused for every plane to write on
            byte[] planeBuffer = new byte[(int) (buffer.length / planes)];
            // Bit offset of the current channel within each interleaved pixel; it grows by each
            // channel's depth.
            int planePixelStartIndex = 0;

            for (int plane = 0; plane < planes; plane++)
            {
                // Each plane can have its own depth, which sets the bits copied per pixel and
                // whether the byte swap applies.
                int componentSize = source.getBitsPerSample()[plane] & 0xFFFF;

                // reset at plane starts
                this.initBuffer(shrinkedWidth, shrinkedStripRowsLeft, shrinkedStripHeight, shrinkedBitsPerPixel);
                // The sink is notified at the start of every plane, the first one included, before
                // any of that plane's data is written.
                completable.onComplete();

                // The counters restart, so the full input is converted again for each plane.
                long processedCount = 0;
                long remainingPixels = grayscalePixels == null ? rgbPixels.length : grayscalePixels.length;
                long bufferLength = buffer.length;

                // convert in parts until nothing is left to convert
                long bufferPixels = remainingPixelsFor(remainingPixels - processedCount);
                // Same chunking as the interleaved path.
                while (bufferPixels > 0)
                {
                    if (rgbPixels != null)
                    {
                        convertRow(rgbPixels, (int) processedCount, (int) bufferPixels);
                    }
                    else
                    {
                        convertBytes(grayscalePixels, (int) processedCount, (int) bufferPixels);
                    }

                    processedCount += bufferPixels;
                    pixelsLeft -= bufferPixels;

                    // convert, until the buffer is used up or there are no more pixels
                    long pixelsInBuffer = (((bufferLength - bufferPos) * 8) - (7 - bitPos)) / this.bitsPerPixel;
                    // Same flush condition as the interleaved path.
                    if ((pixelsLeft == 0) || (pixelsInBuffer == 0))
                    {
                        if ((pixelsLeft == 0) && (bitPos != 7))
                        {
                            bufferPos++;
                        }

                        // copy out the plane
                        int pixelStartIndex = planePixelStartIndex;
                        // Copies componentSize bits of each of the bufferPixels pixels from the
                        // start of the buffer, stepping the source by the pixel stride. For 8-bit
                        // RGB, plane 1 reads bit offsets 8, 32, 56 and writes them to 0, 8, 16.
                        int planeBufferIndex = 0;
                        for (int i = 0; i < bufferPixels; i++)
                        {
                            BitCopy.copyBits(buffer, pixelStartIndex, planeBuffer, planeBufferIndex, componentSize);
                            pixelStartIndex += bitsPerPixel;
                            planeBufferIndex += componentSize;
                        }

                        byte[] dst = planeBuffer;
                        // Rounded up to whole bytes: 5 pixels of 4 bits give (20 + 7) / 8 = 3
                        // bytes.
                        int dstLength = (int) ((bufferPixels * componentSize + 7) / 8);

                        // With subsampling on, only planes 1 and 2 (the chroma planes of YCbCr)
                        // are reduced; plane 0 is written at full size.
                        if (needsPostProcess && ((plane == 1) || (plane == 2)))
                        {
                            // v counts the whole rows among this chunk's pixels.
                            int v = (int) (bufferPixels / this.width);
                            YCbCrSubsampler d = new YCbCrSubsampler(this.source, this.width, v);
                            dst = d.subsamplePlane(planeBuffer);
                            dstLength = dst.length;
                        }

                        // 18761 is 0x4949 ("II"), the little-endian byte order mark
                        if ((componentSize == 16) && (byteOrder == 18761))
                        {
                            // Same pairwise swap as the interleaved path, applied to the plane's
                            // bytes.
                            for (int i = 0; i < dstLength; i += 2)
                            {
                                byte temp = dst[i];
                                dst[i] = dst[i + 1];
                                dst[i + 1] = temp;
                            }
                        }

                        // Sends this plane's part; each plane is written in full before the next
                        // starts.
                        partialDataWriter.writeBytes(dst, dstLength);

                        if (pixelsLeft == 0)
                        {
                            // buffer should be flushed
                            int rowsLeft = MathUtils.minInt(this.stripRowsLeft, this.stripHeight);
                            // Same strip accounting as the interleaved path, tracked separately
                            // for each plane.
                            partialDataWriter.setLevel(rowsLeft);
                            this.stripRowsLeft -= rowsLeft;

                            pixelsLeft = this.width * MathUtils.minInt(this.stripRowsLeft, this.stripHeight);
                            bitPos = 7;
                        }
                        else
                        {
                            // we were not able to pass all bytes - copy rest to the bufferstart
                            if (bufferPos > 0 && bufferPos < bufferLength && bitPos < 7)
                            {
                                // Carries the partly filled byte to the front, as on the
                                // interleaved path.
                                this.buffer[0] = this.buffer[bufferPos];
                            }
                        }

                        bufferPos = 0;
                    }

                    bufferPixels = remainingPixelsFor(remainingPixels - processedCount);
                }

                // Moves to the next channel's bits within each pixel.
                planePixelStartIndex += componentSize;
            }
        }
    }

    private static class RgbPredictorWriter extends YCbCrEncoderBase
    {
        /**
         * These hold the previous pixel's Y, Cb and Cr values, so the differences are taken in
         * YCbCr space.
         */
        private byte prevRed = 0;
        private byte prevGreen = 0;
        private byte prevBlue = 0;

        /**
         * One row per strip; pixelsLeft is set to the row width so the row end can be detected.
         */
        public RgbPredictorWriter(int width, int height, int bitsPerPixel, TiffOptions2 settings)
        {
            super(width, height, 1, bitsPerPixel, settings);
            this.pixelsLeft = width;
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            final int LoShift = 0;
            final int HiShift = 255;

            // Table layout as read by the sums below: offsets 0, 256 and 512 feed yi, 768, 1024
            // and 1280 feed cri, and 1536, 1792 and 2048 feed cbi. Each block is indexed by the
            // channel value from 0 to 255.
            int[] lookupTable = this.lookupTable;
            byte[] dest = buffer;
            int destIndex = bufferPos;

            // Locals carry the predictor through the loop and are stored back at the end.
            byte prevRed = this.prevRed;
            byte prevGreen = this.prevGreen;
            byte prevBlue = this.prevBlue;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // ARGB->RGB
                byte red, green, blue;
                red = (byte) ((cur >> 16) & 0xFF);
                green = (byte) ((cur >> 8) & 0xFF);
                blue = (byte) (cur & 0xFF);

                int yi, cbi, cri;
                yi = lookupTable[(red & 0xff) + 0] + lookupTable[(green & 0xff) + 256]
                        + lookupTable[(blue & 0xff) + 512];
                cbi = lookupTable[(red & 0xff) + 1536] + lookupTable[(green & 0xff) + 1792]
                        + lookupTable[(blue & 0xff) + 2048];
                cri = lookupTable[(red & 0xff) + 768] + lookupTable[(green & 0xff) + 1024]
                        + lookupTable[(blue & 0xff) + 1280];
                // The sums are fixed point with 16 fractional bits, and the shift keeps the
                // integer part; a sum of 0x00804000 becomes 0x80.
                yi = yi >> 16;
                cbi = cbi >> 16;
                cri = cri >> 16;

                // Each component is clamped to 0..255 before it becomes a byte.
                if (yi < 0)
                {
                    yi = 0;
                }
                else if (yi > 255)
                {
                    yi = 255;
                }
                if (cbi < 0)
                {
                    cbi = 0;
                }
                else if (cbi > 255)
                {
                    cbi = 255;
                }
                if (cri < 0)
                {
                    cri = 0;
                }
                else if (cri > 255)
                {
                    cri = 255;
                }

                byte y = (byte) yi;
                byte cb = (byte) cbi;
                byte cr = (byte) cri;

                // write differences
                dest[destIndex++] = (byte) ((y & 0xFF) - (prevRed & 0xFF));
                // Bytes wrap modulo 256: Y 10 after Y 12 is stored as 0xFE.
                dest[destIndex++] = (byte) ((cb & 0xFF) - (prevGreen & 0xFF));
                dest[destIndex++] = (byte) ((cr & 0xFF) - (prevBlue & 0xFF));

                prevRed = y;
                prevGreen = cb;
                prevBlue = cr;
            }

            bufferPos = destIndex;

            // pixelsLeft has not yet been reduced by this chunk, so equality means the chunk ends
            // the row and the next row starts from zero.
            if (pixelsLeft - length == 0)
            {
                // row complete: restart predictor
                this.prevRed = 0;
                this.prevGreen = 0;
                this.prevBlue = 0;
            }
            else
            {
                this.prevRed = prevRed;
                this.prevGreen = prevGreen;
                this.prevBlue = prevBlue;
            }
        }
    }

    private static class Rgb24ConvertWriter extends YCbCrEncoderBase
    {
        public Rgb24ConvertWriter(int width, int height, int rowsPerStrip, TiffOptions2 imageSettings)
        {
            // 24 bits per pixel with the caller's strip height.
            super(width, height, rowsPerStrip, 24, imageSettings);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            final int LoShift = 0;
            final int HiShift = 255;

            int[] lookupTable = this.lookupTable;
            byte[] dest = buffer;
            int destIndex = bufferPos;

            for (int k = 0; k < length; k++)
            {
                int cur = src[startIndex++];

                int red, green, blue;
                // The masks give each channel as 0..255 for direct table indexing.
                red = (byte) ((cur >> 16) & 0xFF) & 0xFF;
                green = (byte) ((cur >> 8) & 0xFF) & 0xFF;
                blue = (byte) (cur & 0xFF) & 0xFF;

                int yi, cbi, cri;
                // Same lookup-table sums, shift and clamping as the predictor writer above,
                // without differencing.
                yi = lookupTable[red + 0] + lookupTable[green + 256]
                        + lookupTable[blue + 512];
                cbi = lookupTable[red + 1536] + lookupTable[green + 1792]
                        + lookupTable[blue + 2048];
                cri = lookupTable[red + 768] + lookupTable[green + 1024]
                        + lookupTable[blue + 1280];
                yi = yi >> 16;
                cbi = cbi >> 16;
                cri = cri >> 16;

                if (yi < 0)
                {
                    yi = 0;
                }
                else if (yi > 255)
                {
                    yi = 255;
                }
                if (cbi < 0)
                {
                    cbi = 0;
                }
                else if (cbi > 255)
                {
                    cbi = 255;
                }
                if (cri < 0)
                {
                    cri = 0;
                }
                else if (cri > 255)
                {
                    cri = 255;
                }

                byte y = (byte) yi;
                byte b = (byte) cbi;
                byte r = (byte) cri;

                // Stored in the order Y, cbi result, cri result; the locals b and r hold the last
                // two.
                dest[destIndex++] = y;
                dest[destIndex++] = b;
                dest[destIndex++] = r;
            }
            bufferPos = destIndex;
        }
    }

    private static class Argb32DeltaWriter extends ScanlineWriter
    {
        /**
         * Channel count; doubled below because each sample takes 2 bytes.
         */
        private final int bytesPerPixel;
        /**
         * Extra samples 1 (associated alpha in TIFF) makes the color channels premultiplied before
         * differencing.
         */
        private final boolean premultiplied;
        private byte prevBlue;
        private byte prevGreen;
        private byte prevRed;
        private byte prevAlpha;

        public Argb32DeltaWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
                int bitsPerPixel, int bytesPerPixel)
        {
            super(imageSettings, width, height, rowsPerStrip, bitsPerPixel);
            this.bytesPerPixel = bytesPerPixel;
            premultiplied = this.source.getExtraSamples() == 1;
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            int bpp = bytesPerPixel * 2; // for 16 bits per sample

            byte red = prevRed;
            byte green = prevGreen;
            byte blue = prevBlue;
            byte alpha = prevAlpha;
            // Local countdown of pixels left in the strip, used to find row ends inside the chunk.
            long currentPixelsLeft = pixelsLeft;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];
                int ai, ri, gi, bi;
                ai = (cur >> 24) & 0xFF;
                ri = (cur >> 16) & 0xFF;
                gi = (cur >> 8) & 0xFF;
                bi = cur & 0xFF;

                // Premultiplication uses integer division: red 200 with alpha 128 gives 200 * 128
                // / 255 = 100.
                if (premultiplied)
                {
                    ri = ri * ai / 255;
                    gi = gi * ai / 255;
                    bi = bi * ai / 255;
                }

                // Each sample is two bytes, the 8-bit difference followed by a zero byte, in the
                // order R, G, B, A; the little-endian swap at flush reverses each pair.
                dst[dstPos + 0] = (byte) (ri - (red & 0xFF));
                dst[dstPos + 1] = (byte) (0);
                dst[dstPos + 2] = (byte) (gi - (green & 0xFF));
                dst[dstPos + 3] = (byte) (0);
                dst[dstPos + 4] = (byte) (bi - (blue & 0xFF));
                dst[dstPos + 5] = (byte) (0);
                dst[dstPos + 6] = (byte) (ai - (alpha & 0xFF));
                dst[dstPos + 7] = (byte) (0);

                // Advances by two bytes per channel, e.g. 8 bytes for 4 channels.
                dstPos += bpp;

                // row complete: restart predictor
                currentPixelsLeft--;
                // Strips hold whole rows, so the countdown is a multiple of width exactly at row
                // ends. With width 4 and 8 pixels left, the fourth pixel leaves 4 and resets the
                // predictor.
                boolean isRowCompleted = (currentPixelsLeft % width) == 0;
                if (isRowCompleted)
                {
                    alpha = 0;
                    red = 0;
                    green = 0;
                    blue = 0;
                }
                else
                {
                    alpha = (byte) ai;
                    red = (byte) ri;
                    green = (byte) gi;
                    blue = (byte) bi;
                }
            }

            // Predictor state is stored back so the next call continues mid-row.
            bufferPos = dstPos;
            prevRed = red;
            prevGreen = green;
            prevBlue = blue;
            prevAlpha = alpha;
        }
    }

    private static class Argb32PlanarDeltaWriter extends DeltaWriterBase
    {
        /**
         * Channel count, used as the byte step per pixel.
         */
        private final int bytesPerPixel;

        public Argb32PlanarDeltaWriter(TiffOptions2 imageSettings, int width, int height, int bitsPerPixel,
                int bytesPerPixel)
        {
            // One row per strip, through DeltaWriterBase.
            super(imageSettings, width, height, bitsPerPixel);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;

            byte red = prevRed;
            byte green = prevGreen;
            byte blue = prevBlue;
            byte alpha = prevAlpha;

            for (int i = 0; i < length; i++)
            {
                int c = src[startIndex++];
                // Alpha comes from the top byte; the byte cast drops the higher bits.
                byte a = (byte) (c >> 24);
                byte r = (byte) ((c >> 16) & 0xFF);
                byte g = (byte) ((c >> 8) & 0xFF);
                byte b = (byte) (c & 0xFF);

                // no alpha premultiplication
                dst[dstPos] = (byte) ((r & 0xFF) - (red & 0xFF));
                // Differences are stored as R, G, B, A, each modulo 256.
                dst[dstPos + 1] = (byte) ((g & 0xFF) - (green & 0xFF));
                dst[dstPos + 2] = (byte) ((b & 0xFF) - (blue & 0xFF));
                dst[dstPos + 3] = (byte) ((a & 0xFF) - (alpha & 0xFF));

                dstPos += bytesPerPixel;

                alpha = a;
                red = r;
                green = g;
                blue = b;
            }

            bufferPos = dstPos;
            prevRed = red;
            prevGreen = green;
            prevBlue = blue;
            prevAlpha = alpha;

            // Clears the predictor when this chunk ends the row.
            resetPredictorIfDone(length);
        }
    }

    private static class Rgba32PremultWriter extends ScanlineWriter
    {
        /**
         * Channel count; each channel becomes a 2-byte sample.
         */
        private final int bytesPerPixel;
        private final boolean premultiplied;

        public Rgba32PremultWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
                int bytesPerPixel, int bitsPerPixel)
        {
            super(imageSettings, width, height, rowsPerStrip, bitsPerPixel);
            this.bytesPerPixel = bytesPerPixel;
            // Extra samples 1 makes the color channels premultiplied by alpha.
            premultiplied = this.source.getExtraSamples() == 1;
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            int bpp = bytesPerPixel * 2; // for 16 bits per sample

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];
                int ai, ri, gi, bi;
                ai = (cur >> 24) & 0xFF;
                ri = (cur >> 16) & 0xFF;
                gi = (cur >> 8) & 0xFF;
                bi = cur & 0xFF;

                if (premultiplied)
                {
                    ri = ri * ai / 255;
                    gi = gi * ai / 255;
                    bi = bi * ai / 255;
                }

                // Same two-byte layout as the differencing 16-bit writer, but with absolute
                // values: the value byte, then a zero byte, in R, G, B, A order.
                dst[dstPos + 0] = (byte) (ri);
                dst[dstPos + 1] = (byte) (0);
                dst[dstPos + 2] = (byte) (gi);
                dst[dstPos + 3] = (byte) (0);
                dst[dstPos + 4] = (byte) (bi);
                dst[dstPos + 5] = (byte) (0);
                dst[dstPos + 6] = (byte) (ai);
                dst[dstPos + 7] = (byte) (0);

                dstPos += bpp;
            }

            bufferPos = dstPos;
        }
    }

    private static class Argb32Writer extends ScanlineWriter
    {
        /**
         * Channel count, used as the byte step per pixel.
         */
        private final int bytesPerPixel;

        public Argb32Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip, int bytesPerPixel,
                int bitsPerPixel)
        {
            super(imageSettings, width, height, rowsPerStrip, bitsPerPixel);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];
                byte a, r, g, b;
                // Alpha is the top byte of the ARGB int.
                a = (byte) (cur >> 24);
                r = (byte) ((cur >> 16) & 0xFF);
                g = (byte) ((cur >> 8) & 0xFF);
                b = (byte) (cur & 0xFF);

                // Stored in R, G, B, A order.
                dst[dstPos] = r;
                dst[dstPos + 1] = g;
                dst[dstPos + 2] = b;
                dst[dstPos + 3] = a;

                dstPos += bytesPerPixel;
            }

            bufferPos = dstPos;
        }
    }

    private static class Rgb24DeltaWriter extends DeltaWriterBase
    {
        public Rgb24DeltaWriter(TiffOptions2 imageSettings, int width, int height)
        {
            // 24 bits per pixel with one row per strip.
            super(imageSettings, width, height, 24);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            byte red = prevRed;
            byte green = prevGreen;
            byte blue = prevBlue;
            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];
                byte r, g, b;
                r = (byte) ((cur >> 16) & 0xFF);
                g = (byte) ((cur >> 8) & 0xFF);
                b = (byte) (cur & 0xFF);

                // Differences wrap modulo 256: red 5 after red 250 is stored as 0x0B.
                dst[dstPos] = (byte) ((r & 0xFF) - (red & 0xFF));
                dst[dstPos + 1] = (byte) ((g & 0xFF) - (green & 0xFF));
                dst[dstPos + 2] = (byte) ((b & 0xFF) - (blue & 0xFF));
                dstPos += 3;

                red = r;
                green = g;
                blue = b;
            }

            bufferPos = dstPos;
            prevRed = red;
            prevGreen = green;
            prevBlue = blue;

            // Clears the predictor when this chunk ends the row.
            resetPredictorIfDone(length);
        }
    }

    private static class Rgb48DeltaWriter extends ScanlineWriter
    {
        /**
         * Previous channel values kept as ints from 0 to 255, zero at each row start.
         */
        private int prevRed;
        private int prevGreen;
        private int prevBlue;

        public Rgb48DeltaWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip)
        {
            // 48 bits: three 2-byte samples per pixel.
            super(imageSettings, width, height, rowsPerStrip, 48);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            int red = prevRed;
            int green = prevGreen;
            int blue = prevBlue;
            // Countdown of pixels left in the strip, used to find row ends inside the chunk.
            long currentPixelsLeft = pixelsLeft;
            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                int r = (cur >> 16) & 0xFF;
                int g = (cur >> 8) & 0xFF;
                int b = cur & 0xFF;

                // The int difference is truncated by the byte cast and followed by a zero byte.
                dst[dstPos + 0] = (byte) ((r - red));
                dst[dstPos + 1] = (byte) (0);
                dst[dstPos + 2] = (byte) ((g - green));
                dst[dstPos + 3] = (byte) (0);
                dst[dstPos + 4] = (byte) ((b - blue));
                dst[dstPos + 5] = (byte) (0);
                dstPos += 6;

                currentPixelsLeft--;
                // row complete: restart predictor
                boolean isRowCompleted = (currentPixelsLeft % width) == 0;
                // Row end is where the countdown is a multiple of width, as in the 16-bit ARGB
                // differencing writer.
                if (isRowCompleted)
                {
                    red = 0;
                    green = 0;
                    blue = 0;
                }
                else
                {
                    red = r;
                    green = g;
                    blue = b;
                }
            }
            // Predictor state is stored back for the next call.
            bufferPos = dstPos;
            prevRed = red;
            prevGreen = green;
            prevBlue = blue;
        }
    }

    public static class Rgb48Writer extends ScanlineWriter
    {
        public Rgb48Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip)
        {
            // 48 bits: three 2-byte samples per pixel.
            super(imageSettings, width, height, rowsPerStrip, 48);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];
                int r, g, b;
                r = (cur >> 16) & 0xFF;
                g = (cur >> 8) & 0xFF;
                b = cur & 0xFF;

                // Each 8-bit channel becomes a 2-byte sample with the value in the first byte and
                // zero in the second; the little-endian swap at flush exchanges the pair.
                dst[dstPos + 0] = (byte) r;
                dst[dstPos + 1] = (byte) 0;
                dst[dstPos + 2] = (byte) g;
                dst[dstPos + 3] = (byte) 0;
                dst[dstPos + 4] = (byte) b;
                dst[dstPos + 5] = (byte) 0;
                dstPos += 6;
            }
            bufferPos = dstPos;
        }
    }

    private static class Palette16ShiftWriter extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;

        public Palette16ShiftWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
                ImageSource palette)
        {
            super(imageSettings, width, height, rowsPerStrip, 16);
            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }
            this.palette = palette;
            // The lookup is built once per writer from the palette and reused for every row.
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;

            // The shift moves the index into the top bits. A 256-entry palette gives 8 bits and
            // shift 8, so index 0x12 becomes 0x1200; 16 entries give shift 12.
            int bitCount = bitsFor(lookup.getSampleCount());
            int colorShift = 16 - bitCount;
            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // convert pixel from RGB to color index
                int colorIndex = lookup.getRowOffset(cur);
                // Bits shifted past 16 are masked off.
                colorIndex = (colorIndex << colorShift) & 65535;
                // High byte first.
                dst[dstPos++] = (byte) ((colorIndex >> 8) & 0xFF);
                dst[dstPos++] = (byte) (colorIndex & 0xFF);
            }
            bufferPos = dstPos;
        }
    }

    private static class Palette16ChunkyWriter extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;

        public Palette16ChunkyWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
                ImageSource palette)
        {
            // 16 bits per pixel holding the palette index.
            super(imageSettings, width, height, rowsPerStrip, 16);

            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // convert pixel from RGB to color index
                int colorIndex = lookup.getRowOffset(cur);
                // The raw index is stored high byte first, without any shift.
                dst[dstPos++] = (byte) ((colorIndex >> 8) & 0xFF);
                dst[dstPos++] = (byte) (colorIndex & 0xFF);
            }
            bufferPos = dstPos;
        }
    }

    /**
     * The index difference is shifted like Palette16ShiftWriter for gray images (palette images
     * keep the raw index) and masked to 16 bits, so index 3 after 5 with shift 8 gives 0xFE00.
     */
    private static class Palette16DeltaWriter extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;
        /**
         * Last index of the current row, 0 at each row start; carried across calls.
         */
        private int previousIndex;

        public Palette16DeltaWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip,
                ImageSource palette)
        {
            super(imageSettings, width, height, rowsPerStrip, 16);
            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;
            int lastIndex = previousIndex;

            int bitCount = bitsFor(lookup.getSampleCount());
            // No shift for palette images; gray images shift as in the shifting writer.
            int colorShift = source.getPhotometricInterpretation() == 3 ? 0 : 16 - bitCount;
            // Countdown of pixels left in the strip, used to find row ends inside the chunk.
            long currentPixelsLeft = pixelsLeft;
            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // convert pixel from RGB to color index
                int colorIndex = lookup.getRowOffset(cur);
                int diff = (colorIndex - lastIndex) << colorShift;
                diff = diff & 65535;

                dst[dstPos++] = (byte) ((diff >> 8) & 0xFF);
                dst[dstPos++] = (byte) (diff & 0xFF);

                currentPixelsLeft--;
                // row complete: restart predictor
                boolean isRowCompleted = (currentPixelsLeft % width) == 0;
                // Row end is where the countdown is a multiple of width; the next row differences
                // against 0.
                if (isRowCompleted)
                {
                    lastIndex = 0;
                }
                else
                {
                    lastIndex = colorIndex;
                }
            }
            bufferPos = dstPos;
            // Predictor state is stored back for the next call.
            previousIndex = lastIndex;
        }
    }

    private static class Palette8DeltaWriter extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;
        /**
         * Last index written, carried across calls within a row.
         */
        private byte previousValue;

        public Palette8DeltaWriter(TiffOptions2 imageSettings, int width, int height, ImageSource palette)
        {
            // One row per strip, so a strip end is also a row end.
            super(imageSettings, width, height, 1, 8);
            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;
            byte lastValue = previousValue;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // convert pixel from RGB to color index
                byte colorIndex = (byte) lookup.getRowOffset(cur);
                // The index is truncated to 8 bits by the byte cast.
                byte curValue = (byte) colorIndex;
                // Difference modulo 256: index 2 after index 7 gives 0xFB.
                byte diff = (byte) ((curValue & 0xFF) - (lastValue & 0xFF));

                dst[dstPos++] = diff;
                lastValue = colorIndex;
            }
            bufferPos = dstPos;

            // row complete: restart predictor
            if ((pixelsLeft - length) == 0)
            {
                // pixelsLeft has not yet been reduced by this chunk, so the chunk ended the row
                // and the next row starts from 0.
                previousValue = 0;
            }
            else
            {
                previousValue = lastValue;
            }
        }
    }

    private static class Palette8Writer extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;

        public Palette8Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip, ImageSource palette)
        {
            // 8 bits per pixel holding the palette index.
            super(imageSettings, width, height, rowsPerStrip, 8);

            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }
            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;

            for (int i = 0; i < length; i++)
            {
                int cur = src[startIndex++];

                // convert pixel from RGB to color index
                byte colorIndex = (byte) lookup.getRowOffset(cur);
                // The index is truncated to its low 8 bits.
                dst[dstPos++] = colorIndex;
            }

            bufferPos = dstPos;
        }
    }

    private static class Palette4Writer extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;

        public Palette4Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip, ImageSource palette)
        {
            super(imageSettings, width, height, rowsPerStrip, 4);

            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;
            // Current bit position, which is 7 or 3 between calls for 4-bit data.
            int bits = bitPos;

            while (length > 0)
            {
                // Pixels that still fit in the current byte: bit 7 gives 2 and bit 3 gives 1.
                int v = (bits + 1) >> 2;
                v = MathUtils.minInt(v, length);
                // The existing byte is read first, so a nibble written earlier, including one
                // carried to buffer[0], is kept.
                byte cur = dst[dstPos];
                for (int i = 0; i < v; i++)
                {
                    int working = src[startIndex++];

                    // convert pixel from RGB to color index
                    int colorIndex = lookup.getRowOffset(working);

                    // bits - 3 is 4 for the high nibble and 0 for the low one. At bit 7, index 0xA
                    // keeps the low nibble through mask 0x0F and sets 0xA0.
                    byte mask = (byte) ~(15 << (bits - 3));
                    byte colorBits = (byte) (colorIndex << (bits - 3));
                    cur = (byte) (cur & mask | colorBits);

                    bits -= 4;
                }

                dst[dstPos] = cur;

                length -= v;
                // After the low nibble bits reaches -1 and the next byte begins.
                if (bits < 0) // rolled over
                {
                    bits = 7;
                    dstPos++;
                }
            }

            bufferPos = dstPos;
            bitPos = bits;
        }
    }

    private static class Palette1Writer extends ScanlineWriter
    {
        private final ImageSource palette;
        private final CachedPalette paletteLookup;

        public Palette1Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip, ImageSource palette)
        {
            // 1 bit per pixel, packed from the most significant bit.
            super(imageSettings, width, height, rowsPerStrip, 1);

            if (palette == null)
            {
                throw new ArgumentNullException3("palette");
            }

            this.palette = palette;
            paletteLookup = new CachedPalette(palette);
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            CachedPalette lookup = paletteLookup;
            byte[] dst = buffer;
            int dstPos = bufferPos;
            int bits = bitPos;

            while (length > 0)
            {
                // bits + 1 pixels fit in the current byte: all 8 in an empty byte.
                int v = bits + 1;
                v = MathUtils.minInt(v, length);

                byte cur = dst[dstPos];

                for (int i = 0; i < v; i++)
                {
                    int working = src[startIndex++];
                    int colorIndex = lookup.getRowOffset(working);
                    byte bytemask = (byte) (1 << bits);
                    // Only index 1 sets the bit; any other index clears it.
                    if (colorIndex == 1)
                    {
                        cur = (byte) (cur | bytemask);
                    }
                    else
                    {
                        cur = (byte) (cur & (byte) ~bytemask);
                    }

                    bits--;
                }

                dst[dstPos] = cur;

                length -= v;
                // After bit 0, writing moves to the next byte at bit 7.
                if (bits < 0) // rolled over
                {
                    bits = 7;
                    dstPos++;
                }
            }

            bufferPos = dstPos;
            bitPos = bits;
        }
    }

    private static class PremultipliedRgbWriter extends ScanlineWriter
    {
        public PremultipliedRgbWriter(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip)
        {
            // 24 bits per pixel; alpha is folded into the colors and not stored.
            super(imageSettings, width, height, rowsPerStrip, 24);
        }

        @Override
        protected void convertRow(int[] argbPixels, int startIndex, int length)
        {
            byte[] dst = buffer;
            int dstPos = bufferPos;
            for (int i = 0; i < length; i++)
            {
                int cur = argbPixels[startIndex++];
                // alphaK runs from 0 to 1. Red 200 with alpha 128 gives 200 * 0.502 = 100.4,
                // truncated to 100; alpha 0 gives 0.
                float alphaK = ((cur >> 24) & 0xFF) / 255f;
                byte r, g, b;
                r = (byte) (((cur >> 16) & 0xFF) * alphaK);
                g = (byte) (((cur >> 8) & 0xFF) * alphaK);
                b = (byte) ((cur & 0xFF) * alphaK);

                dst[dstPos++] = r;
                dst[dstPos++] = g;
                dst[dstPos++] = b;
            }
            bufferPos = dstPos;
        }
    }

    private static class Sample32Writer extends ScanlineWriter
    {
        /**
         * ICC profile data from the settings; null selects the plain CMYK conversion.
         */
        private final AsyncStream colorModel;

        public Sample32Writer(TiffOptions2 imageSettings, int width, int height, int rowsPerStrip)
        {
            // 32 bits per pixel: four 8-bit channels.
            super(imageSettings, width, height, rowsPerStrip, 32);
            colorModel = imageSettings.getIccProfileData();
        }

        @Override
        protected void convertRow(int[] src, int startIndex, int length)
        {
            byte[] converted;
            if (colorModel == null)
            {
                converted = PixelConverter.toCmykBytes(src, startIndex, length);
            }
            else
            {
                // With profile data, the conversion uses both the default profile's stream and the
                // image's profile data.
                converted = PixelConverter.convertWithProfiles(src, startIndex, length,
                        IccProfiles.getDefaultProfile().getStream(), colorModel);
            }
            // The converted bytes are appended at bufferPos, and their count decides how far
            // bufferPos advances.
            SystemArray.copyBytes(converted, 0, buffer, bufferPos, converted.length);
            bufferPos += converted.length;
        }
    }

	/**
	 * Shares the previous-sample state and the row-end reset among differencing writers whose
	 * strips are one row high. Subclasses store their predictor into these fields at the end of
	 * convertRow, then call resetPredictorIfDone.
	 */
	private static abstract class DeltaWriterBase extends ScanlineWriter
    {
        /**
         * Previous samples of the current row, zero at each row start.
         */
        protected byte prevRed;
        protected byte prevGreen;
        protected byte prevBlue;
        protected byte prevAlpha;

        protected DeltaWriterBase(TiffOptions2 imageSettings, int width, int height, int bitsPerPixel)
        {
            // One row per strip, so a strip end is a row end.
            super(imageSettings, width, height, 1, bitsPerPixel);
            // The predictor check compares against this per-row count.
            pixelsLeft = width;
        }

        /**
         * pixelsLeft has not yet been reduced by the caller, so a zero difference means the chunk
         * ends the row; otherwise the stored values carry into the next call.
         */
        protected final void resetPredictorIfDone(int totalWritten)
        {
            if (pixelsLeft - totalWritten == 0)
            {
                prevAlpha = 0;
                prevRed = 0;
                prevGreen = 0;
                prevBlue = 0;
            }
        }
    }
    //#endregion
}
