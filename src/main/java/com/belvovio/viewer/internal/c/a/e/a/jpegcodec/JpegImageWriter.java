/*
 * Image I/O writer that encodes a BufferedImage as JPEG into a SeekableStream, so setOutput must
 * be given a stream before write. write first turns the IIOImage into a JpegImage2: it reuses the
 * image carried in JpegImageMetadata when there is one and refills its pixels, and it records DPI
 * properties in the image's resolution record. It then takes the image's options and lets an
 * encoderParameters property override the quality. PageRenderer encodes the page through a
 * JpegWriter, which is disposed afterwards.
 */
package com.belvovio.viewer.internal.c.a.e.a.jpegcodec;

import com.belvovio.viewer.internal.graphics.library.engine.codecs.pixels.ImageUtils;
import com.belvovio.viewer.internal.c.a.e.a.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.Resolution2;
import com.belvovio.viewer.internal.c.a.e.a.jpeg.JpegWriter;
import com.belvovio.viewer.internal.graphics.library.engine.codecs.interop.ImageConverter;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.graphics.library.engine.runtime.io.SeekableStream;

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

public class JpegImageWriter extends ImageWriter {

    /**
     * Identifier that an encoderParameters entry must carry in its first element for its second
     * element to be used as the quality.
     */
    private final String encoderParameterId = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private SeekableStream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // null clears the output. Any other value is rejected.
        if (output == null) {
            this.output = null;
        } else if (output instanceof SeekableStream) {
            // An ImageOutputStream is not accepted here, unlike in the readers' setInput.
            this.output = (SeekableStream) output;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new JpegImageMetadata(null);
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        final JpegImage2 jpegImage = toJpegImage(image);
        final JpegWriter jpegWriter = new JpegWriter(output);
        try {
            jpegWriter.start();

            JpegOptions2 jpegOptions2 = null;

            // Images without options are encoded with default JpegOptions2, while existing options
            // get the image's ICC profile as the chroma table and its EXIF thumbnail as the
            // metadata.
            if (jpegImage.getImageOptions() == null) {
                jpegOptions2 = new JpegOptions2();
            } else {
                jpegOptions2 = jpegImage.getImageOptions();
                jpegOptions2.setChromaTable(jpegImage.getIccProfile());
                jpegOptions2.setMetadata(jpegImage.getExifThumbnail());
            }

            // This runs after the options are chosen, so a quality entry in encoderParameters
            // overrides the quality stored in the options.
            applyEncoderParameters(image.getRenderedImage(), jpegOptions2);
            PageRenderer.renderPage(jpegImage, jpegWriter.getStream(), jpegImage.getQuantization(), jpegImage.getExifData(), jpegOptions2);
        } finally {
            // Disposal runs even when encoding throws.
            jpegWriter.dispose();
        }
    }

    private JpegImage2 toJpegImage(IIOImage image) {
        final RenderedImage renderedImage = image.getRenderedImage();
        final IIOMetadata iioMetadata = image.getMetadata();
        final int width = renderedImage.getWidth();
        final int height = renderedImage.getHeight();
        JpegImage2 jpegImage = null;

        // Metadata returned by JpegDirectReader carries the decoded JpegImage2. Reusing it keeps
        // that image's options, profile and EXIF data, and only its pixels are replaced by the
        // rendered image's over the full width and height; both branches require the rendered
        // image to be a BufferedImage.
        if (iioMetadata != null && iioMetadata instanceof JpegImageMetadata
                && ((JpegImageMetadata) iioMetadata).getJpegImage() != null) {
            jpegImage = ((JpegImageMetadata) iioMetadata).getJpegImage();
            final int[] pixels = extractPixels((BufferedImage) renderedImage, jpegImage);
            jpegImage.writePixelArray(new Rectangle2(0, 0, width, height), pixels);
        } else {
            // Without usable metadata, a new JpegImage2 is built from only the size and packed
            // pixels of the BufferedImage.
            final int[] pixels = ImageUtils.getPixels((BufferedImage) renderedImage);
            jpegImage = new JpegImage2(width, height, pixels);
        }
        jpegImage.setSource(buildJfifInfo(jpegImage, renderedImage));
        return jpegImage;
    }

