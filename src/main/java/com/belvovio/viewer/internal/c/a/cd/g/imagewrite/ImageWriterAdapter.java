/*
 * Encodes a BufferedImage as PNG bytes on an OutputSink, acting as a javax.imageio writer. write
 * reads the "bitspPixel" and "pixelFormat" image properties and stores them in fields. If a
 * property is missing, it falls back to the color model's pixel size or to 139273. Images of 48 or
 * 64 bits per pixel go through PngDpiWriter on an OutputSinkAdapter over the sink. All others are
 * converted to RGB when needsConversion says so, then written with PngImage2 using options built
 * from the color model and the "dpiX"/"dpiY" properties. setOutput must receive a sink before
 * write is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imagewrite;

import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.imaging.core.iio.OutputSinkAdapter;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.PngOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.pixels.PixelConverter;
import com.belvovio.viewer.internal.png2.PngImage2;
import com.belvovio.viewer.internal.c.a.cd.g.pngwrite.PngDpiWriter;
import com.belvovio.viewer.internal.c.a.imaging.core.types.DpiInfo;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.IndexedPalette;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class ImageWriterAdapter extends ImageWriter {

    /**
     * Set only through setOutput; write throws while it is still null.
     */
    private OutputSink output = null;

    /**
     * Both fields are set at the start of each write and read by needsConversion, so that check
     * only means something after write has filled them for the current image.
     */
    private int pixelFormat;
    private int bitsPerPixel;

    public ImageWriterAdapter(ImageWriterSpi spi) {
        super(spi);
    }

    @Override
    public void setOutput(Object output) {
        // A null argument is accepted but keeps the sink set before. Any other type that is not an
        // OutputSink is rejected.
        if (output instanceof OutputSink) {
            this.output = (OutputSink) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    /**
     * Each of the four metadata hooks returns null, so callers get no default or converted
     * metadata from this writer.
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata,
                      IIOImage image, ImageWriteParam param)
            throws IOException {
        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }

        // The cast requires the rendered image to be a BufferedImage; other RenderedImage types
        // fail with ClassCastException.
        BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();

        // A defined property must be an Integer. When it is absent, the color model's pixel size
        // is used, which is 32 for a TYPE_INT_ARGB image.
        bitsPerPixel = renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)
                ? renderedImage.getColorModel().getPixelSize() : (Integer) renderedImage.getProperty("bitspPixel");
        pixelFormat = renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ?
                139273 : (Integer) renderedImage.getProperty("pixelFormat");

        // Images of 48 or 64 bits per pixel are handed to PngDpiWriter rather than to the
        // PngImage2 path below.
        if (bitsPerPixel == 48 || bitsPerPixel == 64) {
            writeAsPng(streamMetadata, image, param);
        } else {
            BufferedImage bufferedImage = toRgbIfNeeded(renderedImage);
            encodeImage(bufferedImage, image.getMetadata());
        }
    }

    /**
     * Builds a PngImage2 of the same size and applies the palette from the options and the alpha
     * flag from the color model. It then fills the pixels and writes the image to the sink with
     * the same options.
     */
    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage2 pngImage = new PngImage2(image.getWidth(), image.getHeight());
        PngOptions2 pngOptions = createImageInfo(image, metadata);
        pngImage.setPalette(pngOptions.getPalette());

        pngImage.setAlpha(image.getColorModel().hasAlpha());
        // TYPE_4BYTE_ABGR images pass their raw byte buffer to RawBufferPixelSource, which
        // reorders bytes instead of making an int ARGB copy. Every other type is expanded to one
        // ARGB int per pixel covering the full bounds.
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            pngImage.setSource(new RawBufferPixelSource(image,pngOptions));
        } else {
            int[] buffer = PixelConverter.toArgb(image);
            pngImage.fillRegion(pngImage.getBounds(), buffer);
        }

        PngImage2.writeImage(output, pngImage, pngOptions);
    }

    /**
     * Chooses the PNG color type from the color model. Indexed models give type 3, with bit depth
     * equal to the pixel size and the model's colors as the palette. Models without alpha give
     * type 2 and models with alpha give type 6, both taking the first component's size as bit
     * depth. For example, a TYPE_INT_ARGB image gives type 6 with depth 8.
     */
    private PngOptions2 createImageInfo(BufferedImage image, IIOMetadata metadata) {
        PngOptions2 options = new PngOptions2();

        options.setCompressionLevel(1);

        if (image.getColorModel() instanceof IndexColorModel) {
            options.setColorType(3);
            options.setBitDepth((byte) image.getColorModel().getPixelSize());
            IndexColorModel indexedModel = (IndexColorModel) image.getColorModel();
            int[] argb = new int[indexedModel.getMapSize()];
            indexedModel.getRGBs(argb);
            options.setPalette(new IndexedPalette(argb));
        } else if (!image.getColorModel().hasAlpha()) {
            options.setColorType(2);
            options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        } else {
            options.setColorType(6);
            options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
        }

        DpiInfo dpiInfo = new DpiInfo();

        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");

        // A defined dpi property must be a Number or the cast fails.
        if (dpiX != BufferedImage.UndefinedProperty) {
            dpiInfo.setDpiX(((Number) dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty) {
            dpiInfo.setDpiY(((Number) dpiY).doubleValue());
        }

        // DPI is attached only when at least one axis reads nonzero.
        if (dpiInfo.getDpiX() != 0 || dpiInfo.getDpiY() != 0) {
            options.setDpi(dpiInfo);
        }
        return options;
    }

    private BufferedImage toRgbIfNeeded(BufferedImage image) {
        if (needsConversion(image)) return ImageIoUtils.toRgbImage(image);
        return image;
    }

    /**
     * True for 16 bits per pixel, for pixelFormat 8207, or for 32 bits with three color components
     * and pixelFormat 139273, which is also the default when the property is missing. For example,
     * a TYPE_INT_ARGB image with neither property has 32 bits and 3 color components, so it is
     * converted.
     */
    private boolean needsConversion(BufferedImage image) {
        return bitsPerPixel == 16 || (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273) ||
                pixelFormat == 8207;
    }

    /**
     * The sink is wrapped in OutputSinkAdapter because PngDpiWriter casts its output to
     * ImageOutputStream. Flushing afterwards pushes buffered bytes through to the sink.
     */
    private void writeAsPng(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException {
        OutputSinkAdapter wrapper = new OutputSinkAdapter(output);
        PngDpiWriter dpiWriter = new PngDpiWriter(this.originatingProvider);
        dpiWriter.setOutput(wrapper);
        dpiWriter.write(streamMetadata, image, param);
        wrapper.flush();
    }
}
