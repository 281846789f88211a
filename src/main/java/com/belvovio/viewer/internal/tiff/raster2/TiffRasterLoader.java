/*
 * Turns arrays of 32-bit pixels, with alpha in the top byte and then red, green and blue, into
 * packed image sample bytes and streams them to a SeekableSink. createRaster reads sample sizes,
 * photometric value and predictor from the options and picks one ScanlineConverter subclass.
 * createColorRaster does the same for a raw CMYK pixel format. Callers then pass pixel arrays to
 * writeIntPixels or writeBytePixels, which split by planar configuration into convertChunky or
 * convertPlanar. Those loops hand the subclass's convertInts chunks sized to fit the shared
 * buffer, and flush the buffer to the sink when a strip of rows ends or the buffer fills.
 * Subclasses that write differences keep the previous pixel in fields and reset it at row ends by
 * reading remainingPixels, which the loop lowers only after each convertInts call.
 */
package com.belvovio.viewer.internal.tiff.raster2;

import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.shaded.lib.imaging.base.errors.InvalidValueException;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BitCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorConversion;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorModel2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.IccProfiles;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.NearestColorPalette;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.palette.CmykRasterConverter;
import com.belvovio.viewer.internal.palette.YCbCrConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.resources.Releasable;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.DisposableRasterSource;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Abstract holder of the converter factories and converter classes; its constructor only forwards
 * options and size to DisposableRasterSource.
 */
public abstract class TiffRasterLoader extends DisposableRasterSource
{
	protected TiffRasterLoader(TiffOptions2 imageOptions, int rows, int columns)
	{
		super(imageOptions, rows, columns);
	}

	/**
	 * Chooses the converter from the number of samples (bitsPerSample.length), their sizes, the
	 * photometric value and the predictor, comparing sizes as unsigned 16-bit values through &
	 * 0xFFFF. Any combination with no branch leaves toReturn null and ends in the exception below,
	 * e.g. three 8-bit samples with photometric 5, or one 2-bit sample.
	 */
	protected static ScanlineConverter createRaster(TiffOptions2 options, int width,
		int height, int dpi, MemoryManager memoryManager)
	{
		int predictor = options.getPredictor();
		ScanlineConverter toReturn = null;
		int[] bitsPerSample = options.getBitsPerSample();
		int bitsPerPixel = options.getBitsPerPixel();

		// Without sizes no branch can be chosen, so this fails before bitsPerSample.length is
		// read.
		if (bitsPerSample == null)
		{
			throw new InvalidValueException("The bits per sample are not specified");
		}

		int photometric = options.getPhotometric();
		Palette palette;
		// Single-sample images go through a palette: a nearest-color lookup turns each pixel into
		// an index, so gray images get a built gray table.
		if (bitsPerSample.length == 1)
		{
			palette = options.getPalette();
			// Photometric 3 must bring its own palette from the options; a missing one is reported
			// here, before any loader constructor rejects the null palette.
			if (photometric == 3)
			{
				if (palette == null)
				{
					throw new InvalidValueException("The palette is not defined for palettized tiff image.");
				}
			}
			else
			{
				// For other photometric values the options' palette is replaced by a table sized
				// for the depth; depths not listed keep the options' palette, and the loader
				// switch below then finds nothing for them.
				switch (bitsPerSample[0])
				{
					case 1:
						// Index 1 is white only for photometric 1 and black otherwise; this
						// matters because PaletteLoader1 sets a bit only for index 1.
						if (photometric != 1)
						{
							palette = new ColorTable(new int[]
								{
									ArgbUtil.getWhite(),
									ArgbUtil.getBlack(),
								});
						}
						else
						{
							palette = new ColorTable(new int[]
								{
									ArgbUtil.getBlack(),
									ArgbUtil.getWhite(),
								});
						}
						break;
					case 4:
						// The flag photometric == 0 goes to the palette builders; 16-bit gray uses
						// the same 256-entry table as 8-bit.
						palette = ColorModel2.createGrayscale16Palette(photometric == 0);
						break;
					case 8:
					case 16:
						palette = ColorModel2.createGrayscale256Palette(photometric == 0);
						break;
					default:
						break;
				}
			}

			// Predictor 2 selects loaders that store each index as a difference from its left
			// neighbour; only 8 and 16 bits have one, so 4 bits with predictor 2 ends in the
			// exception.
			if (predictor == 2)
			{
				if ((bitsPerSample[0] & 0xFFFF) == 8)
				{
					toReturn = new PaletteDeltaLoader8(options, width, height, palette,
						memoryManager);
				}
				else if ((bitsPerSample[0] & 0xFFFF) == 16)
				{
					toReturn = new PaletteDeltaLoader16(options, width, height, dpi,
						palette, memoryManager);
				}
			}
			else
			{
				switch (bitsPerSample[0])
				{
					case 1:
						toReturn = new PaletteLoader1(options, width, height, dpi,
							palette, memoryManager);
						break;
					case 4:
						toReturn = new PaletteLoader4(options, width, height, dpi,
							palette, memoryManager);
						break;
					case 8:
						toReturn = new PaletteLoader8(options, width, height, dpi,
							palette, memoryManager);
						break;
					case 16:
						// Palette images write the raw 16-bit index; other 16-bit single-sample
						// images write the index scaled to fill 16 bits.
						if (photometric == 3)
						{
							toReturn = new PalettedLoader16(options, width, height, dpi, palette,
								memoryManager);
						}
						else
						{
							toReturn = new PaletteShiftLoader16(options, width, height, dpi,
								palette, memoryManager);
						}
						break;
					default:
						toReturn = null;
						break;
				}
			}
		}
		else if (bitsPerSample.length == 3)
		{
			if (((bitsPerSample[0] & 0xFFFF) == 8) && ((bitsPerSample[1] & 0xFFFF) == 8) &&
				((bitsPerSample[2] & 0xFFFF) == 8))
			{
				if (photometric == 2)
				{
					if (predictor == 2)
					{
						toReturn = new PredictorRgbLoader8Planar(options, width, height,
							memoryManager);
					}
					else
					{
						toReturn = new PremultipliedRgbaLoader(options, width, height, dpi,
							memoryManager);
					}
				}
				else if (photometric == 6)
				{
					// Photometric 6 goes to loaders that mix R, G and B through a lookup table
					// before writing.
					if (predictor == 2)
					{
						toReturn = new PredictorRgbLoader8(width, height, bitsPerPixel,
							options, memoryManager);
					}
					else
					{
						toReturn = new RgbLoader8(width, height, dpi, options,
							memoryManager);
					}
				}
			}
			else if (((bitsPerSample[0] & 0xFFFF) == 16) && ((bitsPerSample[1] & 0xFFFF) ==
				16) && ((bitsPerSample[2] & 0xFFFF) == 16))
			{
				if (photometric == 2)
				{
					if (predictor == 2)
					{
						toReturn = new PredictorRgbLoader16(options, width, height, dpi,
							memoryManager);
					}
					else
					{
						toReturn = new Rgb16Loader(options, width, height, dpi, memoryManager);
					}
				}
			}
		}
		else if (bitsPerSample.length == 4 && photometric == 5)
		{
			// Alpha storage is set to 0 in the shared options object before the loader is built,
			// so later readers of these options also see 0.
			options.setAlphaStorage(0);
			toReturn = new ColorRasterLoader(options, width, height, dpi, memoryManager);
		}
		else if (bitsPerSample.length >= 4)
		{
			// Other images of four or more samples need every sample at 8 bits or every one at 16
			// bits; the two checks are exclusive, so at most one assigns toReturn.
			boolean match = true;
			for (int val : bitsPerSample)
			{
				if ((val & 0xFFFF) != 8)
				{
					match = false;
					break;
				}
			}
			if (match)
			{
				if (predictor == 2)
				{
					toReturn = new RgbaLoader8(options, width, height, bitsPerPixel,
						bitsPerSample.length, memoryManager);
				}
				else
				{
					toReturn = new ArgbLoader8(options, width, height, dpi,
						bitsPerSample.length, bitsPerPixel, memoryManager);
				}
			}
			match = true;
			for (int val : bitsPerSample)
			{
				if ((val & 0xFFFF) != 16)
				{
					match = false;
					break;
				}
			}
			if (match)
			{
				if (predictor == 2)
				{
					// The all-16-bit predictor case uses PredictorRgbaLoader8, which writes each
					// channel as a difference byte followed by a zero byte.
					toReturn = new PredictorRgbaLoader8(options, width, height, dpi,
						bitsPerPixel, bitsPerSample.length, memoryManager);
				}
				else
				{
					toReturn = new Rgba16Loader(options, width, height, dpi,
						bitsPerSample.length, bitsPerPixel, memoryManager);
				}
			}
		}

		if (toReturn == null)
		{
			// The message lists each size separated by commas, e.g. sizes 8 and 8 give
			// "Unsupported bits per sample 8, 8 count.".
			String bpsStr = "Unsupported bits per sample ";
			for (int i = 0; i < bitsPerSample.length; i++)
			{
				bpsStr = Strings.appendInt(bpsStr, bitsPerSample[i]);
				if (i < (bitsPerSample.length - 1))
					bpsStr = Strings.concat(bpsStr, ", ");
			}
			bpsStr = Strings.concat(bpsStr, " count.");
			throw new InvalidValueException(bpsStr);
		}

		return toReturn;
	}

