/*
 * Encodes a BufferedImage as PNG into a Stream2 through the javax.imageio ImageWriter interface.
 * write reads the bit depth and pixel format from image properties into fields. Depths 0x30 and
 * 0x40 go to PngWriter through writeDirect; other images are normalized when needsConversion says
 * so and then passed to encodeImage. encodeImage builds the header, picks a PixelSource that
 * exposes the raster bytes, or falls back to extracted ARGB pixels, and encodes into the stored
 * output. Every metadata method returns null.
 */
package com.belvovio.viewer.internal.c.a.a.c.image;

import com.belvovio.viewer.internal.lib.engine.core.impl.png.PngWriter;
import com.belvovio.viewer.internal.c.a.a.c.aX.PixelExtractor;
import com.belvovio.viewer.internal.png.PngImage2;
import com.belvovio.viewer.internal.c.a.a.c.bm.PngSettings;
import com.belvovio.viewer.internal.c.a.a.c.cM.PixelSource;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.cs.b.a.a.a.ColorComponentScaling;
import com.belvovio.viewer.internal.buffers.ColorPalette2;
import com.belvovio.viewer.internal.buffers.Resolution;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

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

    /**
     * Set by setOutput; write refuses to run while it is null.
     */
    private Stream2 output = null;
    /**
     * Set at the start of each write and read later in the same call by needsConversion and
     * encodeImage.
     */
    private int pixelFormat;
    private int bitDepth;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object outToStream) {
        // Only Stream2 is accepted. Any other non-null type throws, and null leaves the current
        // output as it was.
        if (outToStream instanceof Stream2) {
            output = (Stream2) outToStream;
        } else if (outToStream != null) {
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
        return null;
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

        // A rendered image that is not a BufferedImage fails this cast with ClassCastException.
        BufferedImage original = (BufferedImage) image.getRenderedImage();
        // getProperty returns UndefinedProperty for absent names, so the defaults are the color
        // model's pixel size and 0x22009. A property that is present must be an Integer.
        bitDepth = (original.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty))
                ? original.getColorModel().getPixelSize()
                : (Integer) original.getProperty("bitspPixel");
        pixelFormat = (original.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty))
                ? 0x22009
                : (Integer) original.getProperty("pixelFormat");
        // These two depths bypass the local encoder; all other depths go through the normalization
        // check and encodeImage.
        if (bitDepth == 0x30 || bitDepth == 0x40) {
            writeDirect(streamMetadata, image, param);
        } else {
            encodeImage(convertIfNeeded(original), image.getMetadata());
        }
    }

    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage2 png = null;
        try {
            // png is disposed in the finally block even when building the header or encoding
            // throws.
            png = new PngImage2(image.getWidth(), image.getHeight());

            PngSettings header = buildHeader(image, metadata);

            png.attachCache(header.getPalette());
            png.setHasAlpha(image.getColorModel().hasAlpha());

            PixelSource pixelSource = null;
            // Example: a 4-bit indexed image with no properties is not normalized and matches no
            // branch, so its pixels are extracted as ARGB values instead of being streamed.
            if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
                pixelSource = new ArgbPixelSource(image, header);
            } else if (image.getType() == BufferedImage.TYPE_3BYTE_BGR) {
                pixelSource = new RgbPixelSource(image, header);
            } else if (image.getColorModel() instanceof IndexColorModel && bitDepth >= 8) {
                pixelSource = new PackedPixelSource(image, header);
            }

            if (pixelSource != null) {
                png.attachCache(pixelSource);
            } else {
                png.savePixels(png.getBounds(), PixelExtractor.getArgbPixels(image));
            }

            // Writes the PNG to the Stream2 set through setOutput.
            PngImage2.encodeImage(output, png, header);
        } finally {
            if (png != null) {
                png.dispose();
            }
        }
    }

    private PngSettings buildHeader(BufferedImage image, IIOMetadata metadata) {
        PngSettings header = new PngSettings();

        header.setCompression(1);

        // Color types follow the PNG standard: 3 is indexed, 2 is truecolor, and 6 is truecolor
        // with alpha.
        if (image.getColorModel() instanceof IndexColorModel) {
            header.setColorType(3);
            // The bit depth is the model's total bits per pixel. The palette holds every map entry
            // as an ARGB int from getRGBs.
            header.setBitDepth((byte) image.getColorModel().getPixelSize());
            IndexColorModel palette = (IndexColorModel) image.getColorModel();
            int[] colors = new int[palette.getMapSize()];
            palette.getRGBs(colors);
            header.setPalette(new ColorPalette2(colors));
        } else {
            if (!image.getColorModel().hasAlpha()) {
                header.setColorType(2);
                // Uses the size of the first component, for example 8 for TYPE_3BYTE_BGR.
                header.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                header.setColorType(6);
                header.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

        Resolution resolution = new Resolution();

        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");

        // Identity comparison works because absent properties return the single UndefinedProperty
        // object. A property that is present must be a Number.
        if (dpiX != BufferedImage.UndefinedProperty) {
            resolution.setDpiX(((Number) dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            resolution.setDpiY(((Number) dpiY).doubleValue());
        }

        // The resolution is attached only when at least one axis holds a nonzero value.
        if (resolution.getDpiX() != 0.0 || resolution.getDpiY() != 0.0) {
            header.setResolution(resolution);
        }

        return header;
    }

    private BufferedImage convertIfNeeded(BufferedImage image) {
        if (needsConversion(image)) {
            return ColorComponentScaling.normalize(image);
        }
        return image;
    }

    private boolean needsConversion(BufferedImage image) {
        // Example: a TYPE_INT_ARGB image with no properties has pixel size 32 and 3 color
        // components, and pixelFormat falls back to 0x22009, so it is normalized. A depth of 16 or
        // a pixelFormat of 0x200F is normalized too.
        return bitDepth == 16 || (bitDepth == 32
                && image.getColorModel().getNumColorComponents() == 3
                && pixelFormat == 0x22009) || pixelFormat == 0x200F;
    }

    private void writeDirect(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        // The flush below pushes the cached bytes to the Stream2's output stream; without it the
        // PNG could stay in memory.
        ImageOutputStream nof = new MemoryCacheImageOutputStream(output.asOutputStream());
        PngWriter writer = new PngWriter(originatingProvider);
        writer.setOutputStream(nof);
        writer.writeImage(streamMetadata, image, param);
        nof.flush();
    }
}
