/*
 * Represents a PNG raster image whose size, color type, resolution, transparency and background
 * live in a PngHeader, and writes that image out as a PNG byte stream. Each constructor builds or
 * receives a header; the image's getters and setters forward to it, and resolution falls back to
 * the base class while no physical dimensions are set. Saving runs writeToStream into writeImage,
 * which builds a fresh header from a PngInfo plus the image's own flags. writeImage then emits the
 * signature, the header chunk, the optional palette, pHYs, tRNS and bKGD chunks, the pixel data
 * and an end chunk, in that order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.validation.InvalidDataException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3.ReadOnlyImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3.PngPixelDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png3.RegionAssembler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.HeaderWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.PhysicalDimensionsWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.ChunkWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.TransparencyWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.GrayBackgroundWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.RgbBackgroundWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.IndexedBackgroundWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.PaletteWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.chunks.EndChunkWriter;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.PixelWriter;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.GrayWriter;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.Rgb24Writer;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.IndexedWriter;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.GrayAlphaWriter;
import com.belvovio.viewer.internal.imaging.internal.pixelconversion.Argb32Writer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg5.PngSignature;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff8.PngInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PngImage2 extends RasterImage2 {
	/**
	 * Holds all size and format state; every constructor sets it, and setHeader also copies its
	 * palette into the base image.
	 */
	private PngHeader header;

	public PngImage2(int width, int height) {
		// Defaults to truecolor.
		this(width, height, PngColorType2.TRUECOLOR);
	}

	public PngImage2(int width, int height, int colorType) {
		// createHeader rejects a width or height of zero or less and fixes the bit depth at 8.
		this.createHeader(width, height, colorType);
	}

	public PngImage2(PngInfo pngInfo, int width, int height) {
		// The header takes format, resolution and palette from pngInfo, while width and height
		// come from the arguments.
		this.setHeader(new PngHeader(pngInfo));
		this.getHeader().setWidth(width);
		this.getHeader().setHeight(height);

		attachHeader(getHeader());
	}

	public PngImage2(
			PngHeader pngHeader, ImageSource dataStream) {
		// The data source goes to the base class before the header is attached.
		initialize(dataStream);
		attachHeader(pngHeader);
	}

	/**
	 * Multiplies the bit depth by the samples per pixel; grayscale and indexed fall to the default
	 * of one sample, so an 8-bit truecolor image gives 24 and an 8-bit image with alpha gives 32.
	 */
	@Override
	public int getBitsPerPixel() {
		switch (header.getColorType()) {
		case PngColorType2.TRUECOLOR:
			return (getHeader().getBitDepth() & 0xff) * 3;
		case PngColorType2.TRUECOLOR_WITH_ALPHA:
			return (getHeader().getBitDepth() & 0xff) * 4;
		case PngColorType2.GRAYSCALE_WITH_ALPHA:
			return (getHeader().getBitDepth() & 0xff) * 2;
		default:
			return getHeader().getBitDepth() & 0xff;
		}
	}

	@Override
	public int getHeight() {
		return TypeHelper.toInt(Long.valueOf(getHeader().getHeight()), 10);
	}

	@Override
	public double getHorizontalResolution() {
		if (getHeader().isPhysicalDimensions()) {
			return getHeader().getHorizontalResolution();
		}
		return super.getHorizontalResolution();
	}

	@Override
	public void setHorizontalResolution(double value) {
		// Setting either resolution turns on physical dimensions, so the getters stop falling back
		// to the base class and a pHYs chunk is written on save; the other axis keeps its current
		// value, which is 0 for a new header.
		getHeader().setHorizontalResolution(value);
		getHeader().setPhysicalDimensions(true);
	}

	@Override
	public PixelFormat2 getPixelFormat() {
		// The pixel format is chosen from the color type alone; the header's bit depth is not
		// consulted.
		switch (this.getHeader().getColorType()) {
		case PngColorType2.GRAYSCALE:
			return PixelFormat2.grayscale();
		case PngColorType2.TRUECOLOR:
			return PixelFormat2.rgb24();
		case PngColorType2.INDEXED_COLOR:
			return PixelFormat2.rgbIndexed8();
		case PngColorType2.GRAYSCALE_WITH_ALPHA:
			return PixelFormat2.grayscaleAlpha16();
		case PngColorType2.TRUECOLOR_WITH_ALPHA:
			return PixelFormat2.rgba32();
		default:
			throw new
					ArgumentOutOfRangeException();
		}
	}

	@Override
	public double getVerticalResolution() {
		return getHeader().isPhysicalDimensions() ? getHeader().getVerticalResolution() : super.getVerticalResolution();
	}

	@Override
	public void setVerticalResolution(double value) {
		getHeader().setVerticalResolution(value);
		getHeader().setPhysicalDimensions(true);
	}

	@Override
	public int getWidth() {
		return (int) this.getHeader().getWidth();
	}

	@Override
	public boolean isTransparency() {
		return header.isTransparency();
	}

	@Override
	public void setTransparency(boolean value) {
		header.setTransparency(value);
	}

	/**
	 * The compression level shares the header field that writeImage reads as the transparent
	 * color.
	 */
	@Override
	public int getCompressionLevel() {
		return header.getCompressionLevel();
	}

	@Override
	public void setCompressionLevel(int value) {
		header.setCompressionLevel(value);
	}

	@Override
	public boolean isBackground() {
		return header.isBackground();
	}

	@Override
	public void setBackground(boolean value) {
		header.setBackground(value);
	}

	@Override
	public int getBackgroundColor() {
		return header.getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(int value) {
		header.setBackgroundColor(value);
	}

	PngHeader getHeader() {
		return this.header;
	}

	/**
	 * Replacing the header also replaces the base image's palette with the header's; value must
	 * not be null, because its palette is read right away.
	 */
	public void setHeader(PngHeader value) {
		header = value;
		setPalette(header.getPalette());
	}

	@Override
	protected void writeToStream(Stream2 pStream) {
		// Only color type, resolution and interlacing pass through PngInfo; writeImage reads size,
		// transparency and background from the image itself.
		PngInfo pngInfo = new PngInfo();
		pngInfo.setColorType(getHeader().getColorType());
		if (getHeader().isPhysicalDimensions()) {
			pngInfo.setResolution(new ImageFormat2(getHeader().getHorizontalResolution(),
					getHeader().getVerticalResolution()));
		}
		// Only an interlace method of 1 counts as interlaced.
		pngInfo.setInterlaced(getHeader().getInterlaceMethod() == 1);
		PngImage2.writeImage(pStream, this, pngInfo);
	}

	@Override
	protected void setSize(int width, int height) {
		getHeader().setHeight(TypeHelper.toLong(Integer.valueOf(height), 9));
		getHeader().setWidth(TypeHelper.toLong(Integer.valueOf(width), 9));
	}

	/**
	 * A missing palette throws ImageException2 wrapping InvalidDataException2 before any palette
	 * bytes are written.
	 */
	private static void writePalette(PngDataStream pngDataStream, PngHeader header) {
		ColorPalette2 palettePixelFormat = header.getPalette();
		if (palettePixelFormat == null) {
			throw new ImageException2(
					StringUtils.INVALID_PARAMETER,
					new InvalidDataException2("You need to specify color palette."));
		}

		new PaletteWriter(palettePixelFormat).write(pngDataStream);
	}

	/**
	 * Pixels are written through a PngPixelDecoder bound to the output stream. Interlaced images
	 * go through readInterlaced with a PixelData that describes the format and the source region,
	 * and other images through readPixels with a writer chosen by color type; the decoder's
	 * resources are released after either path.
	 */
	private static void writeImageData(PngDataStream pngDataStream, RasterImage3 pImage, PngHeader header) {
		final PngPixelDecoder decoder = new PngPixelDecoder(pngDataStream, header);

		if (pImage.isInterlaced()) {
			PixelData pixelData = new PixelData();
			switch (header.getColorType()) {
			case PngColorType2.GRAYSCALE:
				pixelData.setFormat(PixelFormat2.grayscale());
				break;
			case PngColorType2.TRUECOLOR:
				pixelData.setFormat(PixelFormat2.rgb24());
				break;
			case PngColorType2.GRAYSCALE_WITH_ALPHA:
				pixelData.setFormat(PixelFormat2.grayscaleAlpha16());
				break;
			case PngColorType2.TRUECOLOR_WITH_ALPHA:
				pixelData.setFormat(PixelFormat2.rgba32());
				break;
			case PngColorType2.INDEXED_COLOR:
				pixelData.setFormat(PixelFormat2.rgbIndexed8());
				// Only the indexed case attaches the palette, since its pixels are indices into
				// it.
				pixelData.setPalette(header.getPalette());
				break;
			default:
				throw new
						ArgumentOutOfRangeException();
			}

			pixelData.setSourceX(pImage.getBounds().getX());
			pixelData.setSourceY(pImage.getBounds().getY());
			pixelData.setSourceWidth(pImage.getBounds().getWidth());

			// Bytes per row come from the image width and the format's bits per pixel; width 3 at
			// 24 bits gives 72 / 8 = 9, and the division truncates.
			pixelData.setRowBytes((pImage.getWidth() * pixelData.getFormat().getBitsPerPixel()) / 8);
			RegionAssembler interlacedWriterStrategy = new RegionAssembler(header, decoder);
			pImage.readInterlaced(pImage.getDataStream(), pixelData, interlacedWriterStrategy);
		} else {
			RegionAssembler regularWriterStrategy = new RegionAssembler(header, decoder);

			PixelWriter pixelWriter;
			switch (header.getColorType()) {
			case PngColorType2.GRAYSCALE:
				pixelWriter = new GrayWriter(regularWriterStrategy);
				break;
			case PngColorType2.TRUECOLOR:
				pixelWriter = new Rgb24Writer(regularWriterStrategy);
				break;
			case PngColorType2.GRAYSCALE_WITH_ALPHA:
				pixelWriter = new GrayAlphaWriter(regularWriterStrategy);
				break;
			case PngColorType2.TRUECOLOR_WITH_ALPHA:
				pixelWriter = new Argb32Writer(regularWriterStrategy);
				break;
			case PngColorType2.INDEXED_COLOR:
				// The indexed writer alone receives the header palette to map colors to indices.
				pixelWriter = new IndexedWriter(regularWriterStrategy, header.getPalette());
				break;
			default:
				throw new
						ArgumentOutOfRangeException();
			}
			pImage.readPixels(pImage.getDataStream(), pixelWriter);
		}

		decoder.releaseResources();
	}

	/**
	 * For a ReadOnlyImageSource, the wrapped source is initialized as well and the current header
	 * is kept; any other source gets a new header from the given size and color type.
	 */
	private void initialize(ImageSource source, int width, int height, int colorType) {
		initialize(source);
		if (source instanceof ReadOnlyImageSource) {
			initialize(((ReadOnlyImageSource) source).getSource());
		} else {
			createHeader(width, height, colorType);
		}
	}

	/**
	 * The size is checked before any header is set, so a failure leaves the image unchanged; the
	 * bit depth is always 8.
	 */
	private void createHeader(int width, int height, int colorType) {
		int bitDepth = 8;

		if (height <= 0) {
			throw new InvalidDataException2("The height should be positive.");
		}
		if (width <= 0) {
			throw new InvalidDataException2("The width should be positive.");
		}

		PngHeader newHeader = new PngHeader();
		// setHeader runs on the fresh header before its fields are filled, so it copies the new
		// header's palette, which is still unset.
		setHeader(newHeader);
		getHeader().setColorType(colorType);
		getHeader().setHeight(height);
		getHeader().setWidth(width);
		getHeader().setBitDepth((byte) bitDepth);
		attachHeader(getHeader());
	}

	private void attachHeader(PngHeader header) {
		setHeader(header);
	}

	public static void writeImage(Stream2 stream, RasterImage3 image, PngInfo pImageInfo)
	{
		// prepare() must run before PngHeader copies from pImageInfo, so any values it sets are
		// captured.
		pImageInfo.prepare();
		final PngHeader header = new PngHeader(pImageInfo);

		// The compression level is copied only when transparency is on, because the tRNS step
		// below reads it as a packed 0xRRGGBB color.
		header.setTransparency(image.isTransparency());
		if (header.isTransparency())
		{
			header.setCompressionLevel(image.getCompressionLevel());
		}
		header.setBackground(image.isBackground());
		if (header.isBackground())
		{
			header.setBackgroundColor(image.getBackgroundColor());
		}
		// The size comes from the image, since the PngHeader constructor does not copy it.
		header.setWidth(TypeHelper.toLong(Integer.valueOf(image.getWidth()), 9));
		header.setHeight(TypeHelper.toLong(Integer.valueOf(image.getHeight()), 9));

		final PngDataStream pngDataStream = new PngDataStream(stream);
		// The signature must precede all chunks; the PNG standard also wants the header chunk
		// first and the palette before transparency, background and image data, which the order
		// below keeps.
		byte[] signature = PngSignature.getSignature();
		pngDataStream.write(signature, 0, signature.length);

		new HeaderWriter(header).write(pngDataStream);

		if (header.getColorType() == PngColorType2.INDEXED_COLOR)
		{
			writePalette(pngDataStream, header);
		}

		if (header.isPhysicalDimensions())
		{
			final PhysicalDimensionsWriter pHYsChunkWriter = new PhysicalDimensionsWriter();
			// Converts pixels per inch to pixels per meter (1 m = 39.3701 in): 96 dpi gives
			// 3779.53; unit 1 marks meters in the pHYs chunk.
			pHYsChunkWriter.setHorizontalResolution(
				TypeHelper.toInt(header.getHorizontalResolution() * 39.3701));
			pHYsChunkWriter.setVerticalResolution(
				TypeHelper.toInt(header.getVerticalResolution() * 39.3701));
			pHYsChunkWriter.setUnit(1);
			pHYsChunkWriter.write(pngDataStream);
		}

		if (header.isTransparency())
		{
			// tRNS is written only for grayscale, truecolor and indexed images; color types with
			// alpha get no tRNS chunk even when transparency is on.
			if (header.getColorType() == PngColorType2.GRAYSCALE
				|| header.getColorType() == PngColorType2.TRUECOLOR
				|| header.getColorType() == PngColorType2.INDEXED_COLOR)
			{
				final TransparencyWriter tRNSChunkWriter = new TransparencyWriter();
				byte[] data = null;
				int color = header.getCompressionLevel();
				// Splits the packed color: 0x00FF8040 gives r = 255, g = 128 and b = 64.
				int r = (color >> 16) & 0xff;
				int g = (color >> 8) & 0xff;
				int b = (color) & 0xff;

				if (header.getColorType() == PngColorType2.GRAYSCALE)
				{
					// Grayscale tRNS holds one 16-bit sample; the high byte stays 0 and the low
					// byte gets the truncated mean of R, G and B, so 255, 128 and 64 give 447 / 3
					// = 149.
					data = new byte[2];
					data[1] = (byte)((r + g + b) / 3);
				}

				if (header.getColorType() == PngColorType2.TRUECOLOR)
				{
					// Truecolor tRNS holds three 16-bit samples; each high byte stays 0 and each
					// low byte gets one channel.
					data = new byte[6];
					data[1] = (byte)r;
					data[3] = (byte)g;
					data[5] = (byte)b;
				}

				if (header.getColorType() == PngColorType2.INDEXED_COLOR)
				{
					// Without a palette, the single alpha entry is the low byte of the stored
					// color; with one, each entry's alpha is the top byte of the packed palette
					// color, one byte per palette entry.
					if (header.getPalette() == null)
					{
						data = new byte[1];
						data[0] = (byte) header.getCompressionLevel();
					}
					else
					{
						final int[] colors = header.getPalette().getEntries();
						data = new byte[colors.length];
						for (int i = 0; i < colors.length; i++)
                        {
                            data[i] = (byte)((colors[i] >> 24) & 0xff);
                        }
					}
				}

				tRNSChunkWriter.setData(data);
				tRNSChunkWriter.write(pngDataStream);
			}
		}

		if (header.isBackground())
		{
			ChunkWriter bKGDChunkWriter;

			switch (header.getColorType())
			{
				case PngColorType2.GRAYSCALE:
				case PngColorType2.GRAYSCALE_WITH_ALPHA:
				{
					// The gray background is the truncated mean of the color's R, G and B bytes;
					// 0x00FF8040 gives 149.
					bKGDChunkWriter = new GrayBackgroundWriter();
					((GrayBackgroundWriter) bKGDChunkWriter).setGray(TypeHelper.toShort(
						Integer.valueOf((((header.getBackgroundColor() >> 16) & 0xff) + (
							(header.getBackgroundColor() >> 8) & 0xff) + (
							header.getBackgroundColor() & 0xff)) / 3), 9));
					break;
				}

				case PngColorType2.TRUECOLOR:
				case PngColorType2.TRUECOLOR_WITH_ALPHA:
				{
					// RGB backgrounds pass the packed color as is.
					bKGDChunkWriter = new RgbBackgroundWriter();
					((RgbBackgroundWriter) bKGDChunkWriter).setColor(header.getBackgroundColor());
					break;
				}

				case PngColorType2.INDEXED_COLOR:
				{
					bKGDChunkWriter = new IndexedBackgroundWriter();
                    final ColorPalette2 palette = header.getPalette();
					// Indexed backgrounds need a palette to look up the color's index; without one
					// this throws before the bKGD chunk is written.
					if (palette == null)
					{
						throw new ImageException2(StringUtils.INVALID_PARAMETER, new InvalidDataException2("You need to specify color palette."));
					}

					((IndexedBackgroundWriter) bKGDChunkWriter).setIndex(
						palette.indexOf(header.getBackgroundColor()));
					break;
				}

				default:
				{
					// Unknown color types throw here, after the earlier chunks have already gone
					// to the stream.
					throw new ArgumentOutOfRangeException();
				}
			}
			bKGDChunkWriter.write(pngDataStream);
		}

		// Pixel data follows all the optional chunks, and the end chunk is written last.
		PngImage2.writeImageData(pngDataStream, image, header);

		new EndChunkWriter().write(pngDataStream);
	}
}
