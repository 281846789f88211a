/*
 * Implements an ImageIO reader for a single PNG image and leaves the decoding to an ImageSource.
 * Decoding is lazy: the first call that needs the header copies the input stream into memory,
 * reads the header and metadata, and computes hasTransparentIndex. That flag then steers both the
 * image types offered and the row converter chosen in read. read builds the destination from the
 * first offered type unless the parameter says otherwise, fills it row by row, closes the source
 * and returns an image carrying dpi and bits-per-pixel properties. setInput clears the decoded
 * flag so that a new input is parsed again.
 */
package com.belvovio.viewer.internal.common.shared.shapes.core.png;

import com.belvovio.viewer.internal.common.shared.shapes.base.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.shared.shapes.base.ImageFormatException;
import com.belvovio.viewer.internal.colormodel2.ColorModelFactory;
import com.belvovio.viewer.internal.common.shared.shapes.core.pngdecoder.ImageSource;
import com.belvovio.viewer.internal.common.shared.shapes.core.pngdecoder.PngDecoderException;
import com.belvovio.viewer.internal.common.shared.shapes.core.pngmetadata.PngMetadata;
import com.belvovio.viewer.internal.raster.convert.ColorKeyRowReader;
import com.belvovio.viewer.internal.raster.convert.GrayAlphaRowWriter;
import com.belvovio.viewer.internal.raster.convert.IndexedGrayRowReader;
import com.belvovio.viewer.internal.raster.convert.IndexedGrayRowWriter;
import com.belvovio.viewer.internal.raster.convert.PackedRowReader;
import com.belvovio.viewer.internal.raster.convert.PaletteRowReader;
import com.belvovio.viewer.internal.raster.convert.RawRowWriter;
import com.belvovio.viewer.internal.raster.convert.RgbKeyedRowWriter;
import com.belvovio.viewer.internal.raster.convert.RgbSwapRowWriter;
import com.belvovio.viewer.internal.raster.convert.RgbaSwapRowWriter;
import com.belvovio.viewer.internal.raster.convert.RowConverter;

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

public class AdaptiveResampler extends ImageReader {
	/**
	 * Set by ensureDecoded and cleared by setInput; while true, source, info and
	 * hasTransparentIndex describe the current input.
	 */
	private boolean decoded = false;
	private ImageSource source = null;
	private PngMetadata info = null;
	/**
	 * When true, the image is offered and converted as 32-bit ARGB whatever its colour type.
	 */
	private boolean hasTransparentIndex = false;

	public AdaptiveResampler(ImageReaderSpi originator) {
		super(originator);
	}

	@Override
	public void setInput(Object input) {
		this.input = input;
		this.decoded = false;
	}

	/**
	 * Runs once per input. The input must be an ImageInputStream, and the whole stream is copied
	 * into memory.
	 */
	private void ensureDecoded() {
		if (!decoded) {
			checkInput();
			source = new ImageSource(toByteStream((ImageInputStream) input), "pnginput");
			// The header is read first, then all-chunk reading is switched on before the metadata
			// and transparency are taken from the source.
			source.readHeader();
			source.setReadAllChunks(true);
			info = source.getMetadata();
			hasTransparentIndex = detectTransparency();

			decoded = true;
		}

	}

