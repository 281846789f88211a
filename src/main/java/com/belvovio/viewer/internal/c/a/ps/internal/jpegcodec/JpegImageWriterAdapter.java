/*
 * Adapts the library's JPEG encoding to the javax.imageio ImageWriter contract. write needs an
 * ImageSource output set through setOutput. It turns the IIOImage into a JpegImage2, reusing the
 * image carried by JpegMetadata when present and otherwise building one from the raster's pixels.
 * It then merges quality and density from image properties and passes everything to
 * GraphicsState.encode through a JpegEncodeStream. That stream is disposed even when encoding
 * fails. Metadata conversion returns null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpegcodec;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.EncodeSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.JpegEncodeStream;
import com.belvovio.viewer.internal.c.a.ps.internal.jpegimage.JpegImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.imageoptions.JpegOptions2;
import com.belvovio.viewer.internal.c.a.ps.internal.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.imagedata.ImageBytesExtractor;
import com.belvovio.viewer.internal.c.a.ps.internal.colors.ColorTransform;
import com.belvovio.viewer.internal.c.a.ps.io.stream.ImageSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class JpegImageWriterAdapter extends ImageWriter {
    /**
     * Key that marks the quality entry in the encoderParameters image property; JpegRgbImageWriter
     * looks for the same key.
     */
    private final String qualityParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private ImageSource output;

    public JpegImageWriterAdapter(ImageWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	public void setOutput(Object output) {

		// null clears the output. A value that is not an ImageSource throws.
		if (output == null) {
			this.output = null;
		} else if (output instanceof ImageSource) {
			this.output = (ImageSource) output;
		} else {
			throw new IllegalArgumentException("Illegal output type!");
		}
	}

	public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
			ImageWriteParam param) {
        return new JpegMetadata(null);
	}

	@Override
	public IIOMetadata convertStreamMetadata(IIOMetadata inData,
			ImageWriteParam param) {
		return null;
	}

	@Override
	public IIOMetadata convertImageMetadata(IIOMetadata inData,
			ImageTypeSpecifier imageType, ImageWriteParam param) {
		return null;
	}

	@Override
	public void write(IIOMetadata streamMetadata, IIOImage image,
			ImageWriteParam param) throws IOException {
		// Both argument checks run before toJpegModel, so no stream is opened for a missing output
		// or image.
		if (output == null) {
			throw new InvalidOperationException("output == null!");
		}
		if (image == null) {
			throw new IllegalArgumentException("image == null!");
		}

		JpegImage2 jpegImage = toJpegModel(image);

		JpegEncodeStream stream = new JpegEncodeStream(output);

		try {
			stream.open();

			JpegOptions2 options = null;
			if (jpegImage.getJpegOptions() == null) {
				// A fresh JpegOptions2 is used when the image has none, so quality from the
				// properties still has somewhere to go.
				options = new JpegOptions2();
			} else {
				options = jpegImage.getJpegOptions();
                // Copying the profiles means the options passed to GraphicsState.encode carry the
                // same profiles as the image.
                options.setCmykProfile(jpegImage.getCmykProfile());
                options.setRgbProfile(jpegImage.getRgbProfile());
			}


			// Quality from encoderParameters overrides the quality held in the options, including
			// the 100 set by JpegImageReaderAdapter.
			applyEncoderParams(image.getRenderedImage(), options);

			GraphicsState.encode(jpegImage, stream.getStream(), jpegImage.getEncodeSettings(),
					jpegImage.getExifData(), options);

		} finally {
			// Runs even when opening or encoding throws.
			stream.dispose();
		}
	}

	private JpegImage2 toJpegModel(IIOImage image) {
		RenderedImage renderedImage = image.getRenderedImage();
		IIOMetadata metadata = image.getMetadata();
		int w = renderedImage.getWidth();
		int h = renderedImage.getHeight();
		JpegImage2 jpgImg = null;
		int[] pixels;

		// Metadata from JpegImageReaderAdapter carries the decoded image. Its pixels are replaced
		// over the full rectangle with the current raster content, so edits to the BufferedImage
		// are encoded with the original options and profiles.
		if (metadata != null && metadata instanceof JpegMetadata) {
			jpgImg = ((JpegMetadata) metadata).getImage();
			pixels = extractPixels((BufferedImage) renderedImage, jpgImg);
			jpgImg.setPixels(new Rectangle2(0, 0, w, h), pixels);
		} else {
			// Without such metadata a new JpegImage2 is built from the raster's pixels; a
			// RenderedImage that is not a BufferedImage fails the cast here.
			pixels = ImageBytesExtractor.readPixels((BufferedImage)renderedImage);
			jpgImg = new JpegImage2(w, h, pixels);
		}

		// Density is merged into any encode settings the image already held.
		EncodeSettings encoding = buildDensityInfo(jpgImg, renderedImage);

		jpgImg.setEncodeSettings(encoding);
		return jpgImg;
	}

	private void applyEncoderParams(RenderedImage renderedImage, JpegOptions2 jpegOptions) {

		Object property = renderedImage.getProperty("encoderParameters");

		// BufferedImage returns UndefinedProperty for a name it does not hold.
		if (!property.equals(BufferedImage.UndefinedProperty)){

			Object[] encParams = ((Object[])property);

			// Each entry is an Object[] pair of a key and an Integer value; when several entries
			// match, the last one wins.
			for (Object paramEntry : encParams) {
				Object[] param2 = ((Object[])paramEntry);
				if (param2[0].toString().equals(qualityParamKey)){
					jpegOptions.setQuality(((int)param2[1]));
				}
			}
		}
	}

	private EncodeSettings buildDensityInfo(JpegImage2 jpgImg, RenderedImage renderedImage) {
		EncodeSettings encoding = jpgImg.getEncodeSettings();
		if (encoding == null) {
			encoding = new EncodeSettings();
		}

		Object dpiX = renderedImage.getProperty("dpiX");
		Object dpiY = renderedImage.getProperty("dpiY");
		if (dpiX != BufferedImage.UndefinedProperty) {
			// The Float dpi value is truncated toward zero: 300.7f becomes 300.
			encoding.setDensityX(((Float) dpiX).shortValue());
		}
		if (dpiY != BufferedImage.UndefinedProperty) {
			encoding.setDensityY(((Float) dpiY).shortValue());
		}

		// Unit 1 is set when either axis is given; an axis that has no property keeps its earlier
		// density.
		if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
			encoding.setDensityUnits((byte) 1);
		}
		return encoding;
	}

	private int[] extractPixels(BufferedImage renderedImage, JpegImage2 jpgImg) {
		int w = renderedImage.getWidth();
		int h = renderedImage.getHeight();
		int[] pixels;
		// Reverses the packing in JpegImageReaderAdapter: bytes 0x00, 0xFF, 0x7F, 0xEF invert to
		// 255, 0, 128, 16 and pack to 0xFF008010.
		if (isCmykInverted(jpgImg)) {
			pixels = new int[w * h];

			// Requires a DataBufferByte with four bytes per pixel, read row by row.
			byte[] data = ((DataBufferByte) renderedImage.getRaster().getDataBuffer()).getData();
			int pixIdx = 0;
			int idx = 0;

			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {

					int k0 = 255 - (data[idx++] & 0xFF);
					int k1 = 255 - (data[idx++] & 0xFF);
					int k2 = 255 - (data[idx++] & 0xFF);
					int k3 = 255 - (data[idx++] & 0xFF);

					pixels[pixIdx++] = (k0 << 24) | (k1 << 16) | (k2 << 8) | (k3);
				}
			}
		} else if (isYcckInverted(jpgImg)) {
			ColorTransform ycck = new ColorTransform();
			pixels = new int[w * h];

			byte[] data = ((DataBufferByte) renderedImage.getRaster().getDataBuffer()).getData();
			int pixIdx = 0;
			int idx = 0;

			byte[] pixel1 = new byte[4];
			byte[] pixel2 = new byte[4];

			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {

					pixel1[0] = (byte) (255 - (data[idx++] & 0xFF));
					pixel1[1] = (byte) (255 - (data[idx++] & 0xFF));
					pixel1[2] = (byte) (255 - (data[idx++] & 0xFF));
					pixel1[3] = (byte) (255 - (data[idx++] & 0xFF));

					// ColorTransform maps the four inverted bytes in pixel1 to four bytes in
					// pixel2, which are packed high byte first as in the CMYK path.
					ycck.transform(pixel1, 0, pixel2, 0);

					int r = pixel2[0] & 0xFF;
					int g = pixel2[1] & 0xFF;
					int b = pixel2[2] & 0xFF;
					int a = pixel2[3] & 0xFF;

					pixels[pixIdx++] = (r << 24) | (g << 16) | (b << 8) | a;

					// Once any pixel has been converted, the options report color type 2 instead
					// of 3.
					jpgImg.getJpegOptions().setColorType(2);
				}
			}

		} else {
			// Other color types, or the inverted-CMYK flag being off, read pixels through
			// ImageBytesExtractor.
			pixels = ImageBytesExtractor.readPixels(renderedImage);
		}
		return pixels;
	}

	protected static boolean isCmykInverted(JpegImage2 jpegImage) {
		// Both tests depend on the global ImageConverter.useInvertedCmyk flag and need the image
		// to carry options.
		return ImageConverter.useInvertedCmyk() && jpegImage.getJpegOptions().getColorType() == 2;
	}

	protected static boolean isYcckInverted(JpegImage2 jpegImage) {
		return ImageConverter.useInvertedCmyk() && jpegImage.getJpegOptions().getColorType() == 3;
	}

}
