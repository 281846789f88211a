/*
 * Encodes an image to JPEG through the ImageIO writer interface into a ByteStream set by
 * setOutput. write converts the image to a JpegImage2 of ARGB pixels with JFIF density taken from
 * its dpiX and dpiY properties, picks encoder options, applies a quality override from the
 * encoderParameters property, and passes everything to DiagonalPaintContext.writeJpeg through a
 * MarkerWriter that is disposed in a finally block. Stream metadata and metadata conversion return
 * null.
 */
package com.belvovio.viewer.internal.c.a.n.internal.rendering;

import com.belvovio.viewer.internal.layout4.internal.options.JpegEncoderOptions;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.MarkerWriter;
import com.belvovio.viewer.internal.vendor.imaging.engine.internal.utils.ImageUtils;
import com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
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
     * Key of the compression-quality entry in the encoderParameters property, compared with each
     * entry's first element as a string.
     */
    private final String compressionQualityGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";

    private ByteStream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // null clears the output, and only a ByteStream is accepted, unlike the reader, which also
        // converts an ImageInputStream.
        if (output == null) {
            this.output = null;
        } else if (output instanceof ByteStream) {
            this.output = (ByteStream) output;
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
        // Default image metadata wraps no image.
        return new CrossPaintContext(null);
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
        // Both checks run before any conversion or stream writing.
        if (this.output == null) {
            throw new InvalidOperationException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegImage2 jpegImage = toJpegImage(image);

        MarkerWriter writer = new MarkerWriter(this.output);
        try {
            writer.begin();
            JpegEncoderOptions settings = null;
            // Without settings on the image the encoder uses new default options; otherwise the
            // image's preview and thumbnail become the chrominance and luminance tables.
            if (jpegImage.getSettings() == null) {
                settings = new JpegEncoderOptions();
            } else {
                settings = jpegImage.getSettings();
                settings.setChrominanceTable(jpegImage.getPreview());
                settings.setLuminanceTable(jpegImage.getThumbnail());
            }

            // Runs after the settings are chosen so that a requested quality overrides either
            // source.
            applyEncoderParameters(image.getRenderedImage(), settings);

            DiagonalPaintContext.writeJpeg(jpegImage,
                    writer.getBaseStream(),
                    jpegImage.getImageInfo(),
                    jpegImage.getExifData(),
                    settings);
        } finally {
            // Disposed even when encoding throws.
            writer.dispose();
        }
    }

    private JpegImage2 toJpegImage(IIOImage image) {
        RenderedImage renderedImage = image.getRenderedImage();
        image.getMetadata();

        int imgWidth = renderedImage.getWidth();
        int imgHeight = renderedImage.getHeight();

        // The rendered image must be a BufferedImage, or this cast throws ClassCastException.
        int[] pixels = ImageUtils.toPixelArray((BufferedImage) renderedImage);
        JpegImage2 jpegImage = new JpegImage2(imgWidth, imgHeight, pixels);

        jpegImage.setImageInfo(buildResolutionInfo(jpegImage, renderedImage));

        return jpegImage;
    }

    private void applyEncoderParameters(RenderedImage renderedImage, JpegEncoderOptions settings) {
        Object param = renderedImage.getProperty("encoderParameters");
        // The property must be an Object[] of {key, Integer} pairs; a quality above 100, such as
        // 150, is clamped to 100, while lower values pass unchanged.
        if (!param.equals(java.awt.Image.UndefinedProperty)) {
            Object[] parameters = (Object[]) param;

            for (Object o : parameters) {
                Object[] parameter = (Object[]) o;
                if (parameter[0].toString().equals(compressionQualityGuid)) {
                    int quality = ((Integer) parameter[1]).intValue();

                    settings.setQuality(quality > 100 ? 100 : quality);
                }
            }
        }
    }


    private JfifHeader buildResolutionInfo(JpegImage2 jpegImage,
                                           RenderedImage renderedImage) {
        JfifHeader imageInfo = jpegImage.getImageInfo();
        if (imageInfo == null) {
            imageInfo = new JfifHeader();
        }

        Object dpiXObject = renderedImage.getProperty("dpiX");
        Object dpiYObject = renderedImage.getProperty("dpiY");

        if (dpiXObject != java.awt.Image.UndefinedProperty) {
            // Float dpi properties, as the reader's applyResolution stores them, are truncated to
            // short: 299.7f becomes 299.
            imageInfo.setXDensity((short) ((Float) dpiXObject).floatValue());
        }
        if (dpiYObject != java.awt.Image.UndefinedProperty) {
            imageInfo.setYDensity((short) ((Float) dpiYObject).floatValue());
        }

        if (dpiXObject != java.awt.Image.UndefinedProperty
                || dpiYObject != java.awt.Image.UndefinedProperty) {
            // Density units 1 (dots per inch) are set whenever either axis was given; an absent
            // axis keeps its previous density.
            imageInfo.setDensityUnits((byte) 1);
        }

        return imageInfo;
    }

    /**
     * Same tests as the reader's isCmyk and isYcck, applied to a given image.
     */
    protected static boolean hasCmykFlag(JpegImage2 jpegImage) {
        return SampleScaler.isAvailable()
                && jpegImage.getSettings().getSamplingFactor() == 2;
    }

    protected static boolean hasYcckFlag(JpegImage2 jpegImage) {
        return SampleScaler.isAvailable()
                && jpegImage.getSettings().getSamplingFactor() == 3;
    }


}
