/*
 * Turns raw TIFF sample bytes into packed colour values for one page or tile: one int per pixel
 * with 8 bits each of A, R, G and B, or one long per pixel with 16 bits each. The outer abstract
 * class reads strip or tile geometry and a background colour from the TIFF options, and builds
 * palette or grey lookup tables. Its factory methods then pick a ScanlineConverter subclass from
 * the photometric interpretation, the channel bit depths, the ExtraSamples value and whether
 * predictor 2 (horizontal differencing) is set. ScanlineConverter takes byte chunks through
 * writeRow, tracks an absolute bit position, skips data outside the destination rectangle, keeps
 * partial pixels pending between calls and passes whole runs of pixels to each subclass's
 * decodeRow. Subclasses that undo prediction keep running sums, which reset() clears at each row
 * start and advance() carries across pixels that are skipped rather than decoded.
 */
package com.belvovio.viewer.internal.c.a.a.c.tiff2;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegCodeException;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.RowSink;
import com.belvovio.viewer.internal.imaging.formats.image.core.decoding.Filter;
import com.belvovio.viewer.internal.imaging.render.engine.core.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.Int32Utils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.imaging.engine.core.common.colorspaces.YCbCrCoefficientBase;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.tiff.options.TiffOptions2;
import com.belvovio.viewer.internal.render.callbacks.PathShape;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.codecs.common.system.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.engine.codecs.common.records.BaseRecord;

/// <summary>
/// Provides utility functions to perform color conversion.
/// </summary>
public abstract class TiffColorConverter implements PixelSourceProvider
{
	/**
	 * Kept for the geometry getters and isPlanar; the factory methods take their own options
	 * argument and do not read this field.
	 */
	private TiffOptions2 options;

	/**
	 * Taken once from options.getCompressionType() in the constructor and only returned by
	 * getBandCount.
	 */
	private final int bandCount;

	private int width;
	private int height;

	/**
	 * Set only when a TileLength tag with at least one value is present. While it is true, every
	 * factory method sizes its converter by tileWidth × tileLength instead of the page, because
	 * each converter then decodes a single tile.
	 */
	protected boolean tiled;
	protected int tileWidth;
	protected int tileLength;

	/**
	 * These start as the StripOffsets and StripByteCounts values and are replaced by TileOffsets
	 * and TileByteCounts when those tags exist, so in a tiled file each entry describes a tile
	 * rather than a strip.
	 */
	protected long[] stripOffsets;
	protected long[] stripByteCounts;
	/**
	 * Red, green and blue bytes split from backgroundColor. Both blend methods mix them with
	 * partly transparent pixels, and the 16-bit blend widens each of them first.
	 */
	private int backgroundRed;
	private int backgroundGreen;
	private int backgroundBlue;
	private int backgroundColor;
	private ImageData colorLut;
	private ImageData alphaLut;
	private boolean flag;
	private PageRenderer colorTarget;


	/**
	 * Validates the options before reading anything else: a null options object, or a total bit
	 * count of 0, throws before any field is assigned.
	 */
	protected TiffColorConverter(TiffOptions2 options, int width, int height)
	{
		if (options == null)
		{
			throw new ArgumentNullException2("options");
		}

		if (options.getTotalBitsPerSample() == 0)
		{
			throw new JpegCodeException("The bits per sample are not defined.");
		}

		// The background colour is the value of options.getCompression().getValue(). Fully
		// transparent pixels receive it whole, and the shifts below split it as 0xAARRGGBB, so
		// 0xFF336699 gives red 0x33, green 0x66 and blue 0x99.
		this.backgroundColor = options.getCompression().getValue();
		this.backgroundRed = (this.backgroundColor >> 16) & 0xFF;
		this.backgroundGreen = (this.backgroundColor >> 8) & 0xFF;
		this.backgroundBlue = (this.backgroundColor & 0xFF);

		this.bandCount = options.getCompressionType();
		this.options = options;
		// StripOffsets
		this.stripOffsets = options.getCachedLongValues(273);
		// StripByteCounts
		this.stripByteCounts = options.getCachedLongValues(279);

		// Scans every tag once, with each check independent of the others, so tag order does not
		// matter. Tile offset and count tags override the strip arrays read above, and tile
		// dimensions are masked to unsigned 16 bits.
		for (TiffTagValue tag : this.getOptions().getTags())
		{
			// TileOffsets
			if (tag.getTag() == 324)
			{
				this.stripOffsets = this.getOptions().getCachedLongValues(324);
			}

			// TileByteCounts
			if (tag.getTag() == 325)
			{
				this.stripByteCounts = this.getOptions().getCachedLongValues(325);
			}

			// TileWidth
			if (tag.getTag() == 322)
			{
				// A missing or empty value leaves tileWidth at its default of 0.
				int[] valuesTag = CharFactory.castOrNull(tag.getValue(), int[].class);

				if (valuesTag != null && valuesTag.length > 0)
				{
					this.tileWidth = valuesTag[0] & 0xFFFF;
				}
			}

			// TileLength
			if (tag.getTag() == 323)
			{
				int[] valuesTag = CharFactory.castOrNull(tag.getValue(), int[].class);

				if (valuesTag != null && valuesTag.length > 0)
				{
					// Only TileLength switches tiled on, so a file with TileWidth but no
					// TileLength keeps strip geometry in every converter.
					this.tileLength = valuesTag[0] & 0xFFFF;
					this.tiled = true;
				}
			}

			this.width = width;
			this.height = height;
		}

	}

	public final ImageData getSourceFormat()
	{
		return this.colorLut;
	}

	public final ImageData getTargetFormat()
	{
		return this.alphaLut;
	}

	public final boolean isValid()
	{
		return this.flag;
	}

	public final PageRenderer getColorTarget()
	{
		return this.colorTarget;
	}

	public final void setColorTarget(PageRenderer value)
	{
		this.colorTarget = value;
	}

	/**
	 * True only when the options report a tiled layout and an ExtraSamples value of exactly 1. It
	 * reads the options, not this class's own tiled field.
	 */
	public final boolean isPlanar()
	{
		return this.options.isTiled() && this.options.hasExtraSamples() && this.options.getExtraSamples() == 1;
	}

	/// <summary>
	/// Gets the page width in pixels.
	/// </summary>
	public final int getWidth()
	{
		return this.width;
	}

	/// <summary>
	/// Gets the page height in pixels.
	/// </summary>
	public final int getHeight()
	{
		return this.height;
	}

	/// <summary>
	/// Gets the tiff options.
	/// </summary>
	public final TiffOptions2 getOptions()
	{
		return this.options;
	}

	public final int getBandCount()
	{
		return this.bandCount;
	}

	/// <summary>
	/// Gets number of rows of strips per page.
	/// </summary>
	public final int getRowsPerStrip()
	{
		return computeRowsPerStrip(this.options);
	}

	/**
	 * Returns the number of rows in one strip, limited to the image length. Both a RowsPerStrip of
	 * 0 and any value above the image length give a single strip that covers every row; for
	 * example, 100 rows with RowsPerStrip 0 yield 100.
	 */
	public static int computeRowsPerStrip(TiffOptions2 options)
	{
		int rows = (int)options.getImageLength();
		long number = options.getRowsPerStrip();
		// Treats the stored value as unsigned 32-bit and clamps it to Integer.MAX_VALUE. For
		// example, 0xFFFFFFFF becomes MAX_VALUE, which then falls back to the image length in the
		// test below.
		int rowsPerStrip = ((number & 0xFFFFFFFFL) > Integer.MAX_VALUE) ? Integer.MAX_VALUE : (int)number;
		if (rowsPerStrip == 0 || rowsPerStrip > rows)
		{
			rowsPerStrip = rows;
		}

		return rowsPerStrip;
	}

	/**
	 * Only WhiteIsZero (0), BlackIsZero (1) and Palette (3) get a table. Every other photometric
	 * value returns null, and the RGB, CMYK, YCbCr and L*a*b* converter factories never read the
	 * table.
	 */
	public static int[][] createLookupTable(TiffOptions2 options)
	{
		int[][] lookup = (int[][])null;
		switch (options.getPhotometricInterpretation())
		{
			case 0:
			case 1:
			{
				lookup =
					createGrayscaleLookup(options);
				break;
			}
			case 3:
			{
				lookup =
					createPaletteLookup(options);
				break;
			}
		}

		return lookup;
	}

	/**
	 * Dispatches on the photometric interpretation, treating -1 as raw data; each factory method
	 * sizes its converter from tile or page dimensions. Any branch that leaves converter null,
	 * whether from an unknown photometric value or a bit layout a factory does not handle, ends in
	 * the exception below, so callers never receive null. lookupTable must come from
	 * createLookupTable with the same options, because the indexed converters read it in the shape
	 * that method chooses for the predictor.
	 */
	public final RowSink createConverter(TiffOptions2 options, int[][] lookupTable, Rectangle2 destRect, boolean premultiply)
	{
		RowSink converter = null;
		switch (options.getPhotometricInterpretation())
		{
			// Raw mode copies pixel bytes without colour interpretation and uses the page size
			// even when the image is tiled.
			case -1:
			{
				// Raw data color converter.
				converter = new RawSampleConverter(options.getTotalBitsPerSample(), this.width, this.height, destRect.getBounds());
				break;
			}

			// Cases 0 and 1 have no break and fall through into case 3, so grayscale images are
			// decoded exactly like palette images, with the grey ramp from createGrayscaleLookup
			// serving as the palette.
			case 0:
			{
				// WhiteIsZero.

			}
			case 1:
			{
				// BlackIsZero.

			}
			case 3:
			{
				// Palette color: a single component indexes the color map.
				converter = createIndexedConverter(options, lookupTable, destRect.getBounds(), premultiply);
				break;
			}

			case 2:
			{
				// RGB.
				if (premultiply)
				{
					converter = createSixteenBitConverter(options, destRect.getBounds());
				}
				else
				{
					converter = createFourChannelConverter(options, destRect.getBounds());
				}

				break;
			}
			case 5:
			{
				// Separated (CMYK); only handled when no ink names are given.
				if (options.getInkNames() == null)
				{
					converter = createCmykConverter(options, destRect.getBounds());
				}

				break;
			}

			case 6:
			{
				// YCbCr.
				converter = createYCbCrConverter(options, destRect.getBounds());

				break;
			}
			case 8:
			{
				// CIE L*a*b*.
				converter = this.createLabConverter(options, destRect.getBounds());

				break;
			}
		}

		// Reached with null when the photometric value has no case or the chosen factory returned
		// null for the bit layout.
		if (converter == null)
		{
			throw new JpegCodeException("The specified Tiff file format options are not supported. Cannot create raw data to color data converter.");
		}

		return converter;
	}

	/**
	 * Composites the ARGB ints in arr[startIndex .. startIndex + count) over the background, in
	 * place. Alpha 0 takes backgroundColor unchanged, alpha 255 leaves the pixel alone, and
	 * anything between mixes each channel as c*alpha/255 + bg*(255-alpha)/255 using integer
	 * division. For example, r 200, alpha 128 and backgroundRed 255 give 100 + 127 = 227. Each
	 * floored term is at most alpha or 255 - alpha, so the sum stays within 0..255, and the result
	 * is written fully opaque.
	 */
	protected void blendWithBackground(int[] arr, int startIndex, int count)
	{
		int endIndex = startIndex + count;
		for (int i = startIndex; i < endIndex; i++)
		{
			int alpha = (arr[i] >> 24) & 0xFF;
			if (alpha == 0)
			{
				arr[i] = this.backgroundColor;
			}
			else if (alpha != 0xFF)
			{
				int r = (arr[i] >> 16) & 0xFF;
				int g = (arr[i] >> 8) & 0xFF;
				int b = (arr[i] & 0xFF);

				// Blend the color with the background color.
				int red = (byte)(r * alpha / 255 + this.backgroundRed * (255 - alpha) / 255) & 0xFF;
				int green = (byte)(g * alpha / 255 + this.backgroundGreen * (255 - alpha) / 255) & 0xFF;
				int blue = (byte)(b * alpha / 255 + this.backgroundBlue * (255 - alpha) / 255) & 0xFF;
				int colorMin = 0;
				int colorMax = 255;

				if (red < colorMin)
				{
					red = colorMin;
				}
				else if (red > colorMax)
				{
					red = colorMax;
				}

				if (green < colorMin)
				{
					green = colorMin;
				}
				else if (green > colorMax)
				{
					green = colorMax;
				}

				if (blue < colorMin)
				{
					blue = colorMin;
				}
				else if (blue > colorMax)
				{
					blue = colorMax;
				}

				arr[i] = 0xFF000000 | (red << 16) | (green << 8) | blue;
			}
		}
	}

	//16 bit
	protected void blendWithBackground16(long[] buf, int offset, int length)
	{
		// Does the same compositing for 64-bit pixels that hold 16-bit A, R, G and B words from
		// the top down. Each 8-bit background component is widened by repeating its byte (0x80
		// becomes 0x8080), so the blend runs in 0..65535 with 65535 as full opacity. Alpha 0 is
		// replaced by the widened, opaque background colour.
		int backColorMin = 0x0;
		int backColorMax = 0xFFFF;

		int endIndex = offset + length;
		long backRed = this.backgroundRed << 8 | this.backgroundRed;
		long backGreen = this.backgroundGreen << 8 | this.backgroundGreen;
		long backBlue = this.backgroundBlue << 8 | this.backgroundBlue;
		final long backgrColor = 0xFFFF000000000000L | backRed << 32 | backGreen << 16 | backBlue;

		for (int i = offset; i < endIndex; i++)
		{
			long alpha = ((buf[i] >> 48) & 0xFFFF);
			if (alpha == 0)
			{
				// transparent
				buf[i] = backgrColor;
			}
			else if (alpha != backColorMax)
			{
				long r = ((buf[i] >> 32) & 0xFFFF);
				long g = ((buf[i] >> 16) & 0xFFFF);
				long b = (buf[i] & 0xFFFF);

				// Blend the color with the background color.
				long red = (r * alpha / backColorMax) + (backRed * (backColorMax - alpha) / backColorMax);
				long green = (g * alpha / backColorMax) + (backGreen * (backColorMax - alpha) / backColorMax);
				long blue = (b * alpha / backColorMax) + (backBlue * (backColorMax - alpha) / backColorMax);

				if (red < backColorMin)
				{
					red = backColorMin;
				}
				else if (red > backColorMax)
				{
					red = backColorMax;
				}

				if (green < backColorMin)
				{
					green = backColorMin;
				}
				else if (green > backColorMax)
				{
					green = backColorMax;
				}
				if (blue < backColorMin)
				{
					blue = backColorMin;
				}
				else if (blue > backColorMax)
				{
					blue = backColorMax;
				}

				// Only pixels that are partly transparent reach this line; alpha 0xFFFF pixels are
				// left untouched by the branch above.
				buf[i] = 0xFFFF000000000000L | red << 32 | green << 16 | blue;
			}
		}
	}

	/**
	 * Rewrites length bytes of data, starting at index, in place: each byte is replaced by
	 * BaseRecord.lookupTable at its unsigned value, so that table needs at least 256 entries. A
	 * length of 0 or less changes nothing.
	 */
	public static void applyLookupTable(byte[] data, int index, int length)
	{
		int i = index;
		int j = length;
		while (j-- > 0)
		{
			data[i] = BaseRecord.lookupTable[data[i] & 0xFF];

			i++;
		}
	}

	/// <summary>
	/// Creates the lookup table from the color map palette.
	/// </summary>
	public static int[][] createPaletteLookup(TiffOptions2 options)
	{
		// Builds the palette table in one of two shapes. With a predictor other than 2 and a depth
		// of 1, 2, 4, 8 or 16 bits, entry i holds the colours of every index packed into byte
		// value i (or the single colour of 16-bit value i), so a decoder translates a whole byte
		// with one lookup. Otherwise the result is a single row holding the colour map itself,
		// indexed directly by sample value, which the predictor and odd-depth converters need.
		int bps = options.getTotalBitsPerSample();
		// spb is 8 / bps, the number of indices packed into one byte; width is the number of table
		// keys and height the bit width of each key. At 16 bits the division gives 0, so the
		// branch below replaces all three values.
		int spb = 8 / bps;
		int width = 256;
		int height = 8;
		if (bps == 16)
		{
			spb = 1;
			width = 65536;
			height = 16;
		}

		// The colour map must hold exactly 2^bps entries, for example 16 for 4-bit images; a
		// missing map or one of a different size throws.
		int colormapElements = CharFactory.toFixedInt(DoubleMath.pow(2.0, bps), 14);
		PathShape colormap = options.getColorTransform();
		if (colormap == null)
		{
			throw new JpegCodeException("The color map is not defined in the palettized image.");
		}

		if (colormap.getCount() != colormapElements)
		{
			throw new JpegCodeException("Color map entries must contain 2**(bits per sample) values.");
		}

		int[] colors = colormap.getTypes();

		// Depths that divide a byte evenly, plus 16, can use the packed table. Others, such as 12
		// bits, always get the plain list.
		boolean pack = bps == 1 || bps == 2 || bps == 4 || bps == 8 || bps == 16;

		int[][] lookup = (int[][])null;
		if (options.getPredictor() != 2 && pack)
		{
			lookup = new int[width][];
			int mask = (1 << bps) - 1;

			for (int i = 0; i < width; i++)
			{
				lookup[i] = new int[spb];
				for (int j = 0; j < spb; j++)
				{
					// Entry j takes the j-th index from the most significant end. For bps 2 and
					// byte 0xE4 (11 10 01 00), the shifts 6, 4, 2 and 0 give indices 3, 2, 1 and
					// 0. For 16 bits, height is 16 and spb is 1, so the shift is 0 and each key
					// maps to its own colour.
					lookup[i][j] = colors[(i >> (height - (j + 1) * bps)) & mask];
				}
			}
		}
		else
		{
			lookup = new int[1][];
			lookup[0] = new int[colormapElements];
			for (int i = 0; i < colormapElements; i++)
			{
				lookup[0][i] = colors[i];
			}
		}

		return lookup;
	}

