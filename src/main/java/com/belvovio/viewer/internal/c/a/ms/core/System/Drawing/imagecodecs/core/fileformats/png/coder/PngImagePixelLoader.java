/*
 * Decodes a PNG image's pixel data for a requested rectangle. The constructor keeps the image's
 * data chunks in order. loadRawData joins their bytes, inflates them with zlib into a buffer sized
 * from the image dimensions, and then takes one of two paths. Interlaced images go whole to
 * ProgressivePngDataLoader. Non-interlaced ones are unfiltered, their 1, 2, 4 or 16 bit samples
 * are rescaled to one byte each, and the result is cropped. When the caller asks for a pixel
 * format other than the image's own, the target loader is wrapped in PngRawDataConverter.
 * loadPartialArgb32Pixels reuses this path with a deconverter chosen by color type as the target.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.BufferHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Point;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters.ColorConverterFactory;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors.ZlibDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.PngImageException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.PngFileSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.DataChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.chunks.PngChunk;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscaleAlphaPngColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.GrayscalePngColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.PalettePngColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.PngColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RGBAColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.colorconverters.RGBPngColorDeconverter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.filters.UnpackPngFilter;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IPartialRawDataLoader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IRasterImageArgb32PixelLoader;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public class PngImagePixelLoader implements IRasterImageArgb32PixelLoader 
{
	/**
	 * Holds only the DataChunk instances, in constructor order. Their bytes are joined in this
	 * order before inflating, because the compressed stream may span several chunks.
	 */
	private final List<DataChunk> dataChunks;
	private final PngFileSettings pngFileSettings;
	private final LoadOptions loadOptions;
	/**
	 * Set by unpackData when inflating does not report success; the partly filled buffer is still
	 * returned and used.
	 */
	private boolean dataIsDamage;

	public PngImagePixelLoader(PngFileSettings pngFileSettings, PngChunk[] pngChunks, LoadOptions loadOptions)
	{
		this.pngFileSettings = pngFileSettings;
		this.loadOptions = loadOptions;

		this.dataChunks = new List<DataChunk>();
		for (PngChunk pngChunk : pngChunks)
		{
			// Chunks of any other kind are skipped.
			if (Operators.is(pngChunk, DataChunk.class))
			{
				this.dataChunks.addItem((DataChunk)Operators.as(pngChunk,  DataChunk.class));
			}
		}
	}

	public boolean isRawDataAvailable()
	{
		return false;
	}

	public PngFileSettings getPngFileSettings()
	{
		return this.pngFileSettings;
	}


	/**
	 * Describes the image's own layout: its palette, the byte length of a full-width line, and a
	 * pixel format chosen by PNG color type code (0 grayscale, 2 RGB, 3 palette index, 4 grayscale
	 * with alpha, 6 RGBA). loadRawData compares these settings with the caller's to decide whether
	 * conversion is needed.
	 */
	public RawDataSettings getRawDataSettings()
	{
		RawDataSettings rawDataSettings = new RawDataSettings();
		rawDataSettings.setColorPalette(this.getPngFileSettings().getPalette());
		rawDataSettings.setCustomColorConverter(null);
		rawDataSettings.setFallbackIndex(0);
		rawDataSettings.setIndexedColorConverter(null);
		rawDataSettings.setLineSize(this.getPngFileSettings().lineByteLen(Operators.castToInt32(this.pngFileSettings.getWidth(), 10)));
		switch (this.getPngFileSettings().getColorType())
		{
			case 0:
				rawDataSettings.setPixelDataFormat(PixelDataFormat.getGrayscale());
				break;
			case 3:
				rawDataSettings.setPixelDataFormat(PixelDataFormat.getRgbIndexed8Bpp());
				break;
			case 2:
				rawDataSettings.setPixelDataFormat(PixelDataFormat.getRgb24BppPng());
				break;
			case 6:
				rawDataSettings.setPixelDataFormat(PixelDataFormat.getRgba32Bpp());
				break;
			case 4:
				rawDataSettings.setPixelDataFormat(PixelDataFormat.getGrayscaleAlpha());
				break;
			default:
				// Any other color type code is rejected before any data is read.
				throw new PngImageException("Unsupported color mode.", new ArgumentOutOfRangeException("Unsupported color mode."));
		}
		return rawDataSettings;
	}

	/**
	 * Chooses a deconverter built around the ARGB loader to match the color type. The settings
	 * passed on come from getRawDataSettings, so the formats compare equal in loadRawData and no
	 * PngRawDataConverter wrapper is added.
	 */
	public void loadPartialArgb32Pixels(Rectangle rect, final IPartialArgb32PixelLoader loader)
	{
		PngColorDeconverter deconverter;
		switch (this.getPngFileSettings().getColorType())
		{
			case 0:
				deconverter = new GrayscalePngColorDeconverter(loader, this.pngFileSettings);
				break;
			case 3:
				deconverter = new PalettePngColorDeconverter(loader, this.getPngFileSettings().getPalette(), this.pngFileSettings);
				break;
			case 2:
				deconverter = new RGBPngColorDeconverter(loader, this.pngFileSettings);
				break;
			case 6:
				deconverter = new RGBAColorDeconverter(loader, this.pngFileSettings);
				break;
			case 4:
				deconverter = new GrayscaleAlphaPngColorDeconverter(loader, this.pngFileSettings);
				break;
			default:
				throw new PngImageException("Unsupported color mode.", new ArgumentOutOfRangeException(
						"Unsupported color mode."));
		}

		this.loadRawData(rect.Clone(), this.getRawDataSettings(), deconverter);
	}

	/**
	 * Every call inflates the whole image but delivers only intersectRect to the loader. The
	 * rectangle must lie inside the image, since cropping indexes the full decoded buffer by its
	 * position.
	 */
	public void loadRawData(Rectangle intersectRect, RawDataSettings dataSettings, IPartialRawDataLoader rawDataLoader)
	{
		RawDataSettings sourceRawDataSettings = this.getRawDataSettings();
		IPartialRawDataLoader loader = rawDataLoader;
		// Conversion is triggered only by a difference in pixel format, bits per pixel or channel
		// count; a differing palette alone does not trigger it.
		if (sourceRawDataSettings.getPixelDataFormat().getPixelFormat() != dataSettings.getPixelDataFormat()
				.getPixelFormat()
				|| sourceRawDataSettings.getPixelDataFormat().getBitsPerPixel() != dataSettings.getPixelDataFormat()
						.getBitsPerPixel()
				|| sourceRawDataSettings.getPixelDataFormat().getChannelsCount() != dataSettings.getPixelDataFormat()
						.getChannelsCount())
		{
			// The destination stride given to the converter is the rectangle width times the
			// target bits per pixel over 8; for example, 20 pixels at 32 bits gives 80 bytes.
			ColorConverter converter = ColorConverterFactory.getConverter(Operators.castToInt32(
					this.getPngFileSettings().getWidth(), 10), Operators.castToInt32(this.getPngFileSettings()
					.getHeight(), 10), this.pngFileSettings.lineByteLen(Operators.castToInt32(this.pngFileSettings
					.getWidth(), 10)), this.getPngFileSettings().getPalette(), sourceRawDataSettings.getPixelDataFormat(),
					intersectRect.Clone(), dataSettings.getColorPalette(), dataSettings.getPixelDataFormat(),
					((intersectRect.getWidth() * dataSettings.getPixelDataFormat().getBitsPerPixel()) / 8),
					dataSettings.getDitheringMethod(), dataSettings.getIndexedColorConverter(), dataSettings
							.getCustomColorConverter(), dataSettings.getFallbackIndex());
			loader = new PngRawDataConverter(converter, rawDataLoader);
		}

		MemoryStream unpackedStream = new MemoryStream(this.unpackData());
		byte interlace = this.getPngFileSettings().getInterlace();
		switch (interlace)
		{
			// Interlace method 1: the inflated passes go over still filtered, with the rectangle's
			// top-left corner and its right and bottom edges as the two points.
			case 1:
				new ProgressivePngDataLoader(loader, this.getPngFileSettings()).process(intersectRect.Clone(),
						unpackedStream.toArray(), intersectRect.getLocation().Clone(), new Point(intersectRect.getRight(),
								intersectRect.getBottom()));
				break;
			case 0:
				// Interlace method 0: filtering is undone row by row over lineByteLen bytes per
				// row, using the bit depth and channel count.
				byte[] destination = new UnpackPngFilter(pngFileSettings.lineByteLen(Operators.castToInt32(this
						.getPngFileSettings().getWidth(), 10)), Operators.castToInt32(this.getPngFileSettings()
						.getBitDepth(), 6), this.pngFileSettings.getChannelsCount()).process(unpackedStream.toArray());
				// For 8 bit samples the factory returns null and the bytes stay as they are. The
				// indexed flag keeps palette indices from being stretched to the 0 to 255 range.
				PngImageDataScaler scaler = PngImageScalerFactory.getScaler(Operators.castToInt32(this.pngFileSettings.getBitDepth(), 6),
						Operators.castToInt32(this.pngFileSettings.getWidth(), 10), Operators.castToInt32(this.pngFileSettings
								.getHeight(), 10), this.pngFileSettings.getColorType() == 3);

				if (scaler != null)
				{
					destination = scaler.scaleBytes(destination);
				}

				// Cropping is skipped only when the rectangle is exactly the full image at the
				// origin. Only that path forwards loadOptions; the cropped path uses the
				// four-argument process.
				if (intersectRect.getHeight() != Operators.castToUInt32(Long.valueOf(this.pngFileSettings.getHeight()), 10)
						|| intersectRect.getWidth() != Operators.castToUInt32(Long.valueOf(this.pngFileSettings.getWidth()), 10)
						|| intersectRect.getX() != 0 || intersectRect.getY() != 0)
				{
					byte[] croped = BufferHelper.allocate((intersectRect.getHeight() * intersectRect.getWidth()) *
							this.pngFileSettings.getChannelsCount());
					// Offset of the rectangle's first byte, assuming one byte per channel after
					// scaling. For example, width 100, 3 channels, X 10 and Y 5 give 5*100*3 +
					// 3*10 = 1530.
					int index = Operators.castToInt32(intersectRect.getY() *
							Operators.castToInt64(this.pngFileSettings.getWidth(), 10) *
							this.pngFileSettings.getChannelsCount() + this.pngFileSettings.getChannelsCount() * intersectRect.getX(), 11);
					int toIndex = 0;
					// Each row copies channels times rectangle width bytes (60 for width 20 in
					// that example). The source then advances one full image row (300 bytes) and
					// the target one rectangle row (60 bytes).
					for (int i = 0; i < intersectRect.getHeight(); i++)
					{
						System.arraycopy(destination, index, croped, toIndex, this.pngFileSettings.getChannelsCount() *
								intersectRect.getWidth());
						index += Operators.castToInt32(this.pngFileSettings.getWidth(), 10) * this.pngFileSettings.getChannelsCount();
						toIndex += this.pngFileSettings.getChannelsCount() * intersectRect.getWidth();
					}
					loader.process(intersectRect.Clone(), croped, new Point(intersectRect.getX(), intersectRect.getY()),
							new Point(intersectRect.getRight(), intersectRect.getBottom()));
				}
				else
				{
					loader.process(intersectRect.Clone(), destination, new Point(intersectRect.getX(), intersectRect
							.getY()), new Point(intersectRect.getRight(), intersectRect.getBottom()), this.loadOptions);
				}
				break;
			default:
				// Other interlace values fail here, but only after the data has already been
				// inflated.
				throw new FrameworkException(
						StringExtensions.format("This interlace {0} method is not supported yet.", Operators.boxing(Byte.valueOf(this.pngFileSettings
								.getInterlace()))), new NotSupportedException());

		}
	}

	/**
	 * Returns the number of inflated bytes the image should produce, which becomes the inflate
	 * buffer size. Each row carries one extra leading filter-type byte, so a non-interlaced image
	 * needs (lineByteLen(width) + 1) * height. An interlaced image sums the same formula over the
	 * seven Adam7 passes, each with its own column and row count.
	 */
	private int estimateDecodedLen()
	{
		if (Operators.castToInt32(Byte.valueOf(this.getPngFileSettings().getInterlace()), 6) == 0)
		{
			long lineLen = (long)this.pngFileSettings.lineByteLen(Operators.castToInt32(this.pngFileSettings.getWidth(), 10)) + 1;
			long height = Operators.castToInt64(this.getPngFileSettings().getHeight(), 10);
			return toBufferLength(lineLen, height, 0L);
		}
		if (Operators.castToInt32(Byte.valueOf(this.getPngFileSettings().getInterlace()), 6) == 1)
		{
			long estimateDecodedLen = 0;
			for (int i = 0; i < 7; i++)
			{
				int cols = ProgressivePngDataLoader.pngPassCols(
						Operators.castToInt32(this.getPngFileSettings().getWidth(), 10), i);
				int rows = ProgressivePngDataLoader.pngPassRows(
						Operators.castToInt32(this.getPngFileSettings().getHeight(), 10), i);
				// The running total passes through toBufferLength on every pass, so the overflow
				// check covers the accumulated size and not just one pass.
				estimateDecodedLen = toBufferLength((long)this.pngFileSettings.lineByteLen(cols) + 1, rows, estimateDecodedLen);
			}
			return (int)estimateDecodedLen;
		}
		throw new FrameworkException("Interlace not supported.", new PngImageException(StringExtensions.format(
				"Interlace {0} method is not supported.", Operators.boxing(Byte.valueOf(this.getPngFileSettings().getInterlace())))));
	}

	/**
	 * Returns previous + lineLen * rows as an int, throwing when either length is negative or the
	 * sum would exceed Integer.MAX_VALUE. The limit is tested by division, so the product itself
	 * never overflows. For example, with lineLen 31 and previous 0, at most 69273666 rows pass. A
	 * zero lineLen skips the size test.
	 */
	private static int toBufferLength(long lineLen, long rows, long previous)
	{
		if (lineLen < 0 || rows < 0 || (lineLen != 0 && rows > (Integer.MAX_VALUE - previous) / lineLen))
		{
			throw new PngImageException("Image dimensions are too large.",
					new ArgumentOutOfRangeException("Image dimensions are too large."));
		}
		return (int)(previous + lineLen * rows);
	}

	/**
	 * Joins the raw bytes of every data chunk, inflates them in a single call, and returns the
	 * inflated bytes.
	 */
	private byte[] unpackData()
	{
		MemoryStream packedDataStream = new MemoryStream();
		for (int i = 0; i < this.dataChunks.size(); i++)
		{
			DataChunk chunk = this.dataChunks.get_Item(i);
			Stream decompressStream = chunk.getStreamContainer();
			// The container stream is moved to the chunk's data start before each read.
			decompressStream.seek(chunk.getStartPosition(), 0);
			byte[] buffer = new byte[chunk.getLength()];
			int readed = decompressStream.read(buffer, 0, chunk.getLength());
			// Only the bytes actually read are appended, so a short read shortens the compressed
			// data instead of padding it.
			packedDataStream.write(buffer, 0, readed);
		}
		packedDataStream.seek(0L, 0);
		MemoryStream unpackedDataStream = new MemoryStream();
		ZlibDecoder decoder = new ZlibDecoder(new PngCompressedDataBufferReader(packedDataStream.toArray()), true);
		// inflate is asked for at most the estimated length.
		byte[] tbuffer = new byte[estimateDecodedLen()];
		ValueResult res = decoder.inflate(tbuffer, 0, tbuffer.length).Clone();
		this.dataIsDamage = !res.Success;
		// On success only the reported byte count is kept. On failure the whole buffer is kept,
		// with zero bytes where inflating stopped.
		unpackedDataStream.write(tbuffer, 0, res.Success ? res.Value : tbuffer.length);
		return unpackedDataStream.toArray();
	}
}