    private void applyEncoderParameters(RenderedImage renderedImage, JpegOptions2 jpegOptions2) {
        // The property is expected to be an Object[] of Object[] pairs, with the identifier first
        // and an Integer quality second. When several pairs match, the last one wins.
        final Object encoderParameters = renderedImage.getProperty("encoderParameters");

        if (encoderParameters.equals(BufferedImage.UndefinedProperty)) {
            return;
        }

        for (Object item : (Object[]) encoderParameters) {
            final Object[] properties = (Object[]) item;
            if (properties[0].toString().equals(encoderParameterId)) {
                jpegOptions2.setQuality((Integer) properties[1]);
            }
        }
    }

    private Resolution2 buildJfifInfo(JpegImage2 jpegImage, RenderedImage src) {
        // The image's existing resolution record is reused and changed when it is present, so its
        // other fields are kept.
        Resolution2 quantization = jpegImage.getQuantization();
        if (quantization == null) {
            quantization = new Resolution2();
        }

        final Object dpiX = src.getProperty("dpiX");
        final Object dpiY = src.getProperty("dpiY");

        if (dpiX != BufferedImage.UndefinedProperty) {
            // DPI values must be Float properties, and shortValue drops the fraction, so 299.9f is
            // stored as 299.
            quantization.setDpiX(((Float) dpiX).shortValue());
        }

        if (dpiY != BufferedImage.UndefinedProperty) {
            quantization.setDpiY(((Float) dpiY).shortValue());
        }

        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            // Units is set to 1 when either axis has a DPI property, and JpegImageHelper reads
            // units 1 back without the 2.54 factor.
            quantization.setUnits((byte) 1);
        }

        return quantization;
    }

    /**
     * Unpacks inverted four-channel bytes into packed pixels; YCCK data is converted to CMYK.
     */
    private int[] extractPixels(BufferedImage source, JpegImage2 jpegImage) {
        final int width = source.getWidth();
        final int height = source.getHeight();

        // The raster must be backed by a DataBufferByte with four interleaved bytes per pixel.
        // Each byte is inverted, and the first ends up in the top eight bits: bytes 0x00, 0xFF,
        // 0x80, 0x10 give 0xFF007FEF.
        if (isCmykImage(jpegImage)) {
            final int[] pixels = new int[width * height];
            final byte[] data = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
            int k = 0;
            int c = 0;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int a = 255 - (data[c++] & 0xFF);
                    int r = 255 - (data[c++] & 0xFF);
                    int g = 255 - (data[c++] & 0xFF);
                    int b = 255 - (data[c++] & 0xFF);
                    pixels[k++] = a << 24 | r << 16 | g << 8 | b;
                }
            }
            return pixels;
        } else if (isYcckImage(jpegImage)) {
            final YcckColorSpace colorSpace = new YcckColorSpace();
            final int[] pixels = new int[width * height];
            final byte[] data = ((DataBufferByte) source.getRaster().getDataBuffer()).getData();
            int k = 0;
            int c = 0;
            byte[] src = new byte[4];
            byte[] dst = new byte[4];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // The inverted bytes go through YcckColorSpace one pixel at a time, reusing
                    // the two four-byte buffers. The converted bytes are packed with the first in
                    // the top eight bits.
                    src[0] = (byte) (255 - (data[c++] & 0xFF));
                    src[1] = (byte) (255 - (data[c++] & 0xFF));
                    src[2] = (byte) (255 - (data[c++] & 0xFF));
                    src[3] = (byte) (255 - (data[c++] & 0xFF));
                    colorSpace.ycckToCmykPixel(src, 0, dst, 0);
                    pixels[k++] = (dst[0] & 0xFF) << 24 | (dst[1] & 0xFF) << 16 | (dst[2] & 0xFF) << 8 | (dst[3] & 0xFF);
                    // The image options are switched to sampling factor 2, which isCmykImage and
                    // JpegImageHelper treat as CMYK.
                    jpegImage.getImageOptions().setSamplingFactor(2);
                }
            }
            return pixels;
        }
        // Other color types use the packed pixels from ImageUtils directly.
        return ImageUtils.getPixels(source);
    }

    protected static boolean isCmykImage(JpegImage2 sourceImage) {
        // Same test as JpegImageHelper.isCmykImage: ImageConverter must be enabled and the
        // sampling factor must be 2.
        return ImageConverter.isEnabled() && sourceImage.getImageOptions().getSamplingFactor() == 2;
    }

    protected static boolean isYcckImage(JpegImage2 sourceImage) {
        // The YCCK counterpart, which tests for sampling factor 3.
        return ImageConverter.isEnabled() && sourceImage.getImageOptions().getSamplingFactor() == 3;
    }
}