	/**
	 * Builds a ramp of 2^bps opaque grey colours and arranges it in the same two shapes as
	 * createPaletteLookup, chosen by the same predictor and depth test. The ramp starts at
	 * maxValue and moves by incr per sample value. WhiteIsZero starts at white and descends;
	 * BlackIsZero starts at 0 and ascends. For 1-bit WhiteIsZero the greys are 255 then 0; for
	 * 2-bit BlackIsZero they are 0, 85, 170 and 255.
	 */
	private static int[][] createGrayscaleLookup(TiffOptions2 options)
	{
		int bps = options.getTotalBitsPerSample();

		int colors = CharFactory.toFixedInt(DoubleMath.pow(2.0, bps), 14);
		int spb = 8 / bps;

		double offset = 1;
		int width = 256;
		int height = 8;
		int maxValue = 255;

		if (bps == 16)
		{
			// For 16-bit samples the ramp runs over 0..65535, and dividing by offset 257 maps it
			// back to 0..255 because 65535 / 257 = 255. incr then works out to exactly one unit
			// per sample value.
			offset = 257;
			spb = 1;
			width = 65536;
			height = 16;
			maxValue = 65535;
		}

		int[] grayscale = new int[colors];

		double incr = -(255.0 * offset) / (colors - 1);

		//invert if photometric interpretation
		if (options.getPhotometricInterpretation() == 1)
		{
			maxValue = 0;
			incr = -incr;
		}

		// grayValue is a double so the fractional step, such as 85 for two bits or 255/15 = 17 for
		// four, does not drift over many entries.
		double grayValue = maxValue;

		for (int i = 0; i < colors; i++)
		{
			int val = CharFactory.toFixedInt(grayValue / offset + 0.5, 14);
			// The same grey level goes into R, G and B, with alpha 0xFF.
			grayscale[i] = (val << 8) | (val << 16) | val | (0xFF << 24);
			grayValue += incr;
		}

		boolean pack = bps == 1 || bps == 2 || bps == 4 || bps == 8 || bps == 16;
		int[][] lookup = (int[][])null;
		if (options.getPredictor() != 2 && pack)
		{
			lookup = new int[width][];
			int mask = (1 << bps) - 1;

			for (int i = 0; i < width; i++)
			{
				lookup[i] = new int[spb];
				for (int j = 0; j < spb; j++)
				{
					lookup[i][j] = grayscale[(i >> (height - (j + 1) * bps)) & mask];
				}
			}
		}
		else
		{
			lookup = new int[1][];
			lookup[0] = grayscale;
		}

		return lookup;
	}

	/**
	 * Chooses the palette decoder for 1, 2, 4, 8 and 16-bit indices, and for other single-channel
	 * depths. The table shape must match what the lookup builders produced. Predictor 2 converters
	 * use only row 0, the plain colour list, because they rebuild each index from running sums;
	 * the others index the byte-wide or word-wide packed table.
	 */
	private RowSink createIndexedConverter(TiffOptions2 options, int[][] lookupTable, Rectangle2 destRect, boolean premultiply)
	{
		if (lookupTable == null)
		{
			throw new ArgumentNullException2("lut");
		}

		Object converter = (Object)null;

		// Tiled images decode one tile at a time, so the converter works in tile dimensions;
		// otherwise it uses the page's.
		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.getHeight();

		if (options.getTotalBitsPerSample() == 16)
		{
			if (options.getPredictor() == 2)
			{
				converter = new ShortPaletteConverter(options.getTotalBitsPerSample(), width, height, lookupTable[0], destRect.getBounds());
			}
			else
			{
				// premultiply is passed as the wideOutput flag, so this converter fills a long[]
				// with 16-bit components when it is set and an int[] of ARGB otherwise.
				converter =
					new ColorLookupConverter(options.getTotalBitsPerSample(), width, height, lookupTable, destRect.getBounds(),
						options.getByteOrder(), premultiply);
			}
		}
		else if (options.getTotalBitsPerSample() == 1 || options.getTotalBitsPerSample() == 2 || options.getTotalBitsPerSample() == 4 || options.getTotalBitsPerSample() == 8)
		{
			if (options.getPredictor() == 2)
			{
				converter = new PackedPaletteConverter(options.getTotalBitsPerSample(), width, height, lookupTable[0], destRect.getBounds());
			}
			else
			{
				converter = new PaletteConverter(options.getTotalBitsPerSample(), width, height, lookupTable, destRect.getBounds());
			}
		}
		else
		{
			// Other depths must have exactly one channel. A multi-channel palette throws, with the
			// channel count in the message.
			int[] bitsPerSample = options.getBitsPerSample();
			if (bitsPerSample.length != 1)
			{
				throw new JpegCodeException(StringUtils.concat(new String[]{ "The grayscale color converter supports only single channel. Found ", Int32Utils.toInt32String(bitsPerSample.length), " channels instead." }));
			}

			// A scale of 1 passes raw sample values, as unsigned bytes, to the palette without
			// rescaling.
			converter =
				new IndexedColorConverter(options.getTotalBitsPerSample(), width, height, lookupTable[0], destRect.getBounds(),
					createChannelConverter(options, bitsPerSample, new double[]{ 1 }));
		}

		return (RowSink)converter;
	}

