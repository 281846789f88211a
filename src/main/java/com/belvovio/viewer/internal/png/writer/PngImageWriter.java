/*
 * Implements an ImageIO writer that encodes one BufferedImage as PNG into a SeekableStream. write
 * reads the bitspPixel and pixelFormat properties, which PngImageReader sets on the images it
 * returns, and rejects 48- and 64-bit depths. It then converts the image through ImageConverter
 * when needed and encodes it. Encoding builds PngOptions2 from the colour model and the dpi
 * properties. Pixels go through BufferedImagePixelSource for TYPE_4BYTE_ABGR and as raw data for
 * every other type.
 */
package com.belvovio.viewer.internal.png.writer;

import com.belvovio.viewer.internal.shared.lib.graphics.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.shared.lib.graphics.array.io.SeekableStream;
import com.belvovio.viewer.internal.shared.lib.graphics.codec.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PhysicalDimensions;
import com.belvovio.viewer.internal.tiff.options2.PngOptions2;
import com.belvovio.viewer.internal.c.a.e.a.png.PngImage2;
import com.belvovio.viewer.internal.shared.lib.graphics.codec.utils.ImageUtils;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PngImageWriter extends ImageWriter {
    /**
     * Holds the output only when it is a SeekableStream; while it is null, write throws.
     */
    private SeekableStream output = null;
    /**
     * Set from the image properties at the start of each write and read by needsConversion within
     * that call.
     */
    private int pixelFormat;
    private int bitDepth;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        // A null argument leaves the current output unchanged; any other object that is not a
        // SeekableStream throws.
        if (output instanceof SeekableStream) {
            this.output = (SeekableStream) output;
        } else if (output != null) {
            throw new IllegalArgumentException("Illegal output type!");
        }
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
    public IIOMetadata convertStreamMetadata(IIOMetadata metadata, ImageWriteParam param) {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(
            IIOMetadata metadata,
            ImageTypeSpecifier t,
            ImageWriteParam param) {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata,
                      IIOImage image,
                      ImageWriteParam param) throws IOException {
        if (output == null) {
            throw new InvalidOperationException2("output == null!");
        }
        if (image == null) {
            throw new IllegalArgumentException("image == null!");
        }


        // The rendered image must be a BufferedImage; any other kind fails this cast.
        BufferedImage img = (BufferedImage) image.getRenderedImage();
        // getProperty returns UndefinedProperty for an absent key, so the bit depth falls back to
        // the colour model's pixel size, such as 32 for TYPE_INT_ARGB. A present value must be an
        // Integer.
        bitDepth = (int) (img.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty) ? img.getColorModel().getPixelSize() : img.getProperty("bitspPixel"));
        // Without a pixelFormat property the value 139273 is used, which is one of the values
        // needsConversion tests for.
        pixelFormat = (int) (img.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : img.getProperty("pixelFormat"));

        if (this.bitDepth == 48 || this.bitDepth == 64) {
            throw new InvalidOperationException2("does not support 16bitDepth PNG storing, so delegate to other implementation");
        }

        // The conversion, when needed, runs before encoding, so buildPngInfo sees the converted
        // colour model.
        BufferedImage convertedImg = convertForWriting(img);
        // Encode image:
        encodeImage(convertedImg, image.getMetadata());
    }

    private void encodeImage(BufferedImage image, IIOMetadata metadata) {
        PngImage2 pngImage = new PngImage2(image.getWidth(), image.getHeight());
        PngOptions2 options = buildPngInfo(image, metadata);
        // The options are applied before any pixel source is set, and the same options object is
        // passed again to writePng.
        pngImage.applyInfo(options.getInfo());

        pngImage.setAlpha(image.getColorModel().hasAlpha());

        // Only TYPE_4BYTE_ABGR uses the pixel source, whose byte reordering depends on that exact
        // layout; other types are copied as raw data.
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR) {
            pngImage.setSource(new BufferedImagePixelSource(image, options));
        } else {
            pngImage.applyImageData(pngImage.getRawBuffer(), ImageUtils.toRawData(image));
        }

        // Now write the PNG to the output stream:
        PngImage2.writePng(output, pngImage, options);
    }

    /**
     * Builds the header options at compression level 1. An IndexColorModel gives colour type 3,
     * with its pixel size as bit depth and its map as palette. Any other model gives colour type 6
     * with alpha, else 0 for one colour component or 2, with the size of component 0 as bit depth.
     * For example, TYPE_4BYTE_ABGR gives colour type 6 at bit depth 8.
     */
    private PngOptions2 buildPngInfo(BufferedImage image, IIOMetadata metadata) {
        PngOptions2 options = new PngOptions2();
        options.setCompressionLevel(1);

        // Colour type and bit depth
        ColorModel colourModel = image.getColorModel();
        if (colourModel instanceof IndexColorModel) {
            // 3 - Indexed-colour
            options.setColorType(3);
            options.setBitDepth((byte) image.getColorModel().getPixelSize());

            // Get colour map data.
            IndexColorModel icm = (IndexColorModel) image.getColorModel();
            int[] values = new int[icm.getMapSize()];
            // getRGBs writes one ARGB int per palette entry into the array sized by getMapSize.
            icm.getRGBs(values);
            IndexedPalette ip = new IndexedPalette(values);
            options.setPalette(ip);
        } else {
            if (colourModel.hasAlpha()) {
                // 6 - Truecolour with alpha
                options.setColorType(6);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            } else {
                // 0 - Greyscale, 2 - Truecolour
                options.setColorType(colourModel.getNumColorComponents() == 1 ? 0 : 2);
                options.setBitDepth((byte) image.getColorModel().getComponentSize(0));
            }
        }

        // Physical dimensions:
        PhysicalDimensions pd = new PhysicalDimensions();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // Only dpi properties that are present are copied; each must be a Number, such as the
        // floats PngImageReader stores.
        if (dpiX != BufferedImage.UndefinedProperty)
            pd.setDpiX(((Number) dpiX).doubleValue());
        if (dpiY != BufferedImage.UndefinedProperty)
            pd.setDpiY(((Number) dpiY).doubleValue());

        // Physical dimensions are written when at least one dpi is nonzero. For example, dpiX 96
        // alone is enough.
        if (pd.getDpiX() != 0 || pd.getDpiY() != 0) {
            options.setPhysicalDimensions(pd);
        }

        return options;
    }

    private BufferedImage convertForWriting(BufferedImage image) {
        if (needsConversion(image)) {
            return ImageConverter.convert(image);
        } else {
            return image;
        }
    }

    /**
     * Converts at a bit depth of 16, at 32 with three colour components and the default
     * pixelFormat, or whenever pixelFormat is 8207. A TYPE_INT_ARGB image with no properties has
     * bit depth 32, three colour components and the default pixelFormat, so it is converted.
     */
    private boolean needsConversion(BufferedImage image) {
        return (bitDepth == 16)
                || ((bitDepth == 32) && (image.getColorModel().getNumColorComponents() == 3) && (pixelFormat == 139273))
                || pixelFormat == 8207;
    }
}
