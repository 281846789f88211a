/*
 * Extends PNGImageWriter so an image's dpi properties and color conversion reach the written PNG.
 * write reads "bitspPixel", unwraps a MetadataWrapper, and runs convertForEncoding, which turns
 * some images into ARGB and CustomColorSpace images into sRGB. When the result is a four-component
 * non-indexed image, it rewrites the PNG metadata's color-type fields to match. withDpiMetadata
 * then merges a standard-format Dimension tree built from "dpiX"/"dpiY" before the superclass
 * encodes the image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p683;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p615.ImageFormatDetector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p665.CustomColorSpace;
import com.belvovio.viewer.internal.thirdparty.lib.pd.internal.imaging.internal.pngchunks.MetadataWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p565.Logger2;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataFormatImpl;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

public class PngDpiWriter extends PNGImageWriter {
    /**
     * PNG IHDR color type codes used when rewriting metadata.
     */
    static final int COLOR_TYPE_GRAYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GRAY_ALPHA = 4;
    static final int COLOR_TYPE_RGBA = 6;
    ImageOutputStream output = null;

    public PngDpiWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        // The cast requires an ImageOutputStream; the field keeps a typed reference next to the
        // one the superclass stores.
        this.output = (ImageOutputStream) output;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        BufferedImage bi = (BufferedImage) image.getRenderedImage();
        Object o = bi.getProperty("bitspPixel");
        // As in PngRoutingImageWriter, a missing "bitspPixel" falls back to the color model's
        // pixel size.
        int bitsPerPixel = (int) (o.equals(BufferedImage.UndefinedProperty) ? bi.getColorModel().getPixelSize() : o);
        o = bi.getProperty("pixelFormat");
        int pixelFormat = (int) (o.equals(BufferedImage.UndefinedProperty) ? 0 : o);
        IIOMetadata meta = image.getMetadata();
        // The wrapper is unwrapped so the PNGMetadata instanceof check below can see the real
        // metadata.
        if (meta instanceof MetadataWrapper) {
            meta = ((MetadataWrapper) meta).getMetadata();
        }

        bi = convertForEncoding(bi, bitsPerPixel);
        if (meta != null && meta instanceof PNGMetadata) {
            PNGMetadata pngMeta = (PNGMetadata) meta;
            // This test uses the converted image, so an image that toArgb turned into four
            // components also gets its metadata rewritten to RGBA.
            if ((!(bi.getColorModel() instanceof IndexColorModel)) && bi.getColorModel().getNumComponents() == 4) {
                if (pngMeta.IHDR_present) {
                    pngMeta.IHDR_colorType = COLOR_TYPE_RGBA;
                }
                if (pngMeta.bKGD_present) {
                    pngMeta.bKGD_colorType = COLOR_TYPE_RGB;
                }
                if (pngMeta.sBIT_present) {
                    pngMeta.sBIT_colorType = COLOR_TYPE_RGBA;
                }
                // These chunks are turned off so palette, transparency or sRGB data from the
                // source does not go out with the RGBA layout, and so the resolution written comes
                // from the merged Dimension tree rather than the old pHYs.
                pngMeta.sRGB_present = false;
                pngMeta.PLTE_present = false;
                pngMeta.tRNS_present = false;
                pngMeta.pHYs_present = false;
            }
        }

        IIOMetadata dpiMetadata = withDpiMetadata(bi, meta);
        // The image is rebuilt with the converted raster and updated metadata, keeping the
        // original thumbnails.
        image = new IIOImage(bi, image.getThumbnails(), dpiMetadata);
        super.write(streamMetadata, image, param);
    }

    /**
     * Returns bits 8–15 of i, e.g. 0x1234 gives 0x12; when those bits are zero the result is 0.
     */
    public static int highByte(int i) {
        return (i & 0xFF00) > 0 ? i >> 8 & 0xFF : 0;
    }

    private IIOMetadata withDpiMetadata(BufferedImage bi, IIOMetadata meta) {
        try {
            // Both properties must be Float; a missing property (UndefinedProperty) or another
            // type makes the cast throw, which goes to the catch below.
            float dpiX = (float) bi.getProperty("dpiX");
            float dpiY = (float) bi.getProperty("dpiY");
            final double CM_PER_INCH = 2.54;
            // Dividing by 10 and by 2.54 gives, for 96 dpi, 96 / 10 / 2.54 ≈ 3.78, which is stored
            // as the pixel size value.
            double pixelSizeX = 1.0 * dpiX / 10.0 / CM_PER_INCH;
            double pixelSizeY = 1.0 * dpiY / 10.0 / CM_PER_INCH;
            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(pixelSizeX));
            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(pixelSizeY));
            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);
            IIOMetadataNode root = new IIOMetadataNode(IIOMetadataFormatImpl.standardMetadataFormatName);
            root.appendChild(dim);
            if (meta != null) {
                meta.mergeTree(IIOMetadataFormatImpl.standardMetadataFormatName, root);
            } else {
                // With no metadata to merge into, a new PNGMetadata is made so the dimension tree
                // still has a target.
                meta = new PNGMetadata();
                meta.mergeTree(IIOMetadataFormatImpl.standardMetadataFormatName, root);
            }
        } catch (Exception e) {
            Logger2.warn("PNG dpi metadata was not saved");
            return meta;
        }
        return meta;
    }

    private BufferedImage convertForEncoding(BufferedImage bi, int bitsPerPixel) {
        // The pixel format is read again from the image here, with the same 139273 default as
        // PngRoutingImageWriter.
        int pixelFormat = bi.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : (int) bi.getProperty("pixelFormat");
        ColorModel colorModel = bi.getColorModel();
        // Same test as PngRoutingImageWriter.requiresConversion, except matching images are
        // converted to ARGB here rather than RGB.
        if (bitsPerPixel == 16 || bitsPerPixel == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273 ||
                pixelFormat == 8207) {
            bi = ImageFormatDetector.toArgb(bi);
        } else {
            ColorSpace colorSpace = colorModel.getColorSpace();
            // Only CustomColorSpace images are converted to sRGB; other color spaces pass
            // through unchanged.
            if (colorSpace instanceof CustomColorSpace) {
                ColorConvertOp op = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
                // A null destination lets ColorConvertOp create a compatible image, so the
                // caller's image is not written to.
                bi = op.filter(bi, null);
            }
        }
        return bi;
    }
}