	/**
	 * Any source over 32 bits per pixel returns true before the colour type is examined; below
	 * that, the colour type, the bit depth and a metadata transparency entry decide.
	 */
	private boolean detectTransparency() {
		/* true when the image is decoded through the 32-bit ARGB path */
    	if (source.imageInfo.bitsPerPixel > 32)
    		return true;

		switch (info.getHeader().getColorType()) {
		case 4: // greyscale with alpha
			return true;

		case 6: // truecolour with alpha
			// Truecolour with alpha at 32 bits or less returns false, yet getImageTypes still
			// offers it the same ARGB types through addTrueColourAlphaTypes.
			return false;

		case 0: // greyscale
			if (source.imageInfo.bitsPerPixel != 1)
				return true;
			break;
		case 3: // indexed colour
			if (info.getHeader().getBitDepth() == 2)
				return true;
			break;
		}

		// Reached for truecolour, for 1-bit-per-pixel greyscale and for indexed images of any bit
		// depth but 2. A transparency entry in the metadata still switches these to the ARGB path.
		if (info.getTransparency() != null)
			return true;

		return false;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		// Always reports one image; allowSearch is ignored and only the presence of an input is
		// checked.
		this.checkInput();
		return 1;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		return this.info.getHeader().getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		return this.info.getHeader().getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		int bd = this.info.getHeader().getBitDepth();
		int it = this.info.getHeader().getColorType();

		// Order matters: ImageReader.getDestination uses the first specifier when the read
		// parameter names no destination.
		List l = new ArrayList(1);

		if(this.hasTransparentIndex == true) {
			addAlphaTypes(l);
		} else {
			switch (it) {
			case 0: // greyscale
				addGrayTypes(l, bd);
				break;
			case 2: // truecolour
				addTrueColourTypes(l, bd);
				break;
			case 3: // indexed colour
				addIndexedTypes(l, bd);
				break;
			case 4: // greyscale with alpha
				addGrayAlphaTypes(l, bd);
				break;
			case 6: // truecolour with alpha
				addTrueColourAlphaTypes(l, bd);
				break;
			default:
				throw new ArgumentOutOfRangeException(
						"PNG image type should be on of (0 - Greyscale, 2 - Truecolour, 3 - Indexed-colour, 4 - Greyscale with alpha, 6 - Truecolour with alpha) but got "
								+ it);
			}
		}
		return l.iterator();
	}

	private void addGrayTypes(List<ImageTypeSpecifier> l, int bd) {
		// Accepts only bit depth 1, and the specifier is built from that depth.
		if (bd != 1) {
			throw new ArgumentOutOfRangeException("BitDepth for Greyscale PNG image should be 1 but got " + bd);
		}
		l.add(ColorModelFactory.createGrayIndexedSpecifier(bd));
	}

	private void addGrayAlphaTypes(List<ImageTypeSpecifier> l, int bd) {
		// Throws for every bit depth, so greyscale-with-alpha images reach the ARGB types only
		// through hasTransparentIndex, which detectTransparency sets for colour type 4.
		throw new ArgumentOutOfRangeException(
				"Greyscale with alpha PNG image should be converted into PixelFormat.Format32bppArgb");
	}

	private void addIndexedTypes(List<ImageTypeSpecifier> l, int bd) {
		if (bd != 1 && bd != 4 && bd != 8)
			throw new ArgumentOutOfRangeException(
					"BitDepth for Indexed-colour PNG image should be one of (1, 4, 8) but got " + bd);
		// Builds an indexed specifier from the first three channel arrays of the metadata palette.
		l.add(ColorModelFactory.createIndexedPngSpecifier(bd, info.getPalette().getChannels()[0], info.getPalette().getChannels()[1],
				info.getPalette().getChannels()[2]));
	}

