/*
 * Wraps a PngInfo record as a raster processor and writes any RasterImage2 as a PNG stream.
 * Construction checks the size and installs a fresh PngInfo holding color type, height, width and
 * an 8-bit depth, which the getters then read back. writePng builds a new PngInfo from the options
 * and from the source image's getters. It then writes the signature, a header record, optional
 * palette, size, transparency and background records, the pixel rows through an interlace encoder,
 * and a closing HeaderRecord. writeStream sends this object's own info back through writePng.
 */
package com.belvovio.viewer.internal.c.a.e.a.png;

import com.belvovio.viewer.internal.vendor.graphics.engine.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.vendor.graphics.engine.system.io.SeekableStream;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.ByteRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.ColorRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.FileHeaderRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.HeaderRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.PaletteRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.RawDataRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.Record;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.ShortRecord;
import com.belvovio.viewer.internal.ported.base.imaging.core.pngchunks.SizeRecord;
import com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding.PngInterlaceEncoder;
import com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding.RowAssembler;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.GrayAlphaConverter;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.GrayConverter;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.PaletteConverter;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.PixelConverter;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.RgbConverter;
import com.belvovio.viewer.internal.imaging.core.engine.image.converters.RgbaConverter;
import com.belvovio.viewer.internal.imaging.engine.core.formats.exceptions.ParseException2;
import com.belvovio.viewer.internal.imaging.engine.core.formats.streamexceptions.DataException;
import com.belvovio.viewer.internal.vendor.graphics.engine.images.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PhysicalDimensions;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ProcessorBase;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterImage2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RawDataSettings2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.jpeg.reader.PngConstants;
import com.belvovio.viewer.internal.tiff.options2.PngOptions2;

/**
 Represents a PNG image.
 */
public class PngImage2 extends ProcessorBase
{
	/**
	 PNG information
	 */
	private PngInfo imageInfo;

	/**
	 Initializes a new instance of the {@link PngImage2} class.
	 *
	 @param width  The image width.
	 @param height The image height.
	 */
	public PngImage2(int width, int height)
	{
		// Defaults to color type 2, which getDefaultColorModel maps to 24-bit RGB.
		this(width, height, 2);
	}

	/**
	 Initializes a new instance of the {@link PngImage2} class.
	 *
	 @param width     The image width.
	 @param height    The image height.
	 @param colorType Type of the color.
	 */
	public PngImage2(int width, int height, int colorType)
	{
		init(width, height, colorType);
	}

	@Override
	public int getHeight()
	{
		// Height is kept in the info's byteCount field, written by init and setTileSize.
		return TypeHelper.toInt(getImageInfo().getByteCount(), 10);
	}

	@Override
	public PixelFormat2 getDefaultColorModel()
	{
		// Only color types 0, 2, 3, 4 and 6 are accepted; any other stored value throws.
		switch (getImageInfo().getColorType())
		{
			case 0:
				return PixelFormat2.grayscale();
			case 2:
				return PixelFormat2.rgb24BppRgb();
			case 3:
				return PixelFormat2.rgbIndexed8Bpp();
			case 4:
				return PixelFormat2.grayscaleAlpha16Bpp();
			case 6:
				return PixelFormat2.rgba32Bpp();
			default:
				throw new ArgumentOutOfRangeException2();
		}
	}

	@Override
	public int getWidth()
	{
		return TypeHelper.toInt(getImageInfo().getDataSize(), 10);
	}

	@Override
	public boolean isIndexed()
	{
		// Reports the info's transparency flag; writePng reads it from the source image to decide
		// on a transparency record.
		return imageInfo.hasTransparency();
	}

	@Override
	public void disposeCore(boolean value)
	{
		imageInfo.setHasTransparency(value);
	}

	@Override
	public int getStride()
	{
		// Returns the transparent color, which writePng copies only when the transparency flag is
		// set.
		return imageInfo.getTransparentColor();
	}

	@Override
	public boolean isOpaque()
	{
		return imageInfo.hasBackground();
	}

	@Override
	public int getBackgroundColor()
	{
		return imageInfo.getBackgroundColor();
	}

	PngInfo getImageInfo()
	{
		return this.imageInfo;
	}

	/**
	 Sets the PNG information and applies its palette.
	 */
	public void finishBuffer(PngInfo info)
	{
		this.imageInfo = info;
		// Passes the info's palette, possibly null, to the base class each time the info is
		// replaced.
		setPalette(this.imageInfo.getPalette());
	}