	/**
	 * Chooses the RGB decoder for the path without premultiply; the local spp holds
	 * getTotalBitsPerSample(), which every converter takes as its bits per pixel. Four or more
	 * channels branch first on ExtraSamples (1, or else 0 or 2) and then on whether the first
	 * channels are all 8 or all 16 bits; other depths fall back to a channel-converter path. Three
	 * channels take the RGB-only variants. Fewer than three channels, or an ExtraSamples value
	 * other than 0, 1 or 2 with four channels, return null.
	 */
	private RowSink createFourChannelConverter(TiffOptions2 options, Rectangle2 destRect)
	{
		Object converter = (Object)null;

		int[] bitsPerSample = options.getBitsPerSample();
		int spp = options.getTotalBitsPerSample();

		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.getHeight();
		if (bitsPerSample.length >= 4)
		{
			// ExtraSamples = 1 means the color components are already multiplied by the alpha channel.
			if (options.getExtraSamples() == 1)
			{
				// The direct 8-bit path needs whole bytes per pixel and at least 32 bits. Samples
				// beyond the fourth only widen the stride, because these converters step totalBits
				// / 8 bytes per pixel.
				if (spp >= 32 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
						(bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
				{
					if (options.getPredictor() == 2)
					{
						converter = new UnpremultiplyPredictorConverter(spp, width, height, destRect.getBounds());
					}
					else
					{
						converter = new UnpremultiplyConverter(spp, width, height, destRect.getBounds());
					}

				}
				else if (spp == 64 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
						(bitsPerSample[2] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16)
				{
					if (options.getPredictor() == 2)
					{
						converter =
							new PredictorRgba16AlphaConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
					}
					else
					{
						converter = new Rgba16AlphaConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
					}

				}
				else
				{
					// Other depths are unpacked and scaled to 8 bits first (a 4-bit channel scales
					// by 255/15 = 17), then divided by alpha in PaletteAlphaConverter.
					converter =
						new PaletteAlphaConverter(spp, width, height, destRect.getBounds(), createChannelConverter(options, bitsPerSample,
							computeScales(bitsPerSample)));
				}
			}
			else if (options.getExtraSamples() == 2 || options.getExtraSamples() == 0)
			{
				if (spp >= 32 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
						(bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
				{
					if (options.getPredictor() == 2)
					{
						converter = new PredictorCmykArgbConverter(spp, width, height, destRect.getBounds());
					}
					else
					{
						converter = new ArgbByteConverter(spp, width, height, destRect.getBounds());
					}

				}
				else if (spp == 64 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
						(bitsPerSample[2] & 0xFFFF) == 16 && (bitsPerSample[3] & 0xFFFF) == 16)
				{
					if (options.getPredictor() == 2)
					{
						converter =
							new PredictorRgba16ScaledConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
					}
					else
					{
						converter = new Rgba16ScaledConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
					}

				}
				else
				{
					// Straight alpha at other depths: channel values are scaled to 8 bits and
					// reordered to ARGB without unpremultiplying.
					converter =
						new PackedArgbConverter(spp, width, height, destRect.getBounds(), createChannelConverter(options, bitsPerSample,
							computeScales(bitsPerSample)));
				}
			}
		}
		else if (bitsPerSample.length >= 3)
		{
			// Three channels need whole bytes and at least 24 bits for the direct path.
			// RgbByteConverter undoes prediction; RgbPlainConverter copies bytes.
			if (spp >= 24 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
					(bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter = new RgbByteConverter(spp, width, height, destRect.getBounds());
				}
				else
				{
					converter = new RgbPlainConverter(spp, width, height, destRect.getBounds());
				}

			}
			else if (spp == 48 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
					(bitsPerSample[2] & 0xFFFF) == 16)
			{
				if (options.getPredictor() == 2)
				{
					converter = new PredictorRgb16ScaledConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
				}
				else
				{
					converter = new Rgb16ScaledConverter(spp, width, height, destRect.getBounds(), options.getByteOrder());
				}

			}
			else
			{
				// Other depths, such as 5-6-5, are scaled per channel to 0..255 by the channel
				// converter.
				converter =
					new PackedRgbConverter(spp, width, height, destRect.getBounds(), createChannelConverter(options, bitsPerSample,
						computeScales(bitsPerSample)));
			}
		}

		return (RowSink)converter;
	}

	/**
	 * Builds the decoders with 64-bit output that createConverter uses when premultiply is set.
	 * Only exactly four or exactly three 16-bit channels are accepted. With four, ExtraSamples 1
	 * selects the variants that divide colour by alpha, and any other value keeps the samples as
	 * stored.
	 */
	private RowSink createSixteenBitConverter(TiffOptions2 options, Rectangle2 destRect)
	{
		Object converter = null;

		int[] bitsPerSample = options.getBitsPerSample();
		int bps = options.getTotalBitsPerSample();

		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.height;
		if (bitsPerSample.length == 4 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
				(bitsPerSample[2] & 0xFFFF) == 16 && (bitsPerSample[3] & 0xFFFF) == 16)
		{
			if (options.getExtraSamples() == 1)
			{
				if (options.getPredictor() == 2)
				{
					converter =
						new PredictorRgba16LongConverter(bps, width, height, destRect.getBounds(), options.getByteOrder());
				}
				else
				{
					converter = new Rgba16LongConverter(bps, width, height, destRect.getBounds(), options.getByteOrder());
				}

			}
			else if (options.getPredictor() == 2)
			{
				converter =
					new PredictorRgba16Converter(bps, width, height, destRect.getBounds(), options.getByteOrder());
			}
			else
			{
				converter = new Rgba16Converter(bps, width, height, destRect.getBounds(), options.getByteOrder());
			}

		}
		else if (bitsPerSample.length == 3 && (bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 &&
				(bitsPerSample[2] & 0xFFFF) == 16)
		{
			if (options.getPredictor() == 2)
			{
				converter =
					new PredictorRgb16Converter(bps, width, height, destRect.getBounds(), options.getByteOrder());
			}
			else
			{
				converter = new Rgb16LongNoPredictorConverter(bps, width, height, destRect.getBounds(), options.getByteOrder());
			}

		}

		if (converter == null)
		{
			// For example, bits {8, 8, 8} produce a message that lists 8, 8 and 8 separated by
			// commas, so the unsupported layout is visible in the error.
			String msg = "Unsupported bits per sample (";
			for (int i = 0; i < bitsPerSample.length; i++)
			{
				msg = StringUtils.appendInt(msg, bitsPerSample[i]);
				if (i < bitsPerSample.length - 1)
				{
					msg = StringUtils.concat(msg, ", ");
				}
			}
			String message = StringUtils.concat(msg, ").");

			throw new JpegCodeException(message);
		}

		return (RowSink)converter;
	}

	/**
	 * Chooses the CMYK decoder from ExtraSamples and the bit depths, handing the ICC profile to
	 * each converter. Converters with a profile keep raw CMYK packed; without one they convert
	 * arithmetically. ExtraSamples 1 supports only 8-bit channels, 0 adds a channel-converter path
	 * for other depths, and 2 needs more than four 8-bit channels. Any other combination returns
	 * null, which createConverter turns into an exception.
	 */
	private RowSink createCmykConverter(TiffOptions2 options, Rectangle2 destRect)
	{
		Object converter = null;
		int[] bitsPerSample = options.getBitsPerSample();

		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.getHeight();

		if (options.getExtraSamples() == 1 && bitsPerSample.length >= 4)
		{
			int spp = options.getTotalBitsPerSample();
			if (spp >= 32 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
					(bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter =
						new ColorProfileCmykaConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}
				else
				{
					converter =
						new ColorProfileConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}

			}
		}
		else if (options.getExtraSamples() == 0 && bitsPerSample.length >= 4)
		{
			int spp = options.getTotalBitsPerSample();
			if (spp >= 32 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
					(bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter =
						new PredictorCmykConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}
				else
				{
					converter = new CmykConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}

			}
			else
			{
				converter =
					new CmykLookupConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds(),
						createChannelConverter(options, bitsPerSample, computeScales(bitsPerSample)));
			}
		}
		else if (options.getExtraSamples() == 2 && bitsPerSample.length > 4 && (bitsPerSample[0] & 0xFFFF) == 8 &&
				(bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8 && (bitsPerSample[3] & 0xFFFF) == 8 &&
				(bitsPerSample[4] & 0xFFFF) == 8)
		{
			if (options.getPredictor() == 2)
			{
				converter =
					new CmykaConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
			}
			else
			{
				converter =
					new CmykaRowConverter(options.getIccProfile(), options.getTotalBitsPerSample(), width, height, destRect.getBounds());
			}

		}

		return (RowSink)converter;
	}

	/**
	 * Handles L*a*b* only with at least three channels and ExtraSamples 0. 8-bit data takes the
	 * direct path; other depths are first scaled to 8 bits per channel by a channel converter.
	 * Anything else returns null.
	 */
	private RowSink createLabConverter(TiffOptions2 options, Rectangle2 destRect)
	{
		Object converter = null;
		int[] bitsPerSample = options.getBitsPerSample();

		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.getHeight();

		if (bitsPerSample.length >= 3 && options.getExtraSamples() == 0)
		{
			int spp = options.getTotalBitsPerSample();
			if (spp >= 24 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
					(bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter =
						new LabByteConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}
				else
				{
					converter =
						new LabToRgbConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds());
				}

			}
			else
			{
				converter =
					new LabChannelConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds(),
						createChannelConverter(options, bitsPerSample, computeScales(bitsPerSample)));
			}
		}

		return (RowSink)converter;
	}

	/**
	 * Handles YCbCr only with at least three channels and ExtraSamples 0. Each converter also
	 * receives the options, for its YCbCrCoefficientBase parent. Non-8-bit layouts read samples
	 * through a channel converter; anything else returns null.
	 */
	private RowSink createYCbCrConverter(TiffOptions2 options, Rectangle2 destRect)
	{
		YCbCrCoefficientBase converter = (YCbCrCoefficientBase)null;
		int[] bitsPerSample = options.getBitsPerSample();

		int width = this.tiled ? this.tileWidth : this.width;
		int height = this.tiled ? this.tileLength : this.getHeight();

		if (bitsPerSample.length >= 3 && options.getExtraSamples() == 0)
		{
			int spp = options.getTotalBitsPerSample();
			if (spp >= 24 && spp % 8 == 0 && (bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 &&
					(bitsPerSample[2] & 0xFFFF) == 8)
			{
				if (options.getPredictor() == 2)
				{
					converter =
						new PredictorRgbConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds(), options);
				}
				else
				{
					converter = new ColorMapRgbConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds(), options);
				}

			}
			else
			{
				converter =
					new ChannelLookupConverter(options.getTotalBitsPerSample(), width, height, destRect.getBounds(), options,
						createChannelConverter(options, bitsPerSample, computeScales(bitsPerSample)));
			}
		}

		return (RowSink)converter;
	}

	/**
	 * Returns, for each channel, the factor that maps its full range onto 0..255: 255 / (2^bits -
	 * 1). A 1-bit channel gets 255, 4 bits get 17, 8 bits get 1 and 16 bits about 0.00389. Bit
	 * counts are masked to unsigned 16 bits, as elsewhere.
	 */
	private double[] computeScales(int[] bitsPerSample)
	{
		double[] scale = new double[bitsPerSample.length];
		double max = 255.0;
		for (int i = 0; i < scale.length; i++)
		{
			scale[i] = max / (DoubleMath.pow(2.0, (bitsPerSample[i] & 0xFFFF)) - 1.0);
		}

		return scale;
	}

	/**
	 * Predictor 2 needs the buffered variant, which adds each decoded value to the previous value
	 * of the same channel. The plain variant keeps no per-channel state between pixels.
	 */
	private Filter createChannelConverter(TiffOptions2 options, int[] bitsPerSample, double[] scale)
	{
		PackedChannelConverter converter;
		if (options.getPredictor() == 2)
		{
			converter = new BufferedPackedChannelConverter(bitsPerSample, scale);
		}
		else
		{
			converter = new PackedChannelConverter(bitsPerSample, scale);
		}

		return converter;
	}

	/**
	 * Used for photometric value -1: packs each pixel's bytes into one int, first byte in the top
	 * 8 bits, with no colour interpretation. Bytes are ORed in, so destination entries must start
	 * at 0. The bit position argument is not used; reading always moves forward by whole bytes.
	 */
	private static class RawSampleConverter extends ScanlineConverter
	{
		protected final int bytesPerSample;

		protected RawSampleConverter(int bitsPerPixel, int width, int height, Rectangle2 layout)
		{
			super(bitsPerPixel, width, height, layout);
			this.bytesPerSample = bitsPerPixel / 8;
		}

		/**
		 * With 3 bytes per pixel the bytes fill bits 31..8 and the low byte of each int keeps its
		 * previous value.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] bufferStartOffset, byte[] dataSource, int dataRowOffset, int bitOffset, int countPixels)
		{
			int[] thisTmp = (int[])tmp;
			int sampleCount = countPixels;
			for (int source = 0; source < sampleCount; source++)
			{
				for (int i = 0; i < this.bytesPerSample; i++)
				{
					thisTmp[bufferStartOffset[0]] |= (dataSource[dataRowOffset++] & 0xFF) << (24 - i * 8);
				}

				bufferStartOffset[0]++;
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit indices into colors using the palette.
	/// </summary>
	private static class ShortPaletteConverter extends ScanlineConverter
	{
		private final int[] palette;
		/**
		 * Running 16-bit palette index for horizontal prediction: each stored sample is a
		 * difference added to it modulo 65536. It carries across decodeRow and advance calls
		 * within one row and is cleared by reset at each row start.
		 */
		private int runningIndex;

		public ShortPaletteConverter(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 destRect)
		{
			super(bitsPerPixel, width, height, destRect.getBounds());
			this.palette = palette;
		}

		/**
		 * Reads each 2-byte difference low byte first, whatever the file's byte order, adds it to
		 * the running index and writes that palette colour. For example, a running index of 65530
		 * plus a difference of 10 gives 65540 & 0xFFFF = 4, so palette[4] is written.
		 */
		@Override
		protected void decodeRow(Object colors, int[] colorIndex, byte[] row, int startIndex, int bitPosition, int colorCount)
		{

			int[] tmp = CharFactory.cast(colors, int[].class);
			int dataOffset = startIndex;
			int count = colorCount;
			int[] thisPalette = this.palette;
			int i = this.runningIndex;
			for (int j = 0; j < count; j++)
			{
				i = (i & 0xFFFF) + (((row[dataOffset] & 0xFF)) | ((row[dataOffset + 1] & 0xFF) << 8));
				i = i & 0xFFFF;
				tmp[colorIndex[0]++] = thisPalette[i & 0xFFFF];
				dataOffset += 2;
			}

			this.runningIndex = i;
		}

		@Override
		protected void reset()
		{
			this.runningIndex = 0;
		}

		/**
		 * Performs the same accumulation without writing colours. Pixels left of the destination
		 * rectangle still move the running index to the value the first visible pixel depends on.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int colorCount)
		{
			int dataOffset = startIndex;
			int count = colorCount;
			int i = this.runningIndex;
			for (int j = 0; j < count; j++)
			{
				i = (i & 0xFFFF) + (((row[dataOffset] & 0xFF)) | ((row[dataOffset + 1] & 0xFF) << 8));
				i = i & 0xFFFF;
				dataOffset += 2;
			}

			this.runningIndex = i;
		}
	}

	/// <summary>
	/// Converts 16-bit samples into colors using the color lookup table.
	/// </summary>
	private static class ColorLookupConverter extends ScanlineConverter
	{
		// Color lookup table.
		private final int[][] lookup;
		/**
		 * 0x4949 is the TIFF little-endian byte-order mark; any other value reads each sample high
		 * byte first.
		 */
		private final boolean littleEndian;
		/**
		 * When true, writes 16-bit-per-component longs into a long[]; when false, writes the 8-bit
		 * ARGB table entries into an int[].
		 */
		private final boolean wideOutput;

		public ColorLookupConverter(int totalBitsPerSample, int width, int height, int[][] lookup, Rectangle2 rectangle2, int order, boolean wideOutput)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.lookup = lookup;
			this.littleEndian = (order == 0x4949);
			this.wideOutput = wideOutput;
		}

		/**
		 * Indexes the packed table built for predictor other than 2. At 16 bits each entry holds a
		 * single colour, so only element 0 is read. In wide mode each 8-bit component is widened
		 * by repeating it: 0xFF804020 becomes A 0xFFFF, R 0x8080, G 0x4040 and B 0x2020 in one
		 * long.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[][] thisLookup = this.lookup;
			boolean order = this.littleEndian;
			if (this.wideOutput)
			{
				long[] tmp = CharFactory.cast(src, long[].class);
				int dataOffset = rowStartIndex;
				for (int i = 0; i < colorCount; i++)
				{
					int index;
					if (order)
					{
						index = (((row[dataOffset] & 0xFF)) | ((row[dataOffset + 1] & 0xFF) << 8)) & 0xFFFF;
					}
					else
					{
						index = ((row[dataOffset] & 0xFF) << 8) | (row[dataOffset + 1] & 0xFF);
						index = index & 0xFFFF;
					}

					// The mask keeps the key within the 65536-entry table built for 16-bit
					// palettes.
					int[] sample = thisLookup[index & 0xFFFF];
					// Expand each 8-bit component to 16 bits.
					int a = (sample[0] >> 24) & 0xFF;
					int r = (sample[0] >> 16) & 0xFF;
					int g = (sample[0] >> 8) & 0xFF;
					int b = sample[0] & 0xFF;
					long color = (long)(a << 8 | a) << 48;
					color |= (long)(r << 8 | r) << 32;
					color |= (long)(g << 8 | g) << 16;
					color |= (long)(b << 8 | b);
					tmp[startIndex[0]++] = color;
					dataOffset += 2;
				}
			}
			else
			{
				int[] tmp = CharFactory.cast(src, int[].class);
				int dataOffset = rowStartIndex;
				for (int i = 0; i < colorCount; i++)
				{
					int index;
					if (order)
					{
						index = (((row[dataOffset] & 0xFF)) | ((row[dataOffset + 1] & 0xFF) << 8)) & 0xFFFF;
					}
					else
					{
						index = ((row[dataOffset] & 0xFF) << 8) | (row[dataOffset + 1] & 0xFF);
						index = index & 0xFFFF;
					}

					int[] sample = thisLookup[index & 0xFFFF];
					tmp[startIndex[0]++] = sample[0];
					dataOffset += 2;
				}
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted packed indices into colors using the palette.
	/// </summary>
	private static class PackedPaletteConverter extends ScanlineConverter
	{
		/**
		 * Running index for predicted packed samples, held within bitsPerIndex bits by mask. It
		 * persists between calls within a row.
		 */
		private byte accumulator;
		private final byte mask;
		private final int[] palette;

		public PackedPaletteConverter(int totalBitsPerSample, int width, int height, int[] palette,
			Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			// mask is the low bps bits, for example 0x0F for 4-bit indices. For 8 bits it is the
			// byte -1, which & 0xFF turns back into 255 wherever it is used.
			this.mask = (byte)((1 << totalBitsPerSample) - 1);
			this.palette = palette;
		}

		/**
		 * Walks the row byte by byte, taking as many indices as remain in the current byte from
		 * the bit position. With 4-bit indices, byte 0x35 at bit 0 and an accumulator of 0 yield
		 * index 3 and then (3 + 5) & 15 = 8, so palette[3] and palette[8] are written.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);
			int bitsPerIndex = this.getBitsPerPixel();
			byte mask = this.mask;
			int[] thisPalette = this.palette;
			byte accumulator = this.accumulator;

			int dataOffset = rowStartIndex;
			int alphaIndex = bitPosition;
			int count = colorCount;

			while (count > 0)
			{
				// (8 - bit position) / bits per index is how many indices remain in this byte. For
				// 1, 2, 4 and 8 bits an index never straddles two bytes, so the position always
				// lands exactly on 8 before the next byte is read.
				int sampleCount = DoubleMath.min(count, (8 - alphaIndex) / bitsPerIndex);

				byte sample = row[dataOffset];
				// Extract color index.
				for (int i = 1; i <= sampleCount; i++)
				{
					// The shift counts from the top of the byte: with bit position 0 and 2-bit
					// indices, i = 1 shifts by 6 and i = 4 shifts by 0.
					accumulator = (byte)((accumulator & 0xFF) + (byte)(((sample & 0xFF) >> 8 - alphaIndex - i * bitsPerIndex) & (mask & 0xFF)) & 0xFF);
					accumulator = (byte)((accumulator & 0xFF) & (mask & 0xFF));

					tmp[startIndex[0]++] = thisPalette[accumulator & 0xFF];
				}

				alphaIndex += sampleCount * bitsPerIndex;
				if (alphaIndex == 8)
				{
					alphaIndex = 0;
					dataOffset++;
				}

				count -= sampleCount;
			}

			this.accumulator = accumulator;
		}

		@Override
		protected void reset()
		{
			this.accumulator = 0;
		}

		/**
		 * Replays the same index accumulation without output, so skipped pixels left of the
		 * destination still advance the predictor.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int colorCount)
		{
			int bitsPerIndex = this.getBitsPerPixel();
			byte mask = this.mask;
			byte accumulator = this.accumulator;

			int dataOffset = startIndex;
			int alphaIndex = bitPosition;
			int count = colorCount;

			while (count > 0)
			{
				int sampleCount = DoubleMath.min(count, (8 - alphaIndex) / bitsPerIndex);

				byte sample = row[dataOffset];
				// Extract color index.
				for (int i = 1; i <= sampleCount; i++)
				{
					accumulator = (byte)((accumulator & 0xFF) + (byte)(((sample & 0xFF) >> 8 - alphaIndex - i * bitsPerIndex) & (mask & 0xFF)) & 0xFF);
					accumulator = (byte)((accumulator & 0xFF) & (mask & 0xFF));
				}

				alphaIndex += sampleCount * bitsPerIndex;
				if (alphaIndex == 8)
				{
					alphaIndex = 0;
					dataOffset++;
				}

				count -= sampleCount;
			}

			this.accumulator = accumulator;
		}
	}

	/// <summary>
	/// Converts samples into colors using the palette and a channel converter.
	/// </summary>
	private static class IndexedColorConverter extends ScanlineConverter
	{
		private final int[] palette;
		private final Filter channelConverter;

		public IndexedColorConverter(int bitsPerPixel, int width, int height, int[] palette, Rectangle2 origin, Filter channelConverter)
		{
			super(bitsPerPixel, width, height, origin.getBounds());
			this.palette = palette;
			this.channelConverter = channelConverter;
		}

		/**
		 * The channel converter reads one pixel per call and moves the byte offset forward through
		 * the one-element array. Its first value, taken as unsigned, indexes the palette.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;
			for (int j = 0; j < pixelCount; j++)
			{
				int[] argbArray = new int[]{ dataOffset };
				byte[] argb = this.channelConverter.apply(row, argbArray);
				dataOffset = argbArray[0];

				tmp[startIndex[0]++] = this.palette[argb[0] & 0xFF];
			}
		}

		/**
		 * Delegates to the channel converter, which owns the bit offset and, with predictor 2, the
		 * running channel values.
		 */
		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		/**
		 * Passes skipped pixels to the channel converter so its bit offset, and for the buffered
		 * variant its running values, stay in step; no colour is written.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			this.channelConverter.applyRange(row, startIndex, bitPosition, pixelCount);
		}
	}

	/// <summary>
	/// Converts packed samples into colors using the color lookup table.
	/// </summary>
	private static class PaletteConverter extends ScanlineConverter
	{
		// Color lookup table.
		private final int[][] lookup;

		public PaletteConverter(int totalBitsPerSample, int width, int height, int[][] lookup,
			Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.lookup = lookup;
		}

		/**
		 * Each source byte selects a row of the packed table that already holds every index in
		 * that byte translated. start picks the first entry still needed when decoding begins
		 * mid-byte. Example with 2-bit indices, bit position 4 and 3 pixels: the first byte gives
		 * entries 2 and 3, the bit position reaches 8, and the next byte gives entry 0.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;
			int pixelsFilledInRow = 0;
			int alphaIndex = bitPosition;

			while (pixelsFilledInRow < colorCount)
			{
				// Get the start pixel number.
				int start = alphaIndex / this.getBitsPerPixel();

				int count = DoubleMath.min(colorCount - pixelsFilledInRow, (8 - alphaIndex) / this.getBitsPerPixel());

				// Get the color lookup table which might be palette, gray scale, etc.
				int[] thisLookup = this.lookup[row[dataOffset] & 0xFF];

				int position = start;
				for (int j = 0; j < count; j++)
				{
					tmp[startIndex[0]++] = thisLookup[position++];
				}

				pixelsFilledInRow += count;
				alphaIndex += count * this.getBitsPerPixel();

				if (alphaIndex == 8)
				{
					alphaIndex = 0;
					dataOffset++;
				}
			}
		}
	}

	/// <summary>
	/// Converts YCbCr samples read by a channel converter into colors.
	/// </summary>
	private static class ChannelLookupConverter extends YCbCrCoefficientBase
	{
		/// <summary>
		/// The channel converter.
		/// </summary>
		private final Filter channelConverter;

		public ChannelLookupConverter(int totalBitsPerSample, int width, int height, Rectangle2 rect, TiffOptions2 options, Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rect.getBounds(), options);
			this.channelConverter = channelConverter;
		}

		/**
		 * Converts one YCbCr triple per pixel through the inherited conversionTable, which is used
		 * as seven 256-entry blocks. Offsets 0, 256 and 512 take Y for R, G and B; 768 takes the
		 * third sample for R; 1024 and 1280 take the second and third for G; 1536 takes the second
		 * for B. The summed entries are shifted right 16 bits, so they hold 16 fractional bits,
		 * and each result is clamped to 0..255.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);
			int minValue = 0;
			int maxValue = 255;
			int r, g, b;

			int dataOffset = rowStartIndex;
			int[] thisConversionTable = this.conversionTable;

			for (int j = 0; j < pixelCount; j++)
			{
				int[] argbArray = new int[]{ dataOffset };
				byte[] argb = this.channelConverter.apply(row, argbArray);
				dataOffset = argbArray[0];

				// minbsubb holds the second channel value and minRsubr the third, as produced by
				// the channel converter.
				byte y = argb[0];
				byte minbsubb = argb[1];
				byte minRsubr = argb[2];

				r = (thisConversionTable[(y & 0xFF) + 0] + thisConversionTable[(minRsubr & 0xFF) + 768]) >> 16;
				g = (thisConversionTable[(y & 0xFF) + 256] + thisConversionTable[(minbsubb & 0xFF) + 1024] + thisConversionTable[(minRsubr & 0xFF) + 1280]) >> 16;
				b = (thisConversionTable[(y & 0xFF) + 512] + thisConversionTable[(minbsubb & 0xFF) + 1536]) >> 16;

				if (r < 0)
				{
					r = 0;
				}
				else if (r > 255)
				{
					r = 255;
				}

				if (g < 0)
				{
					g = 0;
				}
				else if (g > 255)
				{
					g = 255;
				}

				if (b < 0)
				{
					b = 0;
				}
				else if (b > 255)
				{
					b = 255;
				}

				tmp[startIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}

		/**
		 * Row start: clears the channel converter's bit offset and running values.
		 */
		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			this.channelConverter.applyRange(row, startIndex, bitPosition, pixelCount);
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit YCbCr samples into colors.
	/// </summary>
	private static class PredictorRgbConverter extends YCbCrCoefficientBase
	{
		/**
		 * Steps totalBits / 8 bytes per pixel, so any samples after the first three are skipped.
		 */
		private final int pixelStride;
		/**
		 * Running byte sums of samples 0, 1 and 2 for horizontal prediction. They feed the YCbCr
		 * table in sample order, not as red, green and blue.
		 */
		private byte runningR;
		private byte runningG;
		private byte runningB;

		public PredictorRgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rect, TiffOptions2 options)
		{
			super(totalBitsPerSample, width, height, rect.getBounds(), options);
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Adds each stored byte to its running sum modulo 256 (250 plus 10 gives 4), then does the
		 * same table lookup as the unpredicted YCbCr converter. r indexes the Y blocks, b the
		 * blocks at 768 and 1280, and g the blocks at 1024 and 1536.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);
			int minValue = 0;
			int maxValue = 255;
			int r = this.runningR & 0xFF;
			int g = this.runningG & 0xFF;
			int b = this.runningB & 0xFF;

			int dataOffset = rowStartIndex;

			int[] thisConversionTable = this.conversionTable;
			for (int j = 0; j < pixelCount; j++)
			{
				r = ((row[dataOffset] & 0xFF)) + r;
				r = r & 0xFF;
				g = ((row[dataOffset + 1] & 0xFF)) + g;
				g = g & 0xFF;
				b = ((row[dataOffset + 2] & 0xFF)) + b;
				b = b & 0xFF;

				int red = (thisConversionTable[r + 0] + thisConversionTable[b + 768]) >> 16;
				int green = (thisConversionTable[r + 256] + thisConversionTable[g + 1024] + thisConversionTable[b + 1280]) >> 16;
				int blue = (thisConversionTable[r + 512] + thisConversionTable[g + 1536]) >> 16;

				if (red < 0)
				{
					red = 0;
				}
				else if (red > 255)
				{
					red = 255;
				}

				if (green < 0)
				{
					green = 0;
				}
				else if (green > 255)
				{
					green = 255;
				}

				if (blue < 0)
				{
					blue = 0;
				}
				else if (blue > 255)
				{
					blue = 255;
				}

				tmp[startIndex[0]++] = 0xFF000000 | (red << 16) | (green << 8) | blue;
				dataOffset += this.pixelStride;
			}

			this.runningR = (byte)r;
			this.runningG = (byte)g;
			this.runningB = (byte)b;
		}

		/**
		 * Keeps the running sums correct for pixels skipped left of the destination, so the first
		 * decoded pixel adds its difference to the right base.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			int r = this.runningR & 0xFF;
			int g = this.runningG & 0xFF;
			int b = this.runningB & 0xFF;

			int dataOffset = startIndex;
			for (int i = 0; i < pixelCount; i++)
			{
				r = ((row[dataOffset] & 0xFF)) + r;
				r = r & 0xFF;
				g = ((row[dataOffset + 1] & 0xFF)) + g;
				g = g & 0xFF;
				b = ((row[dataOffset + 2] & 0xFF)) + b;
				b = b & 0xFF;

				dataOffset += this.pixelStride;
			}

			this.runningR = (byte)r;
			this.runningG = (byte)g;
			this.runningB = (byte)b;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts 8-bit YCbCr samples into colors.
	/// </summary>
	private static class ColorMapRgbConverter extends YCbCrCoefficientBase
	{
		private final int pixelStride;

		public ColorMapRgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rect,
			TiffOptions2 options)
		{
			super(totalBitsPerSample, width, height, rect.getBounds(), options);
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Same table lookup as PredictorRgbConverter, but each pixel's three bytes are used as
		 * stored.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);
			int minValue = 0;
			int maxValue = 255;

			int dataOffset = rowStartIndex;

			int[] thisConversionTable = this.conversionTable;
			for (int j = 0; j < pixelCount; j++)
			{
				byte r = row[dataOffset];
				byte g = row[dataOffset + 1];
				byte b = row[dataOffset + 2];

				int rr = (thisConversionTable[(r & 0xFF) + 0] + thisConversionTable[(b & 0xFF) + 768]) >> 16;
				int gg = (thisConversionTable[(r & 0xFF) + 256] + thisConversionTable[(g & 0xFF) + 1024] + thisConversionTable[(b & 0xFF) + 1280]) >> 16;
				int bb = (thisConversionTable[(r & 0xFF) + 512] + thisConversionTable[(g & 0xFF) + 1536]) >> 16;

				if (rr < 0)
				{
					rr = 0;
				}
				else if (rr > 255)
				{
					rr = 255;
				}

				if (gg < 0)
				{
					gg = 0;
				}
				else if (gg > 255)
				{
					gg = 255;
				}

				if (bb < 0)
				{
					bb = 0;
				}
				else if (bb > 255)
				{
					bb = 255;
				}

				tmp[startIndex[0]++] = 0xFF000000 | (rr << 16) | (gg << 8) | bb;
				dataOffset += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit L*a*b* samples into colors.
	/// </summary>
	private static class LabByteConverter extends LabToRgbConverter
	{
		/**
		 * Running L, a and b bytes for horizontal prediction, cleared at each row start.
		 */
		private byte runningL;
		private byte runningA;
		private byte runningB;

		public LabByteConverter(int totalBitsPerSample, int tw, int th, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, tw, th, rectangle2.getBounds());
		}

		/**
		 * Undoes prediction per sample, then maps the running L (0..255) to 0..100 as 0.5 +
		 * 100*L/255; 128 gives about 50.7. A and B stay bytes, so when widened to double they are
		 * signed, giving a* and b* in -128..127. L has to be scaled before it is passed as a byte:
		 * values up to 100 stay positive, while raw values above 127 would turn negative.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int l = this.runningL & 0xFF;
			byte A = this.runningA;
			byte B = this.runningB;

			int dataOffset = rowStartIndex;

			for (int j = 0; j < colorCount; j++)
			{
				l = ((row[dataOffset] & 0xFF)) + l;
				l = l & 0xFF;
				byte c = CharFactory.toFixedByte(Double.valueOf(0.5 + 100.0 * l / 255.0), 14);

				A = (byte)(((row[dataOffset + 1] & 0xFF)) + (A & 0xFF));
				B = (byte)(((row[dataOffset + 2] & 0xFF)) + (B & 0xFF));

				byte[] labArray = new byte[3];

				ArrayCopy.copyBytes(new byte[]{ c, A, B }, 0, labArray, 0, 3);

				int i = this.labToArgb(labArray[0], labArray[1], labArray[2]);

				tmp[startIndex[0]++] = i;
				dataOffset += this.pixelStride;
			}

			this.runningL = (byte)l;
			this.runningA = A;
			this.runningB = B;
		}

		@Override
		protected void reset()
		{
			this.runningL = 0;
			this.runningA = 0;
			this.runningB = 0;
		}

		/**
		 * Holds a and b as unsigned ints masked to 8 bits. Storing them back as bytes gives the
		 * same bit patterns that decodeRow's byte additions produce.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			int l = this.runningL & 0xFF;
			int a = this.runningA & 0xFF;
			int b = this.runningB & 0xFF;

			int dataOffset = startIndex;

			for (int j = 0; j < pixelCount; j++)
			{
				l = ((row[dataOffset] & 0xFF)) + l;
				l = l & 0xFF;
				a = ((row[dataOffset + 1] & 0xFF)) + a;
				a = a & 0xFF;
				b = ((row[dataOffset + 2] & 0xFF)) + b;
				b = b & 0xFF;

				dataOffset += this.pixelStride;
			}

			this.runningL = (byte)l;
			this.runningA = (byte)a;
			this.runningB = (byte)b;
		}
	}

	/// <summary>
	/// Converts 8-bit L*a*b* samples into colors.
	/// </summary>
	private static class LabToRgbConverter extends ScanlineConverter
	{
		/**
		 * Protected so LabByteConverter steps through pixels with the same stride.
		 */
		protected final int pixelStride;
		/**
		 * Result of labToXyz, read immediately by labToArgb. Because it is a field, the two steps
		 * must run back to back on one thread, as labToArgb does.
		 */
		private double[] xyz;

		public LabToRgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Writes the scaled L value back into the source row before reading the three bytes, so
		 * the caller's buffer is changed at those positions; a* and b* are used as signed bytes.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;
			for (int j = 0; j < colorCount; j++)
			{
				// Scale L* to 0..100.
				row[dataOffset] = CharFactory.toFixedByte(Double.valueOf(0.5 + 100.0 * (row[dataOffset] & 0xFF) / 255.0), 14);

				byte[] labArray = new byte[3];

				ArrayCopy.copyBytes(new byte[]{ row[dataOffset], row[dataOffset + 1], row[dataOffset + 2] }, 0, labArray, 0, 3);

				int i = this.labToArgb(labArray[0], labArray[1], labArray[2]);

				tmp[startIndex[0]++] = i;
				dataOffset += this.pixelStride;
			}
		}

