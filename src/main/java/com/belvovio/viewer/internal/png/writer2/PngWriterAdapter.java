/*
 * Writes a BufferedImage as PNG through a shaded PNGImageWriter after adjusting the image and its
 * metadata. write reads the bitspPixel and pixelFormat properties set by PngImageReader and
 * converts the pixels by those values. It then unwraps PngImageMetadata, rewrites the colour-type
 * fields for four-component images, and merges DPI from the dpiX and dpiY properties into the
 * metadata before delegating. setOutput must be called first, since it forwards the target to the
 * wrapped writer.
 */
package com.belvovio.viewer.internal.png.writer2;

import com.belvovio.viewer.internal.core.imaging.shaded.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.core.imaging.shaded.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.core.imaging.rendering.drawing.colorspaces.ColorSpaces;
import com.belvovio.viewer.internal.png.chunk3.PngImageMetadata;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;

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
    private PNGImageWriter writer;
    /**
     * Holds the same object given to the writer; setOutput throws ClassCastException for a target
     * that is not an ImageOutputStream, after the writer has already accepted it.
     */
    ImageOutputStream imageOutput = null;

    public PngWriterAdapter(ImageWriterSpi spi){
        this.writer = new PNGImageWriter(spi);
    }

    public void setOutput(Object o){
        writer.setOutput(o);
        this.imageOutput = (ImageOutputStream)o;
    }

    public void write(IIOMetadata iioMetadata1,IIOImage image,ImageWriteParam param) throws IIOException {
        BufferedImage renderedImage = (BufferedImage)image.getRenderedImage();

        Object bitspPixelObj1 = renderedImage.getProperty("bitspPixel");
        // Falls back to the colour model's pixel size when the property is unset, for example 24
        // for a TYPE_INT_RGB image.
        int bitspPixel = (bitspPixelObj1.equals(BufferedImage.UndefinedProperty))?renderedImage.getColorModel().getPixelSize():(int)bitspPixelObj1;

        Object format1 = renderedImage.getProperty("pixelFormat");
        int pixelFormat = (format1.equals(BufferedImage.UndefinedProperty))?0:(int)format1;
        IIOMetadata iioMetadata = image.getMetadata();


        if(iioMetadata instanceof PngImageMetadata){
            // The wrapped metadata is used so that the PNGMetadata check below can see the
            // concrete PNG fields.
            iioMetadata = ((PngImageMetadata) iioMetadata).getWrappedMetadata();
        }

        renderedImage = convertForWriting(renderedImage, bitspPixel);

        /*
         * If we're dealing with a four-component (RGBA) image, then we need to change the
         * format in metadata to RGBA instead of RGB / palette.
         */
        if (iioMetadata != null && iioMetadata instanceof PNGMetadata) {
            PNGMetadata metadata = (PNGMetadata)iioMetadata;

            // Applies to any direct colour model with four components, such as the ARGB images
            // from the reader. The colour-type fields are set to RGBA, and the sRGB, palette,
            // transparency and physical-size chunks are switched off.
            if (!(renderedImage.getColorModel() instanceof IndexColorModel) &&
                    renderedImage.getColorModel().getNumComponents() == 4) {

                // 6 = RGBA
                if (metadata.IHDR_present) {
                    metadata.IHDR_colorType = 6;
                }
                if (metadata.bKGD_present) {
                    metadata.bKGD_colorType = 2;
                }
                if (metadata.sBIT_present) {
                    metadata.sBIT_colorType = 6;
                }
                metadata.sRGB_present = false;
                metadata.PLTE_present = false;
                metadata.tRNS_present = false;

                metadata.pHYs_present = false;
            }
        }

        iioMetadata = withDpiMetadata(renderedImage, iioMetadata);
        IIOImage iioImage = new IIOImage(renderedImage, image.getThumbnails(), iioMetadata);
        // iioMetadata1 goes to the writer as stream metadata, separate from the image metadata
        // built here.
        this.writer.write(iioMetadata1,iioImage,param);
    }



    /**
     * Both properties must hold Float values. An unset property is the UndefinedProperty object,
     * so the cast throws, the warning is logged and the metadata is returned unchanged. For 96 dpi
     * the value is 96 / 10 / 2.54, about 3.78 dots per millimetre.
     */
    private IIOMetadata withDpiMetadata(
            BufferedImage img, IIOMetadata iioMetadata)
    {
        try
        {
            float dpiX =(float) img.getProperty("dpiX");
            float dpiY = (float)img.getProperty("dpiY");

            double inch2cm = 2.54;
            double pixelSizeInMillimeterH = (1.0 * dpiX) / 10/ inch2cm;
            double pixelSizeInMillimeterV = (1.0 * dpiY) / 10 / inch2cm;

            // Dots per inch are converted to dots per millimetre for the standard metadata tree
            IIOMetadataNode hSize = new IIOMetadataNode("HorizontalPixelSize");
            hSize.setAttribute("value", Double.toString(pixelSizeInMillimeterH));

            IIOMetadataNode vSize = new IIOMetadataNode("VerticalPixelSize");
            vSize.setAttribute("value", Double.toString(pixelSizeInMillimeterV));

            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(hSize);
            dim.appendChild(vSize);

            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);

            if (iioMetadata != null)
                iioMetadata.mergeTree("javax_imageio_1.0", root);
            else
            {
                // Without incoming metadata, a fresh PNGMetadata is created to carry the dimension
                // node.
                iioMetadata = new PNGMetadata();
                iioMetadata.mergeTree("javax_imageio_1.0", root);
            }

            return iioMetadata;
        }
        catch (Exception e)
        {
            DiagnosticLog.warn("PNG dpi metadata was not saved");
        }

        return iioMetadata;
    }

    /**
     * Images with 16 bits per pixel or pixelFormat 8207 go through ColorMath.toStandardImage. So
     * do images with 32 bits, three colour components and pixelFormat 139273, which is also the
     * default when the property is unset. Others, such as the reader's alpha images tagged with
     * pixelFormat 2498570, keep their pixels and are converted to sRGB only when their colour
     * space is a ColorSpaces instance.
     */
    private BufferedImage convertForWriting(BufferedImage image, int bitspPixel) {
        int pixelFormat = (image.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty))
                ? 139273 : (int) image.getProperty("pixelFormat");
        ColorModel colorModel = image.getColorModel();

        if (bitspPixel != 16
                && (bitspPixel != 32 || colorModel.getNumColorComponents() != 3 || pixelFormat != 139273)
                && pixelFormat != 8207) {
            ColorSpace colorSpace = colorModel.getColorSpace();

            // Only ColorSpaces instances are converted to sRGB. Other colour spaces pass
            // through unchanged.
            if (colorSpace instanceof ColorSpaces) {
                ColorConvertOp ccop = new ColorConvertOp(colorSpace,
                        ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
                image = ccop.filter(image, null);
            }
            return image;
        }

        return ColorMath.toStandardImage(image);
    }

}
