/*
 * Copies the whole input into memory and parses it with PngReader2, then decides once per parse
 * whether pixels must be widened to a 32-bit colour type. That needsRgbConversion flag drives both
 * the type list from getImageTypes and the row decoder picked by createDecoder, so the two agree
 * on the destination layout. read decodes every row into the image from getDestination, ends the
 * PNG reader and marks the parse stale. It then wraps the raster with dpi, bit-count and
 * pixel-format properties.
 */
package com.belvovio.viewer.internal.imaging.png;

import com.belvovio.viewer.internal.ext.lib.media.imaging.pngdecode.PngDecodeException;
import com.belvovio.viewer.internal.ext.lib.media.imaging.pngdecode.PngReader2;
import com.belvovio.viewer.internal.ext.lib.media.imaging.pngmeta.PngImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.BgrRowConverter;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.ColorKeyRgbConverter;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.GrayAlphaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.GrayBit1Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.GrayDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.IndexedDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.IndexedToRgbaDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.PlainRowConverter;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.Rgb16Decoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.RgbDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.rowconv.RowDecoder;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.imagetype.ImageTypes;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.imageio.IIOException;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader for a single-image PNG. The header and metadata are decoded on the first query
 * and then cached until a read or a new input. Pixels are decoded on read into the first type
 * from getImageTypes, unless the param names another.
 */
public class PngImageReader extends ImageReader
{
	private boolean decoded = false;
	private PngReader2 reader = null;
	private PngImageInfo imageInfo = null;
	private boolean needsRgbConversion = false;

	public PngImageReader(ImageReaderSpi originatingProvider)
	{
		super(originatingProvider);
	}

