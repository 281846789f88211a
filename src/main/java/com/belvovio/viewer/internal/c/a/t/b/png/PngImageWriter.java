/*
 * Writes a BufferedImage as PNG through the Java Image I/O writer interface, to a Stream2 set with
 * setOutput. write records the bits per pixel and a pixel format code from image properties in
 * fields that needsConversion later reads. It then sends 48 and 64 bpp images to a
 * PngWriterAdapter and all others to encodeImage. encodeImage builds PngOptions2 via
 * buildImageInfo, picks a pixel source by image layout, and disposes the PngImage2 afterwards.
 * setOutput must come before write, and each write overwrites the shared fields.
 */
package com.belvovio.viewer.internal.c.a.t.b.png;

import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.png.encoding.PngImage2;
import com.belvovio.viewer.internal.c.a.t.b.imaging.Palette;
import com.belvovio.viewer.internal.c.a.t.b.imaging.PngResolution;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.core.lib.graphics.drawing.pixels.ImagePixelConverter;
import com.belvovio.viewer.internal.png.settings.PngOptions2;
import com.belvovio.viewer.internal.png.writer2.PngWriterAdapter;
import com.belvovio.viewer.internal.core.lib.graphics.system.InvalidOperationException2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter {
	private Stream2 output = null;
	private int pixelFormat;

	public PngImageWriter( ImageWriterSpi originatingProvider ) {
		super(originatingProvider);
	}

	/**
	 * Only a Stream2 is stored; passing null leaves any earlier output in place rather than
	 * clearing it.
	 */
	public void setOutput( Object output ) {
		if (output instanceof Stream2)
			this.output = (Stream2) output;
		else if (output != null)
			throw new IllegalArgumentException("Illegal output type!");
	}

	public void dispose() {}

	public IIOMetadata getDefaultStreamMetadata( ImageWriteParam param ) {
		return null;
	}

	public IIOMetadata getDefaultImageMetadata( ImageTypeSpecifier imageType, ImageWriteParam param ) {
		return null;
	}

	public IIOMetadata convertStreamMetadata( IIOMetadata inData, ImageWriteParam param ) {
		return null;
	}

	public IIOMetadata convertImageMetadata( IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param ) {
		return null;
	}

	private int bitsPerPixel;

	public void write( IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param ) throws IOException {
		if (this.output == null) {
			throw new InvalidOperationException2("output == null!");
		}
		if (image == null) {
			throw new IllegalArgumentException("image == null!");
		}
		BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
		// Falls back to the colour model's pixel size when no bitspPixel property is set, e.g. 24
		// for a TYPE_3BYTE_BGR image; a property that is set must be an Integer or the cast
		// throws.
		bitsPerPixel = ((Integer) (renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? renderedImage.getColorModel().getPixelSize() : renderedImage.getProperty("bitspPixel"))).intValue();
        // 139273 is the pixel format code assumed when the image carries none
        pixelFormat = ((Integer) (renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? Integer.valueOf(139273) : renderedImage.getProperty("pixelFormat"))).intValue();
        // 48 and 64 bits per pixel are handed to the stream encoder
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            this.writeWithStreamEncoder(streamMetadata, image, param);
        } else {
            this.encodeImage(convertIfNeeded(renderedImage), image.getMetadata());
        }
	}

	private void encodeImage(BufferedImage image, IIOMetadata metadata) {
		PngImage2 imageData = null;

		try {
			imageData = new PngImage2(image.getWidth(), image.getHeight());
			PngOptions2 options = buildImageInfo(image, metadata);
			imageData.setDataProvider(options.getColorSpace());

			boolean hasAlpha = image.getColorModel().hasAlpha();

			imageData.disposeCore(hasAlpha);
			// The checks run in this order. ABGR and BGR byte images, and indexed images of 8 or
			// more bits per pixel, are handed over as their raw buffers. Anything else, such as a
			// 4-bit indexed image, is converted pixel by pixel into the image's existing pixel
			// source.
			if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR)
				imageData.setPixelSource(new ArgbPixelData(image, options));
			else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR)
				imageData.setPixelSource(new BgrPixelData(image, options));
			else if (image.getColorModel() instanceof IndexColorModel && bitsPerPixel >= 8) {
				imageData.setPixelSource(new IndexedPixelData(image, options));
			} else {
				imageData.fillFrom(imageData.getPixelSource(), ImagePixelConverter.convert(image));
			}
			// Writing inside the try means the PngImage2 is disposed even when encoding fails.
			PngImage2.write(output, imageData, options);
		} finally {
			if (imageData != null) {
				imageData.dispose();
			}
		}
	}

	/**
	 * Derives PNG header fields from the colour model: colour type 3 with the colour map as
	 * palette for indexed images, 2 for opaque images and 6 for images with alpha. The bit depth
	 * comes from the pixel size or from the first component's size, and the compression level is
	 * fixed at 1.
	 */
	private PngOptions2 buildImageInfo(BufferedImage image, IIOMetadata metadata) {
		PngOptions2 options = new PngOptions2();
		options.setCompressionLevel(1);

		if (image.getColorModel() instanceof IndexColorModel) {
			// indexed colour
			options.setColorType(3);
			options.setBitDepth((byte) image.getColorModel().getPixelSize());
			IndexColorModel colorModel = (IndexColorModel) image.getColorModel();
			int[] colors = new int[colorModel.getMapSize()];
			colorModel.getRGBs(colors);
			options.setPalette(new Palette(colors));
		} else if (!image.getColorModel().hasAlpha()) {
			// truecolour
			options.setColorType(2);
			options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
		} else {
			// truecolour with alpha
			options.setColorType(6);
			options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
		}
		PngResolution resolution = new PngResolution();
		Object dpiX = image.getProperty("dpiX");
		Object dpiY = image.getProperty("dpiY");

		if (dpiX != BufferedImage.UndefinedProperty)
			resolution.setDpiX(((Number) dpiX).doubleValue());
		if (dpiY != BufferedImage.UndefinedProperty)
			resolution.setDpiY(((Number) dpiY).doubleValue());
		// Resolution is attached only when at least one axis is non-zero, e.g. a dpiX property of
		// 96 on its own is enough.
		if ((resolution.getDpiX() != 0.0D) || (resolution.getDpiY() != 0.0D)) {
			options.setResolution(resolution);
		}
		return options;
	}

	private BufferedImage convertIfNeeded(BufferedImage image) {
		return needsConversion(image) ? ColorMath.convertToRgb(image) : image;
	}

	private boolean needsConversion(BufferedImage image) {
        // Reads the fields set by write. A TYPE_INT_ARGB image without a pixelFormat property has
        // 32 bits, three colour components and the default code, so it is converted to RGB first;
        // 16-bit images and code 8207 are converted as well.
        return bitsPerPixel == 16 ||
                (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273) ||
                pixelFormat == 8207;
	}

	private void writeWithStreamEncoder(IIOMetadata metadata, IIOImage image, ImageWriteParam param) throws IOException {
		// Buffers the encoder's output in memory over the Stream2's underlying stream; the flush
		// below pushes it through, and the stream is left open for the caller.
		ImageOutputStream imageOutput = new MemoryCacheImageOutputStream(output.getStream());
		PngWriterAdapter pngWriter2 = new PngWriterAdapter(originatingProvider);
		pngWriter2.setOutput(imageOutput);
		pngWriter2.write(metadata, image, param);
        imageOutput.flush();
	}
}
