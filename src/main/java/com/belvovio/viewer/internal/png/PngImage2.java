/*
 * Encodes a raster image as a PNG stream and keeps an instance's size, color type and flags in a
 * PngInfo. writeTo turns that info into ImageSettings and passes them to the static encodeImage,
 * which accepts any RasterImage2. encodeImage builds a new PngInfo from the settings and the
 * image. It then writes the signature, a header record, and the optional palette, resolution,
 * transparency and background records. After those come the pixel data, sent through an
 * Adam7Assembler and an interlace writer, and a closing empty record. Pixel writing accepts color
 * types 0, 2, 3, 4 and 6 and throws OutOfRangeException for any other.
 */
package com.belvovio.viewer.internal.png;

import com.belvovio.viewer.internal.archive.ArchiveException;
import com.belvovio.viewer.internal.buffers.CachedRasterImage;
import com.belvovio.viewer.internal.buffers.ColorModel2;
import com.belvovio.viewer.internal.buffers.RasterImage2;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.buffers.Resolution;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.BaseRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.ColorRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.DataRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.EmptyRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.IndexRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.PaletteRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.PositionRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.ShortValueRecord;
import com.belvovio.viewer.internal.imaging.shared.core.lib.chunks.StyleRecord;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.OutOfRangeException;
import com.belvovio.viewer.internal.png.interlace.Adam7Assembler;
import com.belvovio.viewer.internal.png.interlace.PngInterlaceWriter;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.options.ImageSettings;
import com.belvovio.viewer.internal.palettes.ColorPalette2;
import com.belvovio.viewer.internal.pixel.ArgbPixelPacker;
import com.belvovio.viewer.internal.pixel.GrayAlphaPixelPacker;
import com.belvovio.viewer.internal.pixel.GrayscalePixelPacker;
import com.belvovio.viewer.internal.pixel.IndexedPixelPacker;
import com.belvovio.viewer.internal.pixel.PixelPacker;
import com.belvovio.viewer.internal.pixel.RgbPixelPacker;
import com.belvovio.viewer.internal.lib.core.base.modules.schemaerrors.SchemaException;
import com.belvovio.viewer.internal.thirdparty.barcode.lib.impl.imageio.PngSignature;

/**
 * Raster image that is written out in the PNG format.
 */
public class PngImage2 extends CachedRasterImage
{
	/**
	 * Holds every size, color and flag value that the overridden getters below read; attachCache
	 * replaces it.
	 */
	private PngInfo info;

	PngInfo getInfo()
	{
		return this.info;
	}

	/**
	 * Prepares PNG image of the specified size
	 * 
	 * @param width image width
	 * @param height image height
	 */
	public PngImage2(int width, int height)
	{
		// Defaults to color type 2, which PngInfo counts as three channels.
		this(width, height, 2);
	}

	@Override
	public int getWidth()
	{
		// The width is kept in the info's timestamp field, which configure and setSize write.
		return CharFactory.toInt(this.getInfo().getTimestamp(), 10);
	}

	@Override
	public int getHeight()
	{
		// The height is kept in the info's offset field, which configure and setSize write.
		return CharFactory.toInt(this.getInfo().getOffset(), 10);
	}

	@Override
	public boolean isCompressed()
	{
		// Reports the info's hasTransparency flag; encodeImage copies it to decide whether a
		// transparency record is written.
		return this.info.getHasTransparency();
	}

	@Override
	public void setCompressed(boolean value)
	{
		this.info.setHasTransparency(value);
	}

	@Override
	public boolean isIndexed()
	{
		// Reports the info's hasAlpha flag; encodeImage copies it to decide whether a background
		// record is written.
		return this.info.getHasAlpha();
	}

	@Override
	public int getBackgroundColor()
	{
		// Returns the info's delay value, which encodeImage writes as the background color when
		// isIndexed is true.
		return this.info.getDelay();
	}

	/**
	 * Swaps in the given info and resets the color model from its palette; a PngInfo made with the
	 * no-argument constructor has no palette set, so configure passes null here.
	 */
	public void attachCache(PngInfo header)
	{
		this.info = header;
		this.setColorModel(this.info.getPalette());
	}

	public PngImage2(int width, int height, int colorType)
	{
		this.configure(width, height, colorType);
	}

	/**
	 * Checks height before width, so a call with both sizes non-positive reports the height. It
	 * then stores width in timestamp, height in offset and 8 in disposal, which PngInfo multiplies
	 * by the channel count as bits per sample.
	 */
	private void configure(int width, int height, int colorType)
	{
		if (height <= 0)
		{
			throw new SchemaException("The height should be positive.");
		}

		if (width <= 0)
		{
			throw new SchemaException("The width should be positive.");
		}

		this.attachCache(new PngInfo());
		this.getInfo().setColorType(colorType);
		this.getInfo().setTimestamp(CharFactory.cast(Integer.valueOf(width), 9));
		this.getInfo().setOffset(CharFactory.cast(Integer.valueOf(height), 9));
		this.getInfo().setDisposal((byte) 8);

		this.initInfo(this.getInfo());
	}