	public void setInput(Object input)
	{
		// Only the decoded flag is reset; the old reader and header stay until the next
		// ensureDecoded replaces them.
		this.input = input;
		this.decoded = false;
	}
	/**
	 * Runs once per input, and again after a read. Metadata must be loaded before
	 * requiresConversion, because that method reads both the header and the transparency chunk.
	 */
	private void ensureDecoded()
	{
		if (!this.decoded)
		{
			this.checkInputSet();
			// The input is cast to ImageInputStream, so any other non-null type fails here with
			// ClassCastException.
			this.reader = new PngReader2(copyToStream((ImageInputStream)this.input), "pnginput");
			this.reader.init();
			this.reader.setAutoClose(true);
			this.imageInfo = this.reader.getMetadata();
			this.needsRgbConversion = requiresConversion();
			this.decoded = true;
		}
	}
	private boolean requiresConversion()
	{
		// Samples wider than 32 bits per pixel, such as 16-bit RGB at 48 or 16-bit RGBA at 64,
		// always need conversion.
		if (this.reader.header.bitsPerPixel > 32) return true;
		switch (this.imageInfo.getHeaderChunk().getColorType())
		{
		// Grayscale keeps its native indexed form only at 1 bit per pixel; 2, 4, 8 and 16-bit
		// grayscale are converted.
		case 0:
			if (reader.header.bitsPerPixel != 1) return true;
			break;
		// Palette images convert unconditionally only at bit depth 2; depths 1, 4 and 8 fall
		// through to the transparency check.
		case 3:
			if (this.imageInfo.getHeaderChunk().getBitDepth() == 2) return true;
			break;
		case 4:
			return true;
		// 8-bit RGBA returns before the transparency check, so a transparency chunk has no effect
		// on it.
		case 6:
			return false;
		}
		// For the remaining cases (8-bit RGB, 1-bit grayscale, and palette depths 1, 4 and 8), a
		// transparency chunk forces conversion, which selects the alpha-capable types from
		// addColorTypes.
		if (this.imageInfo.getTransparencyChunk() != null) return true;
		return false;
	}
	public int getNumImages(boolean allowSearch) throws IOException
	{
		this.checkInputSet();
		// Always exactly one image, but an input must be set first.
		return 1;
	}
	public int getWidth(int imageIndex)
		throws IOException
	{
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		return this.imageInfo.getHeaderChunk().getWidth();
	}
	public int getHeight(int imageIndex)
		throws IOException
	{
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		return this.imageInfo.getHeaderChunk().getHeight();
	}
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
		throws IOException
	{
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		int bitDepth = this.imageInfo.getHeaderChunk().getBitDepth();
		int colorType = this.imageInfo.getHeaderChunk().getColorType();
		List<ImageTypeSpecifier> imageTypes = new ArrayList(1);
		switch (colorType)
		{
		case 0:
			addGrayscaleTypes(imageTypes, bitDepth);
			break;
		case 2:
			addRgbTypes(imageTypes, bitDepth);
			break;
		case 4:
			addGrayAlphaTypes(imageTypes, bitDepth);
			break;
		case 3:
			addIndexedTypes(imageTypes, bitDepth);
			break;
		case 6:
			addRgbaTypes(imageTypes, bitDepth);
			break;
		default:
			// Colour types 0, 2, 3, 4 and 6 are the only ones PNG defines; anything else is
			// rejected here, before any decoder is chosen.
			throw new ArgumentOutOfRangeException2("PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got " + colorType);
		}
		return imageTypes.iterator();
	}
	private void addGrayscaleTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
	{
		if ((bitDepth != 1) && (bitDepth != 2) && (bitDepth != 4) && (bitDepth != 8) && (bitDepth != 16))
			throw new ArgumentOutOfRangeException2("BitDepth for Greyscale PNG image should be one of (1, 2, 4, 8, 16) but got " + bitDepth);
		// Only 1-bit grayscale without transparency reaches the else branch, since
		// requiresConversion flags every other grayscale depth.
		if (this.needsRgbConversion) addColorTypes(imageTypes);
		else
			imageTypes.add(ImageTypes.grayscaleIndexed(bitDepth));
	}
	private void addGrayAlphaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
	{
		if ((bitDepth != 8) && (bitDepth != 16))
			throw new ArgumentOutOfRangeException2("BitDepth for Greyscale with alpha PNG image should be one of (8, 16) but got " + bitDepth);
		addColorTypes(imageTypes);
	}
	private void addIndexedTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
	{
		if ((bitDepth != 1) && (bitDepth != 2) && (bitDepth != 4) && (bitDepth != 8))
			throw new ArgumentOutOfRangeException2("BitDepth for Indexed-colour PNG image should be one of (1, 2, 4, 8) but got " + bitDepth);
		// Unconverted palettes build an indexed type from the palette chunk's first three
		// component arrays; this branch covers depths 1, 4 and 8 without transparency.
		if (this.needsRgbConversion) addColorTypes(imageTypes);
		else
			imageTypes.add(ImageTypes.indexedPalette(bitDepth, this.imageInfo.getPaletteChunk().getComponents()[0], this.imageInfo.getPaletteChunk().getComponents()[1], this.imageInfo.getPaletteChunk().getComponents()[2]));
	}
	private void addRgbTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
	{
		if ((bitDepth != 8) && (bitDepth != 16))
			throw new ArgumentOutOfRangeException2("BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bitDepth);
		if (this.needsRgbConversion)
			addColorTypes(imageTypes);
		else
		{
			// Order matters because getDestination takes the first entry by default:
			// TYPE_3BYTE_BGR, then TYPE_INT_RGB, then TYPE_INT_BGR.
			imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(5));
			imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(1));
			imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(4));
		}
	}
	private void addRgbaTypes(List<ImageTypeSpecifier> imageTypes, int bitDepth)
	{
		if ((bitDepth != 8) && (bitDepth != 16))
			throw new ArgumentOutOfRangeException2("BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bitDepth);
		addColorTypes(imageTypes);
	}
	private void addColorTypes(List<ImageTypeSpecifier> imageTypes)
	{
		// TYPE_4BYTE_ABGR comes first, so it is the default destination for every converted image;
		// TYPE_INT_ARGB is the alternative a param may request.
		imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(6));
		imageTypes.add(ImageTypeSpecifier.createFromBufferedImageType(2));
	}
	public IIOMetadata getStreamMetadata() throws IOException
	{
		return null;
	}
	public IIOMetadata getImageMetadata(int imageIndex)
		throws IIOException
	{
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		// The PngImageInfo object itself is returned, not a copy, and it is replaced on the next
		// parse.
		return this.imageInfo;
	}
	public BufferedImage read(int imageIndex, ImageReadParam param)
		throws IOException
	{
		this.checkImageIndex(imageIndex);
		// Decoding runs first because it parses the input if needed, and applyMetadata reads the
		// header and dpi from that parse.
		return applyMetadata(decodeImage(param), imageIndex);
	}
	private BufferedImage decodeImage(ImageReadParam param)
		throws IOException
	{
		this.ensureDecoded();
		int w = this.reader.header.width;
		int h = this.reader.header.height;
		// Index 0 is passed because only one image exists; with no param, the first type in the
		// list becomes the destination.
		BufferedImage image = getDestination(param, getImageTypes(0), w, h);
		try
		{
			createDecoder(this.imageInfo.getHeaderChunk().getColorType(), image).convertAllRows();
		}
		catch (PngDecodeException localPngDecodeException)
		{
		}
		// The reader is ended and decoded is cleared after every read, so the next query parses
		// again; because copyToStream rewinds the input, the same bytes are read.
		this.reader.end();
		this.decoded = false;
		return image;
	}
	private RowDecoder createDecoder(int colorModel, BufferedImage image)
	{
		switch (colorModel)
		{
		case 0:
			// The header's bits per pixel separates 1-bit grayscale, which has its own decoder,
			// from the depths that GrayDecoder converts.
			if (this.reader.header.bitsPerPixel == 1) return new GrayBit1Decoder(this.reader, image);
			return new GrayDecoder(this.reader, image);
		case 2:
			// 16-bit RGB goes to Rgb16Decoder even though needsRgbConversion is also true for it;
			// only 8-bit RGB chooses between the color-key converter and the plain decoder.
			if (this.reader.header.bitsPerPixel > 32) return new Rgb16Decoder(this.reader, image);
			if (this.needsRgbConversion) return new ColorKeyRgbConverter(this.reader, image);
			return new RgbDecoder(this.reader, image);
		case 3:
			if (this.needsRgbConversion) return new IndexedToRgbaDecoder(this.reader, image);
			return new IndexedDecoder(this.reader, image);
		case 4:
			return new GrayAlphaDecoder(this.reader, image);
		case 6:
			// 16-bit RGBA uses PlainRowConverter and 8-bit RGBA uses BgrRowConverter.
			if (this.reader.header.bitsPerPixel > 32) return new PlainRowConverter(this.reader, image);
			return new BgrRowConverter(this.reader, image);
		}
		throw new ArgumentOutOfRangeException2("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
	}
	private BufferedImage applyMetadata(BufferedImage image, int imageIndex)
		throws IIOException
	{
		Hashtable props = new Hashtable();
		int bitDepth = this.reader.header.bitsPerPixel;
		double[] dpi = this.imageInfo.getDpi();
		// Dpi keys are added only when both axes are positive, e.g. 72 and 0 adds neither.
		if ((dpi[0] > 0.0D) && (dpi[1] > 0.0D))
		{
			props.put("dpiX", (float)dpi[0]);
			props.put("dpiY", (float)dpi[1]);
		}
		props.put("bitspPixel", bitDepth);

		// Converted images report 32 bits per pixel in place of the header value, matching the
		// 32-bit types from addColorTypes.
		if (this.needsRgbConversion)
		{
			props.put("pixelFormat", 2498570);
			props.put("bitspPixel", 32);
		}
		return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
	}
	private void checkInputSet()
	{
		if (this.input == null)
			throw new InvalidOperationException2("No input source set!");
	}
	private void checkImageIndex(int imageIndex)
	{
		if (imageIndex != 0)
			throw new IndexOutOfBoundsException("imageIndex != 0!");
	}
	private static InputStream copyToStream(ImageInputStream in)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			if (in == null) return null;
			// Marks the current position so reset can rewind after the copy, leaving the
			// ImageInputStream where it was for a later parse; on IOException, null is returned.
			in.mark();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > -1) baos.write(buf, 0, n);
			baos.flush();
			ByteArrayInputStream result = new ByteArrayInputStream(baos.toByteArray());
			in.reset();
			return result;
		}
		catch (IOException localIOException) {}
		return null;
	}
}