		protected int labToArgb(double l, double a, double b)
		{
			this.labToXyz(l, a, b);
			return xyzToArgb(this.xyz[0], this.xyz[1], this.xyz[2]);
		}

		/**
		 * Converts CIE L*a*b* to XYZ with the D65 reference white. Each f value is cubed when its
		 * cube exceeds 0.008856, otherwise it goes through the linear segment (f - 16/116) /
		 * 7.787. For example, L 100 with a and b 0 gives fx = fy = fz = 1 and XYZ (95.047, 100,
		 * 108.883), while L 0 gives fy = 16/116 and Y = 0.
		 */
		private void labToXyz(double L, double a, double b)
		{
			double fy = (L + 16) / 116;
			double fx = a / 500 + fy;
			double fz = fy - (b / 200);

			double yr;
			if (DoubleMath.pow(fy, 3.0) > 0.008856)
			{
				yr = DoubleMath.pow(fy, 3.0);
			}
			else
			{
				yr = (fy - 0.13793103448275862) / 7.787;
			}

			double xr;
			if (DoubleMath.pow(fx, 3.0) > 0.008856)
			{
				xr = DoubleMath.pow(fx, 3.0);
			}
			else
			{
				xr = (fx - 0.13793103448275862) / 7.787;
			}

			double zr;
			if (DoubleMath.pow(fz, 3.0) > 0.008856)
			{
				zr = DoubleMath.pow(fz, 3.0);
			}
			else
			{
				zr = (fz - 0.13793103448275862) / 7.787;
			}

			// XYZ D65 Observer 2 degree.
			this.xyz = new double[]{ 95.047 * xr, 100.0 * yr, 108.883 * zr };
		}