	private void initInfo(PngInfo cache)
	{
		this.attachCache(cache);
	}

	@Override
	protected void writeTo(Stream2 stream)
	{
		// Rebuilds encoding settings from the stored info; a resolution is passed only when the
		// interlaced flag is set, since PngInfo(ImageSettings) sets that flag exactly when a
		// resolution is present.
		ImageSettings settings = new ImageSettings();
		settings.setColorType(this.getInfo().getColorType());

		if (this.getInfo().getInterlaced())
		{
			settings.setResolution(new Resolution(this.getInfo().getDpi(), this.getInfo().getScaleX()));
		}

		// The packed flags byte carries one boolean, stored as 1 or 0 by PngInfo.
		settings.setFlag(CharFactory.toInt(Byte.valueOf(this.getInfo().getPackedFlags()), 6) == 1);
		PngImage2.encodeImage(stream, this, settings);
	}

	@Override
	protected void setSize(int width, int height)
	{
		// Rewrites the same two fields configure uses, without the positive-size checks configure
		// applies.
		this.getInfo().setTimestamp(CharFactory.cast(Integer.valueOf(width), 9));
		this.getInfo().setOffset(CharFactory.cast(Integer.valueOf(height), 9));
	}

	private static void writePalette(PngDataWriter writer, PngInfo info)
	{
		ColorPalette2 currentPalette = info.getPalette();
		// Indexed output needs a palette; without one an ArchiveException wrapping a
		// SchemaException is thrown before any palette bytes are written.
		if (currentPalette == null)
		{
			throw new ArchiveException(StringUtils.ERROR_MESSAGE, new SchemaException("You need to specify color palette."));
		}

		new PaletteRecord(currentPalette).write(writer);
	}

	private static void writePixels(PngDataWriter writer, RasterImage2 image, PngInfo info)
	{
		// Both paths hand pixels through an assembler to this one interlace writer, which finish
		// completes at the end.
		PngInterlaceWriter interlaceWriter = new PngInterlaceWriter(writer, info);

		// Images that support a render state save their pixels with explicit settings,
		// the others are read through a pixel packer
		if (image.usesRenderState())
		{
			RenderState state = new RenderState();
			// Picks the color model matching the PNG color type; type 3 also gets the palette so
			// that pixels can be stored as indices.
			switch (info.getColorType())
			{
				case 0:
					state.setSettings(ColorModel2.createGrayscale());
					break;

				case 2:
					state.setSettings(ColorModel2.createRgb24BppWithAlpha());
					break;

				case 3:
					state.setSettings(ColorModel2.createRgbIndexed8Bpp());
					state.setPalette(info.getPalette());
					break;

				case 4:
					state.setSettings(ColorModel2.createGrayscaleAlpha16Bpp());
					break;

				case 6:
					state.setSettings(ColorModel2.createRgba32Bpp());
					break;
				default:
					throw new OutOfRangeException();
			}

			// Mask, index and horizontal offset come from the image's own render state; only the
			// color settings and the row size are set here.
			state.setMask(image.getRenderState().getMask());
			state.setIndex(image.getRenderState().getIndex());
			state.setOffsetX(image.getRenderState().getOffsetX());
			// For example, a width of 100 at 32 bits per pixel gives an offset of 400.
			state.setOffsetY(image.getWidth() * state.getSettings().getBitsPerPixel() / 8);

			// The assembler sits between the image's pixel output and the interlace writer and is
			// given the info as well.
			Adam7Assembler assembler = new Adam7Assembler(info, interlaceWriter);
			image.savePixelsWithSettings(image.getBounds().getRectangle(), state, assembler);
		}
		else
		{
			Adam7Assembler assembler = new Adam7Assembler(info, interlaceWriter);

			PixelPacker packer = null;
			// The packer chosen by color type receives the pixels that readPixels delivers and
			// forwards its output to the assembler.
			switch (info.getColorType())
			{
				case 0:
					packer = new GrayscalePixelPacker(assembler);
					break;

				case 2:
					packer = new RgbPixelPacker(assembler);
					break;

				case 3:
					packer = new IndexedPixelPacker(assembler, info.getPalette());
					break;

				case 4:
					packer = new GrayAlphaPixelPacker(assembler);
					break;

				case 6:
					packer = new ArgbPixelPacker(assembler);
					break;

				default:
					throw new OutOfRangeException();
			}

			image.readPixels(image.getBounds().getRectangle(), packer);
		}

		// Runs once on either path, after every pixel of the image bounds has been handed over.
		interlaceWriter.finish();
	}

