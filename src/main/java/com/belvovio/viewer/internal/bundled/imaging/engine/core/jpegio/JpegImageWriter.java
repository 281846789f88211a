/*
 * Encodes a BufferedImage to JPEG through ImageIO, writing onto a Stream2 set by setOutput. write
 * builds an encoding image from the IIOImage: options come from JpegMetadata when present, or else
 * a channel code from the image type. Pixels come from a converter or a raw extractor, and a JFIF
 * header carries the page's dpiX and dpiY. write then applies any quality found in the
 * encoderParameters property and renders through TileRenderer, releasing the frame header and
 * encoding image in a finally block.
 */
package com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio;

import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.imageconvert.ConverterFactory;
import com.belvovio.viewer.internal.c.a.a.c.imageconvert.ImageConverter;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegFrameHeader;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpeg4.JpegEncodingImage;
import com.belvovio.viewer.internal.c.a.a.c.jpeg4.TileRenderer;
import com.belvovio.viewer.internal.imaging.options.JpegOptions2;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.pixels.PixelExtractor;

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
     * Key that marks the quality entry in the "encoderParameters" image property.
     */
    private final String encoderParamKey = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    private Stream2 output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object out) {
        // Null clears the output, so a later write fails with InvalidOperationException2; any type
        // other than Stream2 is rejected.
        if (out == null) {
            this.output = null;
        } else if (out instanceof Stream2) {
            this.output = (Stream2) out;
        } else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new JpegMetadata(new JpegOptions2());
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
        if (null == output) {
            throw new InvalidOperationException2("output == null!");
        }
        if (null == image) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegImage2 jpegImage = null;
        JpegFrameHeader scan = null;

        try {
            jpegImage = prepareImage(image);
            // Quality is read after prepareImage, so an encoderParameters entry overrides the
            // quality in the supplied metadata or the defaults.
            this.readEncoderParams(image.getRenderedImage(), jpegImage.getOptions());
            // The frame header wraps the output and is initialized before its output is handed to
            // the renderer.
            scan = new JpegFrameHeader(output);
            scan.initialize();

            TileRenderer.renderPage(jpegImage, scan.getOutput(), jpegImage.getJfifHeader(), jpegImage.getTiffIfd(), jpegImage.getAppSegment(), jpegImage.getOptions(), jpegImage.getExtraData());
        } finally {
            if (scan != null) {
                ResourceReleaser.release(scan);
            }
            if (jpegImage != null) {
                jpegImage.dispose();
            }
        }
    }

    private JpegImage2 prepareImage(IIOImage image) {
        RenderedImage page = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();
        // The rendered image must be a BufferedImage, or these casts throw ClassCastException.
        JpegEncodingImage jpeg = createImageData((BufferedImage) page, metadata);
        applyImageBytes((BufferedImage) page, jpeg);
        // Runs after createImageData, so an existing JFIF header is reused and only the density
        // fields given by the page change.
        jpeg.setMetadata(buildResolution(jpeg, page));
        return jpeg;
    }

    private JpegEncodingImage createImageData(BufferedImage page, IIOMetadata metadata) {
        final int width = page.getWidth();
        final int height = page.getHeight();
        // Settings from JpegMetadata are used as they are, including their code. Otherwise fresh
        // options get only the code derived from the image type.
        if (metadata != null && metadata instanceof JpegMetadata) {
            final JpegOptions2 sourceSettings = ((JpegMetadata) metadata).getSettings();
            return new JpegEncodingImage(sourceSettings, width, height);
        } else {
            JpegOptions2 sourceSettings = new JpegOptions2();
            sourceSettings.setDownscale(getColorChannels(page));
            return new JpegEncodingImage(sourceSettings, width, height);
        }
    }

    private int getColorChannels(BufferedImage page) {
        // Gray types map to 0, the code the reader serves with its grayscale specifier. Every
        // other type, custom ones included, maps to 1, which the reader reads back as
        // TYPE_3BYTE_BGR.
        switch (page.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_565_RGB:
            case BufferedImage.TYPE_USHORT_555_RGB:
                return 1;
            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                return 0;
            default:
                return 1;
        }
    }

    private void applyImageBytes(BufferedImage page, JpegEncodingImage jpeg) {
        final int width = page.getWidth();
        final int height = page.getHeight();

        final byte[] imageBytes = encodeImageBytes(page, jpeg.getOptions());
        // A null from encodeImageBytes means no converter fits this page and these options, so int
        // pixels covering the whole image are extracted instead.
        if (imageBytes != null) {
            jpeg.setPixelBytes(imageBytes);
        } else {
            final int[] pixels = PixelExtractor.extract(page);
            jpeg.setPixels(new Rectangle2(0, 0, width, height), pixels);
        }
    }

    private byte[] encodeImageBytes(BufferedImage page, JpegOptions2 options) {
        final ImageConverter converter = ConverterFactory.create(page, options);
        if (converter != null) {
            return converter.convert(page);
        } else {
            return null;
        }
    }

    private void readEncoderParams(RenderedImage page, JpegOptions2 options) {
        // The property is expected to hold two-element arrays: a key compared with encoderParamKey
        // and an Integer quality. Pairs with other keys are skipped, and when several match, the
        // last one wins.
        final Object params = page.getProperty("encoderParameters");
        if (!params.equals(BufferedImage.UndefinedProperty)) {
            Object[] encoderParams = (Object[]) params;
            for (Object obj : encoderParams) {
                Object[] param = (Object[]) obj;
                if (param[0].toString().equals(this.encoderParamKey)) {
                    options.setQuality((Integer) param[1]);
                }
            }
        }
    }

    private JfifHeader buildResolution(JpegImage2 jpegImage2, RenderedImage page) {
        JfifHeader jfifSegment = jpegImage2.getJfifHeader();
        jfifSegment = jfifSegment == null ? new JfifHeader() : jfifSegment;

        Object dpiX = page.getProperty("dpiX");
        Object dpiY = page.getProperty("dpiY");

        // Values are truncated to short, so a dpiX of 299.7 is stored as 299, and one beyond 32767
        // wraps.
        if (dpiX != BufferedImage.UndefinedProperty) {
            jfifSegment.setXDensity(((Float) dpiX).shortValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            jfifSegment.setYDensity(((Float) dpiY).shortValue());
        }
        // Units become 1, dots per inch, when either axis was given; an axis not given keeps the
        // header's current density.
        if (dpiX != BufferedImage.UndefinedProperty || dpiY != BufferedImage.UndefinedProperty) {
            jfifSegment.setDensityUnits((byte) 1);
        }

        return jfifSegment;
    }

}
