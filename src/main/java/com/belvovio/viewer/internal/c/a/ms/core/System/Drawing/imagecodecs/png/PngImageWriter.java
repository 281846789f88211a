/*
 * Extends the base PNG writer to normalise the image and its metadata before encoding. write reads
 * the bit depth, converts 16-bit and some 32-bit images to INT_ARGB and CMYK images to sRGB, and
 * unwraps PngMetadata into its AWT form. For a four-component non-indexed result it rewrites
 * header color types and drops chunks that no longer fit, then merges dpi from image properties
 * and calls the base write with a rebuilt IIOImage.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.c.a.ms.System.Diagnostics.Debug;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.SimpleCMYKColorSpace;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.png.pngj.chunks.PngMetadata;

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

public class PngImageWriter extends PNGImageWriter {

    ImageOutputStream outputStream = null;

    public PngImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Sets the destination to the given <code>ImageOutputStream</code>.
     *
     * @param output An <code>ImageOutputStream</code>.
     */
    public void setOutput(Object output) {
        super.setOutput(output);
        // The cast requires an ImageOutputStream; null passes because casting null succeeds.
        outputStream = (ImageOutputStream) output;
    }

    /**
     * {@inheritDoc}
     */
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException {
        final BufferedImage renderedImage = (BufferedImage) image.getRenderedImage();
        Object bppProperty = renderedImage.getProperty("bitspPixel");
        // As in the other writer, the "bitspPixel" property wins when set, otherwise the color
        // model's pixel size.
        int bpp = (Integer) (bppProperty.equals(BufferedImage.UndefinedProperty) ?
                renderedImage.getColorModel().getPixelSize() : bppProperty);
        Object pixelFormatProperty = renderedImage.getProperty("pixelFormat");
        int pixelFormat = (Integer) (pixelFormatProperty.equals(BufferedImage.UndefinedProperty) ?
                0
                : pixelFormatProperty);

        IIOMetadata metadata = image.getMetadata();
        // Metadata from the PngMetadata class is swapped for its AWT form so the base writer can
        // use it.
        if (metadata instanceof PngMetadata) {
            metadata = ((PngMetadata) metadata).getAwtMetadata();
        }

        BufferedImage processedImage = processBufferedImage(renderedImage, bpp);

        if (metadata != null && metadata instanceof PNGMetadata) {
            PNGMetadata pngMetadata = (PNGMetadata) metadata;
            // The processed image may now be ARGB while the metadata still describes a palette or
            // other layout, so header color types are set to match.
            if (!(processedImage.getColorModel() instanceof IndexColorModel) && processedImage.getColorModel().getNumComponents() == 4) {
                // RGB with alpha
                if (pngMetadata.IHDR_present) {
                    pngMetadata.IHDR_colorType = 6;
                }
                // RGB
                if (pngMetadata.bKGD_present) {
                    pngMetadata.bKGD_colorType = 2;
                }
                // RGB with alpha
                if (pngMetadata.sBIT_present) {
                    pngMetadata.sBIT_colorType = 6;
                }
                // These chunks would describe the old layout; pHYs is also dropped, and dpi is
                // merged back from image properties below.
                pngMetadata.sRGB_present = false;
                pngMetadata.PLTE_present = false;
                pngMetadata.tRNS_present = false;
                pngMetadata.pHYs_present = false;
            }
        }

        IIOMetadata dpiMetadata = updateMetadataDpi(processedImage, metadata);
        // Thumbnails are kept; the processed pixels and updated metadata replace the originals.
        image = new IIOImage(processedImage, image.getThumbnails(), dpiMetadata);

        super.write(streamMetadata, image, param);
    }

    public static int getPixelFormatSize(int pixfmt) {
        // Returns bits 8 to 15 of the format when they are nonzero, e.g. 0x1234 gives 0x12 (18);
        // otherwise 0.
        return ((pixfmt & 0xff00) > 0 ? ((pixfmt >> 8) & 0xff) : 0);
    }

    private IIOMetadata updateMetadataDpi(BufferedImage renderedImage, IIOMetadata metadata) {
        try {
            // Both dpi properties must be Floats; a missing one reads as UndefinedProperty, the
            // cast fails, and the catch returns the metadata unchanged.
            float dpiX = (Float) renderedImage.getProperty("dpiX");
            float dpiY = (Float) renderedImage.getProperty("dpiY");
            double inchToCm = 2.54;
            // Each axis is dpi divided by 10 and then by 2.54, e.g. 254 dpi gives 10.0.
            double horzResolution = (1.0 * dpiX) / 10.0 / inchToCm;
            double vertResolution = (1.0 * dpiY) / 10.0 / inchToCm;

            // Built in the standard metadata format so mergeTree can apply it to any IIOMetadata
            // that supports that format.
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            IIOMetadataNode chromaNode = new IIOMetadataNode("HorizontalPixelSize");
            chromaNode.setAttribute("value", Double.toString(horzResolution));
            IIOMetadataNode vertNode = new IIOMetadataNode("VerticalPixelSize");
            vertNode.setAttribute("value", Double.toString(vertResolution));
            IIOMetadataNode chNodes2 = new IIOMetadataNode("Dimension");

            chNodes2.appendChild(chromaNode);
            chNodes2.appendChild(vertNode);
            root.appendChild(chNodes2);

            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", root);
            } else {
                // With no incoming metadata a fresh PNGMetadata is created, so dpi is still
                // written.
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", root);
            }

        } catch (Exception e) {
            Debug.print("PNG dpi metadata was not saved");
        }

        return metadata;
    }

    private BufferedImage processBufferedImage(BufferedImage renderedImage, int bpp) {
        int pixelFormat = (Integer) (
                renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
                        ? 139273
                        : renderedImage.getProperty("pixelFormat"));

        ColorModel colorModel = renderedImage.getColorModel();
        // Same rule as the other writer: 16-bit, 32-bit three-color default format, or format 8207
        // become INT_ARGB.
        if (bpp == 16
                || (bpp == 32 && colorModel.getNumColorComponents() == 3 && pixelFormat == 139273)
                || pixelFormat == 8207
        ) {
            return JavaImageHelper.convertToIntArgb(renderedImage);
        } else {
            ColorSpace colorSpace = colorModel.getColorSpace();
            if (colorSpace instanceof SimpleCMYKColorSpace) {
                // A null destination makes filter return a new sRGB image; other color spaces pass
                // through untouched.
                renderedImage = new ColorConvertOp(colorSpace, ColorSpace.getInstance(ColorSpace.CS_sRGB), null).filter(renderedImage, null);
            }
            return renderedImage;
        }

    }
}
