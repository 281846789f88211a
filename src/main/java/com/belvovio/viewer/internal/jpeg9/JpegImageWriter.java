/*
 * ImageIO writer that encodes a BufferedImage as JPEG onto an AsyncStream set through setOutput.
 * write calls buildFrame, which picks EncodeOptions from JpegMetadata or from the image type. It
 * also stores pixels as converted bytes or raw ints and copies dpiX and dpiY into a JFIF header.
 * write then applies quality from the image's encoderParameters property and renders the frame
 * through a JpegWriter with PageDrawer. Stream metadata is not supported and is always null.
 */
package com.belvovio.viewer.internal.jpeg9;

import com.belvovio.viewer.internal.core.base.shared.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.imageutils.StreamDisposer;
import com.belvovio.viewer.internal.c.a.s.c.imageconvert.PixelConverter;
import com.belvovio.viewer.internal.c.a.s.c.imageconvert.PixelConverterFactory;
import com.belvovio.viewer.internal.core.base.shared.imaging.pixels.PixelExtractor;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.JpegEncodedImage;
import com.belvovio.viewer.internal.thirdparty.imaging.engine.core.jpegexport.PageDrawer;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.jpeg8.JfifHeader;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.jpeg8.JpegWriter;
import com.belvovio.viewer.internal.imaging.engine.shared.core.jpeg.EncodeOptions;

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

    // Id of the encoder parameter that carries the quality
    private final String compressionGuid = "1d5be4b5-fa4a-452d-9cdd-5db35105e7eb";
    /**
     * Stays null until setOutput receives an AsyncStream; write refuses to run while it is null.
     */
    private AsyncStream output;

    public JpegImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // null clears the output. Output that is not an AsyncStream is rejected.
        if (output == null) {
            this.output = null;
        }
        else if (output instanceof AsyncStream) {
            this.output = (AsyncStream) output;
        }
        else {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public void dispose() {
        // empty
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    /**
     * Returns JpegMetadata over fresh options. Passing it back in an IIOImage makes
     * createFrameInfo use those options instead of deriving the interval from the image type.
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        return new JpegMetadata(new EncodeOptions());
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }

    /**
     * No conversion is offered; createFrameInfo honours only JpegMetadata instances.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
        return null;
    }

    /**
     * streamMetadata and param are ignored. The finally block disposes the writer and the frame
     * even when building or rendering throws.
     */
    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new ImageFormatException("output == null!");
        }

        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        JpegImage2 jpeg = null;
        JpegWriter writer = null;
        try {
            // re-create jpeg
            jpeg = buildFrame(image);

            // Runs after buildFrame, so quality is set on the header after the pixel data have
            // already been prepared.
            applyEncoderParams(image.getRenderedImage(), jpeg.getHeader());

            // create jpeg stream
            writer = new JpegWriter(output);
            writer.rewind();

            // render
            PageDrawer.renderPage(
                    jpeg,
                    writer.getStream(),
                    jpeg.getMetadata(),
                    jpeg.getExifData(),
                    jpeg.createMetadataContainer(),
                    jpeg.getHeader(), jpeg.getBounds());
        }
        finally {
            if (writer != null) {
                StreamDisposer.disposeSource(writer);
            }

            if (jpeg != null) {
                jpeg.dispose();
            }
        }
    }

    /**
     * The rendered image is cast to BufferedImage, so any other RenderedImage fails with
     * ClassCastException.
     */
    private JpegImage2 buildFrame(IIOImage image) {
        RenderedImage mapedImage = image.getRenderedImage();
        IIOMetadata metadata = image.getMetadata();

        JpegEncodedImage result = createFrameInfo((BufferedImage) mapedImage, metadata);
        setPixelData((BufferedImage) mapedImage, result);

        result.setMetadata(applyDpi(result, mapedImage));
        return result;
    }

    /**
     * Options inside JpegMetadata are used as they are, and their interval is not recomputed from
     * the image.
     */
    private JpegEncodedImage createFrameInfo(BufferedImage image, IIOMetadata metadata) {
        int width = image.getWidth();
        int height = image.getHeight();

        if (metadata != null && metadata instanceof JpegMetadata) {
            EncodeOptions options = ((JpegMetadata) metadata).getOptions();

            return new JpegEncodedImage(options, width, height);
        }

        EncodeOptions options = new EncodeOptions();
        options.setInterval(getColorTransform(image));

        return new JpegEncodedImage(options, width, height);
    }

    /**
     * Only the two grey types map to 0. Every other type, listed or default, maps to 1, so
     * TYPE_BYTE_INDEXED gives 1. These match the reader's interval 0 grey and interval 1 BGR
     * cases.
     */
    private int getColorTransform(BufferedImage image) {
        switch (image.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
            case BufferedImage.TYPE_USHORT_555_RGB:
            case BufferedImage.TYPE_USHORT_565_RGB:
                return 1;

            case BufferedImage.TYPE_BYTE_GRAY:
            case BufferedImage.TYPE_USHORT_GRAY:
                return 0;

            default:
                return 1;
        }
    }

    /**
     * Bytes from a PixelConverter are preferred. When no converter fits, the packed int pixels of
     * the whole image are stored over the rectangle from 0,0 to width by height.
     */
    private void setPixelData(BufferedImage image, JpegEncodedImage encoded) {
        int width = image.getWidth();
        int height = image.getHeight();

        byte[] result = encodeImage(image, encoded.getHeader());
        if (result != null) {
            encoded.writeData(result);
        }
        else {
            int[] data = PixelExtractor.extractPixels(image);
            encoded.setPixels(new IntRect(0, 0, width, height), data);
        }
    }

    private byte[] encodeImage(BufferedImage image, EncodeOptions options) {
        PixelConverter result = PixelConverterFactory.create(image, options);

        return result != null ? result.convert(image) : null;
    }

    /**
     * The property must be an Object[] of pairs {id, value}. Only pairs whose id matches
     * compressionGuid count, and their value must unbox as an Integer. If several match, the last
     * one wins.
     */
    private void applyEncoderParams(RenderedImage image, EncodeOptions options) {
        Object encoderParams = image.getProperty("encoderParameters");

        if (encoderParams.equals(BufferedImage.UndefinedProperty)) {
            return;
        }

        for (Object param : (Object[]) encoderParams) {
            Object[] item = (Object[]) param;

            if (item[0].toString().equals(compressionGuid)) {
                options.setQuality((int) item[1]);
            }
        }
    }

    /**
     * Reuses the frame's JFIF header or makes a new one. dpiX and dpiY must be Float, the same
     * type ImageProperties.withResolution stores, and are truncated to short, so 299.72 becomes
     * 299.
     */
    private JfifHeader applyDpi(JpegImage2 encoded, RenderedImage image) {
        JfifHeader header = encoded.getMetadata();
        if (header == null) {
            header = new JfifHeader();
        }

        Object xDpi = image.getProperty("dpiX");
        Object yDpi = image.getProperty("dpiY");

        if (xDpi != BufferedImage.UndefinedProperty) {
            header.setXDensity((short) (float) xDpi);
        }
        if (yDpi != BufferedImage.UndefinedProperty) {
            header.setYDensity((short) (float) yDpi);
        }
        // Unit 1 is the one getDpiX and getDpiY return unscaled, so a written resolution reads
        // back in dots per inch.
        if (xDpi != BufferedImage.UndefinedProperty || yDpi != BufferedImage.UndefinedProperty) {
            header.setDensityUnits((byte) 1);
        }

        return header;
    }
}
