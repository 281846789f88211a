/*
 * A RasterNode that keeps its size and format in an ImageInfo and encodes pixels as PNG. The
 * static save builds an ImageInfo from PngOptions2 and the source bitmap, then writes in this
 * order: the signature, a header chunk, a palette for mode 3, a physical-size chunk when a
 * resolution is set, optional color-key and transparency chunks, the pixel data, and a closing
 * chunk. bindBase rebuilds options from the node's own ImageInfo and saves the node itself. Width
 * and height live in ImageInfo's vertical and horizontal resolution fields.
 */
package com.belvovio.viewer.internal.core.library.sdk.imaging.png;

import com.belvovio.viewer.internal.core.library.sdk.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.metafile.chunk.BoundsChunk;
import com.belvovio.viewer.internal.metafile.chunk.ExtendedSizedChunk;
import com.belvovio.viewer.internal.metafile.chunk.PaletteChunk2;
import com.belvovio.viewer.internal.metafile.chunk.ShortSizedChunk;
import com.belvovio.viewer.internal.metafile.chunk.SignatureChunk;
import com.belvovio.viewer.internal.metafile.chunk.SizedChunk;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.GrayscaleAlphaCompositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.GrayscaleCompositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.IndexedCompositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.PixelCompositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.RgbCompositor;
import com.belvovio.viewer.internal.core.library.sdk.imaging.compositors.RgbaCompositor;
import com.belvovio.viewer.internal.drawing9.AbstractRasterImage;
import com.belvovio.viewer.internal.drawing9.PixelFormat2;
import com.belvovio.viewer.internal.drawing9.PointD;
import com.belvovio.viewer.internal.drawing9.RasterNode;
import com.belvovio.viewer.internal.drawing9.RasterState;
import com.belvovio.viewer.internal.c.a.s.c.exceptions2.FontResolveException;
import com.belvovio.viewer.internal.c.a.s.c.exceptions.MetafileFormatException;
import com.belvovio.viewer.internal.c.a.s.c.png.Adam7Combiner;
import com.belvovio.viewer.internal.c.a.s.c.png.PngPixelWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PaletteImageCodec extends RasterNode
{
	private com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo imageInfo;


	/**
	 * Defaults to color mode 2, which getChannelCount treats as three channels.
	 */
	public PaletteImageCodec(int width, int height)
	{
		this(width, height, 2);
	}


	public PaletteImageCodec(int width, int height, int colorMode)
	{
		initialize(width, height, colorMode);
	}


	@Override
	public int getHeight()
	{
		// Height is read back from the horizontal resolution field, where initialize, offset and
		// save store it.
		return TypeUtil.toInt(getImageInfo().getHorizontalResolution(), 10);
	}


	@Override
	public int getWidth()
	{
		return TypeUtil.toInt(getImageInfo().getVerticalResolution(), 10);
	}


	/**
	 * Mirrors the color-key flag, which save sets from bitmap.isPartial(), so saving a node passes
	 * its own flag through.
	 */
	@Override
	public boolean isPartial()
	{
		return imageInfo.hasColorKeyFlag();
	}


	@Override
	public void disposeInternal(boolean disposing)
	{
		imageInfo.setColorKeyFlag(disposing);
	}


	@Override
	public boolean isOpaque2()
	{
		return imageInfo.hasTransparencyFlag();
	}


	@Override
	public int getBackgroundRgb()
	{
		// Returns the transparency color field, which save fills from this method's result when
		// the transparency flag is set.
		return imageInfo.getBitsPerPixelValue();
	}


	com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo getImageInfo()
	{
		return imageInfo;
	}


	/**
	 * value must not be null, because its palette is read at once and pushed to the base node.
	 */
	public void setImageInfo(com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo value)
	{
		imageInfo = value;
		setPalette(imageInfo.getPalette());
	}


	public static void save(AsyncStream target, AbstractRasterImage bitmap, com.belvovio.viewer.internal.c.a.s.c.png3.PngOptions2 options)
	{
		// Options are validated before anything is written, so invalid options fail without
		// partial output.
		options.validate();
		com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo imageInfo = new com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo(options);

		imageInfo.setColorKeyFlag(bitmap.isPartial());

		// The key value is forced to 0, so the color-key chunk written below always carries zero
		// color bytes, or index 0 when there is no palette.
		if (imageInfo.hasColorKeyFlag())
		{
			imageInfo.setCompressionMethod(0);
		}

		imageInfo.setTransparencyFlag(bitmap.isOpaque2());

		if (imageInfo.hasTransparencyFlag())
		{
			imageInfo.setBitsPerPixelValue(bitmap.getBackgroundRgb());
		}

		// Width goes into the vertical field and height into the horizontal one, which matches
		// getWidth and getHeight.
		imageInfo.setVerticalResolution(TypeUtil.toLong(bitmap.getWidth(), 9));
		imageInfo.setHorizontalResolution(TypeUtil.toLong(bitmap.getHeight(), 9));

		ImageHeaderWriter writer = new ImageHeaderWriter(target);
		byte[] signature = com.belvovio.viewer.internal.core.library.sdk.imaging.signatures.PngSignature.getSignature();
		writer.writeAt(signature, 0, signature.length);

		new com.belvovio.viewer.internal.metafile.chunk.FileInfoChunk(imageInfo).writeTo(writer);

		// Only mode 3 writes a palette, and writePalette throws when none is set.
		if (imageInfo.getColorMode() == 3)
		{
			writePalette(writer, imageInfo);
		}

		if (imageInfo.hasPhysicalSizeFlag())
		{
			// dots per inch to dots per meter
			BoundsChunk boundsChunk = new BoundsChunk();
			// 39.3701 inches per meter turns dpi into dots per meter: 96 dpi gives 3779.53 before
			// the int conversion. X goes to the record size and Y to the count.
			boundsChunk.setRecordSize(TypeUtil.toInt(imageInfo.getXDpi() * 39.3701, 14));
			boundsChunk.setCount(TypeUtil.toInt(imageInfo.getYDpi() * 39.3701, 14));
			boundsChunk.setType(1);
			boundsChunk.writeTo(writer);
		}

		// The color-key chunk is written only for modes 0, 2 and 3; alpha modes 4 and 6 skip it.
		if (imageInfo.hasColorKeyFlag() && (imageInfo.getColorMode() == 0 || imageInfo.getColorMode() == 2 || imageInfo.getColorMode() == 3))
		{
			com.belvovio.viewer.internal.metafile.chunk.RawChunk chunk = new com.belvovio.viewer.internal.metafile.chunk.RawChunk();

			byte[] cdata = null;
			int colorKey = (imageInfo.getCompressionMethod());
			byte r = TypeUtil.toByte((colorKey >> 16) & 0xff, 9);
			byte g = TypeUtil.toByte((colorKey >> 8) & 0xff, 9);
			byte b = TypeUtil.toByte(((colorKey) & 0xff), 9);

			if (imageInfo.getColorMode() == 0)
			{
				cdata = new byte[2];
				cdata[0] = 0x0;
				// Gray keeps byte 0 at zero and puts the integer mean of R, G and B in byte 1.
				cdata[1] = TypeUtil.toByte((TypeUtil.toInt(r, 6) + TypeUtil.toInt(g, 6) + TypeUtil.toInt(b, 6))
					/ 3, 9);
			}

			if (imageInfo.getColorMode() == 2)
			{
				// RGB uses 16-bit samples with zero high bytes, so each channel sits in bytes 1, 3
				// and 5.
				cdata = new byte[6];
				cdata[1] = r;
				cdata[3] = g;
				cdata[5] = b;
			}

			if (imageInfo.getColorMode() == 3)
			{
				if (imageInfo.getPalette() == null)
				{
					cdata = new byte[1];
					cdata[0] = (byte) imageInfo.getCompressionMethod();
				}
				else
				{
					int[] values = imageInfo.getPalette().getValues();
					cdata = new byte[values.length];

					// With a palette, each entry gives one byte taken from bits 24 to 31 of its
					// value.
					for (int i = 0; i < values.length; i++)
					{
						int value = values[i];
						cdata[i] = (byte) ((value >> 24) & 255);
					}
				}
			}

			chunk.setPayload(cdata);
			chunk.writeTo(writer);
		}

		if (imageInfo.hasTransparencyFlag())
		{
			com.belvovio.viewer.internal.metafile.chunk.DataChunk2 tchunk = null;

			// Every case either sets tchunk or throws, so tchunk is never null when it is written.
			switch (imageInfo.getColorMode())
			{
			case 3:
				SizedChunk sc = new SizedChunk();
				com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource palette = imageInfo.getPalette();

				if (palette == null)
				{
					throw new FontResolveException(StringUtil.DEFAULT_FONT, new MetafileFormatException("You need to specify color palette."));
				}

				// Mode 3 writes the palette's getWidthAt result for the transparency color, and
				// throws when there is no palette.
				sc.setRecordSize(palette.getWidthAt(imageInfo.getBitsPerPixelValue()));
				tchunk = sc;
				break;

			case 4:
			case 0:
				ShortSizedChunk sc0 = new ShortSizedChunk();
				int value = imageInfo.getBitsPerPixelValue();
				// Gray modes store the integer mean of the color's R, G and B: 0x336699 gives (51
				// + 102 + 153) / 3 = 102.
				sc0.setRecordSize(TypeUtil.toShort((((value >> 16) & 255) + ((value >> 8) & 255) + ((value) & 255))
					/ 3, 9));
				tchunk = sc0;
				break;

			case 6:
			case 2:
				ExtendedSizedChunk esc = new ExtendedSizedChunk();
				esc.setRecordSize(imageInfo.getBitsPerPixelValue());
				tchunk = esc;
				break;

			default:
				throw new ArgumentOutOfRangeException2();
			}

			tchunk.writeTo(writer);
		}

		// Pixel data follows all header chunks, and the SignatureChunk is written last.
		writeImageData(writer, bitmap, imageInfo);
		new SignatureChunk().writeTo(writer);
	}


	@Override
	protected void bindBase(AsyncStream target)
	{
		// Only color mode, resolution and the filter flag are copied; every other option keeps its
		// PngOptions2 default.
		com.belvovio.viewer.internal.c.a.s.c.png3.PngOptions2 options = new com.belvovio.viewer.internal.c.a.s.c.png3.PngOptions2();
		options.setColorType(getImageInfo().getColorMode());
		if (getImageInfo().hasPhysicalSizeFlag())
		{
			options.setResolution(new PointD(getImageInfo().getXDpi(), getImageInfo().getYDpi()));
		}

		options.setUseFilter(TypeUtil.toInt(getImageInfo().getInterlaceFlag(), 6) == 1);
		save(target, this, options);
	}


	@Override
	protected void offset(int width, int height)
	{
		// Only records the new size; no pixel data is touched here.
		getImageInfo().setHorizontalResolution(TypeUtil.toLong(height, 9));
		getImageInfo().setVerticalResolution(TypeUtil.toLong(width, 9));
	}


	private static void writePalette(ImageHeaderWriter writer, ImageInfo imageInfo)
	{
		com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource palette = imageInfo.getPalette();
		if (palette == null)
		{
			throw new FontResolveException(StringUtil.DEFAULT_FONT, new MetafileFormatException("You need to specify color palette."));
		}

		new PaletteChunk2(palette).writeTo(writer);
	}


	/**
	 * Bitmaps with raster data are converted through a RasterState set up for the target PNG pixel
	 * format. Other bitmaps feed ARGB pixels through a compositor chosen by color mode. Both paths
	 * pass through an Adam7Combiner into the PngPixelWriter, and both throw for an unknown mode.
	 */
	private static void writeImageData(ImageHeaderWriter writer, AbstractRasterImage bitmap, ImageInfo options)
	{
		PngPixelWriter dataChunkSource = new PngPixelWriter(writer, options);

		if (bitmap.hasRasterData())
		{
			RasterState rasterState = new RasterState();
			switch (options.getColorMode())
			{
			case 3:
				rasterState.setDither(PixelFormat2.getRgbIndexed8());
				// Indexed output uses the palette as the sampler that maps colors to entries.
				rasterState.setSampler(options.getPalette());
				break;
			case 0:
				rasterState.setDither(PixelFormat2.getGrayscale());
				break;
			case 2:
				rasterState.setDither(PixelFormat2.getRgb24());
				break;
			case 4:
				rasterState.setDither(PixelFormat2.getGrayscaleAlpha());
				break;
			case 6:
				rasterState.setDither(PixelFormat2.getRgba32());
				break;
			default:
				throw new ArgumentOutOfRangeException2();
			}

			rasterState.setTarget(bitmap.getRasterInfo().getTarget());
			rasterState.setBitDepth(bitmap.getRasterInfo().getBitDepth());
			rasterState.setStride(bitmap.getRasterInfo().getStride());
			// Row width in bytes: 100 pixels at 24 bits per pixel give 100 * 24 / 8 = 300.
			rasterState.setWidth(bitmap.getWidth() * rasterState.getDither().getBitsPerPixel() / 8);

			Adam7Combiner target = new Adam7Combiner(options, dataChunkSource);
			bitmap.loadPixels(bitmap.getLayout().getBounds(), rasterState, target);
		}
		else
		{
			Adam7Combiner target2 = new Adam7Combiner(options, dataChunkSource);

			PixelCompositor compositor = null;

			switch (options.getColorMode())
			{
			case 3:
				compositor = new IndexedCompositor(target2, options.getPalette());
				break;
			case 0:
				compositor = new GrayscaleCompositor(target2);
				break;
			case 2:
				compositor = new RgbCompositor(target2);
				break;
			case 4:
				compositor = new GrayscaleAlphaCompositor(target2);
				break;
			case 6:
				compositor = new RgbaCompositor(target2);
				break;
			default:
				throw new ArgumentOutOfRangeException2();
			}

			bitmap.loadArgbPixels(bitmap.getLayout().getBounds(), compositor);
		}

		// Flushed once after either path, so that data still pending in the pixel writer reaches
		// the stream.
		dataChunkSource.flush();
	}


	private void initialize(int width, int height, int colorMode)
	{
		// Height is checked before width, so when both are invalid the height message is the one
		// thrown.
		if (height <= 0)
		{
			throw new MetafileFormatException("The height should be positive.");
		}

		if (width <= 0)
		{
			throw new MetafileFormatException("The width should be positive.");
		}

		setImageInfo(new com.belvovio.viewer.internal.core.library.sdk.imaging.png.ImageInfo());
		getImageInfo().setColorMode(colorMode);

		getImageInfo().setHorizontalResolution(TypeUtil.toLong(height, 9));
		getImageInfo().setVerticalResolution(TypeUtil.toLong(width, 9));

		// New images always start at bit depth 8.
		getImageInfo().setBitDepth((byte) 8);

		applyInfo(getImageInfo());
	}


	private void applyInfo(ImageInfo value)
	{
		setImageInfo(value);
	}
}