	/**
	 Writes the PNG to specified stream.
	 *
	 @param stream The stream to which the image is to be saved.
	 @param image  The image to save.
	 @param opt    The options for the PNG image.
	 */
	public static void writePng(SeekableStream stream, RasterImage2 image, PngOptions2 opt)
	{
		// Validation runs before any byte is written.
		opt.validate();

		// Color type, compression level, physical dimensions, interlace flag, palette, filter
		// method and bit depth come from the options; the remaining fields are filled from the
		// image below.
		PngInfo info = new PngInfo(opt);
		info.setHasTransparency(image.isIndexed());

		if (info.hasTransparency())
		{
			// The transparency record below is built from the image's transparent color.
			info.setTransparentColor(image.getStride());
		}

		info.setHasBackground(image.isOpaque());
		if (info.hasBackground())
		{
			info.setBackgroundColor(image.getBackgroundColor());
		}

		// Width goes into dataSize and height into byteCount, the same fields getWidth and
		// getHeight read.
		info.setDataSize(TypeHelper.convert(image.getWidth(), 9));
		info.setByteCount(TypeHelper.convert(image.getHeight(), 9));

		PngOutputStream s = new PngOutputStream(stream);
		// The signature comes first and the header record directly after it; every later record
		// follows these two.
		byte[] signature = PngConstants.getPngSignature();
		s.writeBuffer(signature, 0, signature.length);

		FileHeaderRecord r = new FileHeaderRecord(info);
		r.writeTo(s);

		// Indexed images get their palette record before the pixel data; writePalette throws when
		// the options gave no palette.
		if (info.getColorType() == 3)
		{
			writePalette(s, info);
		}

		if (info.hasPhysicalDimensions())
		{
			// Converts dots per inch to dots per meter: 96 dpi gives about 3779.53 before the
			// conversion to int.
			final double inchesPerMeter = 39.3701;
			SizeRecord sizeRecord = new SizeRecord();
			sizeRecord.setWidth(TypeHelper.toInt(info.getDpiX() * inchesPerMeter, 14));
			sizeRecord.setHeight(TypeHelper.toInt(info.getDpiY() * inchesPerMeter, 14));
			sizeRecord.setDepth(1);
			sizeRecord.writeTo(s);
		}

		// Types 4 and 6 map to formats with an alpha channel, so only types 0, 2 and 3 get this
		// record.
		if (info.hasTransparency() && (info.getColorType() == 0 || info.getColorType() == 2 || info.getColorType() == 3))
		{
			RawDataRecord rawDataRecord = new RawDataRecord();
			byte[] bytes = null;
			int transparent = info.getTransparentColor();
			// Splits the color into red, green and blue bytes; 0x302010 gives 48, 32 and 16.
			byte r2 = TypeHelper.toByte((transparent >> 16) & 0xFF, 9);
			byte g = TypeHelper.toByte((transparent >> 8) & 0xFF, 9);
			byte b = TypeHelper.toByte(transparent & 0xFF, 9);
			if (info.getColorType() == 0)
			{
				bytes = new byte[2];
				bytes[0] = 0x00;
				// Grayscale writes the integer average in the low byte of two: 48, 32 and 16 give
				// 96 / 3 = 32, so the bytes are 0 and 32.
				bytes[1] = TypeHelper.toByte((TypeHelper.toInt(r2, 6) + TypeHelper.toInt(g, 6) + TypeHelper.toInt(b, 6)) / 3, 9);
			}

			if (info.getColorType() == 2)
			{
				// RGB writes three two-byte samples with zero high bytes: 0x302010 gives 0, 48, 0,
				// 32, 0, 16.
				bytes = new byte[6];
				bytes[1] = r2;
				bytes[3] = g;
				bytes[5] = b;
			}

			if (info.getColorType() == 3)
			{
				// Without a palette, one byte holding the low 8 bits of the transparent color is
				// written; with one, the top byte of every palette entry is written in palette
				// order.
				if (info.getPalette() == null)
				{
					bytes = new byte[1];
					bytes[0] = (byte) info.getTransparentColor();
				}
				else
				{
					int[] palette = info.getPalette().getValues();
					bytes = new byte[palette.length];
					for (int i = 0; i < palette.length; i++)
					{
						bytes[i] = (byte) ((palette[i] >> 24) & 0xFF);
					}
				}
			}

			rawDataRecord.setData(bytes);
			rawDataRecord.writeTo(s);
		}

		if (info.hasBackground())
		{
			Record r2;
			switch (info.getColorType())
			{
				case 0:
				case 4:
					ShortRecord record = new ShortRecord();
					int color = info.getBackgroundColor();
					// Gray types store the integer average of red, green and blue: 0x302010 gives
					// 96 / 3 = 32.
					record.setValue(TypeHelper.toRange(((((color >> 16) & 0xff) + ((color >> 8) & 0xff) + (color & 0xff)) / 3), 9));
					r2 = record;
					break;
				case 2:
				case 6:
					ColorRecord rec = new ColorRecord();
					rec.setColor(info.getBackgroundColor());
					r2 = rec;
					break;
				case 3:
					ByteRecord rec2 = new ByteRecord();
					QuantTable p = info.getPalette();
					if (p == null)
					{
						throw new ParseException2(StringHelper.empty, new DataException("You need to specify color palette."));
					}

					// Indexed images store the index that the palette's lookup returns for the
					// background color.
					rec2.setValue(p.lookup(info.getBackgroundColor()));
					r2 = rec2;
					break;
				default:
					throw new ArgumentOutOfRangeException2();
			}

			r2.writeTo(s);
		}

		// Pixel data follows every ancillary record, and the HeaderRecord written after it ends
		// the stream.
		writeImageData(s, image, info);

		new HeaderRecord().writeTo(s);
	}

