/*
 * Wraps a PNGImageWriter and adjusts each image before writing it. write reads the bit depth and
 * converts the image to a form the PNG writer accepts. It rewrites PNG metadata to match a
 * four-component result, merges dpi taken from the dpiX and dpiY properties, then hands a new
 * IIOImage to the wrapped writer. setOutput must run before write, as the wrapped ImageIO writer
 * needs an output.
 */
package com.belvovio.viewer.internal.core.libs.system.drawing.png;

import com.belvovio.viewer.internal.core.libs.jdk.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.core.libs.jdk.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.BlackColorSpace;
import com.belvovio.viewer.internal.core.libs.system.drawing.metadata.DiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class PngWriterAdapter {
    private PNGImageWriter pngWriter;
    ImageOutputStream output = null;

    public PngWriterAdapter(ImageWriterSpi originatingProvider) {
        this.pngWriter = new PNGImageWriter(originatingProvider);
    }

    public void setOutput(Object output) {
        pngWriter.setOutput(output);
        // The cast runs after the wrapped writer has accepted the output, so a
        // non-ImageOutputStream throws ClassCastException with the writer already set.
        this.output = (ImageOutputStream) output;
    }

    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        BufferedImage bufferedImage = (BufferedImage) image.getRenderedImage();
        Object property = bufferedImage.getProperty("bitspPixel");
        // getProperty returns UndefinedProperty when a property is absent, so bit depth falls back
        // to the color model's pixel size; a present value must be an Integer.
        int bpp = property.equals(BufferedImage.UndefinedProperty) ? bufferedImage.getColorModel().getPixelSize() : ((Integer) property).intValue();
        Object property2 = bufferedImage.getProperty("pixelFormat");
        int pixelFormat = property2.equals(BufferedImage.UndefinedProperty) ? 0 : ((Integer) property2).intValue();
        IIOMetadata metadata = image.getMetadata();
        // DiagonalPaintContext metadata is a wrapper; the inner metadata is what gets edited and
        // written.
        if (metadata instanceof DiagonalPaintContext) {
            metadata = ((DiagonalPaintContext) metadata).getWrappedMetadata();
        }
        BufferedImage pngBuffered = convertForPng(bufferedImage, bpp);
        if (metadata != null && (metadata instanceof PNGMetadata)) {
            PNGMetadata metadata2 = (PNGMetadata) metadata;
            // A non-indexed four-component result is written as RGBA: in PNG, color type 6 is
            // truecolor with alpha and 2 is truecolor. Palette, transparency, sRGB and
            // physical-size chunks are turned off so source settings are not carried over;
            // physical size is set again from dpi below.
            if (!(pngBuffered.getColorModel() instanceof IndexColorModel) && pngBuffered.getColorModel().getNumComponents() == 4) {
                if (metadata2.IHDR_present) {
                    metadata2.IHDR_colorType = 6;
                }
                if (metadata2.bKGD_present) {
                    metadata2.bKGD_colorType = 2;
                }
                if (metadata2.sBIT_present) {
                    metadata2.sBIT_colorType = 6;
                }
                metadata2.sRGB_present = false;
                metadata2.PLTE_present = false;
                metadata2.tRNS_present = false;
                metadata2.pHYs_present = false;
            }
        }
        IIOMetadata dpiMetadata = addDpiMetadata(pngBuffered, metadata);
        IIOImage newImage = new IIOImage(pngBuffered, image.getThumbnails(), dpiMetadata);
        pngWriter.write(streamMetadata, newImage, param);
    }

    /**
     * Divides dpi by 10 and then by 2.54, giving dots per millimetre (96 dpi gives about 3.78),
     * and merges the result as the standard format's Dimension node. With no metadata, a fresh
     * PNGMetadata receives the tree. Any exception is logged, such as a missing or non-Float dpi
     * property failing the cast, and the metadata assigned so far is returned, which may be null.
     */
    private IIOMetadata addDpiMetadata(BufferedImage currentImage, IIOMetadata metadata) {
        try {
            float dpiX = ((Float) currentImage.getProperty("dpiX")).floatValue();
            float dpiY = ((Float) currentImage.getProperty("dpiY")).floatValue();
            double INCH_2_CM = 2.54d;
            double hdpmm = ((1.0d * dpiX) / 10.0d) / INCH_2_CM;
            double vdpmm = ((1.0d * dpiY) / 10.0d) / INCH_2_CM;
            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(hdpmm));
            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(vdpmm));
            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);
            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", root);
            } else {
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", root);
            }
        } catch (Exception e) {
            Diagnostics.writeLog("PNG dpi metadata was not saved");
        }
        return metadata;
    }

    private BufferedImage convertForPng(BufferedImage currentImage, int currentBpp) {
        // Pixel format defaults to 139273 when the property is absent.
        int pixelFormat = currentImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : ((Integer) currentImage.getProperty("pixelFormat")).intValue();
        ColorModel colorModel = currentImage.getColorModel();
        // Images of 16 bpp, images of 32 bpp with three color components in the default format,
        // and pixel format 8207 all go through convertToRgb; any other image is converted only
        // when its color space is BlackColorSpace.
        if (currentBpp == 16 || ((currentBpp == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273) || pixelFormat == 8207)) {
            return ColorConverter2.convertToRgb(currentImage);
        }
        ColorSpace colorSpace = colorModel.getColorSpace();
        if (colorSpace instanceof BlackColorSpace) {
            // 1000 is ColorSpace.CS_sRGB. The filter returns a new image.
            ColorConvertOp colorConvertOp = new ColorConvertOp(colorSpace, ColorSpace.getInstance(1000), null);
            currentImage = colorConvertOp.filter(currentImage, null);
        }
        return currentImage;
    }
}