		/**
		 * Applies the sRGB matrix to XYZ scaled to 0..1, then the sRGB transfer curve: exponent
		 * 1/2.4 above 0.0031308 and a slope of 12.92 below it. The result is scaled to 0..255 and
		 * clamped at both ends. For the D65 white above, the linear values come out at about 1.0,
		 * so each component ends at or near 255.
		 */
		private int xyzToArgb(double x, double y, double z)
		{
			x = x / 100;
			y = y / 100;
			z = z / 100;

			double Rl = (3.2406 * x + -1.5372 * y + -0.4986 * z);
			double Gl = (-0.9689 * x + 1.8758 * y + 0.0415 * z);
			double Bl = (0.0557 * x + -0.2040 * y + 1.0570 * z);

			double r;
			if (Rl > 0.0031308)
			{
				r = 1.055 * DoubleMath.pow(Rl, 0.4166666666666667) - 0.055;
			}
			else
			{
				r = 12.92 * Rl;
			}

			double g;
			if (Gl > 0.0031308)
			{
				g = 1.055 * DoubleMath.pow(Gl, 0.4166666666666667) - 0.055;
			}
			else
			{
				g = 12.92 * Gl;
			}

			double b;
			if (Bl > 0.0031308)
			{
				b = 1.055 * DoubleMath.pow(Bl, 0.4166666666666667) - 0.055;
			}
			else
			{
				b = 12.92 * Bl;
			}

			r = r * 255;
			g = g * 255;
			b = b * 255;

			if (r >= 255)
			{
				r = 255;
			}

			if (g >= 255)
			{
				g = 255;
			}

			if (b >= 255)
			{
				b = 255;
			}

			if (r < 0)
			{
				r = 0;
			}

			if (g < 0)
			{
				g = 0;
			}

			if (b < 0)
			{
				b = 0;
			}

			return 0xFF000000 | (CharFactory.toFixedInt(r, 14) << 16) | (CharFactory.toFixedInt(g, 14) << 8) | CharFactory.toFixedInt(b, 14);
		}
	}

	/// <summary>
	/// Converts L*a*b* samples read by a channel converter into colors.
	/// </summary>
	private static class LabChannelConverter extends ScanlineConverter
	{
		/// The channel converter.
		private final Filter channelConverter;

		private double[] xyz;

		public LabChannelConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.channelConverter = channelConverter;
		}

		/**
		 * Same L*a*b* path as LabToRgbConverter, except the channel converter first unpacks each
		 * pixel and scales every channel to 0..255. L is then rescaled to 0..100 in the returned
		 * array, and a* and b* are read as signed bytes.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int dataRowOffset, int pixelStartPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int offset = dataRowOffset;
			for (int i = 0; i < colorCount; i++)
			{
				int[] argbArray = new int[]{ offset };
				byte[] argb = this.channelConverter.apply(row, argbArray);
				offset = argbArray[0];

				// scale L* to 0..100
				argb[0] = CharFactory.toFixedByte(Double.valueOf(0.5 + 100.0 * (argb[0] & 0xFF) / 255.0), 14);
				byte[] labArray = new byte[argb.length];

				ArrayCopy.copyBytes(argb, 0, labArray, 0, argb.length);

				int i1 = this.labToArgb(labArray[0], labArray[1], labArray[2]);

				tmp[startIndex[0]++] = i1;
			}
		}

		/**
		 * Row start: the channel converter's bit offset and running values go back to zero.
		 */
		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		@Override
		protected void advance(byte[] row, int bitOffset, int pixelStartPosition, int colorCount)
		{
			this.channelConverter.applyRange(row, bitOffset, pixelStartPosition, colorCount);
		}

		/**
		 * Copies LabToRgbConverter's conversion; both copies must change together to keep results
		 * identical across bit depths.
		 */
		private int labToArgb(double L, double a, double b)
		{
			this.labToXyz(L, a, b);
			return xyzToArgb(this.xyz[0], this.xyz[1], this.xyz[2]);
		}

		/**
		 * Same D65 L*a*b* to XYZ step as in LabToRgbConverter, writing into this class's own xyz
		 * field.
		 */
		private void labToXyz(double L, double a, double b)
		{
			double fy = (L + 16) / 116;
			double fx = a / 500 + fy;
			double fz = fy - (b / 200);

			double yr;
			if (DoubleMath.pow(fy, 3.0) > 0.008856)
			{
				yr = DoubleMath.pow(fy, 3.0);
			}
			else
			{
				yr = (fy - 0.13793103448275862) / 7.787;
			}

			double xr;
			if (DoubleMath.pow(fx, 3.0) > 0.008856)
			{
				xr = DoubleMath.pow(fx, 3.0);
			}
			else
			{
				xr = (fx - 0.13793103448275862) / 7.787;
			}

			double zr;
			if (DoubleMath.pow(fz, 3.0) > 0.008856)
			{
				zr = DoubleMath.pow(fz, 3.0);
			}
			else
			{
				zr = (fz - 0.13793103448275862) / 7.787;
			}

			// XYZ D65 Observer 2 degree.
			this.xyz = new double[]{ 95.047 * xr, 100.0 * yr, 108.883 * zr };
		}

		/**
		 * Same sRGB matrix, transfer curve and clamping as LabToRgbConverter.xyzToArgb.
		 */
		private int xyzToArgb(double x, double y, double z)
		{
			x = x / 100;
			y = y / 100;
			z = z / 100;

			double Rl = (3.2406 * x + -1.5372 * y + -0.4986 * z);
			double Gl = (-0.9689 * x + 1.8758 * y + 0.0415 * z);
			double Bl = (0.0557 * x + -0.2040 * y + 1.0570 * z);

			double r;
			if (Rl > 0.0031308)
			{
				r = 1.055 * DoubleMath.pow(Rl, 0.4166666666666667) - 0.055;
			}
			else
			{
				r = 12.92 * Rl;
			}

			double g;
			if (Gl > 0.0031308)
			{
				g = 1.055 * DoubleMath.pow(Gl, 0.4166666666666667) - 0.055;
			}
			else
			{
				g = 12.92 * Gl;
			}

			double b;
			if (Bl > 0.0031308)
			{
				b = 1.055 * DoubleMath.pow(Bl, 0.4166666666666667) - 0.055;
			}
			else
			{
				b = 12.92 * Bl;
			}

			r = r * 255;
			g = g * 255;
			b = b * 255;

			if (r >= 255)
			{
				r = 255;
			}

			if (g >= 255)
			{
				g = 255;
			}

			if (b >= 255)
			{
				b = 255;
			}

			if (r < 0)
			{
				r = 0;
			}

			if (g < 0)
			{
				g = 0;
			}

			if (b < 0)
			{
				b = 0;
			}

			return 0xFF000000 | (CharFactory.toFixedInt(r, 14) << 16) | (CharFactory.toFixedInt(g, 14) << 8) | CharFactory.toFixedInt(b, 14);
		}
	}

	/// <summary>
	/// Converts 8-bit CMYK samples with an associated alpha channel into colors.
	/// </summary>
	private static class ColorProfileConverter extends ScanlineConverter
	{
		/**
		 * Protected so ColorProfileCmykaConverter steps with the same stride.
		 */
		protected final int pixelStride;

		private ByteArrayStream colorProfile = null;


		public ColorProfileConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.colorProfile = cmyk;
		}

		/**
		 * Decodes 8-bit CMYK and reads the fifth byte as associated alpha. With a colour profile
		 * it only packs raw C, M, Y and K into one int, C in the top byte, for a later profile
		 * step, and writes 0xFF where alpha is 0. Without a profile it computes (255 - ink) × (255
		 * - K) / alpha per channel, clamped to 255, and keeps alpha. For example, C 100, K 50 and
		 * alpha 200 give red 155 × 205 / 200 = 158.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;

			if (this.colorProfile != null)
			{
				for (int j = 0; j < colorCount; j++)
				{
					int alpha = row[dataOffset + 4] & 0xFF;

					if (alpha == 0)
					{
						tmp[startIndex[0]++] = 0xFF;
					}
					else
					{
						double ratio = 255.0 / alpha;
						// Keep the raw CMYK samples packed for the color profile.
						int cmyk = (row[dataOffset] & 0xFF) << 24 | (row[dataOffset + 1] & 0xFF) << 16 | (row[dataOffset + 2] & 0xFF) << 8
							| (row[dataOffset + 3] & 0xFF);
						tmp[startIndex[0]++] = cmyk;
					}

					dataOffset += this.pixelStride;
				}
			}
			else
			{
				for (int j = 0; j < colorCount; j++)
				{
					int alpha = row[dataOffset + 4] & 0xFF;

					if (alpha == 0)
					{
						// Alpha 0 gives fully transparent black.
						tmp[startIndex[0]++] = 0x0;
					}
					else
					{
						int c = row[dataOffset] & 0xFF;
						int m = row[dataOffset + 1] & 0xFF;
						int y = row[dataOffset + 2] & 0xFF;
						int k = row[dataOffset + 3] & 0xFF;

						// Dividing by alpha rather than 255 undoes the association; at alpha 255
						// this reduces to the plain CMYK formula.
						int r = (0xFF - c) * (0xFF - k) / alpha;
						int g = (0xFF - m) * (0xFF - k) / alpha;
						int b = (0xFF - y) * (0xFF - k) / alpha;

						if (r > 255)
						{
							r = 255;
						}

						if (g > 255)
						{
							g = 255;
						}

						if (b > 255)
						{
							b = 255;
						}

						tmp[startIndex[0]++] = (alpha << 24) | (r << 16) | (g << 8) | b;
					}

					dataOffset += this.pixelStride;
				}
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit CMYK samples with an associated alpha channel into colors.
	/// </summary>
	private static class ColorProfileCmykaConverter extends ColorProfileConverter
	{
		private byte runningC;
		private byte runningM;
		private byte runningY;
		private byte runningK;
		private byte runningAlpha;

		/**
		 * A separate copy of the profile reference, because the parent's field is private.
		 */
		private ByteArrayStream colorProfile2 = null;


		public ColorProfileCmykaConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(cmyk, totalBitsPerSample, width, height, rectangle2.getBounds());
			this.colorProfile2 = cmyk;
		}

		/**
		 * Running sums per ink undo horizontal prediction. With a profile, the running CMYK is
		 * packed and written unconverted; without one, a running alpha also takes part and divides
		 * the colour as in the parent.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;
			int r, g, b;

			int dataOffset = rowStartIndex;

			if (this.colorProfile2 != null)
			{
				for (int j = 0; j < colorCount; j++)
				{
					c = ((row[dataOffset] & 0xFF)) + c;
					c = c & 0xFF;
					m = ((row[dataOffset + 1] & 0xFF)) + m;
					m = m & 0xFF;
					y = ((row[dataOffset + 2] & 0xFF)) + y;
					y = y & 0xFF;
					k = ((row[dataOffset + 3] & 0xFF)) + k;
					k = k & 0xFF;

					tmp[startIndex[0]++] = (c << 24) | (m << 16) | (y << 8) | k;
					dataOffset += this.pixelStride;
				}
			}
			else
			{
				int alpha = this.runningAlpha & 0xFF;
				for (int j = 0; j < colorCount; j++)
				{
					c = ((row[dataOffset] & 0xFF)) + c;
					c = c & 0xFF;
					m = ((row[dataOffset + 1] & 0xFF)) + m;
					m = m & 0xFF;
					y = ((row[dataOffset + 2] & 0xFF)) + y;
					y = y & 0xFF;
					k = ((row[dataOffset + 3] & 0xFF)) + k;
					k = k & 0xFF;
					alpha = ((row[dataOffset + 4] & 0xFF)) + alpha;
					alpha = alpha & 0xFF;

					if (alpha == 0)
					{
						tmp[startIndex[0]++] = 0x0;
					}
					else
					{
						r = ((0xFF - c) * (0xFF - k) / alpha);
						g = ((0xFF - m) * (0xFF - k) / alpha);
						b = ((0xFF - y) * (0xFF - k) / alpha);

						if (r > 255)
						{
							r = 255;
						}

						if (g > 255)
						{
							g = 255;
						}

						if (b > 255)
						{
							b = 255;
						}

						tmp[startIndex[0]++] = (alpha << 24) | (r << 16) | (g << 8) | b;
					}

					dataOffset += this.pixelStride;
				}

				this.runningAlpha = (byte)alpha;
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
		}

		/**
		 * Carries all five running sums over skipped pixels, so prediction stays aligned with the
		 * first decoded pixel.
		 */
		@Override
		protected void advance(byte[] row, int dataOffset, int pixelStartPosition, int pixelCount)
		{
			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;
			int alpha = this.runningAlpha & 0xFF;

			int offset = dataOffset;
			for (int i = 0; i < pixelCount; i++)
			{
				c = ((row[offset] & 0xFF)) + c;
				c = c & 0xFF;
				m = ((row[offset + 1] & 0xFF)) + m;
				m = m & 0xFF;
				y = ((row[offset + 2] & 0xFF)) + y;
				y = y & 0xFF;
				k = ((row[offset + 3] & 0xFF)) + k;
				k = k & 0xFF;
				alpha = ((row[offset + 4] & 0xFF)) + alpha;
				alpha = alpha & 0xFF;

				offset += this.pixelStride;
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
			this.runningAlpha = (byte)alpha;
		}

		@Override
		protected void reset()
		{
			this.runningK = 0;
			this.runningC = 0;
			this.runningM = 0;
			this.runningY = 0;
			this.runningAlpha = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit CMYK samples with an unassociated alpha channel into colors.
	/// </summary>
	private static class CmykaConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private byte runningC;
		private byte runningM;
		private byte runningY;
		private byte runningK;
		private byte runningAlpha;
		private ByteArrayStream colorProfile = null;


		public CmykaConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height,
			Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.colorProfile = cmyk;
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Treats the alpha as unassociated: each colour is (255 - ink) × (255 - K) / 255, and the
		 * running alpha is copied as is. For example, C 0, M 255, Y 0, K 0 give 0xFF00FF with the
		 * pixel's alpha. When a profile is present every decode throws NotSupportedException2, so
		 * the failure appears on the first decoded row, not when the converter is built.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;
			int alpha = this.runningAlpha & 0xFF;

			int dataOffset = rowStartIndex;

			if (this.colorProfile != null)
			{
				throw new NotSupportedException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
			}
			else
			{
				for (int i = 0; i < colorCount; i++)
				{
					c = ((row[dataOffset] & 0xFF)) + c;
					c = c & 0xFF;
					m = ((row[dataOffset + 1] & 0xFF)) + m;
					m = m & 0xFF;
					y = ((row[dataOffset + 2] & 0xFF)) + y;
					y = y & 0xFF;
					k = ((row[dataOffset + 3] & 0xFF)) + k;
					k = k & 0xFF;
					alpha = ((row[dataOffset + 4] & 0xFF)) + alpha;
					alpha = alpha & 0xFF;

					int rgb = alpha << 24 | ((0xFF - c) * (0xFF - k) / 0xFF) << 16 | ((0xFF - m) * (0xFF - k) / 0xFF) << 8 | ((0xFF - y) * (0xFF - k) / 0xFF);
					tmp[startIndex[0]++] = rgb;

					dataOffset += this.pixelStride;
				}
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
			this.runningAlpha = (byte)alpha;
		}

		@Override
		protected void reset()
		{
			this.runningC = 0;
			this.runningM = 0;
			this.runningY = 0;
			this.runningK = 0;
			this.runningAlpha = 0;
		}

		/**
		 * Updates the five running sums over skipped pixels without producing output.
		 */
		@Override
		protected void advance(byte[] row, int offsetdataRowOffset, int pixelStartPosition, int pixelCount)
		{
			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;
			int alpha = this.runningAlpha & 0xFF;

			int offset = offsetdataRowOffset;
			for (int i = 0; i < pixelCount; i++)
			{
				c = ((row[offset] & 0xFF)) + c;
				c = c & 0xFF;
				m = ((row[offset + 1] & 0xFF)) + m;
				m = m & 0xFF;
				y = ((row[offset + 2] & 0xFF)) + y;
				y = y & 0xFF;
				k = ((row[offset + 3] & 0xFF)) + k;
				k = k & 0xFF;
				alpha = ((row[offset + 4] & 0xFF)) + alpha;
				alpha = alpha & 0xFF;

				offset += this.pixelStride;
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
			this.runningAlpha = (byte)alpha;
		}
	}

	/// <summary>
	/// Converts 8-bit CMYK samples with an unassociated alpha channel into colors.
	/// </summary>
	private static class CmykaRowConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private ByteArrayStream colorProfile = null;

		public CmykaRowConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.colorProfile = cmyk;
		}

		/**
		 * Non-predicted counterpart of CmykaConverter: the same formula applied to the stored
		 * bytes, and the same exception when a profile is present.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int dataRowOffset, int pixelStartPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			if (this.colorProfile != null)
			{
				throw new NotSupportedException2("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
			}
			else
			{
				int offset = dataRowOffset;
				for (int i = 0; i < colorCount; i++)
				{
					int c = row[offset] & 0xFF;
					int m = row[offset + 1] & 0xFF;
					int y = row[offset + 2] & 0xFF;
					int k = row[offset + 3] & 0xFF;
					int rgb = (row[offset + 4] & 0xFF) << 24 | ((0xFF - c) * (0xFF - k) / 0xFF) << 16 | ((0xFF - m) * (0xFF - k) / 0xFF) << 8 | ((0xFF - y) * (0xFF - k) / 0xFF);
					tmp[startIndex[0]++] = rgb;
					offset += this.pixelStride;
				}
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit CMYK samples into colors.
	/// </summary>
	private static class PredictorCmykConverter extends CmykConverter
	{
		private byte runningC;
		private byte runningM;
		private byte runningY;
		private byte runningK;
		/**
		 * A separate copy of the profile reference, because the parent's field is private.
		 */
		private ByteArrayStream colorProfile2 = null;

		public PredictorCmykConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(cmyk, totalBitsPerSample, width, height, rectangle2.getBounds());
			this.colorProfile2 = cmyk;
		}

		/**
		 * Running byte sums per ink undo prediction. With a profile the running CMYK is packed for
		 * later conversion; otherwise it becomes opaque RGB with the plain formula.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;

			int dataOffset = rowStartIndex;

			if (this.colorProfile2 != null)
			{
				for (int j = 0; j < colorCount; j++)
				{
					c = ((row[dataOffset] & 0xFF)) + c;
					c = c & 0xFF;
					m = ((row[dataOffset + 1] & 0xFF)) + m;
					m = m & 0xFF;
					y = ((row[dataOffset + 2] & 0xFF)) + y;
					y = y & 0xFF;
					k = ((row[dataOffset + 3] & 0xFF)) + k;
					k = k & 0xFF;

					tmp[startIndex[0]++] = (c << 24) | (m << 16) | (y << 8) | k;
					dataOffset += this.pixelStride;
				}
			}
			else
			{
				for (int j = 0; j < colorCount; j++)
				{
					c = ((row[dataOffset] & 0xFF)) + c;
					c = c & 0xFF;
					m = ((row[dataOffset + 1] & 0xFF)) + m;
					m = m & 0xFF;
					y = ((row[dataOffset + 2] & 0xFF)) + y;
					y = y & 0xFF;
					k = ((row[dataOffset + 3] & 0xFF)) + k;
					k = k & 0xFF;

					int rgb = 0xFF000000 | ((0xFF - c) * (0xFF - k) / 0xFF) << 16 | ((0xFF - m) * (0xFF - k) / 0xFF) << 8 | ((0xFF - y) * (0xFF - k) / 0xFF);
					tmp[startIndex[0]++] = rgb;
					dataOffset += this.pixelStride;
				}
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
		}

		@Override
		protected void reset()
		{
			this.runningC = 0;
			this.runningM = 0;
			this.runningY = 0;
			this.runningK = 0;
		}

		/**
		 * Keeps the four running sums correct over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int dataOffset, int pixelStartPosition, int pixelCount)
		{
			int c = this.runningC & 0xFF;
			int m = this.runningM & 0xFF;
			int y = this.runningY & 0xFF;
			int k = this.runningK & 0xFF;

			int offset = dataOffset;
			for (int i = 0; i < pixelCount; i++)
			{
				c = ((row[offset] & 0xFF)) + c;
				c = c & 0xFF;
				m = ((row[offset + 1] & 0xFF)) + m;
				m = m & 0xFF;
				y = ((row[offset + 2] & 0xFF)) + y;
				y = y & 0xFF;
				k = ((row[offset + 3] & 0xFF)) + k;
				k = k & 0xFF;

				offset += this.pixelStride;
			}

			this.runningC = (byte)c;
			this.runningM = (byte)m;
			this.runningY = (byte)y;
			this.runningK = (byte)k;
		}
	}

	/// <summary>
	/// Converts 8-bit CMYK samples into colors.
	/// </summary>
	private static class CmykConverter extends ScanlineConverter
	{
		/**
		 * Protected so PredictorCmykConverter uses the same stride.
		 */
		protected final int pixelStride;
		private ByteArrayStream colorProfile = null;

		public CmykConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.colorProfile = cmyk;
		}

		/**
		 * Produces an opaque colour from the plain formula: C 0, M 0, Y 0 and K 128 give 255 × 127
		 * / 255 = 127 on every channel, a mid grey. With a profile it keeps raw CMYK packed
		 * instead.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int colorCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;

			if (this.colorProfile != null)
			{
				// Keep the raw CMYK samples packed for the color profile.
				for (int j = 0; j < colorCount; j++)
				{
					int cmyk = (row[dataOffset] & 0xFF) << 24 | (row[dataOffset + 1] & 0xFF) << 16 | (row[dataOffset + 2] & 0xFF) << 8
						| (row[dataOffset + 3] & 0xFF);
					tmp[startIndex[0]++] = cmyk;
					dataOffset += this.pixelStride;
				}
			}
			else
			{
				for (int j = 0; j < colorCount; j++)
				{
					int c = row[dataOffset] & 0xFF;
					int m = row[dataOffset + 1] & 0xFF;
					int y = row[dataOffset + 2] & 0xFF;
					int k = row[dataOffset + 3] & 0xFF;
					int rgb = 0xFF000000 | ((0xFF - c) * (0xFF - k) / 0xFF) << 16 | ((0xFF - m) * (0xFF - k) / 0xFF) << 8 | ((0xFF - y) * (0xFF - k) / 0xFF);
					tmp[startIndex[0]++] = rgb;
					dataOffset += this.pixelStride;
				}
			}
		}
	}

	/// <summary>
	/// Converts CMYK samples read by a channel converter into colors.
	/// </summary>
	private static class CmykLookupConverter extends ScanlineConverter
	{
		private final Filter channelConverter;
		private ByteArrayStream colorProfile = null;

		public CmykLookupConverter(ByteArrayStream cmyk, int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.channelConverter = channelConverter;
			this.colorProfile = cmyk;
		}

		/**
		 * The channel converter supplies four values per pixel already scaled to 0..255; they are
		 * either packed as raw CMYK for the profile or converted with the plain formula.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartIndex, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartIndex;
			if (this.colorProfile != null)
			{
				for (int j = 0; j < pixelCount; j++)
				{
					int[] cmykArray = new int[]{ dataOffset };
					byte[] cmyk = this.channelConverter.apply(row, cmykArray);
					dataOffset = cmykArray[0];

					int value = (cmyk[0] & 0xFF) << 24 | (cmyk[1] & 0xFF) << 16 | (cmyk[2] & 0xFF) << 8 | (cmyk[3] & 0xFF);
					tmp[startIndex[0]++] = value;
				}
			}
			else
			{
				for (int j = 0; j < pixelCount; j++)
				{
					int[] cmykArray = new int[]{ dataOffset };
					byte[] cmyk = this.channelConverter.apply(row, cmykArray);
					dataOffset = cmykArray[0];

					byte c = cmyk[0];
					byte m = cmyk[1];
					byte y = cmyk[2];
					byte k = cmyk[3];
					int rgb = 0xFF000000 | (255 - (c & 0xFF)) * (255 - (k & 0xFF)) / 255 << 16
						| (255 - (m & 0xFF)) * (255 - (k & 0xFF)) / 255 << 8
						| (255 - (y & 0xFF)) * (255 - (k & 0xFF)) / 255;
					tmp[startIndex[0]++] = rgb;
				}
			}
		}

		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		/**
		 * Keeps the channel converter's bit offset and running values in step over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			this.channelConverter.applyRange(row, startIndex, bitPosition, pixelCount);
		}
	}

	/// <summary>
	/// Converts RGB samples with alpha read by a channel converter into colors.
	/// </summary>
	private static class PackedRgbConverter extends ScanlineConverter
	{

		/// The channel converter.
		private final Filter channelConverter;


		public PackedRgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.channelConverter = channelConverter;
		}

		/**
		 * Uses the first three values from the channel converter and forces alpha to 0xFF; any
		 * further channels are read and scaled but not placed in the output.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartPosition, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartPosition;

			for (int j = 0; j < pixelCount; j++)
			{
				int[] rgbArray = new int[]{ dataOffset };
				byte[] rgb = this.channelConverter.apply(row, rgbArray);
				dataOffset = rgbArray[0];

				int rgbvalue = 0xFF000000 | ((rgb[0] & 0xFF) << 16) | ((rgb[1] & 0xFF) << 8) | (rgb[2] & 0xFF);
				tmp[startIndex[0]++] = rgbvalue;
			}
		}

		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		@Override
		protected void advance(byte[] row, int rowStartPosition, int pixelStartPosition, int pixelCount)
		{
			this.channelConverter.applyRange(row, rowStartPosition, pixelStartPosition, pixelCount);
		}
	}

	/// <summary>
	/// Converts RGBA samples read by a channel converter into ARGB colors.
	/// </summary>
	private static class PackedArgbConverter extends ScanlineConverter
	{
		/// <summary>
		/// The channel converter.
		/// </summary>
		private final Filter channelConverter;

		public PackedArgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.channelConverter = channelConverter;
		}

		/**
		 * Channel values arrive in file order R, G, B, A and are rearranged to A, R, G, B. Alpha
		 * is kept as stored, not divided out.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int rowStartPosition, int bitPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = rowStartPosition;
			for (int j = 0; j < pixelCount; j++)
			{
				// Convert back to ARGB
				int[] argbArray = new int[]{ dataOffset };
				byte[] argb = this.channelConverter.apply(row, argbArray);
				dataOffset = argbArray[0];

				int rgbvalue = (argb[3] & 0xFF) << 24 | (argb[0] & 0xFF) << 16 | (argb[1] & 0xFF) << 8 | (argb[2] & 0xFF);

				tmp[startIndex[0]++] = rgbvalue;
			}
		}

		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		@Override
		protected void advance(byte[] row, int rowStartIndex, int pixelStartIndex, int bufferSize)
		{
			this.channelConverter.applyRange(row, rowStartIndex, pixelStartIndex, bufferSize);
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit RGBA samples into 64-bit colors.
	/// </summary>
	private static class PredictorRgba16Converter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		/**
		 * Running 16-bit sums, cleared at each row start and wrapped modulo 65536.
		 */
		private int runningR;
		private int runningG;
		private int runningB;
		private int runningA;

		public PredictorRgba16Converter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Reads four 16-bit words per pixel in file byte order, adds each to its running sum and
		 * packs A, R, G and B into one long from the top word down. In the expression localR + v &
		 * 0xFFFF the addition binds first, so each sum wraps: 65000 + 1000 gives 464.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			boolean order = this.littleEndian;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = localR + v & 0xFFFF;
				localG = localG + w & 0xFFFF;
				localB = localB + z & 0xFFFF;
				localA = localA + y & 0xFFFF;
				target[offset[0]++] = ((long)localA << 48) | ((long)localR << 32) | ((long)localG << 16) | localB;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
			this.runningA = 0;
		}

		/**
		 * Applies the same sums over skipped pixels so the first decoded pixel builds on the
		 * correct base.
		 */
		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			boolean order = this.littleEndian;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = localR + v & 0xFFFF;
				localG = localG + w & 0xFFFF;
				localB = localB + z & 0xFFFF;
				localA = localA + y & 0xFFFF;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit RGBA samples into ARGB colors.
	/// </summary>
	private static class PredictorCmykArgbConverter extends ArgbByteConverter
	{
		/**
		 * Running byte sums of the four stored samples, in file order R, G, B, A.
		 */
		private byte runningR;
		private byte runningG;
		private byte runningB;
		private byte runningA;

		public PredictorCmykArgbConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
		}

		/**
		 * Decodes predicted 8-bit RGBA with straight alpha. Each sum wraps within 0..255 because
		 * the addition binds before & 0xFF, and the result is reordered to ARGB.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int r = this.runningR & 0xFF;
			int g = this.runningG & 0xFF;
			int b = this.runningB & 0xFF;
			int a = this.runningA & 0xFF;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				r = ((row[i] & 0xFF)) + r & 0xFF;
				g = ((row[i + 1] & 0xFF)) + g & 0xFF;
				b = ((row[i + 2] & 0xFF)) + b & 0xFF;
				a = ((row[i + 3] & 0xFF)) + a & 0xFF;
				target[offset[0]++] = a << 24 | r << 16 | g << 8 | b;
				i += this.pixelStride;
			}

			this.runningR = (byte)r;
			this.runningG = (byte)g;
			this.runningB = (byte)b;
			this.runningA = (byte)a;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
			this.runningA = 0;
		}

		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			int r = this.runningR & 0xFF;
			int g = this.runningG & 0xFF;
			int b = this.runningB & 0xFF;
			int a = this.runningA & 0xFF;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				r = ((row[i] & 0xFF)) + r & 0xFF;
				g = ((row[i + 1] & 0xFF)) + g & 0xFF;
				b = ((row[i + 2] & 0xFF)) + b & 0xFF;
				a = ((row[i + 3] & 0xFF)) + a & 0xFF;
				i += this.pixelStride;
			}

			this.runningR = (byte)r;
			this.runningG = (byte)g;
			this.runningB = (byte)b;
			this.runningA = (byte)a;
		}
	}

	/// <summary>
	/// Converts 16-bit RGBA samples into 64-bit colors.
	/// </summary>
	private static class Rgba16Converter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		public Rgba16Converter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2, int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * No prediction and no scaling: the words are only reordered so that the fourth stored
		 * word, alpha, becomes the top 16 bits.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);
			boolean order = this.littleEndian;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				target[offset[0]++] = ((long)y << 48) | ((long)v << 32) | ((long)w << 16) | z;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 8-bit RGBA samples into ARGB colors.
	/// </summary>
	private static class ArgbByteConverter extends ScanlineConverter
	{
		protected final int pixelStride;

		public ArgbByteConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Reorders the bytes R, G, B, A into ARGB. pixelStride comes from the total bits, so
		 * samples after the fourth are skipped.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int i = start;
			for (int j = 0; j < length; j++)
			{
				int argb = (row[i + 3] & 0xFF) << 24 | (row[i] & 0xFF) << 16 | (row[i + 1] & 0xFF) << 8 | (row[i + 2] & 0xFF);
				target[offset[0]++] = argb;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 16-bit RGBA samples into 8-bit ARGB colors.
	/// </summary>
	private static class Rgba16ScaledConverter extends ScanlineConverter
	{
		private final int pixelStride;
		private final boolean littleEndian;

		public Rgba16ScaledConverter(int totalBitsPerSample, int tw, int th, Rectangle2 rectangle2, int order)
		{
			super(totalBitsPerSample, tw, th, rectangle2.getBounds());
			this.littleEndian = (order == 0x4949);
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Scales each 16-bit word by 255/65535, the same as dividing by 257, and adds 0.5 before
		 * conversion: 0x8080 (32896) becomes 128.5 and 65535 becomes 255.5. Results above 255 are
		 * clamped.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				int r = CharFactory.toFixedInt(v * factor + 0.5f, 13);
				int g = CharFactory.toFixedInt(w * factor + 0.5f, 13);
				int b = CharFactory.toFixedInt(z * factor + 0.5f, 13);
				int a = CharFactory.toFixedInt(y * factor + 0.5f, 13);

				if (a > 255)
				{
					a = 255;
				}

				if (r > 255)
				{
					r = 255;
				}

				if (g > 255)
				{
					g = 255;
				}

				if (b > 255)
				{
					b = 255;
				}

				target[offset[0]++] = (a << 24) | (r << 16) | (g << 8) | b;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 16-bit premultiplied RGBA samples into 8-bit ARGB colors.
	/// </summary>
	private static class Rgba16AlphaConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		public Rgba16AlphaConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int order)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.littleEndian = (order == 0x4949);
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Divides colour by alpha in 16-bit space (factor 65535/alpha) before scaling to 8 bits;
		 * alpha 0 leaves the colour as stored. For example, R 16384 with alpha 32768 becomes
		 * 32768, then about 128 after scaling. Unpremultiplied values can exceed 65535, and the
		 * clamp below caps them at 255 after scaling.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				// unpremultiply
				int r;
				int g;
				int b;
				if (y != 0)
				{
					float f = 65535.0f / y;
					r = CharFactory.toFixedInt((v * f) + 0.5, 14);
					g = CharFactory.toFixedInt((w * f) + 0.5, 14);
					b = CharFactory.toFixedInt((z * f) + 0.5, 14);
				}
				else
				{
					r = v;
					g = w;
					b = z;
				}

				int rr = CharFactory.toFixedInt(r * factor + 0.5f, 13);
				int gg = CharFactory.toFixedInt(g * factor + 0.5f, 13);
				int bb = CharFactory.toFixedInt(b * factor + 0.5f, 13);
				int a = CharFactory.toFixedInt(y * factor + 0.5f, 13);

				if (a > 255)
				{
					a = 255;
				}

				if (rr > 255)
				{
					rr = 255;
				}

				if (gg > 255)
				{
					gg = 255;
				}

				if (bb > 255)
				{
					bb = 255;
				}

				target[offset[0]++] = (a << 24) | (rr << 16) | (gg << 8) | bb;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 16-bit RGB samples into 8-bit colors.
	/// </summary>
	private static class Rgb16ScaledConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		public Rgb16ScaledConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int order)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.littleEndian = (order == 0x4949);
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Opaque output: the three 16-bit words are scaled by 1/257 and alpha is fixed at 0xFF.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				int r = CharFactory.toFixedInt(v * factor + 0.5f, 13);
				int g = CharFactory.toFixedInt(w * factor + 0.5f, 13);
				int b = CharFactory.toFixedInt(z * factor + 0.5f, 13);

				if (r > 255)
				{
					r = 255;
				}

				if (g > 255)
				{
					g = 255;
				}

				if (b > 255)
				{
					b = 255;
				}

				target[offset[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit RGB samples into 64-bit colors.
	/// </summary>
	private static class PredictorRgb16Converter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		/**
		 * Running 16-bit sums, wrapped modulo 65536 and cleared at each row start.
		 */
		private int runningR;
		private int runningG;
		private int runningB;

		public PredictorRgb16Converter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int order)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (order == 0x4949);
		}

		/**
		 * Undoes prediction and writes longs with the alpha word fixed at 0xFFFF, keeping full
		 * 16-bit colour.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int i = start;
			int pixelStride = this.pixelStride;
			boolean order = this.littleEndian;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;

				// Red is stored in the most significant color word.
				target[offset[0]++] = ((long)0xFFFF << 48) | ((long)localR << 32) | ((long)localG << 16) | (long)localB;
				i += pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
		}

		/**
		 * Applies the same wrapped sums over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			boolean order = this.littleEndian;
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int i = start;
			int pixelStride = this.pixelStride;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				i += pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit RGB samples into 8-bit colors.
	/// </summary>
	private static class PredictorRgb16ScaledConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		private int runningR;
		private int runningG;
		private int runningB;

		public PredictorRgb16ScaledConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * The 8-bit scaling is applied to the running sums, not to the stored differences, so the
		 * predictor state keeps full 16-bit precision between pixels.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] argbIndex, byte[] row, int offset0, int alpha, int countA)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int i = offset0;
			int pixelStride = this.pixelStride;
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			for (int j = 0; j < countA; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;

				int r = CharFactory.toFixedInt(((float)localR * factor) + 0.5f, 13);
				int g = CharFactory.toFixedInt(((float)localG * factor) + 0.5f, 13);
				int b = CharFactory.toFixedInt(((float)localB * factor) + 0.5f, 13);

				if (r > 255)
				{
					r = 255;
				}

				if (g > 255)
				{
					g = 255;
				}

				if (b > 255)
				{
					b = 255;
				}

				target[argbIndex[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;
				i += pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
		}

		/**
		 * Keeps the 16-bit sums aligned over pixels that are not decoded.
		 */
		@Override
		protected void advance(byte[] row, int start, int bitPosition, int pixelCount)
		{
			boolean order = this.littleEndian;
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int i = start;
			for (int j = 0; j < pixelCount; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit RGB samples into colors.
	/// </summary>
	private static class RgbByteConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private byte runningR;
		private byte runningG;
		private byte runningB;

		public RgbByteConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Running byte sums per channel for predicted 8-bit RGB: stored red values 10, 20 and 30
		 * in successive pixels of a row give red 10, 30 and 60.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int alpha, int countA)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int localr = this.runningR & 0xFF;
			int localg = this.runningG & 0xFF;
			int localb = this.runningB & 0xFF;

			int i = start;
			int pixelStride = this.pixelStride;

			for (int j = 0; j < countA; j++)
			{
				localr = ((row[i] & 0xFF)) + localr;
				localr = localr & 0xFF;
				localg = ((row[i + 1] & 0xFF)) + localg;
				localg = localg & 0xFF;
				localb = ((row[i + 2] & 0xFF)) + localb;
				localb = localb & 0xFF;

				target[offset[0]++] = 0xFF000000 | (localr << 16) | (localg << 8) | localb;

				i += pixelStride;
			}

			this.runningR = (byte)localr;
			this.runningG = (byte)localg;
			this.runningB = (byte)localb;
		}

		/**
		 * Keeps the three running sums aligned over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int start, int bitPosition, int pixelCount)
		{
			int localr = this.runningR & 0xFF;
			int localg = this.runningG & 0xFF;
			int localb = this.runningB & 0xFF;

			int i = start;
			for (int j = 0; j < pixelCount; j++)
			{
				localr = ((row[i] & 0xFF)) + localr;
				localr = localr & 0xFF;
				localg = ((row[i + 1] & 0xFF)) + localg;
				localg = localg & 0xFF;
				localb = ((row[i + 2] & 0xFF)) + localb;
				localb = localb & 0xFF;
				i += this.pixelStride;
			}

			this.runningR = (byte)localr;
			this.runningG = (byte)localg;
			this.runningB = (byte)localb;
		}

		@Override
		protected void reset()
		{
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts 16-bit RGB samples into 64-bit colors.
	/// </summary>
	private static class Rgb16LongNoPredictorConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		public Rgb16LongNoPredictorConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Copies the 16-bit words into longs with the alpha word fixed at 0xFFFF; there is no
		 * running state, so the inherited no-op reset and advance are enough.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);
			boolean order = this.littleEndian;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
				}

				// Red is stored in the most significant color word.
				target[offset[0]++] = ((long)0xFFFF << 48) | ((long)v << 32) | ((long)w << 16) | (long)z;

				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 8-bit RGB samples into colors.
	/// </summary>
	private static class RgbPlainConverter extends ScanlineConverter
	{
		private final int pixelStride;

		public RgbPlainConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
		}

		/**
		 * Copies three bytes per pixel into an opaque ARGB int; the stride skips any further
		 * samples.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int i = start;

			for (int j = 0; j < length; j++)
			{
				int r = ((row[i] & 0xFF));
				int g = ((row[i + 1] & 0xFF));
				int b = ((row[i + 2] & 0xFF));

				target[offset[0]++] = 0xFF000000 | (r << 16) | (g << 8) | b;

				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts premultiplied RGBA samples read by a channel converter into ARGB colors.
	/// </summary>
	private static class PaletteAlphaConverter extends ScanlineConverter
	{
		/// The channel converter.
		private final Filter channelConverter;
		private final double maxValue;

		public PaletteAlphaConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			Filter channelConverter)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.channelConverter = channelConverter;
			// Reads the alpha channel's bit count from the fourth entry, so the channel converter
			// must describe at least four channels; createFourChannelConverter only builds this
			// class with four or more.
			int[] bpsArray = channelConverter.getIndices();
			int alphaBps = bpsArray[3] & 0xFFFF;
			this.maxValue = (1 << alphaBps) - 1;
		}

		/**
		 * Channel values are already scaled to 0..255, so unpremultiplying uses 255/alpha: R 64
		 * with alpha 128 becomes 64 × 1.99 + 0.5, about 128. Alpha 0 gives fully transparent
		 * black.
		 */
		@Override
		protected void decodeRow(Object src, int[] startIndex, byte[] row, int dataRowOffset, int pixelPosition, int pixelCount)
		{
			int[] tmp = CharFactory.cast(src, int[].class);

			int dataOffset = dataRowOffset;
			for (int j = 0; j < pixelCount; j++)
			{
				int[] argbArray = new int[]{ dataOffset };
				byte[] argb = this.channelConverter.apply(row, argbArray);
				dataOffset = argbArray[0];

				// alpha 255 means opaque
				int alpha = (int)((argb[3] & 0xFF));
				if (alpha == 0)
				{
					tmp[startIndex[0]++] = 0;
				}
				else
				{
					float factor = 255f / alpha;
					int r = CharFactory.toFixedInt(((float)(argb[0] & 0xFF) * factor) + 0.5f, 13);
					int g = CharFactory.toFixedInt(((float)(argb[1] & 0xFF) * factor) + 0.5f, 13);
					int b = CharFactory.toFixedInt(((float)(argb[2] & 0xFF) * factor) + 0.5f, 13);

					if (r > 255)
					{
						r = 255;
					}

					if (g > 255)
					{
						g = 255;
					}

					if (b > 255)
					{
						b = 255;
					}

					if (alpha > 255)
					{
						alpha = 255;
					}

					tmp[startIndex[0]++] = (alpha << 24) | (r << 16) | (g << 8) | b;
				}
			}
		}

		@Override
		protected void reset()
		{
			this.channelConverter.reset();
		}

		/**
		 * Keeps the channel converter's position and running values in step over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int startIndex, int bitPosition, int pixelCount)
		{
			this.channelConverter.applyRange(row, startIndex, bitPosition, pixelCount);
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit RGBA samples into 8-bit ARGB colors.
	/// </summary>
	private static class PredictorRgba16ScaledConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		private int runningR;
		private int runningG;
		private int runningB;
		private int runningA;

		public PredictorRgba16ScaledConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Undoes 16-bit prediction, then scales each running sum, alpha included, to 8 bits with
		 * rounding and clamps it at 255.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;

				int r = CharFactory.toFixedInt(((float)localR * factor) + 0.5f, 13);
				int g = CharFactory.toFixedInt(((float)localG * factor) + 0.5f, 13);
				int b = CharFactory.toFixedInt(((float)localB * factor) + 0.5f, 13);
				int a = CharFactory.toFixedInt(((float)localA * factor) + 0.5f, 13);

				if (r > 255)
				{
					r = 255;
				}

				if (g > 255)
				{
					g = 255;
				}

				if (b > 255)
				{
					b = 255;
				}

				if (a > 255)
				{
					a = 255;
				}

				target[offset[0]++] = (a << 24) | (r << 16) | (g << 8) | b;

				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		/**
		 * Carries all four running sums over skipped pixels so decoding resumes from the correct
		 * base.
		 */
		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			boolean order = this.littleEndian;
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		@Override
		protected void reset()
		{
			this.runningA = 0;
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit premultiplied RGBA samples into 8-bit ARGB colors.
	/// </summary>
	private static class PredictorRgba16AlphaConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		private int runningR;
		private int runningG;
		private int runningB;
		private int runningA;

		public PredictorRgba16AlphaConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Order matters: prediction is undone first, then the running sums are divided by the
		 * running alpha, then the result is scaled to 8 bits. The stored state keeps the raw sums,
		 * not the unpremultiplied colour, because the next difference applies to the stored value.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			boolean order = this.littleEndian;
			float factor = 255f / 65535f;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;

				// unpremultiply
				int r;
				int g;
				int b;
				if (localA != 0)
				{
					float f = 65535.0f / localA;
					r = CharFactory.toFixedInt((localR * f) + 0.5, 14);
					g = CharFactory.toFixedInt((localG * f) + 0.5, 14);
					b = CharFactory.toFixedInt((localB * f) + 0.5, 14);
				}
				else
				{
					r = localR;
					g = localG;
					b = localB;
				}

				int rr = CharFactory.toFixedInt((r * factor) + 0.5f, 13);
				int gg = CharFactory.toFixedInt((g * factor) + 0.5f, 13);
				int bb = CharFactory.toFixedInt((b * factor) + 0.5f, 13);
				int a = CharFactory.toFixedInt((localA * factor) + 0.5f, 13);

				if (rr > 255)
				{
					rr = 255;
				}

				if (gg > 255)
				{
					gg = 255;
				}

				if (bb > 255)
				{
					bb = 255;
				}

				if (a > 255)
				{
					a = 255;
				}

				target[offset[0]++] = (a << 24) | (rr << 16) | (gg << 8) | bb;

				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		/**
		 * Replays the four running sums over skipped pixels without unpremultiplying, because only
		 * the raw sums are carried.
		 */
		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			boolean order = this.littleEndian;
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		@Override
		protected void reset()
		{
			this.runningA = 0;
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 16-bit premultiplied RGBA samples into 64-bit colors.
	/// </summary>
	private static class PredictorRgba16LongConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		private int runningR;
		private int runningG;
		private int runningB;
		private int runningA;

		public PredictorRgba16LongConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Keeps 16-bit output: unpremultiplied colour is clamped to 65535, and alpha is the
		 * running sum as is. When the running alpha is 0 the colour sums pass through unchanged.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);

			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			boolean order = this.littleEndian;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;

				// unpremultiply
				int r;
				int g;
				int b;
				if (localA != 0)
				{
					float f = 65535f / localA;
					r = CharFactory.toFixedInt((localR * f) + 0.5, 14);
					g = CharFactory.toFixedInt((localG * f) + 0.5, 14);
					b = CharFactory.toFixedInt((localB * f) + 0.5, 14);

					if (r > 65535)
					{
						r = 65535;
					}

					if (g > 65535)
					{
						g = 65535;
					}

					if (b > 65535)
					{
						b = 65535;
					}
				}
				else
				{
					r = localR;
					g = localG;
					b = localB;
				}

				target[offset[0]++] = ((long)localA << 48) | ((long)r << 32) | ((long)g << 16) | b;

				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		/**
		 * Samples are built as shorts here, so values above 32767 sign-extend. Because each sum is
		 * masked to 16 bits, the running values still match decodeRow's: 0xFFFF as a short is -1,
		 * and (5 + -1) & 0xFFFF = 4 = (5 + 65535) & 0xFFFF.
		 */
		@Override
		protected void advance(byte[] row, int start, int shift, int length)
		{
			boolean order = this.littleEndian;
			int localR = this.runningR;
			int localG = this.runningG;
			int localB = this.runningB;
			int localA = this.runningA;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				short v;
				short w;
				short z;
				short y;
				if (order)
				{
					v = (short)((((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF)));
					w = (short)((((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF)));
					z = (short)((((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF)));
					y = (short)((((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF)));
				}
				else
				{
					v = (short)((((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF)));
					w = (short)((((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF)));
					z = (short)((((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF)));
					y = (short)((((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF)));
				}

				localR = v + localR;
				localR = localR & 0xFFFF;
				localG = w + localG;
				localG = localG & 0xFFFF;
				localB = z + localB;
				localB = localB & 0xFFFF;
				localA = y + localA;
				localA = localA & 0xFFFF;
				i += this.pixelStride;
			}

			this.runningR = localR;
			this.runningG = localG;
			this.runningB = localB;
			this.runningA = localA;
		}

		@Override
		protected void reset()
		{
			this.runningA = 0;
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts horizontally predicted 8-bit premultiplied RGBA samples into ARGB colors.
	/// </summary>
	private static class UnpremultiplyPredictorConverter extends UnpremultiplyConverter
	{
		private byte runningR;
		private byte runningG;
		private byte runningB;
		private byte runningA;

		public UnpremultiplyPredictorConverter(int totalBitsPerSample, int width, int height,
			Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
		}

		/**
		 * Running byte sums undo prediction, then colour is divided by the running alpha using
		 * 255/alpha. When the running alpha is 0 the factor stays 0, so each colour term reduces
		 * to the rounding offset and the pixel is written with alpha 0. Stride is the parent's
		 * bytesPerPixel.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int localR = this.runningR & 0xFF;
			int localG = this.runningG & 0xFF;
			int localB = this.runningB & 0xFF;
			int localA = this.runningA & 0xFF;

			int i = start;
			for (int j = 0; j < length; j++)
			{
				localA = ((row[i + 3] & 0xFF)) + localA;
				localA = localA & 0xFF;
				localR = ((row[i] & 0xFF)) + localR;
				localR = localR & 0xFF;
				localG = ((row[i + 1] & 0xFF)) + localG;
				localG = localG & 0xFF;
				localB = ((row[i + 2] & 0xFF)) + localB;
				localB = localB & 0xFF;

				// unpremultiply
				double f = 0.0;
				if (localA != 0)
				{
					f = 255.0 / localA;
				}

				int r = CharFactory.toFixedInt((localR * f) + 0.5, 14);
				int g = CharFactory.toFixedInt((localG * f) + 0.5, 14);
				int b = CharFactory.toFixedInt((localB * f) + 0.5, 14);

				if (r > 255)
				{
					r = 255;
				}

				if (g > 255)
				{
					g = 255;
				}

				if (b > 255)
				{
					b = 255;
				}

				target[offset[0]++] = (localA << 24) | (r << 16) | (g << 8) | b;

				i += this.bytesPerPixel;
			}

			this.runningR = (byte)localR;
			this.runningG = (byte)localG;
			this.runningB = (byte)localB;
			this.runningA = (byte)localA;
		}

		/**
		 * Updates all four running sums over skipped pixels.
		 */
		@Override
		protected void advance(byte[] row, int start, int bitPosition, int pixelCount)
		{
			int localR = this.runningR & 0xFF;
			int localG = this.runningG & 0xFF;
			int localB = this.runningB & 0xFF;
			int localA = this.runningA & 0xFF;

			int i = start;
			for (int j = 0; j < pixelCount; j++)
			{
				localA = ((row[i + 3] & 0xFF)) + localA;
				localA = localA & 0xFF;
				localR = ((row[i] & 0xFF)) + localR;
				localR = localR & 0xFF;
				localG = ((row[i + 1] & 0xFF)) + localG;
				localG = localG & 0xFF;
				localB = ((row[i + 2] & 0xFF)) + localB;
				localB = localB & 0xFF;

				i += this.bytesPerPixel;
			}

			this.runningR = (byte)localR;
			this.runningG = (byte)localG;
			this.runningB = (byte)localB;
			this.runningA = (byte)localA;
		}

		@Override
		protected void reset()
		{
			this.runningA = 0;
			this.runningR = 0;
			this.runningG = 0;
			this.runningB = 0;
		}
	}

	/// <summary>
	/// Converts 16-bit premultiplied RGBA samples into 64-bit colors.
	/// </summary>
	private static class Rgba16LongConverter extends ScanlineConverter
	{
		private final int pixelStride;

		private final boolean littleEndian;

		public Rgba16LongConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2,
			int byteOrder)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.pixelStride = totalBitsPerSample / 8;
			this.littleEndian = (byteOrder == 0x4949);
		}

		/**
		 * Divides colour by alpha in 16-bit space and keeps 16-bit output, clamping colour at
		 * 65535; alpha 0 passes the colour through as stored.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			long[] target = CharFactory.cast(tmp, long[].class);
			boolean order = this.littleEndian;
			int i = start;
			for (int j = 0; j < length; j++)
			{
				int v;
				int w;
				int z;
				int y;
				if (order)
				{
					v = (((row[i + 1] & 0xFF)) << 8) | ((row[i] & 0xFF));
					w = (((row[i + 3] & 0xFF)) << 8) | ((row[i + 2] & 0xFF));
					z = (((row[i + 5] & 0xFF)) << 8) | ((row[i + 4] & 0xFF));
					y = (((row[i + 7] & 0xFF)) << 8) | ((row[i + 6] & 0xFF));
				}
				else
				{
					v = (((row[i] & 0xFF)) << 8) | ((row[i + 1] & 0xFF));
					w = (((row[i + 2] & 0xFF)) << 8) | ((row[i + 3] & 0xFF));
					z = (((row[i + 4] & 0xFF)) << 8) | ((row[i + 5] & 0xFF));
					y = (((row[i + 6] & 0xFF)) << 8) | ((row[i + 7] & 0xFF));
				}

				// unpremultiply
				int r;
				int g;
				int b;
				if (y != 0)
				{
					float f = 65535.0f / y;
					r = CharFactory.toFixedInt((v * f) + 0.5, 14);
					g = CharFactory.toFixedInt((w * f) + 0.5, 14);
					b = CharFactory.toFixedInt((z * f) + 0.5, 14);
				}
				else
				{
					r = v;
					g = w;
					b = z;
				}

				int a = y;
				if (r > 65535)
				{
					r = 65535;
				}

				if (g > 65535)
				{
					g = 65535;
				}

				if (b > 65535)
				{
					b = 65535;
				}

				target[offset[0]++] = ((long)a << 48) | ((long)r << 32) | ((long)g << 16) | b;
				i += this.pixelStride;
			}
		}
	}

	/// <summary>
	/// Converts 8-bit premultiplied RGBA samples into ARGB colors.
	/// </summary>
	private static class UnpremultiplyConverter extends ScanlineConverter
	{
		protected final int bytesPerPixel;

		public UnpremultiplyConverter(int totalBitsPerSample, int width, int height, Rectangle2 rectangle2)
		{
			super(totalBitsPerSample, width, height, rectangle2.getBounds());
			this.bytesPerPixel = totalBitsPerSample / 8;
		}

		/**
		 * Alpha 0 writes 0; otherwise colour is scaled by 255/alpha, so R 100 with alpha 200
		 * becomes 127.5 + 0.5 before conversion. Results above 255 are clamped and alpha is kept.
		 */
		@Override
		protected void decodeRow(Object tmp, int[] offset, byte[] row, int start, int shift, int length)
		{
			int[] target = CharFactory.cast(tmp, int[].class);

			int i = start;
			for (int j = 0; j < length; j++)
			{
				byte alpha = row[i + 3];
				if ((alpha & 0xFF) == 0)
				{
					target[offset[0]++] = 0x0;
				}
				else
				{
					double f = 255.0 / (alpha & 0xFF);
					int r = CharFactory.toFixedInt(((row[i] & 0xFF) * f) + 0.5, 14);
					int g = CharFactory.toFixedInt(((row[i + 1] & 0xFF) * f) + 0.5, 14);
					int b = CharFactory.toFixedInt(((row[i + 2] & 0xFF) * f) + 0.5, 14);

					if (r > 255)
					{
						r = 255;
					}

					if (g > 255)
					{
						g = 255;
					}

					if (b > 255)
					{
						b = 255;
					}

					target[offset[0]++] = ((alpha & 0xFF) << 24) | (r << 16) | (g << 8) | b;
				}

				i += this.bytesPerPixel;
			}
		}
	}

	private static class BufferedPackedChannelConverter extends PackedChannelConverter
	{
		/**
		 * Last decoded value per channel. The parent adds it to each new scaled value, turning
		 * stored differences into running values modulo 256.
		 */
		private final byte[] channelBuffer;

		public BufferedPackedChannelConverter(int[] channelBits, double[] channelConversionFunction)
		{
			super(channelBits, channelConversionFunction);
			this.channelBuffer = new byte[channelBits.length];
		}

		/**
		 * Clears the running values before the parent clears its bit state; the owning converter
		 * calls this at the start of each row.
		 */
		@Override
		public void reset()
		{
			for (int i = 0; i < this.channelBuffer.length; i++)
			{
				this.channelBuffer[i] = 0;
			}

			super.reset();
		}

		@Override
		protected int getStoredValue(int channelIndex)
		{
			return this.channelBuffer[channelIndex] & 0xFF;
		}

		@Override
		protected void storeValue(int channelIndex, byte value)
		{
			this.channelBuffer[channelIndex] = value;
		}

		/**
		 * Unlike the parent, which only recomputes the bit offset, this decodes the skipped pixels
		 * with no output array, so the running values move through them. It starts at the given
		 * offset and bit position and does not report the byte position back to the caller.
		 */
		@Override
		public void applyRange(byte[] buf, int offset, int bitStartPosition, int count)
		{
			int[] idx = new int[]{ offset };
			this.unpackBits(null, buf, idx, bitStartPosition, count);
			@SuppressWarnings("unused")
			int pos = idx[0];
		}
	}

	/// <summary>
	/// Converts raw packed pixel data to color components.
	/// </summary>
	private static class PackedChannelConverter implements Filter
	{
		/// The channel bits.
		private final int[] channelBits;

		/// The scale applied to each channel value.
		private final double[] channelScale;

		/// <summary>
		/// The total bits per pixel.
		/// </summary>
		private int totalBits;

		/// <summary>
		/// Amount of bits read from the source but not yet consumed.
		/// </summary>
		private int pendingBitCount;

		/// <summary>
		/// Buffer used for storing bits before reading data as channel value.
		/// </summary>
		private int pendingBits;

		/// <summary>
		/// Current offset within the bit range.
		/// </summary>
		private int bitOffset;

		/**
		 * Requires one scale per channel. totalBits sums the channel widths as unsigned 16-bit
		 * values, so {5, 6, 5} gives 16.
		 */
		public PackedChannelConverter(int[] channelBits, double[] channelScale)
		{
			if (channelBits.length != channelScale.length)
			{
				throw new ArgumentException2("The channelBits and channelConversionFunction lengths are different.");
			}

			this.channelBits = channelBits;
			this.channelScale = channelScale;

			for (int i = 0; i < channelBits.length; i++)
			{
				this.totalBits += channelBits[i] & 0xFFFF;
			}
		}

		/// <summary>
		/// Gets the bits of each channel.
		/// </summary>
		public final int[] getIndices()
		{
			return this.channelBits;
		}

		/// <summary>
		/// Resets internal state.
		/// </summary>
		public void reset()
		{
			this.pendingBitCount = 0;
			this.pendingBits = 0;
			this.bitOffset = 0;
		}

		/// <summary>
		/// Converts the specified raw data <paramref name="buf"/> to channel values of a single pixel.
		/// </summary>
		/// <param name="buf">The raw data buffer.</param>
		/// <param name="index">Index within the buffer.</param>
		/// <returns>Channel values of size equal to number of elements in <see cref="Indices"/> array.</returns>
		public final byte[] apply(byte[] buf, int[] index)
		{
			// Decodes exactly one pixel, starting at the stored bitOffset. index[0] moves past the
			// bytes consumed and bitOffset is left where the next pixel begins, so calls must
			// follow pixel order within a row.
			byte[] res = new byte[this.channelBits.length];
			this.unpackBits(res, buf, index, this.bitOffset, 1);
			return res;
		}

		/// <summary>
		/// Moves the bit offset past the specified number of pixels.
		/// </summary>
		/// <param name="buf">The buffer to read channel data from.</param>
		/// <param name="offset">The buffer offset.</param>
		/// <param name="bitStartPosition">The bit start position.</param>
		/// <param name="count">The number of pixels.</param>
		public void applyRange(byte[] buf, int offset, int bitStartPosition, int count)
		{
			// Only the bit offset within a byte is tracked: channels {5, 5, 5}, 15 bits in all,
			// over 3 pixels from bit 2 give 47 % 8 = 7. Byte positions are left to the caller, and
			// pending bits are not changed.
			long bitOffset = (long)count * this.totalBits + bitStartPosition;
			this.bitOffset = (int)(bitOffset % 8);
		}

		/// <summary>
		/// Gets previously stored value for the specified channel index.
		/// </summary>
		/// <param name="channelIndex">Index of the channel.</param>
		/// <returns>Currently stored value.</returns>
		protected int getStoredValue(int channelIndex)
		{
			// The plain converter adds nothing; the buffered subclass overrides this and
			// storeValue to carry the previous value.
			return 0;
		}

		/// <summary>
		/// Stores new value for the specified channel.
		/// </summary>
		/// <param name="channelIndex">Index of the channel.</param>
		/// <param name="value">New value to be stored for this channel.</param>
		protected void storeValue(int channelIndex, byte value)
		{
		}

		/**
		 * Reads count pixels' worth of bits, most significant first. Bits are appended to
		 * pendingBits from the current byte, with bitMask keeping only the bits from bitOffset on,
		 * and when fewer bits are needed than the byte still holds the extra low bits are shifted
		 * off. Whenever pendingBitCount covers the current channel, its value is taken from the
		 * top of the pending bits, scaled, offset by the stored value and written to result if one
		 * was given. With channels {4, 4}, byte 0xA7 and scale 17, the values 10 and 7 become 170
		 * and 119.
		 */
		protected final void unpackBits(byte[] result, byte[] buf, int[] index, int bitOffset, int count)
		{
			int idx = index[0];
			int bitMask = (1 << (8 - bitOffset)) - 1;
			int totalBits = (int)((long)count * this.totalBits);

			while (totalBits > 0)
			{
				for (int i = 0; i < this.channelBits.length;)
				{
					int channelBits = this.channelBits[i] & 0xFFFF;

					// Read source bytes until the current channel has enough bits.
					while (this.pendingBitCount < channelBits)
					{
						// Bits above pendingBitCount are leftovers from earlier values. They do no
						// harm, because extraction masks to the channel width and overflow only
						// drops bits above them.
						this.pendingBits <<= (8 - bitOffset);

						// Get the bits remaining in current idx byte.
						this.pendingBits |= ((buf[idx] & 0xFF)) & bitMask;

						// Never reads past the bits this request needs, so a pixel that ends
						// mid-byte leaves the rest of that byte for the next call.
						int bitLength = DoubleMath.min(8 - bitOffset, totalBits);

						if (bitOffset + bitLength < 8)
						{
							// Need to shift less bits.
							this.pendingBits >>= (8 - bitOffset - bitLength);
						}

						this.pendingBitCount += bitLength;
						totalBits -= bitLength;
						bitOffset += bitLength;

						if (bitOffset == 8)
						{
							bitOffset = 0;
							bitMask = 0xFF;
							idx++;
						}
						else
						{
							bitMask = (1 << (8 - bitOffset)) - 1;
						}
					}

					// Extract channel values while enough bits are pending.
					while (this.pendingBitCount >= channelBits)
					{
						int value = (this.pendingBits >> (this.pendingBitCount - channelBits)) & ((1 << channelBits) - 1);

						// Rounds by adding 0.5. The sum with the stored value is cut to a byte, so
						// predicted channels wrap modulo 256.
						byte v = (byte)(CharFactory.toFixedInt((this.channelScale[i] * value) + 0.5, 14) + getStoredValue(i));
						storeValue(i, v);
						if (result != null)
						{
							result[i] = v;
						}

						i++;

						this.pendingBitCount -= channelBits;

						if (i == this.channelBits.length)
						{
							break;
						}

						channelBits = this.channelBits[i] & 0xFFFF;
					}
				}
			}

			// Publishes the new byte index and bit offset, so the next apply continues where this
			// call stopped.
			index[0] = idx;
			this.bitOffset = bitOffset;
		}
	}

	/**
	 * Base for every pixel decoder here. It maps a stream of byte chunks onto rows of width pixels
	 * at bitsPerPixel each, pads each row to whole bytes, and decodes only pixels inside layout.
	 * The absolute position lives in bitPosition, skipBytes drops whole rows above layout, and a
	 * pixel split across chunks waits in pendingBytes until the next writeRow. Subclasses
	 * implement decodeRow; those with per-row state also override reset, called at x = 0, and
	 * advance, called for pixels skipped inside a row.
	 */
	public abstract static class ScanlineConverter implements RowSink
	{
		/// The bits per pixel.
		private final int bitsPerPixel;

		/**
		 * Pixels per row and number of rows in the area this converter covers, which is the tile
		 * when the image is tiled. Decoding stops once y reaches height.
		 */
		private final int width;
		private final int height;
		/// The row stride in bits.
		private final long rowStride;

		/// The row pad bits.
		private final long rowPadBits;

		/// The pending bytes.
		private byte[] pendingBytes;

		/// The pending data length.
		private int pendingLength;

		/**
		 * Start of unread data within pendingBytes: 0 when a partial pixel was copied, or the
		 * resume point when the caller's whole buffer is held.
		 */
		private int pendingOffset;

		/// The bit position within the first pending byte.
		private int pendingRemaining;

		/// The pending bits.
		private long pendingBits;

		/// <summary>
		/// Amount of bytes to skip at the beginning of the iteration. Used when the destination layout does not start at the top.
		/// </summary>
		private int skipBytes;
		///  The next unrendered boundary.
		private long nextBoundary;

		/**
		 * Destination rectangle in this converter's pixel coordinates; pixels outside it are
		 * skipped, not decoded.
		 */
		private Rectangle2 layout = new Rectangle2();

		/// The actual converted count.
		private int convertedCount;

		/**
		 * Absolute bit offset of the next pixel from the start of the first row, so y =
		 * bitPosition / rowStride and x = (bitPosition % rowStride) / bitsPerPixel.
		 */
		private long bitPosition;

		/**
		 * Worked strides: width 5 at 3 bits per pixel is 15 bits, so rowPadBits is 1 and rowStride
		 * 16; width 10 at 4 bits needs no padding and rowStride is 40. skipBytes then covers every
		 * row above layout.getTop(), so a top of 3 with rowStride 16 skips 6 bytes.
		 */
		protected ScanlineConverter(int bitsPerPixel, int width, int height, Rectangle2 layout)
		{
			this.width = width;
			this.height = height;

			long stride = (long)this.width * bitsPerPixel;

			// Get the bits to pad on the right to get to a byte boundary
			this.rowPadBits = (8 - (stride % 8)) % 8;

			// Determine the stride for the current row in bits, rounded up to whole bytes
			this.rowStride = (stride + 7) / 8 * 8;
			this.bitsPerPixel = bitsPerPixel;

			layout.copyTo(this.layout);
			this.skipBytes = (int)(((this.layout.getTop() * this.rowStride) / 8));
		}

		/// <summary>
		/// Gets the amount of incoming data processed so far.
		/// </summary>
		public final int getSize()
		{
			// Counts every byte passed to writeRow, skipped ones included.
			return this.convertedCount;
		}

		protected final int getBitsPerPixel()
		{
			return this.bitsPerPixel;
		}

		public final boolean isFull()
		{
			// True while data is held for a later call, whether a partial pixel or whole pixels
			// that did not fit in the colour buffer.
			return this.pendingBytes != null;
		}

		/**
		 * Drains pixels kept when the previous writeRow filled its colour buffer. It must run
		 * before more data is passed, because writeRow throws while whole pixels are pending; a
		 * partial pixel on its own is left for writeRow to complete.
		 */
		public final void writeRowSamples(Object colors, int colorCount, int[] colorIndex)
		{
			if (this.pendingBytes != null && this.pendingBits >= this.bitsPerPixel)
			{
				this.decodeChunk(colors, colorCount, colorIndex, this.pendingBytes, this.pendingOffset, this.pendingLength);
			}
		}

		/// <summary>
		/// Moves the current position to the specified pixel.
		/// </summary>
		/// <param name="x">The X-offset.</param>
		/// <param name="y">The Y-offset.</param>
		public final void fill(int x, int y)
		{
			// Jumps to pixel (x, y) and cancels any pending row skipping; pending bytes are left
			// as they are.
			this.bitPosition = y * this.rowStride + (long)x * this.bitsPerPixel;
			this.skipBytes = 0;
		}

		public final void skip(int rows)
		{
			// Positions at the start of row rows and recomputes how many bytes remain before the
			// layout top; a top of 10, rows 4 and rowStride 16 bits give 12 bytes. For rows at or
			// past the top the value is 0 or negative, which writeRow treats as nothing to skip.
			this.bitPosition = rows * this.rowStride;
			this.skipBytes = (int)((((long)this.layout.getTop() - rows) * this.rowStride) / 8);
		}

		/// <summary>
		/// Not thread-safe.
		/// Adds data rows to the converter and stores decoded samples.
		/// </summary>
		/// <param name="buffer">The incoming data.</param>
		/// <param name="count">The number of bytes to read from buffer.</param>
		/// <param name="colors">Destination sample buffer.</param>
		/// <param name="colorCount">The size of the destination sample buffer.</param>
		/// <param name="colorsStartIndex">The destination start index to write to.</param>
		public final void writeRow(byte[] buffer, int count, Object colors, int colorCount, int[] colorsStartIndex)
		{
			if (colors == null)
			{
				throw new ArgumentNullException2("colors");
			}

			// The destination must have room for at least one more colour, or the call throws
			// before any data is read.
			if (colorCount - colorsStartIndex[0] <= 0)
			{
				throw new ArgumentOutOfRangeException("colors", "Cannot fill colors. Check the incoming array.");
			}

			if (count < 0)
			{
				throw new ArgumentOutOfRangeException("endOffset", "Expected positive integer.");
			}

			int bufferStartOffset = 0;

			// Skipping and completing pending data exclude each other: while skipBytes is
			// positive, the leading bytes of this chunk only move bitPosition forward.
			if (this.skipBytes > 0)
			{
				int skipped = DoubleMath.min(count, this.skipBytes);
				bufferStartOffset += skipped;
				this.bitPosition += (long)(skipped * 8);

				this.skipBytes -= skipped;
			}
			else if (this.pendingBytes != null)
			{
				if (this.pendingBits >= this.bitsPerPixel)
				{
					throw new XmpBaseException("The method Convert was called incorrectly. Method FillLeftValues should be called first as there is some data pending to fill.");
				}

				// Number of bytes required.
				long bytesRequired = (this.bitsPerPixel - this.pendingBits + 7) / 8;

				// Number of bytes supplied.
				long bytesSupplied = DoubleMath.min((long)count - bufferStartOffset, bytesRequired);

				// Append bytes to the cached bytes;
				long length = this.pendingLength + bytesSupplied;
				// Joins the pending bytes with just enough new bytes to complete one pixel,
				// rounding the missing bits up to whole bytes; 24-bit pixels with 8 bits pending
				// take 2 bytes. If the chunk is shorter, all of it is appended and completion
				// waits for the next call.
				byte[] bits = new byte[(int)length];

				int targetOffset = 0;

				for (; targetOffset < this.pendingLength; targetOffset++)
				{
					bits[targetOffset] = this.pendingBytes[targetOffset];
				}

				for (; targetOffset < length; targetOffset++)
				{
					bits[targetOffset] = buffer[bufferStartOffset++];
					this.pendingLength++;
				}

				this.pendingBytes = bits;

				this.pendingBits += bytesSupplied * 8L;

				// Once the pixel is complete, it is decoded from the joined bytes, or only
				// advanced over when it lies left of the layout.
				if (bytesSupplied == bytesRequired)
				{
					int y = (int)(this.bitPosition / this.rowStride);
					int x = (int)((this.bitPosition % this.rowStride) / this.bitsPerPixel);

					int aligned = (int)(this.pendingBits / this.bitsPerPixel);
					int rw;

					if (this.layout.isFullWidth())
					{
						rw = DoubleMath.min(this.width - x, aligned);
					}
					else
					{
						rw = DoubleMath.min(this.layout.getRight() - x, aligned);
					}

					// A new row restarts the predictor state before the joined pixel is used.
					if (x == 0)
					{
						this.reset();
					}

					if (x < this.layout.getLeft())
					{
						// Data come before the starting point; only advance the state.
						int rwl = DoubleMath.min(this.layout.getLeft() - x, rw);
						this.advance(bits, this.pendingOffset, this.pendingRemaining, rwl);

						this.bitPosition += (long)rwl * this.bitsPerPixel;
					}
					else
					{
						int cx = DoubleMath.min(rw, colorCount - colorsStartIndex[0]);
						this.decodeRow(colors, colorsStartIndex, bits, this.pendingOffset, this.pendingRemaining, cx);

						// Calculate the position of the next pixel
						if (x + cx == this.width)
						{
							y++;
							this.bitPosition = y * this.rowStride;
						}
						else
						{
							this.bitPosition += (long)cx * this.bitsPerPixel;
						}
					}

					// A pixel that ended mid-byte shares its last byte with the start of the next
					// pixel, so the offset steps back to read that byte again. For 12-bit pixels
					// with one byte pending, one more byte completes the pixel at bit 12, and
					// decodeChunk then reads that byte's low half again.
					if (this.bitPosition % 8 > 0)
					{
						bufferStartOffset--;
					}

					// Pending state is always cleared after the joined pixel is used, so the rest
					// of the chunk is decoded straight from buffer.
					this.pendingBytes = null;
					this.pendingOffset = 0;
					this.pendingLength = 0;
					this.pendingRemaining = 0;
					this.pendingBits = 0;
				}
			}

			// Decode now.
			if (bufferStartOffset < count)
			{
				this.decodeChunk(colors, colorCount, colorsStartIndex, buffer, bufferStartOffset, count);
			}

			// Counts the whole chunk, including bytes that were skipped or held.
			this.convertedCount += count;
		}

		/**
		 * Default for converters whose output does not depend on earlier pixels; predictor and
		 * channel-converter classes clear their running state here.
		 */
		protected void reset()
		{
		}

		/**
		 * Default does nothing; overriding classes replay their running sums over pixels that are
		 * skipped instead of decoded.
		 */
		protected void advance(byte[] row, int dataRowOffset, int pixelStartPosition, int pixelCount)
		{
		}

		/**
		 * Must write pixelCount colours starting at colorIndex[0], advancing it once per colour,
		 * reading from row at startIndex with bitPosition bits of that byte already used.
		 */
		protected abstract void decodeRow(Object colors, int[] colorIndex, byte[] row, int startIndex, int bitPosition, int pixelCount);

		/**
		 * Decodes as many whole pixels from buffer[offset .. count) as the destination has room
		 * for, row by row. For a full-width layout each step takes the rest of the current row or
		 * what the buffer holds; otherwise adjustPosition first jumps over data outside the layout
		 * and computeAvailable caps the run at the right edge. The byte offset moves by (pixels ×
		 * bpp + bit position) / 8, and pad bits are skipped at the end of each row.
		 */
		private void decodeChunk(Object colors, int colorCount, int[] colorIndex, byte[] buffer, int bufferaStartOffset, int count)
		{
			int y = (int)(this.bitPosition / this.rowStride);
			int x = (int)((this.bitPosition % this.rowStride) / this.bitsPerPixel);

			// Data beyond the last row or column is ignored and nothing is saved for later.
			if (y >= this.height || x >= this.width)
			{
				return;
			}

			int bitPosition = (int)(this.bitPosition % 8);

			// Bits still available from the offset, less the bits of the first byte already used.
			long bitsLeft = ((long)count - bufferaStartOffset) * 8 - bitPosition;

			// While pixels remain in the buffer
			while ((bitsLeft >= this.bitsPerPixel) && colorIndex[0] < colorCount)
			{
				int availableCount = 0;

				if (this.layout.isFullWidth())
				{
					availableCount = DoubleMath.min(this.width - x, (int)(bitsLeft / this.bitsPerPixel));
				}
				else
				{
					int[] offsetRef = new int[]{ bufferaStartOffset };
					int[] xRef = new int[]{ x };
					int[] yRef = new int[]{ y };
					this.adjustPosition(buffer, offsetRef, bitsLeft, xRef, yRef);
					bufferaStartOffset = offsetRef[0];
					x = xRef[0];
					y = yRef[0];

					// Decoding happens only when adjustPosition has landed exactly on a position
					// inside the layout; otherwise availableCount stays 0 and the loop only moves
					// forward.
					if (this.bitPosition == this.nextBoundary)
					{
						// In case offsets changed.
						bitPosition = (int)(this.bitPosition % 8);

						availableCount = this.computeAvailable(bufferaStartOffset, count, bitPosition, x);
					}
				}

				int cx = DoubleMath.min(availableCount, colorCount - colorIndex[0]);

				if (cx > 0)
				{
					// Row start: the predictor state restarts before decoding.
					if (x == 0)
					{
						this.reset();
					}

					this.decodeRow(colors, colorIndex, buffer, bufferaStartOffset, bitPosition, cx);
					bufferaStartOffset += (int)((((long)cx * this.bitsPerPixel) + bitPosition) / 8);

					x += cx;
					this.bitPosition += (long)cx * this.bitsPerPixel;

					if (x == this.width)
					{
						x = 0;
						y++;

						// Width 5 at 3 bits ends a row at bit 15: the offset, advanced by 15/8 =
						// 1, still points at the padded byte, so it moves one more byte and
						// bitPosition gains the 1 pad bit to reach 16.
						if (this.rowPadBits > 0)
						{
							bufferaStartOffset++;
							this.bitPosition += this.rowPadBits;
						}
					}
				}

				bitPosition = (int)(this.bitPosition % 8);

				bitsLeft = ((long)count - bufferaStartOffset) * 8 - bitPosition;
			}

			// Save or skip remainder.
			this.saveRemainder(buffer, bufferaStartOffset, count, bitPosition, bitsLeft, x, y);
		}

		/// <summary>
		/// Skips data outside the layout and adjusts the x, y offsets based on the bit position.
		/// </summary>
		/// <param name="buffer">The buffer.</param>
		/// <param name="bufferaStartOffset">The buffer start offset.</param>
		/// <param name="bitsLeft">The bits left.</param>
		/// <param name="x">The x offset.</param>
		/// <param name="y">The y offset.</param>
		private void adjustPosition(byte[] buffer, int[] bufferaStartOffset, long bitsLeft, int[] x, int[] y)
		{
			// Inside the layout, the current position is itself the boundary. Outside it,
			// nextBoundary becomes the next layout pixel: the layout's top-left when above it, the
			// page end when below it or on its last row, the row's left edge when left of it, or
			// the next row's left edge otherwise. It is only recomputed once bitPosition has
			// reached the previous boundary.
			if (this.layout.contains(x[0], y[0]))
			{
				this.nextBoundary = this.bitPosition;
			}
			else
			{
				if (this.bitPosition >= this.nextBoundary)
				{
					// Get the next boundary.
					if (y[0] < this.layout.getTop())
					{
						// Skip to the region start
						this.nextBoundary = this.layout.getTop() * this.rowStride +
							this.layout.getLeft() * this.bitsPerPixel;
					}
					else if (y[0] >= this.layout.getBottom())
					{
						// Skip to the end of the page
						this.nextBoundary = this.height * this.rowStride;
					}
					else if (x[0] < this.layout.getLeft())
					{
						// Skip to the region row start
						this.nextBoundary = y[0] * this.rowStride +
							this.layout.getLeft() * this.bitsPerPixel;
					}
					else if (y[0] + 1 == this.layout.getBottom())
					{
						// Skip to the end of the page
						this.nextBoundary = this.height * this.rowStride;
					}
					else
					{
						this.nextBoundary = (y[0] + 1) * this.rowStride +
							this.layout.getLeft() * this.bitsPerPixel;
					}
				}

				// Moves forward as far as the buffer and nextBoundary allow: first by whole rows,
				// then to the next row start if the remaining bits reach it, then by whole pixels.
				// The final position is rounded down to a pixel so decoding resumes on a pixel
				// edge.
				long rowsCountBoundary = DoubleMath.min(this.bitPosition + ((bitsLeft / this.rowStride) * this.rowStride), this.nextBoundary);
				long tbl = bitsLeft - (rowsCountBoundary - this.bitPosition);

				if (rowsCountBoundary % this.rowStride + tbl >= this.rowStride)
				{
					long leftBitBoundary = DoubleMath.min(rowsCountBoundary + (this.rowStride - (rowsCountBoundary % this.rowStride)), this.nextBoundary);

					tbl -= leftBitBoundary - rowsCountBoundary;
					rowsCountBoundary = leftBitBoundary;
				}

				long boundaryBoundary = DoubleMath.min(rowsCountBoundary + ((tbl / this.bitsPerPixel) * this.bitsPerPixel), this.nextBoundary);

				// Skip or use the rest
				int absY = (int)(boundaryBoundary / this.rowStride);
				int absX = (int)((boundaryBoundary % this.rowStride) / this.bitsPerPixel);

				// The buffer offset moves by the whole bytes crossed between the old and new
				// positions.
				int dif = (int)(((boundaryBoundary / 8) - (this.bitPosition / 8)));
				bufferaStartOffset[0] += dif;

				// Inside the defined region: advance the state over the skipped part of the row.
				if (absY >= this.layout.getTop() && absY < this.layout.getBottom() &&
					absX < this.layout.getRight() && absX > 0)
				{
					// The current row is changed hence we need to discard the current state.
					if (y[0] < absY)
					{
						// Landing mid-row inside the layout rows means pixels before absX were
						// skipped, and the predictor needs them replayed. When the row changed,
						// this resets and replays from the row start; otherwise it replays from x,
						// resetting only when x is 0.
						int offset = (int)(((boundaryBoundary - (absY * this.rowStride)) / 8));

						this.reset();
						this.advance(buffer, bufferaStartOffset[0] - offset, 0, absX);
					}
					else
					{
						// Continue on the same row; reset the internal state at the row start.
						if (x[0] == 0)
						{
							this.reset();
						}

						this.advance(buffer, bufferaStartOffset[0] - dif, (int)(this.bitPosition % 8), absX - x[0]);
					}
				}

				// The caller continues from the new position; if it is still outside the layout,
				// the next pass of the loop jumps again.
				x[0] = absX;
				y[0] = absY;
				this.bitPosition = boundaryBoundary;
			}
		}

		/// <summary>
		/// Computes the number of available pixels in the line, limited by the layout right border.
		/// </summary>
		/// <param name="bufferStart">The buffer start.</param>
		/// <param name="count">The count.</param>
		/// <param name="bitPosition">The bit position.</param>
		/// <param name="x">The offset x.</param>
		/// <returns>Number of available pixels in the row.</returns>
		private int computeAvailable(long bufferStart, long count, long bitPosition, int x)
		{
			// Whole pixels left in the buffer, capped at layout.getRight() - x.
			return DoubleMath.min((int)(((count - bufferStart) * 8 - bitPosition) / this.bitsPerPixel), this.layout.getRight() - x);
		}

		/// <summary>
		/// Saves the remainder of the unpacked buffer.
		/// </summary>
		/// <param name="buffer">The buffer.</param>
		/// <param name="bufferaStartOffset">The buffer start offset.</param>
		/// <param name="count">The count.</param>
		/// <param name="bitPosition">The bit position.</param>
		/// <param name="bitsLeft">The bits left.</param>
		/// <param name="x">The x offset.</param>
		/// <param name="y">The y offset.</param>
		private void saveRemainder(byte[] buffer, int bufferaStartOffset, int count, int bitPosition, long bitsLeft, int x, int y)
		{
			// Discard as no bytes remaining.
			if (count == bufferaStartOffset)
			{
				// There are three outcomes. A fully used buffer clears the pending state. Less
				// than one pixel left is either dropped or copied for writeRow to complete. One or
				// more pixels left, because the colour buffer filled, keeps a reference to the
				// caller's buffer itself, so those bytes must stay unchanged until writeRowSamples
				// drains them.
				this.pendingBytes = null;
				this.pendingLength = 0;
				this.pendingOffset = 0;
				this.pendingRemaining = 0;
				this.pendingBits = 0;
			}

			// Cannot cover single pixel.
			else if (bitsLeft < this.bitsPerPixel)
			{
				// Not full width and out of bounds. Discard.
				if (!this.layout.isFullWidth() && !this.layout.contains(x, y) &&
					(y < this.layout.getTop() || y >= this.layout.getBottom() || x >= this.layout.getRight()))
				{
					// Dropping outside a partial-width layout moves past the leftover bits and
					// sets skipBytes to the bytes left before the next row start.
					this.bitPosition += bitsLeft;
					this.skipBytes = (int)((this.rowStride - (this.bitPosition % this.rowStride)) / 8);

					this.pendingBytes = null;
					this.pendingLength = 0;
					this.pendingOffset = 0;
					this.pendingRemaining = 0;
					this.pendingBits = 0;
				}
				else
				{
					// Stick the remaining bytes to be decoded with the next incoming row(s).
					this.pendingLength = (int)((long)count - bufferaStartOffset);
					// Copied, so the caller's buffer can be reused; pendingRemaining keeps the bit
					// position inside the first copied byte.
					this.pendingBytes = new byte[this.pendingLength];
					for (int i = 0; i < this.pendingLength; i++)
					{
						this.pendingBytes[i] = buffer[bufferaStartOffset++];
					}

					this.pendingOffset = 0;
					this.pendingRemaining = bitPosition;
					this.pendingBits = bitsLeft;
				}
			}

			// Keep the buffer to decode the remaining pixels later.
			else if (bitsLeft >= this.bitsPerPixel)
			{
				// Stores the whole buffer and count, with pendingOffset marking where decoding
				// resumes.
				this.pendingLength = count;
				this.pendingBytes = buffer;
				this.pendingOffset = bufferaStartOffset;
				this.pendingRemaining = bitPosition;
				this.pendingBits = bitsLeft;
			}
		}
	}
}
