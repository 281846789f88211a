/*
 * Adapts the library's JpegDecoder to the javax.imageio ImageReader contract. setInput accepts an
 * ImageSource directly or converts an ImageInputStream, and it clears the cached decode. Each
 * query method then calls loadJpeg, which decodes once and fixes up profiles and YCCK mode. read
 * asks getImageTypes for the destination layout and swaps the decoded image's render task for a
 * ColorRenderTask that draws into that destination. It then loads all pixels and returns the image
 * after resolution is applied.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegcodec;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.DefaultProfiles;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ByteStream;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.BaseRenderTask;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.imagedata.ImageBytesExtractor;
import com.belvovio.viewer.internal.c.a.ps.internal.imagetypes.ImageTypeFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegreader.ResolutionApplier;
import com.belvovio.viewer.internal.tiff4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.io.stream.ImageSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * ImageIO reader over JpegDecoder. Decoding happens once per input, on the first query, and the
 * reader always reports exactly one image.
 */
public class JpegImageReaderAdapter extends ImageReader {

	/**
	 * Either supplied directly or converted from an ImageInputStream; null until setInput
	 * succeeds.
	 */
	private ImageSource input = null;
	private JpegImage2 decoded = null;
	/**
	 * True only after a decode has succeeded. setInput clears it together with decoded, so the
	 * next query decodes the new input.
	 */
	private boolean initialized = false;

	public JpegImageReaderAdapter(ImageReaderSpi spi) {
		super(spi);
	}

	@Override
	public void setInput(Object input) {
		if (input instanceof ImageSource) {
			this.input = (ImageSource) input;
			this.initialized = false;
			this.decoded = null;
		} else if (input instanceof ImageInputStream) {
			this.initialized = false;
			this.decoded = null;
			try {
				this.input = ImageConverter.toImageSource( (ImageInputStream) input);
			} catch (IOException e) {
				// A failed conversion leaves input null, so the check below throws.
				this.input = null;
			}
		}

		// Throws for null, for a failed conversion, and for an unsupported type when no earlier
		// input is held; an unsupported type after a valid input keeps the earlier input.
		if (this.input == null) {
			throw new IllegalArgumentException("Incorrect input type!");
		}
	}