	public static void encodeImage(Stream2 stream, RasterImage2 image, ImageSettings values)
	{
		// prepare runs before the settings are read, so the PngInfo built next sees the prepared
		// values.
		values.prepare();
		PngInfo info = new PngInfo(values);
		// The transparency and background flags come from the image, not from the settings; with
		// transparency on, the transparent color value is reset to 0.
		info.setHasTransparency(image.isCompressed());
		if (info.getHasTransparency())
		{
			info.setLocalColorCount(0);
		}

		info.setHasAlpha(image.isIndexed());
		if (info.getHasAlpha())
		{
			info.setDelay(image.getBackgroundColor());
		}

		info.setOffset(CharFactory.cast(Integer.valueOf(image.getWidth()), 9));
		info.setTimestamp(CharFactory.cast(Integer.valueOf(image.getHeight()), 9));

		PngDataWriter writer = new PngDataWriter(stream);
		// The fixed PNG signature comes first, followed by the header record built from the info.
		byte[] buffer = PngSignature.getSignature();
		writer.write(buffer, 0, buffer.length);
		new StyleRecord(info).write(writer);

		// The palette record is written before the transparency and background records, which for
		// type 3 refer to palette entries.
		if (info.getColorType() == 3)
		{
			PngImage2.writePalette(writer, info);
		}

		if (info.getInterlaced())
		{
			// Resolution per inch converted to per meter
			PositionRecord record = new PositionRecord();
			// 39.3701 is the number of inches in a meter, so 96 dpi becomes about 3779 per meter;
			// the count of 1 is written along with both values.
			record.setStartX(CharFactory.toInt(Double.valueOf(39.3701 * info.getDpi()), 14));
			record.setStartY(CharFactory.toInt(39.3701 * info.getScaleX(), 14));
			record.setCount(1);
			record.write(writer);
		}

		// A transparency record is written only for color types 0, 2 and 3.
		if (info.getHasTransparency() && (info.getColorType() == 0 || info.getColorType() == 2 || info.getColorType() == 3))
		{
			DataRecord data = new DataRecord();
			// b takes bits 16 to 23, g bits 8 to 15 and r bits 0 to 7; for example 0x336699 gives
			// 0x33, 0x66 and 0x99.
			int i = info.getLocalColorCount();
			byte b = CharFactory.toByte(Integer.valueOf((i >> 16) & 255), 9);
			byte g = CharFactory.toByte(Integer.valueOf((i >> 8) & 255), 9);
			byte r = CharFactory.toByte(Integer.valueOf(i & 255), 9);

			byte[] values2 = null;
			// Type 0 stores one two-byte value with a zero high byte and the integer average of
			// the three bytes as its low byte; for 0x336699 that is (51 + 102 + 153) / 3 = 102.
			if (info.getColorType() == 0)
			{
				values2 = new byte[2];
				values2[0] = 0;
				values2[1] = CharFactory.toByte(Integer.valueOf((CharFactory.toInt(Byte.valueOf(b), 6) + CharFactory.toInt(Byte.valueOf(g), 6) + CharFactory.toInt(Byte.valueOf(r), 6)) / 3), 9);
			}

			// Type 2 stores three two-byte values whose high bytes stay zero from array
			// initialization.
			if (info.getColorType() == 2)
			{
				values2 = new byte[6];
				values2[1] = b;
				values2[3] = g;
				values2[5] = r;
			}

			// Type 3 gets one byte per palette entry, taken from bits 24 to 31 of each color;
			// without a palette, a single byte cut from the local color count is written.
			if (info.getColorType() == 3)
			{
				if (info.getPalette() == null)
				{
					values2 = new byte[1];
					values2[0] = (byte) info.getLocalColorCount();
				}
				else
				{
					int[] colors = info.getPalette().getColors();
					values2 = new byte[colors.length];
					for (int k = 0; k < colors.length; k++)
					{
						values2[k] = (byte) ((colors[k] >> 24) & 255);
					}
				}
			}

			data.setPayload(values2);
			data.write(writer);
		}

		// The background record takes a form set by the color type: a gray level, a full color
		// value or a palette index.
		if (info.getHasAlpha())
		{
			BaseRecord record;

			switch (info.getColorType())
			{
				case 0:
				case 4:
				{
					ShortValueRecord value = new ShortValueRecord();
					int c = info.getDelay();
					// The gray level is the integer average of the three color bytes; 0xFF8040
					// gives (255 + 128 + 64) / 3 = 149.
					value.setValue(CharFactory.toShort(Integer.valueOf((((c >> 16) & 255) + ((c >> 8) & 255) + (c & 255)) / 3), 9));
					record = value;

					break;
				}
				case 2:
				case 6:
				{
					ColorRecord value = new ColorRecord();
					value.setValue(info.getDelay());
					record = value;

					break;
				}
				case 3:
				{
					IndexRecord value = new IndexRecord();
					ColorPalette2 palette = info.getPalette();
					// The palette lookup fails here in the same way as writePalette when no
					// palette is set.
					if (palette == null)
					{
						throw new ArchiveException(StringUtils.ERROR_MESSAGE, new SchemaException("You need to specify color palette."));
					}

					value.setValue(palette.getColorIndex(info.getDelay()));
					record = value;

					break;
				}
				default:
					throw new OutOfRangeException();
			}

			record.write(writer);
		}

		// Pixel data follows every metadata record, and the empty record is the last thing
		// written.
		PngImage2.writePixels(writer, image, info);
		new EmptyRecord().write(writer);
	}
}