	/**
	 Saves the PNG image to specified stream.
	 *
	 @param stream The stream to which the image is to be saved.
	 */
	@Override
	protected void writeStream(SeekableStream stream)
	{
		// Only color type, physical dimensions and the interlace flag go into the options;
		// writePng reads transparency, background and size back from this object through its
		// getters.
		PngOptions2 options = new PngOptions2();
		options.setColorType(getImageInfo().getColorType());
		if (getImageInfo().hasPhysicalDimensions())
		{
			options.setPalette(new PhysicalDimensions(getImageInfo().getDpiX(), getImageInfo().getDpiY()));
		}

		// The info's alphaChannel byte is 1 for interlaced images, as PngInfo's constructor sets
		// it from the options.
		options.setInterlaced(TypeHelper.toInt(getImageInfo().getAlphaChannel(), 6) == 1);
		writePng(stream, this, options);
	}

	@Override
	protected void setTileSize(int width, int height)
	{
		// Uses the same field mapping as init: height to byteCount, width to dataSize.
		getImageInfo().setByteCount(TypeHelper.convert(height, 9));
		getImageInfo().setDataSize(TypeHelper.convert(width, 9));

	}

	private static void writePalette(PngOutputStream writer, PngInfo header)
	{
		QuantTable palette = header.getPalette();
		if (palette == null)
		{
			throw new ParseException2(StringHelper.empty, new DataException("You need to specify color palette."));
		}

		PaletteRecord pl = new PaletteRecord(palette);
		pl.writeTo(writer);
	}

	private static void writeImageData(PngOutputStream writer, RasterImage2 fs, PngInfo info)
	{
		PixelConverter conv;
		// A single encoder receives rows from either path below and is released after that path
		// returns.
		PngInterlaceEncoder encoder = new PngInterlaceEncoder(writer, info);

		// Ready images are pulled through prepare with raw settings; otherwise decoded scanlines
		// are pushed through a converter chosen by color type.
		if (fs.isReady())
		{
			RawDataSettings2 s = new RawDataSettings2();
			switch (info.getColorType())
			{
				case 0:
					s.setColorModel(PixelFormat2.grayscale());
					break;
				case 2:
					s.setColorModel(PixelFormat2.rgb24BppRgb());
					break;
				case 3:
					s.setColorModel(PixelFormat2.rgbIndexed8Bpp());
					// Indexed output also needs the info's palette as its source model.
					s.setSourceModel(info.getPalette());
					break;
				case 4:
					s.setColorModel(PixelFormat2.grayscaleAlpha16Bpp());
					break;
				case 6:
					s.setColorModel(PixelFormat2.rgba32Bpp());
					break;
				default:
					throw new ArgumentOutOfRangeException2();
			}

			s.setPaletteModel(fs.getOutput().getPaletteModel());
			s.setSampleSize(fs.getOutput().getSampleSize());
			s.setWidth(fs.getOutput().getWidth());
			// The height setting receives the row length in bytes: a 100-pixel-wide image at 24
			// bits per pixel gives 100 * 24 / 8 = 300.
			s.setHeight(fs.getWidth() * s.getColorModel().getBitsPerPixel() / 8);

			RowAssembler asm = new RowAssembler(info, encoder);
			fs.prepare(fs.getClipBounds().getRectangle(), s, asm);
		}
		else
		{
			RowAssembler asm = new RowAssembler(info, encoder);
			switch (info.getColorType())
			{
				case 0:
					conv = new GrayConverter(asm);
					break;
				case 2:
					conv = new RgbConverter(asm);
					break;
				case 3:
					// The palette converter gets the info's palette, which came from the options.
					conv = new PaletteConverter(asm, info.getPalette());
					break;
				case 4:
					conv = new GrayAlphaConverter(asm);
					break;
				case 6:
					conv = new RgbaConverter(asm);
					break;
				default:
					throw new ArgumentOutOfRangeException2();
			}

			fs.decodeScan(fs.getClipBounds().getRectangle(), conv);
		}

		encoder.release();

	}


	private void init(int width, int height, int colorType)
	{
		// Height is checked before width, so when both are non-positive the height message is the
		// one thrown.
		if (height <= 0)
		{
			throw new DataException("The height should be positive.");
		}

		if (width <= 0)
		{
			throw new DataException("The width should be positive.");
		}

		// A fresh info must be installed first, because the setters below reach it through
		// getImageInfo.
		finishBuffer(new PngInfo());
		getImageInfo().setColorType(colorType);
		getImageInfo().setByteCount(TypeHelper.convert(height, 9));
		getImageInfo().setDataSize(TypeHelper.convert(width, 9));
		getImageInfo().setBitDepth((byte) 8);
		// Runs finishBuffer again on the filled info, so the base palette is set from it once
		// more.
		applyInfo(getImageInfo());
	}

	private void applyInfo(PngInfo i)
	{
		finishBuffer(i);
	}
}