	/**
	 * Decodes on the first call after setInput; later calls reuse the decoded image. Color type 2
	 * receives default CMYK and RGB profiles where none were decoded, and color type 3 switches to
	 * YCCK mode.
	 */
	private void loadJpeg() throws IOException {
		if (!initialized) {
			if (input == null) {
				throw new IllegalArgumentException("input object was not set");
			}

			ByteStream stream = new ByteStream(input);
			JpegDecoder decoder = new JpegDecoder();
			decoded = (JpegImage2) decoder.decode(stream, null);

			// On failure initialized stays false, so the next query tries to decode again.
			if (decoded == null) {
				throw new IOException("Unable to read jpeg Image");
			}
			decoded.getJpegOptions().setQuality(100);
			if (decoded.getJpegOptions().getColorType() == 2) {
				if (decoded.getCmykProfile() == null) {
					decoded.setCmykProfile(DefaultProfiles.getCmykProfile());
				}
				if (decoded.getRgbProfile() == null) {
					decoded.setRgbProfile(DefaultProfiles.getRgbProfile());
				}
			}
			if (decoded.getJpegOptions().getColorType() == 3) {
				decoded.setYcckMode(true);
			}

			initialized = true;
		}
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		// Because this decodes, a bad stream already fails when the image count is requested.
		loadJpeg();
		return 1;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		loadJpeg();

		return decoded.getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		loadJpeg();

		return decoded.getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		loadJpeg();

		ArrayList<ImageTypeSpecifier> list = new ArrayList<>(1);

		// the decoded color type selects the destination image layout
		switch (decoded.getJpegOptions().getColorType()) {
			case 3:
				if (ResolutionApplier.isYcckTransform(decoded)){
					list.add(ImageTypeFactory.createYcck());
				}
				else {
					list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				}
				break;
			case 2:
				if (ResolutionApplier.isCmykTransform(decoded)) {
					// Receives the profiles that loadJpeg filled with defaults where the decoder
					// found none.
					list.add(ImageTypeFactory.createCmyk(decoded.getCmykProfile(), decoded.getRgbProfile()));
				} else {
					list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				}
				break;
			case 1:
				list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;
			case 4:
				list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR));
				break;
			case 0:
				// Color type 0 is the only one mapped to a single-band 8-bit gray layout.
				list.add(ImageTypeFactory.createGray(8));
				break;
			default:
				// A color type outside 0 to 4 throws here, and read fails with it, since read
				// calls getImageTypes before building a destination.
				throw new ArgumentException(StringFormatter.format("Jpeg Compression {0} is not supported",
						new Object[]{decoded.getJpegOptions().getColorType()}));
		}

		return list.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		loadJpeg();
		// Wraps the cached decoded image itself; JpegImageWriterAdapter picks that image up from
		// the metadata to re-encode it with the original options and profiles.
		return new JpegMetadata(decoded);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		checkImageIndex(imageIndex);
		loadJpeg();

		// getDestination uses the destination or type given in param; otherwise it creates an
		// image of the first type from getImageTypes at the decoded width and height.
		BufferedImage image = getDestination(param, getImageTypes(imageIndex), getWidth(imageIndex),
				getHeight(imageIndex));
		// In CMYK or YCCK transform mode the decoded image's own color space is kept, so the
		// destination receives those components; otherwise samples are rendered as RGB.
		if ( ResolutionApplier.isCmykTransform(decoded) || ResolutionApplier.isYcckTransform(decoded)) {
			// The new task shares the current task's source and options but targets image. Each
			// call to read wraps whatever task the previous read left in place.
			decoded.setRenderTask(new ColorRenderTask((BaseRenderTask)decoded.getRenderTask(), decoded.getColorSpace(), image));
		} else {
			decoded.setRenderTask(new ColorRenderTask((BaseRenderTask) decoded.getRenderTask(), ColorSpaceSpec.getRgb(), image));
		}
		// Loading over the full bounds drives the render task set above, which fills image.
		decoded.loadPixels(decoded.getBounds());

		return ResolutionApplier.applyResolution(image, decoded);
	}

	private void checkImageIndex(int imageIndex) {
		// Only negative indices are rejected; any non-negative index reads the same single decoded
		// image.
		if (imageIndex < 0)
			throw new IndexOutOfBoundsException("imageIndex < 0!");

	}

	private void fillPixels(BufferedImage image, int[] pixels) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (ResolutionApplier.isCmykTransform(decoded)) {
			// The destination must be backed by a DataBufferByte holding four bytes per pixel,
			// filled row by row.
			byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
			int pixIdx = 0;
			int idx = 0;

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = pixels[pixIdx++];

					// Each packed int is split from its high byte down and each byte is inverted;
					// for 0xFF008010 the bytes written are 0x00, 0xFF, 0x7F, 0xEF.
					data[idx++] = (byte) (255 - ((pixel >> 24) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 16) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 8) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 0) & 0xFF));
				}
			}
		} else if (ResolutionApplier.isYcckTransform(decoded)){
			// YCCK data is laid out exactly like CMYK here: four inverted bytes per pixel.
			byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
			int pixIdx = 0;
			int idx = 0;

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = pixels[pixIdx++];

					data[idx++] = (byte) (255 - ((pixel >> 24) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 16) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 8) & 0xFF));
					data[idx++] = (byte) (255 - ((pixel >> 0) & 0xFF));
				}
			}
		}
		else {
			// All other layouts are written through ImageBytesExtractor.
			ImageBytesExtractor.writePixels(pixels, image);
		}

	}

}