	protected static ScanlineConverter createColorRaster(TiffOptions2 options, int width,
		int height, int dpi, RawDataSettings2 rawDataSettings,
		MemoryManager memoryManager)
	{
		ColorSpace2 format = rawDataSettings.getPixelFormat();
		// Only photometric 5 with one of the two CMYK formats from the raw data settings is
		// supported; every other combination throws.
		if (options.getPhotometric() == 5 && (ColorSpace2.isSame(format, ColorSpace2
			.getCmyk40Bpp()) || ColorSpace2.isSame(format, ColorSpace2
			.getCmyk32Bpp())))
		{
			return new CmykRasterConverter(options, width, height, dpi,
				rawDataSettings, memoryManager);
		}
		else
		{
			throw new NotSupportedException2(
				"Color format not supported of the raw loader");
		}
	}

	/**
	 * Converts each chunk through ColorConversion at 32 bits per pixel and appends the resulting
	 * bytes at bufferOffset.
	 */
	private static class ColorRasterLoader extends ScanlineConverter
	{
		/**
		 * Profile from the options; null selects the plain conversion without curves.
		 */
		private final OutputSink iccProfile;

		public ColorRasterLoader(TiffOptions2 options, int width, int height, int dpi,
			MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 32, memoryManager);
			this.iccProfile = options.getIccProfile();
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			byte[] res;

			if (this.iccProfile == null)
			{
				res = ColorConversion.toByteArray(buf, off, count);
			}
			else
			{
				// With a profile, the conversion uses curves built from the sRGB profile data and
				// the image profile.
				res = ColorConversion.toByteArrayWithCurves(buf, off, count,
					IccProfiles.getSRgbProfile().getData(), this.iccProfile);
			}

			// The whole converted array is copied, so it must fit the buffer from bufferOffset on;
			// chunkLength sizes count from the 32 bits per pixel given to the super constructor.
			System.arraycopy(res, 0, this.buffer, this.bufferOffset, res.length);