	private void addTrueColourTypes(List<ImageTypeSpecifier> l, int bd) {
		if (bd != 8 && bd != 16)
			throw new ArgumentOutOfRangeException(
					"BitDepth for Truecolour PNG image should be one of (8, 16) but got " + bd);
		// TYPE_3BYTE_BGR comes first, so it becomes the default destination for both 8-bit and
		// 16-bit truecolour.
		l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
		l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_RGB));
		l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_BGR));
	}

	private void addTrueColourAlphaTypes(List<ImageTypeSpecifier> l, int bd) {
		if (bd != 8 && bd != 16)
			throw new ArgumentOutOfRangeException(
					"BitDepth for Truecolour with alpha PNG image should be one of (8, 16) but got " + bd);
		addAlphaTypes(l);
	}

	private void addAlphaTypes(List<ImageTypeSpecifier> l) {
		// TYPE_4BYTE_ABGR comes first, so it is the default destination whenever the ARGB path is
		// taken.
		l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
		l.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_INT_ARGB));
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IIOException {
		this.checkImageIndex(imageIndex);
		this.ensureDecoded();
		return this.info;
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		this.checkImageIndex(imageIndex);
		return withMetadata(decode(param), imageIndex);
	}

	private BufferedImage decode(ImageReadParam param) throws IOException {
		BufferedImage bi = null;
		this.ensureDecoded();

		int w = source.imageInfo.columns;
		int h = source.imageInfo.rows;
		// The dimensions come from the source's image info, not from the header values that
		// getWidth and getHeight return.
		bi = this.getDestination(param, this.getImageTypes(0), w, h);
		try {
			RowConverter rr = createRowConverter(this.info.getHeader().getColorType(), bi);
			// The converter writes straight into bi, which is why a partly decoded image can still
			// be returned.
			rr.convertAll();
		} catch (PngDecoderException e) {
			// decoder errors are ignored; the image keeps what was converted
		}
		// Closed after conversion either completes or stops with a PngDecoderException.
		source.close();
		return bi;
	}

	private RowConverter createRowConverter(int colorType, BufferedImage dstBmp) {
		// Chooses by colour type, then by bits per pixel and hasTransparentIndex. Example: colour
		// type 2 with a transparency entry at 24 bits per pixel uses RgbKeyedRowWriter, while the
		// same image above 32 bits per pixel uses ColorKeyRowReader.
		switch (colorType) {
		case 0: // greyscale
			if (source.imageInfo.bitsPerPixel == 1) {
				return new IndexedGrayRowReader(source, dstBmp);
			}
			return new IndexedGrayRowWriter(source, dstBmp);

		case 3: // palette
			if (this.hasTransparentIndex)
				return new PaletteRowReader(source, dstBmp);
			return new RawRowWriter(source, dstBmp);

		case 2: // rgb
			if (source.imageInfo.bitsPerPixel > 32)
				return new ColorKeyRowReader(source, dstBmp);
			if (this.hasTransparentIndex)
				return new RgbKeyedRowWriter(source, dstBmp);
			return new RgbSwapRowWriter(source, dstBmp);

		case 4: // grey with alpha
			return new GrayAlphaRowWriter(source, dstBmp);

		case 6: // rgb with alpha
			if (source.imageInfo.bitsPerPixel > 32)
				return new PackedRowReader(source, dstBmp);
			return new RgbaSwapRowWriter(source, dstBmp);
		}
		// Only colour types 0, 2, 3, 4 and 6 have converters, and any other value throws.
		throw new ArgumentOutOfRangeException("colorModel", "should be Gray(0), GrayAlpha(4), Palette(3), Rgb(2), Rgba(6)");
	}

	private BufferedImage withMetadata(BufferedImage bmp, int imageIndex) throws IIOException {
		Hashtable p = new Hashtable();
		int bitsPerPixel = source.imageInfo.bitsPerPixel; // bits per pixel of the source image
		double[] dpi = info.getDpi();

		// The dpi properties are added only when both axes are positive, so a zero or negative
		// value on either axis leaves both out.
		if (dpi[0] > 0 && dpi[1] > 0) {
			p.put("dpiX", (float) dpi[0]);
			p.put("dpiY", (float) dpi[1]);
		}

		p.put("bitspPixel", bitsPerPixel);
		// The ARGB path overrides the source depth, so an 8-bit image read as ARGB reports 32
		// here.
		if (this.hasTransparentIndex) {
			p.put("pixelFormat", 2498570); // Format32bppArgb
			p.put("bitspPixel", 32);
		}

		// The new image wraps the decoded image's colour model and raster and adds only the
		// property table, which getProperty can read.
		return new BufferedImage(bmp.getColorModel(), bmp.getRaster(), bmp.isAlphaPremultiplied(), p);
	}

	private void checkInput() {
		if (this.input == null)
			throw new ImageFormatException("No input source set!");
	}

	private void checkImageIndex(int imageIndex) {
		if (imageIndex != 0)
			throw new IndexOutOfBoundsException("imageIndex != 0!");
	}

	// copies the whole stream into memory, then rewinds the source stream
	private static InputStream toByteStream(ImageInputStream iis) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// A null stream or an IOException yields null instead of an exception.
			if (iis == null)
				return null;

			// Mark and reset put the stream back where it was, so the caller's position is
			// unchanged after the copy.
			iis.mark();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = iis.read(buffer)) > -1) {
				bos.write(buffer, 0, len);
			}
			bos.flush();
			InputStream is = new ByteArrayInputStream(bos.toByteArray());
			iis.reset();
			return is;
		} catch (IOException ex) {
			return null;
		}
	}
	
	
}
