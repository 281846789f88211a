/*
 * Extends the PNG image writer to prepare the pixels and metadata before delegating to it. write
 * reads the "bitspPixel" property, falling back to the color model size. convertColorSpace
 * converts 16-bit images, certain pixel formats and gamma CMYK images. When the result has four
 * components and no index model, the PNG chunks are rewritten. Pixel-size nodes from the "dpiX"
 * and "dpiY" properties are merged into the standard metadata tree before the superclass write
 * gets the rebuilt IIOImage. setOutput must receive an ImageOutputStream, which is also kept in a
 * field.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pngwrite;

import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.c.a.h.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.components.modules.imaging.support.colorspace.GammaCmykColorSpace;
import com.belvovio.viewer.internal.c.a.cd.g.diagnostics.Logger2;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.c.a.imaging.core.metadata.PngImageInfo;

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

public class PngDpiWriter extends PNGImageWriter {

    ImageOutputStream output = null;

    public PngDpiWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        // Any output that is not an ImageOutputStream fails here with an exception.
        this.output = (ImageOutputStream) output;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image,
                      ImageWriteParam p) throws IIOException {


        BufferedImage sourceImage = (BufferedImage) image.getRenderedImage();

        Object bitsPerPixel = sourceImage.getProperty("bitspPixel");
        int bits = bitsPerPixel.equals(BufferedImage.UndefinedProperty) ? sourceImage.getColorModel().getPixelSize() : (Integer) bitsPerPixel;

        Object pixelFormat = sourceImage.getProperty("pixelFormat");
        int pxf = pixelFormat.equals(BufferedImage.UndefinedProperty) ? 0 : (Integer) pixelFormat;

        IIOMetadata metadata = image.getMetadata();
        // PngImageInfo is turned into IIOMetadata so the PNGMetadata branch below can apply to it.
        if (metadata instanceof PngImageInfo) metadata = ((PngImageInfo) metadata).toIioMetadata();

        // Conversion comes before the metadata edits because the branch tests the converted
        // image's color model, not the source's.
        BufferedImage pngSourceImage = convertColorSpace(sourceImage, bits);

        if (metadata != null && metadata instanceof PNGMetadata) {
            PNGMetadata pngMetadata = (PNGMetadata) metadata;
            // Indexed images and images without exactly four components keep their metadata chunks
            // as given.
            if (pngSourceImage.getColorModel() instanceof IndexColorModel || pngSourceImage.getColorModel().getNumComponents() != 4) {
            } else {
                // PNG color types: 2 = RGB, 6 = RGB with alpha
                if (pngMetadata.IHDR_present) pngMetadata.IHDR_colorType = 6;
                if (pngMetadata.bKGD_present) pngMetadata.bKGD_colorType = 2;
                if (pngMetadata.sBIT_present) pngMetadata.sBIT_colorType = 6;
                // For four-component output, these chunk flags are cleared before mergeDpiMetadata
                // merges the dpi nodes.
                pngMetadata.sRGB_present = false;
                pngMetadata.PLTE_present = false;
                pngMetadata.tRNS_present = false;
                pngMetadata.pHYs_present = false;
            }
        }
        IIOMetadata dpiMetadata = mergeDpiMetadata(pngSourceImage, metadata);
        // The rebuilt IIOImage keeps the original thumbnails but carries the converted pixels and
        // merged metadata.
        image = new IIOImage(pngSourceImage, image.getThumbnails(), dpiMetadata);

        super.write(streamMetadata, image, p);
    }

    /**
     * Both dpi properties must be Floats. A missing property or any failure while building or
     * merging is caught and logged. The metadata is then returned as far as it got, which is null
     * if none came in and the failure happened before a PNGMetadata was created.
     */
    private IIOMetadata mergeDpiMetadata(BufferedImage image, IIOMetadata metadata) {
        try {
            float dpiX = (Float) image.getProperty("dpiX");
            float dpiY = (Float) image.getProperty("dpiY");

            double cmPerInch = 2.54;

            double pixelSizeX = 1.0 * dpiX / 10.0 / cmPerInch;
            double pixelSizeY = 1.0 * dpiY / 10.0 / cmPerInch;

            IIOMetadataNode horizontalPixelSize = new IIOMetadataNode("HorizontalPixelSize");
            horizontalPixelSize.setAttribute("value", Double.toString(pixelSizeX));

            IIOMetadataNode verticalPixelSize = new IIOMetadataNode("VerticalPixelSize");
            verticalPixelSize.setAttribute("value", Double.toString(pixelSizeY));

            IIOMetadataNode dimension = new IIOMetadataNode("Dimension");
            dimension.appendChild(horizontalPixelSize);
            dimension.appendChild(verticalPixelSize);

            // "javax_imageio_1.0" is the standard Image I/O metadata format name, so the nodes
            // merge through the format-neutral tree.
            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dimension);

            if (metadata != null) {
                metadata.mergeTree("javax_imageio_1.0", root);
            } else {
                // With no incoming metadata, a new PNGMetadata is created to carry the dpi nodes.
                metadata = new PNGMetadata();
                metadata.mergeTree("javax_imageio_1.0", root);
            }

        } catch (Exception e) {
            Logger2.logError("PNG dpi metadata was not saved");
        }
        return metadata;
    }

    /**
     * Uses the same test as ImageWriterAdapter.needsConversion, with 139273 as the default pixel
     * format, but converts to ARGB. Otherwise a gamma CMYK image is converted to sRGB, and any
     * other image is returned unchanged.
     */
    private BufferedImage convertColorSpace(BufferedImage sourceImage, int bitsPerPixel) {
        int pxf = (Integer) (sourceImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
                ? 139273 : sourceImage.getProperty("pixelFormat"));

        ColorModel cm = sourceImage.getColorModel();

        if (bitsPerPixel == 16 || (bitsPerPixel == 32 && cm.getNumColorComponents() == 3 && pxf == 139273) || pxf == 8207) {
            sourceImage = ImageIoUtils.toArgbImage(sourceImage);
        } else if (cm.getColorSpace() instanceof GammaCmykColorSpace) {
            // PNG has no CMYK color type, so gamma CMYK images are converted to sRGB.
            sourceImage = new ColorConvertOp(cm.getColorSpace(), ColorSpace.getInstance(ColorSpace.CS_sRGB), null)
                    .filter(sourceImage, null);
        }
        return sourceImage;
    }
}