			this.bufferOffset += res.length;
		}
	}

	/**
	 * Writes each pixel's nearest palette index as two big-endian bytes, e.g. index 300 gives 0x01
	 * then 0x2C; convertChunky swaps the pair for little-endian output.
	 */
	private static class PalettedLoader16 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;

		public PalettedLoader16(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 16, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int idx;

			// Fields are copied to locals for the loop, and bufferOffset is stored back once at
			// the end.
			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			for (int i = 0; i < count; i++)
			{
				int color = buf[off++];
				idx = palette.getNearestColorIndex(color);
				buffer[bo++] = (byte)((idx >> 8) & 0xFF);
				buffer[bo++] = (byte)(idx & 0xFF);
			}

			this.bufferOffset = bo;
		}
	}

	/**
	 * Writes the nearest index shifted left so the palette's index range fills 16 bits; for a
	 * 256-entry gray table ceilLog2 gives 8, shift is 8, and index 0x80 is written as 0x80 0x00.
	 */
	private static class PaletteShiftLoader16 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;

		public PaletteShiftLoader16(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 16, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int shift = 16 - ceilLog2(palette.getEntriesCount());
			for (int i = 0; i < count; i++)
			{
				int color = buf[off++];
				idx = palette.getNearestColorIndex(color);
				// The mask keeps the value to 16 bits when the index has more bits than the shift
				// leaves room for.
				int val = (idx << shift) & ((1 << 16) - 1);

				buffer[bo++] = (byte)((val >> 8) & 0xFF);
				buffer[bo++] = (byte)(val & 0xFF);
			}

			this.bufferOffset = bo;
		}
	}

	/**
	 * Predictor form of the 16-bit palette loaders; previousIndex carries the last index between
	 * calls when a row is split across chunks.
	 */
	private static class PaletteDeltaLoader16 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;
		private int previousIndex;

		public PaletteDeltaLoader16(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 16, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int pi = previousIndex;
			// Palette images keep raw index differences; other images scale them as
			// PaletteShiftLoader16 does.
			int shift = info.getPhotometric() == 3 ? 0 : 16 - ceilLog2(palette.getEntriesCount());
			// remainingPixels still includes this chunk because convertChunky lowers it only after
			// convertInts returns, so the local rp tracks the position in the strip; it is not
			// written back.
			long rp = this.remainingPixels;
			for (int i = 0; i < count; i++)
			{
				int color = buf[off++];
				idx = palette.getNearestColorIndex(color);
				// Stores the difference from the previous index in the same row, scaled as in
				// PaletteShiftLoader16 for gray images and kept to 16 bits. Negative differences
				// wrap: 3 after 5 with shift 8 gives 0xFE00.
				int val = ((idx - pi) << shift) & ((1 << 16) - 1);

				buffer[bo++] = (byte)((val >> 8) & 0xFF);
				buffer[bo++] = (byte)(val & 0xFF);

				rp--;
				// rp landing on a multiple of the width means the pixel just written ends a row,
				// so the next one is differenced against 0: with width 4 and 8 pixels left, rp is
				// 4 after the fourth pixel and pi resets.
				if ((rp % imageWidth) == 0)
				{
					pi = 0;
				}
				else
				{
					pi = idx;
				}
			}

			this.bufferOffset = bo;
			this.previousIndex = pi;
		}
	}

	/**
	 * 8-bit predictor loader; the constructor passes 1 where other loaders pass dpi, so setup
	 * makes each strip one row and remainingPixels counts the pixels left in that row.
	 */
	private static class PaletteDeltaLoader8 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;
		private byte previousIndex;

		public PaletteDeltaLoader8(TiffOptions2 options, int width, int height,
			Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, 1, 8, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			byte idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			byte pi = previousIndex;
			for (int i = 0; i < count; i++)
			{
				int color = buf[off++];
				idx = (byte) palette.getNearestColorIndex(color);
				// Differences wrap modulo 256: index 10 after index 200 stores (byte)(10 - 200) =
				// 66.
				buffer[bo++] = (byte)((idx & 0xFF) - (pi & 0xFF));
				pi = idx;
			}

			this.bufferOffset = bo;
			// A chunk that uses up remainingPixels ends the row, so the next call starts from 0; a
			// chunk cut short by a full buffer keeps the last index.
			if (this.remainingPixels - count == 0)
			{
				previousIndex = 0;
			}
			else
			{
				previousIndex = pi;
			}
		}
	}

	/**
	 * Writes each nearest index as one byte; an index above 255 keeps only its low 8 bits through
	 * the cast.
	 */
	private static class PaletteLoader8 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;

		public PaletteLoader8(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 8, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			byte idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			for (int i = 0; i < count; i++)
			{
				int color = buf[off++];
				idx = (byte) palette.getNearestColorIndex(color);
				buffer[bo++] = idx;
			}

			this.bufferOffset = bo;
		}
	}

	/**
	 * Packs two 4-bit indices per byte, high nibble first, resuming at bitOffset (7 for the high
	 * nibble, 3 for the low one) so a byte half filled by the previous call is completed.
	 */
	private static class PaletteLoader4 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;

		public PaletteLoader4(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 4, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int bi = this.bitOffset;
			while(count > 0)
			{
				int maxBitIndex = bi + 1;
				// Nibbles left in the current byte: (7 + 1) >> 2 = 2 at bit 7, (3 + 1) >> 2 = 1 at
				// bit 3.
				int maxPixeIndex = maxBitIndex >> 2;

				int chunkSize = MathOps.min(maxPixeIndex, count);
				// The current byte is read first so a nibble written earlier survives;
				// convertChunky moves a half-filled byte to buffer[0] when it flushes a full
				// buffer.
				byte val = this.buffer[bo];

				for (int i = 0; i < chunkSize; i++)
				{
					int color = buf[off++];
					idx = palette.getNearestColorIndex(color);
					// Clears bits bi down to bi - 3 and ORs the index into them; at bi = 7 that is
					// the high nibble.
					val = (byte)(val & (byte) (~(15 << (bi - 3))) | (byte)(idx << (bi - 3)));
					bi -= 4;
				}

				buffer[bo] = val;

				count -= chunkSize;
				// bi drops below 0 only after the low nibble is written, so the byte is complete;
				// with count 3 from bit 7 the first chunk fills a byte and the second leaves bi at
				// 3.
				if (bi < 0)
				{
					bi = 7;
					bo++;
				}
			}

			this.bufferOffset = bo;
			this.bitOffset = bi;
		}
	}

	/**
	 * Packs one bit per pixel, most significant bit first, starting at bitOffset; the bit is set
	 * only when the nearest index is 1 and cleared for any other index.
	 */
	private static class PaletteLoader1 extends ScanlineConverter
	{
		private final Palette palette;
		private final NearestColorPalette nearestColorPalette;

		public PaletteLoader1(TiffOptions2 options, int width, int height,
			int dpi, Palette palette, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 1, memoryManager);

			if (palette == null)
			{
				throw new ArgumentNullException2("palette");
			}

			this.palette = palette;
			this.nearestColorPalette = new NearestColorPalette(palette);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int idx;

			NearestColorPalette palette = nearestColorPalette;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int bi = this.bitOffset;
			while (count > 0)
			{
				// Pixels that still fit in the current byte: bi + 1, e.g. 8 at bit 7 and 3 at bit
				// 2.
				int maxPixeIndex = bi + 1;

				int chunkSize = MathOps.min(maxPixeIndex, count);
				// Starting from the stored byte keeps bits an earlier call wrote into the same
				// byte.
				byte val = this.buffer[bo];

				for (int i = 0; i < chunkSize; i++)
				{
					int color = buf[off++];
					idx = palette.getNearestColorIndex(color);

					byte v = ((byte)(1 << bi));

					if (idx == 1)
					{
						val = (byte)((val & 0xFF) | (v & 0xFF));
					}
					else
					{
						val = (byte)((val & 0xFF) & ((byte) ~(v & 0xFF)));
					}

					bi--;
				}

				buffer[bo] = val;

				count -= chunkSize;
				if (bi < 0)
				{
					bi = 7;
					bo++;
				}
			}

			this.bufferOffset = bo;
			this.bitOffset = bi;
		}
	}

	/**
	 * Maps R, G and B through the inherited lookupTable and writes each result as a difference
	 * from the pixel to its left; 1 goes to the super constructor and remainingPixels is set to
	 * the width, so a strip is one row.
	 */
	private static class PredictorRgbLoader8 extends YCbCrConverter
	{
		private byte prevRed;
		private byte prevGreen;
		private byte prevBlue;

		public PredictorRgbLoader8(int width, int height, int bitsPerPixel, TiffOptions2 options, MemoryManager memoryManager)
		{
			super(width, height, 1, bitsPerPixel, options, memoryManager);

			remainingPixels = width;
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			final int[] lookupTable = this.lookupTable;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;

			int pr, pg, pb;
			int prevRed, prevGreen, prevBlue;
			prevRed = this.prevRed & 0xFF;
			prevGreen = this.prevGreen & 0xFF;
			prevBlue = this.prevBlue & 0xFF;
			{
				int pixel, pr1, pg1, pb1;
				for (int i = 0; i < count; i++)
				{
					pixel = buf[off++];
					int red = (pixel >> 16) & 0xFF;
					int green = (pixel >> 8) & 0xFF;
					int blue = pixel & 0xFF;

					// Each output value sums three table entries, one per input channel, from
					// blocks of 256: blocks 0-2 give the first byte, 6-8 the second, 3-5 the
					// third; >> 16 drops the low 16 bits of the sum before clamping to 0..255.
					pr = (lookupTable[0 * 256 + red] + lookupTable[1 * 256 + green] + lookupTable[2 * 256 + blue]) >> 16;
					pg = (lookupTable[6 * 256 + red] + lookupTable[7 * 256 + green] + lookupTable[8 * 256 + blue]) >> 16;
					pb = (lookupTable[3 * 256 + red] + lookupTable[4 * 256 + green] + lookupTable[5 * 256 + blue]) >> 16;

					if (pr < 0)
					{
						pr1 = 0;
					}
					else if (pr > 255)
					{
						pr1 = 255;
					}
					else
					{
						pr1 = pr;
					}
					
					if (pg < 0)
					{
						pg1 = 0;
					}
					else if (pg > 255)
					{
						pg1 = 255;
					}
					else
					{
						pg1 = pg;
					}

					if (pb < 0)
					{
						pb1 = 0;
					}
					else if (pb > 255)
					{
						pb1 = 255;
					}
					else
					{
						pb1 = pb;
					}

					buffer[bo++] = (byte)(pr1 - prevRed);
					buffer[bo++] = (byte) (pg1 - prevGreen);
					buffer[bo++] = (byte) (pb1 - prevBlue);

					// The byte cast can make the stored int negative, but the next difference is
					// cast to byte again, so the written byte is the same modulo 256.
					prevRed = (byte)(pr1);
					prevGreen = (byte) (pg1);
					prevBlue = (byte) (pb1);
				}
			}

			this.bufferOffset = bo;

			// If this chunk finishes the row, the previous values reset to 0 for the next row;
			// otherwise they carry into the next call.
			if (this.remainingPixels - count == 0)
			{
				this.prevRed = 0;
				this.prevGreen = 0;
				this.prevBlue = 0;
			}
			else
			{
				this.prevRed = (byte) prevRed;
				this.prevGreen = (byte) prevGreen;
				this.prevBlue = (byte) prevBlue;
			}
		}
	}

	/**
	 * Same table mixing and clamping as PredictorRgbLoader8 at 24 bits per pixel, writing the
	 * values directly as three bytes.
	 */
	private static class RgbLoader8 extends YCbCrConverter
	{
		public RgbLoader8(int width, int height, int dpi, TiffOptions2 options, MemoryManager memoryManager)
			{
				super(width, height, dpi, 24, options, memoryManager);				
			}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			final int[] lookupTable = this.lookupTable;
			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;

			int pr, pg, pb;
			int pr1, pg1, pb1;
			int pixel;
			for (int i = 0; i < count; i++)
			{
				pixel = buf[off++];
				int red = (pixel >> 16) & 0xFF & 0xFF;
				int green = (pixel >> 8) & 0xFF & 0xFF;
				int blue = pixel & 0xFF & 0xFF;

				pr = (lookupTable[0 * 256 + red] + lookupTable[1 * 256 + green] + lookupTable[2 * 256 + blue]) >> 16;
				pg = (lookupTable[6 * 256 + red] + lookupTable[7 * 256 + green] + lookupTable[8 * 256 + blue]) >> 16;
				pb = (lookupTable[3 * 256 + red] + lookupTable[4 * 256 + green] + lookupTable[5 * 256 + blue]) >> 16;

				if (pr < 0)
				{
					pr1 = 0;
				}
				else if (pr > 255)
				{
					pr1 = 255;
				}
				else
				{
					pr1 = pr;
				}

				if (pg < 0)
				{
					pg1 = 0;
				}
				else if (pg > 255)
				{
					pg1 = 255;
				}
				else
				{
					pg1 = pg;
				}

				if (pb < 0)
				{
					pb1 = 0;
				}
				else if (pb > 255)
				{
					pb1 = 255;
				}
				else
				{
					pb1 = pb;
				}
				buffer[bo++] = (byte)(pr1);
				buffer[bo++] = (byte) (pg1);
				buffer[bo++] = (byte)(pb1);
			}

			this.bufferOffset = bo;
		}
	}

	/**
	 * Writes four channels per pixel in R, G, B, A order as differences from the left neighbour,
	 * each a byte followed by a zero byte; with alpha storage 1 the colors are multiplied by alpha
	 * first.
	 */
	private static class PredictorRgbaLoader8 extends ScanlineConverter
	{
		private final int samplesPerPixel;
		private byte prevAlpha;
		private byte prevRed;
		private byte prevGreen;
		private byte prevBlue;
		private final boolean premultiplied;

		public PredictorRgbaLoader8(TiffOptions2 options, int width, int height,
			int dpi, int bitsPerSample, int samplesPerPixel,
			MemoryManager memoryManager)
		{
			super(options, width, height, dpi, bitsPerSample, memoryManager);

			this.samplesPerPixel = samplesPerPixel;
			this.premultiplied = options.getAlphaStorage() == 1;
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int a, r, g, b, i;
			int pa, pr, pg, pb;

			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			// Two bytes per sample, so each pixel advances samplesPerPixel * 2 bytes; only the
			// first eight are written here.
			int step = this.samplesPerPixel * 2;

			int prevRed = this.prevRed & 0xFF;
			int prevGreen = this.prevGreen & 0xFF;
			int prevBlue = this.prevBlue & 0xFF;
			int prevAlpha = this.prevAlpha & 0xFF;
			long rp = this.remainingPixels;

			{
				for (i = 0; i < count; i++)
				{
					int pixel = buf[off++];
					a = ((pixel >> 24) & 0xFF);
					r = ((pixel >> 16) & 0xFF);
					g = ((pixel >> 8) & 0xFF);
					b = (pixel & 0xFF);

					pa = a;
					if (this.premultiplied)
					{
						// Integer premultiplication truncates: r = 200 with a = 128 gives 25600 /
						// 255 = 100.
						pr = (r * a) / 255;
						pg = (g * a) / 255;
						pb = (b * a) / 255;
					}
					else
					{
						pr = r;
						pg = g;
						pb = b;
					}

					//red
					buffer[bo + 0] = (byte)(pr - prevRed);
					buffer[bo + 1] = 0;

					//green
					buffer[bo + 2] = (byte)(pg - prevGreen);
					buffer[bo + 3] = 0;

					//blue
					buffer[bo + 4] = (byte)(pb - prevBlue);
					buffer[bo + 5] = 0;

					//alpha
					buffer[bo + 6] = (byte)(pa - prevAlpha);
					buffer[bo + 7] = 0;

					bo += step;

					rp--;
					// Row end inside the strip, found as in PaletteDeltaLoader16, so the next
					// pixel is differenced against 0.
					if ((rp % imageWidth) == 0)
					{
						prevAlpha = prevRed = prevGreen = prevBlue = 0;
					}
					else
					{
						prevAlpha = (byte)pa;
						prevRed = (byte)pr;
						prevGreen = (byte)pg;
						prevBlue = (byte)pb;
					}
				}
			}

			this.bufferOffset = bo;

			this.prevRed = (byte)prevRed;
			this.prevGreen = (byte)prevGreen;
			this.prevBlue = (byte)prevBlue;
			this.prevAlpha = (byte)prevAlpha;
		}
	}

	/**
	 * Base for 8-bit predictor loaders whose strip is one row: 1 is passed in place of dpi, so
	 * remainingPixels is the pixels left in the current row and the prev fields hold the left
	 * neighbour between calls.
	 */
	private static abstract class PredictorBase extends ScanlineConverter
	{
		protected byte prevRed;
		protected byte prevGreen;
		protected byte prevBlue;
		protected byte prevAlpha;

		protected PredictorBase(TiffOptions2 options, int width, int height,
			int bitsPerPixel, MemoryManager memoryManager)
		{
			super(options, width, height, 1, bitsPerPixel, memoryManager);

			remainingPixels = width;
		}

		/**
		 * Call at the end of convertInts with its count, while remainingPixels still includes that
		 * chunk; if the chunk finished the row, all four previous values reset to 0.
		 */
		protected void finishRow(int chunkSize)
		{
			if (this.remainingPixels - chunkSize == 0)
			{
				this.prevRed = this.prevGreen = this.prevBlue = this.prevAlpha = 0;
			}
		}
	}

	/**
	 * Writes the R, G, B and A differences from the left neighbour as one byte each and advances
	 * by samplesPerPixel bytes, so bytes for samples past the fourth are not written here.
	 */
	private static class RgbaLoader8 extends PredictorBase
	{
		private final int samplesPerPixel;

		public RgbaLoader8(TiffOptions2 options, int width, int height, int bitsPerPixel,
			int samplesPerPixel, MemoryManager memoryManager)
		{
			super(options, width, height, bitsPerPixel, memoryManager);

			this.samplesPerPixel = samplesPerPixel;
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int a, r, g, b, i;

			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int prevRed = this.prevRed & 0xFF;
			int prevGreen = this.prevGreen & 0xFF;
			int prevBlue = this.prevBlue & 0xFF;
			int prevAlpha = this.prevAlpha & 0xFF;
			{
				for (i = 0; i < count; i++)
				{
					int pixel = buf[off++];
					a = ((pixel >> 24) & 0xFF);
					r = ((pixel >> 16) & 0xFF);
					g = ((pixel >> 8) & 0xFF);
					b = (pixel & 0xFF);

					//red
					buffer[bo + 0] = (byte)(r - prevRed);

					//green
					buffer[bo + 1] = (byte)(g - prevGreen);

					//blue
					buffer[bo + 2] = (byte)(b - prevBlue);

					//alpha
					buffer[bo + 3] = (byte)(a - prevAlpha);

					bo += samplesPerPixel;

					prevAlpha = a;
					prevRed = r;
					prevGreen = g;
					prevBlue = b;
				}
			}

			this.bufferOffset = bo;
			this.prevRed = (byte)prevRed;
			this.prevGreen = (byte)prevGreen;
			this.prevBlue = (byte)prevBlue;
			this.prevAlpha = (byte)prevAlpha;

			// Runs after the fields are stored so a row-ending chunk overrides them with 0.
			finishRow(count);
		}
	}

	/**
	 * Three channels at two bytes each (48 bits per pixel): the 8-bit difference from the left
	 * neighbour goes in the first byte of each pair and 0 in the second.
	 */
	private static class PredictorRgbLoader16 extends ScanlineConverter
	{
		private int prevRed;
		private int prevGreen;
		private int prevBlue;

		public PredictorRgbLoader16(TiffOptions2 options, int width, int height, int dpi, MemoryManager memoryManager)
		{
			super(options, width, height, dpi, 48, memoryManager);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int r, g, b, i;

			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			{
				int prevRed = this.prevRed;
				int prevGreen = this.prevGreen;
				int prevBlue = this.prevBlue;

				long rp = this.remainingPixels;
				for (i = 0; i < count; i++)
				{
					int pixel = buf[off++];
					r = ((pixel >> 16) & 0xFF);
					g = ((pixel >> 8) & 0xFF);
					b = (pixel & 0xFF);

					//red
					buffer[bo + 0] = (byte)(r - prevRed);
					buffer[bo + 1] = 0;

					//green
					buffer[bo + 2] = (byte)(g - prevGreen);
					buffer[bo + 3] = 0;

					//blue
					buffer[bo + 4] = (byte)(b - prevBlue);
					buffer[bo + 5] = 0;

					bo += 6;

					rp--;
					// Row boundary found from the strip position rp, as in PaletteDeltaLoader16.
					if ((rp % imageWidth) == 0)
					{
						prevRed = prevGreen = prevBlue = 0;
					}
					else
					{
						prevRed = r;
						prevGreen = g;
						prevBlue = b;
					}
				}

				this.prevRed = prevRed;
				this.prevGreen = prevGreen;
				this.prevBlue = prevBlue;
			}

			this.bufferOffset = bo;
		}
	}

	/**
	 * Three bytes per pixel holding the R, G and B differences from the left neighbour; the
	 * one-row strip and the row reset come from PredictorBase.
	 */
	private static class PredictorRgbLoader8Planar extends PredictorBase
	{
		public PredictorRgbLoader8Planar(TiffOptions2 options, int width, int height, MemoryManager memoryManager)
		{
			super(options, width, height, 24, memoryManager);
		}

		@Override
		protected void convertInts(int[] buf, int off, int count)
		{
			int r, g, b, i;

			byte[] buffer = this.buffer;
			int bo = this.bufferOffset;
			int prevRed = this.prevRed & 0xFF;
			int prevGreen = this.prevGreen & 0xFF;
			int prevBlue = this.prevBlue & 0xFF;
			{
				for (i = 0; i < count; i++)
				{
					int pixel = buf[off++];
					r = ((pixel >> 16) & 0xFF);
					g = ((pixel >> 8) & 0xFF);
					b = (pixel & 0xFF);

					//red
					buffer[bo + 0] = (byte)(r - prevRed);

					//green
					buffer[bo + 1] = (byte)(g - prevGreen);

					//blue
					buffer[bo + 2] = (byte)(b - prevBlue);

					bo += 3;

					prevRed = r;
					prevGreen = g;
					prevBlue = b;
				}
			}

			this.bufferOffset = bo;
			this.prevRed = (byte)prevRed;
			this.prevGreen = (byte)prevGreen;
			this.prevBlue = (byte)prevBlue;

			finishRow(count);
		}
	}

	/**
	 * Writes three bytes per pixel, each color multiplied by alpha / 255 as a float: a = 255 keeps
	 * the color, a = 0 gives 0, 0, 0; alpha itself is dropped.
	 */
	private static class PremultipliedRgbaLoader extends ScanlineConverter
		{
			public PremultipliedRgbaLoader(TiffOptions2 options, int width, int height,
				int dpi, MemoryManager memoryManager)
			{
				super(options, width, height, dpi, 24, memoryManager);
			}

			@Override
			protected void convertInts(int[] buf, int off, int count)
			{
				int a, r, g, b, i;
				byte pr, pg, pb;
				float alpha;

				byte[] buffer = this.buffer;
				int bo = this.bufferOffset;
				{
					for (i = 0; i < count; i++)
					{
						int pixel = buf[off++];
						a = ((pixel >> 24) & 0xFF);
						r = ((pixel >> 16) & 0xFF);
						g = ((pixel >> 8) & 0xFF);
						b = (pixel & 0xFF);

						alpha = a / 255f;
						pr = Operators.toByte(r * alpha);
						pg = Operators.toByte(g * alpha);
						pb = Operators.toByte(b * alpha);

						buffer[bo++] = pr;
						buffer[bo++] = pg;
						buffer[bo++] = pb;
					}
				}

				this.bufferOffset = bo;
			}
		}

	/**
	 * Four channels in R, G, B, A order, each a byte followed by a zero byte, with the same
	 * optional premultiplication as PredictorRgbaLoader8 but no differences.
	 */
	private static class Rgba16Loader extends ScanlineConverter
		{
			private final int samplesPerPixel;
			private final boolean premultiplied;

			public Rgba16Loader(TiffOptions2 options, int width, int height, int dpi,
				int samplesPerPixel, int bitsPerPixel, MemoryManager memoryManager)
			{
				super(options, width, height, dpi, bitsPerPixel, memoryManager);

				this.samplesPerPixel = samplesPerPixel;
				this.premultiplied = options.getAlphaStorage() == 1;
			}

			@Override
			protected void convertInts(int[] buf, int off, int count)
			{
				int a, r, g, b, i;
				int pa, pr, pg, pb;

				byte[] buffer = this.buffer;
				int bo = this.bufferOffset;
				int step = this.samplesPerPixel * 2;
				{
					for (i = 0; i < count; i++)
					{
						int pixel = buf[off++];
						a = ((pixel >> 24) & 0xFF);
						r = ((pixel >> 16) & 0xFF);
						g = ((pixel >> 8) & 0xFF);
						b = (pixel & 0xFF);

						pa = a;
						if (this.premultiplied)
						{
							pr = (r * a) / 255;
							pg = (g * a) / 255;
							pb = (b * a) / 255;
						}
						else
						{
							pr = r;
							pg = g;
							pb = b;
						}

						//red
						buffer[bo + 0] = (byte)pr;
						buffer[bo + 1] = 0;

						//green
						buffer[bo + 2] = (byte)pg;
						buffer[bo + 3] = 0;

						//blue
						buffer[bo + 4] = (byte)pb;
						buffer[bo + 5] = 0;

						//alpha
						buffer[bo + 6] = (byte)pa;
						buffer[bo + 7] = 0;

						bo += step;
					}
				}

				this.bufferOffset = bo;
			}
		}

	/**
	 * Three channels, each the 8-bit value followed by a zero byte, 6 bytes per pixel.
	 */
	private static class Rgb16Loader extends ScanlineConverter
		{
			public Rgb16Loader(TiffOptions2 options, int width, int height, int dpi, MemoryManager memoryManager)
			{
				super(options, width, height, dpi, 48, memoryManager);
			}

			@Override
			protected void convertInts(int[] buf, int off, int count)
			{
				int r, g, b, i;

				byte[] buffer = this.buffer;
				int bo = this.bufferOffset;
				{
					for (i = 0; i < count; i++)
					{
						int pixel = buf[off++];
						r = ((pixel >> 16) & 0xFF);
						g = ((pixel >> 8) & 0xFF);
						b = (pixel & 0xFF);

						//red
						buffer[bo + 0] = (byte)r;
						buffer[bo + 1] = 0;

						//green
						buffer[bo + 2] = (byte)g;
						buffer[bo + 3] = 0;

						//blue
						buffer[bo + 4] = (byte)b;
						buffer[bo + 5] = 0;

						bo += 6;
					}
				}

				this.bufferOffset = bo;
			}
		}

	/**
	 * Writes R, G, B, A as one byte each and advances by samplesPerPixel bytes.
	 */
	private static class ArgbLoader8 extends ScanlineConverter
		{
			private final int samplesPerPixel;

			public ArgbLoader8(TiffOptions2 options, int width, int height, int dpi,
				int samplesPerPixel, int bitsPerPixel, MemoryManager memoryManager)
			{
				super(options, width, height, dpi, bitsPerPixel, memoryManager);

				this.samplesPerPixel = samplesPerPixel;
			}

			@Override
			protected void convertInts(int[] buf, int off, int count)
			{
				int a, r, g, b, i;
				byte pa, pr, pg, pb;

				byte[] buffer = this.buffer;
				int bo = this.bufferOffset;
				{
					for (i = 0; i < count; i++)
					{
						int pixel = buf[off++];
						// Alpha is not masked here, but the byte cast below keeps only the low 8
						// bits, the same value a mask would give.
						a = (pixel >> 24);
						r = ((pixel >> 16) & 0xFF);
						g = ((pixel >> 8) & 0xFF);
						b = (pixel & 0xFF);

						pa = (byte)a;
						pr = (byte)r;
						pg = (byte)g;
						pb = (byte)b;

						buffer[bo + 0] = pr;
						buffer[bo + 1] = pg;
						buffer[bo + 2] = pb;
						buffer[bo + 3] = pa;

						bo += this.samplesPerPixel;
					}
				}

				this.bufferOffset = bo;
			}
		}

	/**
	 * Base of all converters: owns the byte buffer and packing position, splits incoming pixel
	 * arrays into chunks that fit, and writes each full buffer or finished strip of rows to the
	 * sink.
	 */
	public static abstract class ScanlineConverter extends ResourceBase
	{
		/**
		 * Limits the buffer size when it is limited; this converter is handed back to it on
		 * release.
		 */
		protected final MemoryManager pool;
		protected int imageWidth;
		/**
		 * Pixels still to convert in the current strip; subclasses read it in convertInts before
		 * their chunk is subtracted.
		 */
		protected long remainingPixels;
		protected byte[] buffer;
		/**
		 * Byte index of the next write in buffer.
		 */
		protected int bufferOffset;
		/**
		 * Next bit to write in the current byte, 7 meaning the byte is still empty; only sub-byte
		 * loaders move it.
		 */
		protected int bitOffset;
		protected TiffOptions2 info;
		/**
		 * Rows not yet written; strips are taken from it until it reaches 0.
		 */
		private int rowsLeft;
		/**
		 * Holds the bits-per-pixel value the subclass passed, and sizes chunks.
		 */
		private int bitsPerSample;
		/**
		 * Rows per strip, taken from the dpi argument and forced to 1 when a row does not end on a
		 * byte boundary.
		 */
		private int samplesPerPixel;
		/**
		 * Set for photometric 6 unless compression is 6 or 7; it turns on chroma subsampling at
		 * each flush.
		 */
		private boolean usesPredictor;

		protected ScanlineConverter(TiffOptions2 options, int width, int height,
			int dpi, int bitsPerPixel, MemoryManager memoryManager)
		{
			this.info = options;
			this.usesPredictor = this.info.getPhotometric() == 6 &&
				this.info.getCompression() != 7 &&
				this.info.getCompression() != 6;
			// The pool must be set before setup, which asks it whether memory is limited.
			this.pool = memoryManager;

			setup(width, height, dpi, bitsPerPixel);
		}

		public void writeIntPixels(int[] pixels, SeekableSink sink)
		{
			// Configuration 1 goes through convertChunky and 2 through convertPlanar; any other
			// value writes nothing.
			switch (this.info.getPlanarConfig())
			{
				case 1:
					convertChunky(pixels, sink);
					break;
				case 2:
					convertPlanar(pixels, sink);
					break;
				default:
					break;
			}
		}

		public void writeBytePixels(byte[] pixels, SeekableSink sink)
		{
			// Same dispatch for byte input, which reaches convertBytes instead of convertInts.
			switch (this.info.getPlanarConfig())
			{
				case 1:
					convertChunky(pixels, sink);
					break;
				case 2:
					convertPlanar(pixels, sink);
					break;
				default:
					break;
			}
		}

		/**
		 * For a power of two returns its exponent: 256 gives 8, 16 gives 4, 1 gives 0.
		 */
		protected static int ceilLog2(int val)
		{
			int res = 0, i = 1;
			while (i < val)
			{
				i <<= 1;
				res++;
			}

			if (i == val)
			{
				return res;
			}

			return res + 1;
		}

		protected abstract void convertInts(int[] buf, int off, int count);

		/**
		 * Default for byte input; a converter fed byte arrays must override it.
		 */
		protected void convertBytes(byte[] buf, int off, int count)
		{
			throw new NotImplementedException2();
		}

		@Override
		protected void releaseManagedResources()
		{
			// Hands this converter back to the pool before the base release runs.
			this.pool.releaseProcessor(this);

			super.releaseManagedResources();
		}

		/**
		 * Next chunk size: the least of the input pixels left, the pixels whose bits fit the free
		 * buffer, and remainingPixels, so a chunk never crosses a strip end. A 4-byte buffer at
		 * offset 1 with bitOffset 3 has 24 - 4 = 20 free bits, i.e. 5 pixels of 4 bits.
		 */
		private long chunkLength(long count)
		{
			return MathOps.min(
				MathOps.min(count,
					(((long) this.buffer.length - this.bufferOffset) * 8 -
						(7 - this.bitOffset)) / this.bitsPerSample),
				this.remainingPixels);
		}

		/**
		 * Resets packing state for a new image or plane and allocates the strip buffer: width 100,
		 * 8 bits, dpi 16 and height 50 give remainingPixels 1600 and 1600 bytes.
		 */
		private void setup(int width, int height, int dpi, int bitsPerSample)
		{
			this.bitOffset = 7;
			this.bitsPerSample = bitsPerSample;
			this.imageWidth = width;
			this.samplesPerPixel = dpi;
			this.rowsLeft = height;

			// Rows ending mid-byte force one-row strips, so each strip is padded to whole bytes on
			// its own; width 10 at 1 bit per pixel is 10 bits.
			boolean isPartialLast = ((width * bitsPerSample) % 8) != 0;
			if (isPartialLast)
			{
				this.samplesPerPixel = 1;
			}

			// The first strip covers min(height, rows per strip) rows.
			this.remainingPixels = (long) width * MathOps.min(this.rowsLeft, this.samplesPerPixel);

			if (this.remainingPixels >= 4294967295L)
			{
				throw new InvalidValueException(Strings.format(
					"The total count of pixels can't exceed {0}",
					new Object[] { Long.valueOf(4294967295L) }));
			}

			// Bytes per row rounded up, times rows per strip: width 10 at 1 bit gives (10 + 7) / 8
			// = 2 bytes per row.
			long bufferSize = (((width * bitsPerSample) + 7) / 8) * this.samplesPerPixel;
			if (bufferSize > 4294967295L)
			{
				throw new InvalidValueException(Strings.format(
					"The total buffer length {0} exceeds {1} bytes.",
					new Object[] { Long.valueOf(bufferSize), Long.valueOf(4294967295L) }));
			}

			if (this.pool.isLimited())
			{
				// With a limited pool the buffer may shrink to this converter's share, but not
				// below bitsPerSample / 8 bytes, and a strip then spans several flushes.
				bufferSize = MathOps.max(
					MathOps.min(
						this.pool.getProcessorMemory(this),
						bufferSize), (long) (bitsPerSample / 8));
			}

			this.buffer = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, bufferSize);
			// The buffer must hold one whole pixel, otherwise chunkLength returns 0 and nothing is
			// ever converted.
			if (((this.buffer.length * 8) / bitsPerSample) == 0)
			{
				throw new InvalidValueException(
					"The buffer allocated is too small. Cannot continue execution.");
			}
		}

		/**
		 * Converts the whole input in chunks from chunkLength, flushing when a strip ends or the
		 * buffer fills, then sets up the next strip; the loop stops when the input is used up or
		 * no rows are left.
		 */
		private void convertChunky(Object pixels, SeekableSink partialDataWriter)
		{
			int i;
			long count;
			long offset = 0;

			int[] pixelInts = Operators.tryCast(pixels, int[].class);
			byte[] pixelBytes = Operators.tryCast(pixels, byte[].class);
			// Input that is neither an int array nor a byte array is rejected.
			if (pixelBytes == null && pixelInts == null)
			{
				throw new ArgumentNullException2(
					"ConvertChunkyData - Input pixels is null");
			}

			long countPixels = pixelInts == null ? pixelBytes.length : pixelInts.length;
			long bufferLen = this.buffer.length;
			// Byte swapping below depends only on the first sample's size.
			int bps = this.info.getBitsPerSample()[0] & 0xFFFF;
			int byteOrder = this.info.getByteOrder();

			count = chunkLength(countPixels - offset);
			while (count > 0)
			{
				if (pixelInts != null)
				{
					convertInts(pixelInts, (int) offset, (int) count);
				}
				else
				{
					convertBytes(pixelBytes, (int) offset, (int) count);
				}

				offset += count;
				this.remainingPixels -= count;
				// Whole pixels that still fit the buffer; 0 means it is full and must be flushed.
				long remainingBits = (((bufferLen - this.bufferOffset) * 8) -
					(7 - this.bitOffset)) / this.bitsPerSample;
				if ((this.remainingPixels == 0) || (remainingBits == 0))
				{
					// A strip ending in a partly filled byte advances past it so that byte is
					// written too.
					if ((this.remainingPixels == 0) && (this.bitOffset != 7))
					{
						this.bufferOffset++;
					}

					byte[] decodedBytes = this.buffer;
					int decodedBytesCount = this.bufferOffset;

					// When usesPredictor is set, the filled buffer passes through chroma
					// subsampling before it is written. heightChunk is the number of whole rows
					// held in the buffer.
					if (this.usesPredictor)
					{
						int heightChunk = (int) ((this.bufferOffset * 8L / this.bitsPerSample) /
							this.imageWidth);
						ChromaSubsampling subsampling = ChromaSubsampling.createConverter(
							this.info, this.imageWidth, heightChunk);
						decodedBytes = subsampling.downsample(this.buffer);
						decodedBytesCount = decodedBytes.length;
					}

					// 18761 is the "II" (little-endian) byte order mark
					if (bps == 16 && byteOrder == 18761)
					{
						for (i = 0; i < decodedBytesCount; i += 2)
						{
							byte tmp = decodedBytes[i];
							decodedBytes[i] = decodedBytes[i + 1];
							decodedBytes[i + 1] = tmp;
						}
					}

					partialDataWriter.writeBytes(decodedBytes, decodedBytesCount);

					// Strip done: seekTo gets the strip's row count, then the next strip's pixels
					// and an empty bit position are set; after the last strip rowsLeft is 0, so
					// remainingPixels is 0 and the loop ends.
					if (this.remainingPixels == 0)
					{
						int toSkip = MathOps.min(this.rowsLeft, this.samplesPerPixel);

						partialDataWriter.seekTo(toSkip);
						this.rowsLeft -= toSkip;
						this.remainingPixels = this.imageWidth *
							MathOps.min(this.rowsLeft, this.samplesPerPixel);
						this.bitOffset = 7;
					}
					else if ((this.bufferOffset > 0) && (this.bufferOffset < bufferLen) && (this.bitOffset < 7))
					{
						// Buffer full mid-byte: the unwritten partial byte moves to the front so
						// sub-byte loaders keep filling it, and bitOffset stays as it is.
						this.buffer[0] = this.buffer[this.bufferOffset];
					}

					// The buffer is refilled from its start after every flush.
					this.bufferOffset = 0;
				}

				count = chunkLength(countPixels - offset);
			}
		}

		/**
		 * Writes the image once per sample: for each plane setup rebuilds state from values saved
		 * on entry, the whole input is converted again, and that sample's bits are pulled from
		 * each pixel before writing; release() is called on the sink before each plane.
		 */
		private void convertPlanar(Object pixels, SeekableSink partialDataWriter)
		{
			if (partialDataWriter == null)
			{
				throw new ArgumentNullException2("partialDataWriter");
			}

			long j;
			int[] pixelsInts = Operators.tryCast(pixels, int[].class);
			byte[] pixelsBytes = Operators.tryCast(pixels, byte[].class);
			if (pixelsBytes == null && pixelsInts == null)
			{
				throw new ArgumentNullException2(
					"ConvertPlanarData - Input pixels is null");
			}

			Releasable releasable = Operators.tryCast(partialDataWriter, Releasable.class);
			// Sinks that are not Releasable cannot take planar data; the message names the
			// compression from the options.
			if (releasable == null)
			{
				throw new InvalidValueException(Strings.format(
					"Processing of image data with planar configuration isn't supported for compression={0}",
					new Object[] { Integer.valueOf(info.getCompression()) }));
			}

			int bitOffset = this.bitOffset;
			int bitsPerSample = this.bitsPerSample;
			int imageWidth = this.imageWidth;
			int samplesPerPixel = this.samplesPerPixel;
			int rowsLeft = this.rowsLeft;

			int bitsPerSampleLen = info.getBitsPerSample().length;
			int bitsPerPixel = info.getBitsPerPixel();
			int byteOrder = info.getByteOrder();

			// Holds one extracted plane, sized as the buffer divided by the sample count.
			byte[] bpsBasedData = new byte[(int)(long)(this.buffer.length / bitsPerSampleLen)];
			int shift = 0;
			for (int i = 0; i < bitsPerSampleLen; i++)
			{
				int bps = info.getBitsPerSample()[i] & 0xFFFF;
				// Re-running setup restores the first strip, the bit position and a fresh buffer
				// for this plane.
				setup(imageWidth, rowsLeft, samplesPerPixel, bitsPerSample);
				releasable.release();

				long offset = 0;
				long countPixels = pixelsInts == null ? pixelsBytes.length : pixelsInts.length;
				long bufferLen = this.buffer.length;

				long count = chunkLength(countPixels - offset);
				while (count > 0)
				{
					if (pixelsInts != null)
					{
						convertInts(pixelsInts, (int) offset, (int) count);
					}
					else
					{
						convertBytes(pixelsBytes, (int) offset, (int) count);
					}

					offset += count;
					this.remainingPixels -= count;
					long remainingBits = (((bufferLen - this.bufferOffset) * 8) -
						(7 - this.bitOffset)) / this.bitsPerSample;

					if ((this.remainingPixels == 0) || (remainingBits == 0))
					{
						if ((this.remainingPixels == 0) && (this.bitOffset != 7))
						{
							this.bufferOffset++;
						}

						// Extracts this plane's sample from each of the chunk's count pixels:
						// source bits start at shift and step by bitsPerPixel, destination bits
						// step by bps; with three 8-bit samples plane 1 copies bits 8-15, 32-39
						// and so on.
						int srcIndex = shift;
						int dstIndex = 0;
						for (j = 0; j < count; j++)
						{
							BitCopier.copyBits(this.buffer, srcIndex, bpsBasedData, dstIndex, bps);

							srcIndex += bitsPerPixel;
							dstIndex += bps;
						}

						byte[] decodedBytes = bpsBasedData;
						// Bytes for count samples of bps bits, rounded up: 5 samples of 4 bits
						// give 3 bytes.
						int decodedBytesCount = (int)((count * bps + 7) / 8);

						// Only the second and third planes are subsampled, and only when
						// usesPredictor is set; heightChunk is the whole rows in this chunk.
						if (this.usesPredictor && ((i == 1) || (i == 2)))
						{
							int heightChunk = (int) (count / this.imageWidth);
							ChromaSubsampling subsampling = new ChromaSubsampling(
								this.info, this.imageWidth, heightChunk);
							decodedBytes = subsampling.downsampleChannel(bpsBasedData);
							decodedBytesCount = decodedBytes.length;
						}

						// Same little-endian swap of 16-bit samples as in convertChunky.
						if (bps == 16 && byteOrder == 18761)
						{
							for (int k = 0; k < decodedBytesCount; k += 2)
							{
								byte tmp = decodedBytes[k];
								decodedBytes[k] = decodedBytes[k + 1];
								decodedBytes[k + 1] = tmp;
							}
						}

						partialDataWriter.writeBytes(decodedBytes, decodedBytesCount);

						// Strip change and partial-byte carry-over work as in convertChunky.
						if (this.remainingPixels == 0)
						{
							int toSkip = MathOps.min(this.rowsLeft, this.samplesPerPixel);

							partialDataWriter.seekTo(toSkip);
							this.rowsLeft -= toSkip;
							this.remainingPixels = this.imageWidth * MathOps.min(this.rowsLeft, this.samplesPerPixel);
							this.bitOffset = 7;
						}
						else if ((this.bufferOffset > 0) && (this.bufferOffset < bufferLen) && (this.bitOffset < 7))
						{
							this.buffer[0] = this.buffer[this.bufferOffset];
						}

						this.bufferOffset = 0;
					}

					count = chunkLength(countPixels - offset);
				}

				// The next plane's sample starts bps bits further into each pixel.
				shift += bps;
			}
		}
	}
}
