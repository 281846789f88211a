/*
 * Prepares a BufferedImage for the PNG writer it extends, then attaches the image's resolution
 * before writing. write reads the bit-depth property, lets prepareImage convert the pixels to a
 * standard layout or to sRGB, and rewrites any PNG metadata whose colour fields no longer fit a
 * four-component result. withDpiMetadata then merges the dpiX/dpiY properties into that metadata,
 * and the superclass writes the converted image.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngdpi;

import com.belvovio.viewer.internal.shaded.thirdparty.jdk.sun.imageio.plugins.png.PNGImageWriter;
import com.belvovio.viewer.internal.shaded.thirdparty.jdk.sun.imageio.plugins.png.PNGMetadata;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.imageutils.BitUtils;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.colorspaces.ArchiveException;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.metadata.ChartCategoryData;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;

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

public class PngDpiWriter extends PNGImageWriter
{

    /**
     * IHDR colour type codes from the PNG specification: greyscale, truecolour, indexed, greyscale
     * with alpha, and truecolour with alpha.
     */
    static final int COLOR_TYPE_GRAYSCALE = 0;
    static final int COLOR_TYPE_RGB = 2;
    static final int COLOR_TYPE_PALETTE = 3;
    static final int COLOR_TYPE_GRAY_ALPHA = 4;
    static final int COLOR_TYPE_RGBA = 6;
    ImageOutputStream output = null;

    public PngDpiWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output)
    {
        // The superclass stores the output first. The cast then throws ClassCastException for
        // anything that is not an ImageOutputStream; null passes through.
        super.setOutput(output);
        this.output = (ImageOutputStream)output;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IIOException
    {
        // The rendered image must be a BufferedImage. An absent bitspPixel property comes back as
        // UndefinedProperty, so the colour model's pixel size is used instead.
        BufferedImage renderedImage = (BufferedImage)image.getRenderedImage();
        Object propertyBitsPerPixel = renderedImage.getProperty("bitspPixel");
        int bitsPerPixel = propertyBitsPerPixel.equals(BufferedImage.UndefinedProperty)
            ? renderedImage.getColorModel().getPixelSize()
            : (Integer)propertyBitsPerPixel;
        Object propertyPixelFormat = renderedImage.getProperty("pixelFormat");
        int pixelFormat = propertyPixelFormat.equals(BufferedImage.UndefinedProperty)
            ? 0
            : (Integer)propertyPixelFormat;

        IIOMetadata metadata = image.getMetadata();
        // Wrapped metadata is unwrapped so that the PNG-specific branch below sees the native
        // PNGMetadata.
        if (metadata instanceof ChartCategoryData)
        {
            metadata = ((ChartCategoryData)metadata).getNativeMetadata();
        }
        BufferedImage converted = this.prepareImage(renderedImage, bitsPerPixel);

        if ((metadata != null) && (metadata instanceof PNGMetadata))
        {
            PNGMetadata pngmeta = (PNGMetadata)metadata;
            // A non-indexed four-component result, such as RGB plus alpha, is written as
            // truecolour with alpha, so the colour types of the chunks present are rewritten to
            // match. bKGD gets the RGB code because the PNG standard stores a truecolour
            // background as an RGB triple. The sRGB, PLTE, tRNS and pHYs chunks are dropped from
            // the old metadata.
            if (!(converted.getColorModel() instanceof IndexColorModel)
                && (converted.getColorModel().getNumComponents() == 4))
            {
                if (pngmeta.IHDR_present)
                {
                    pngmeta.IHDR_colorType = PngDpiWriter.COLOR_TYPE_RGBA;
                }
                if (pngmeta.bKGD_present)
                {
                    pngmeta.bKGD_colorType = PngDpiWriter.COLOR_TYPE_RGB;
                }
                if (pngmeta.sBIT_present)
                {
                    pngmeta.sBIT_colorType = PngDpiWriter.COLOR_TYPE_RGBA;
                }
                pngmeta.sRGB_present = false;
                pngmeta.PLTE_present = false;
                pngmeta.tRNS_present = false;
                pngmeta.pHYs_present = false;
            }
        }

        // Only the thumbnails come from the caller's IIOImage; the pixels and metadata written are
        // the converted ones.
        metadata = withDpiMetadata(converted, metadata);
        image = new IIOImage(converted, image.getThumbnails(), metadata);

        super.write(streamMetadata, image, param);
    }

    /**
     * Returns bits 8 to 15 of value. For example, 0x1234 gives 0x12, and 0x10034 gives 0 because
     * those bits are zero.
     */
    public static int highByte(int value)
    {
        return (value & 0xff00) > 0 ? (value >> 8) & 0xff : 0;
    }

    private IIOMetadata withDpiMetadata(BufferedImage image, IIOMetadata imageMetadata)
    {
        try
        {
            // Both properties must be present as Float; otherwise the cast throws and the catch
            // below returns the metadata unchanged. The value written is dpi divided by 25.4, e.g.
            // 96 dpi gives 96 / 10 / 2.54 ≈ 3.78.
            final float dpiX = (Float)image.getProperty("dpiX");
            final float dpiY = (Float)image.getProperty("dpiY");
            final double inch = 2.54d;
            final double dotsPerMilliX = 1.0 * dpiX / 10.0 / inch;
            final double dotsPerMilliY = 1.0 * dpiY / 10.0 / inch;

            IIOMetadataNode horiz = new IIOMetadataNode("HorizontalPixelSize");
            horiz.setAttribute("value", Double.toString(dotsPerMilliX));

            IIOMetadataNode vert = new IIOMetadataNode("VerticalPixelSize");
            vert.setAttribute("value", Double.toString(dotsPerMilliY));

            IIOMetadataNode dim = new IIOMetadataNode("Dimension");
            dim.appendChild(horiz);
            dim.appendChild(vert);

            IIOMetadataNode root = new IIOMetadataNode("javax_imageio_1.0");
            root.appendChild(dim);

            // When no metadata is passed in, a fresh PNGMetadata is created so that the resolution
            // still reaches the writer.
            if (imageMetadata != null)
            {
                imageMetadata.mergeTree("javax_imageio_1.0", root);
            }
            else
            {
                imageMetadata = new PNGMetadata();
                imageMetadata.mergeTree("javax_imageio_1.0", root);
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged, and whatever metadata is held at that point is returned,
            // so writing continues without the resolution.
            Debug2.write("PNG dpi metadata was not saved");
        }

        return imageMetadata;
    }

    /**
     * Converts to a standard image in three cases: 16-bit input, 32-bit input with three colour
     * components in the default pixel format, and pixel format 8207. Otherwise, images whose
     * colour space is an ArchiveException become sRGB, and everything else is returned as is.
     */
    private BufferedImage prepareImage(BufferedImage image, int bitsPerPixel)
    {
        // 139273 is the pixel format code assumed when the image carries none
        int pixelFormat = image.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty)
            ? 139273
            : (Integer)image.getProperty("pixelFormat");
        ColorModel cm = image.getColorModel();
        if ((bitsPerPixel == 16)
            || ((bitsPerPixel == 32)
            && (cm.getNumColorComponents() == 3)
            && (pixelFormat == 139273))
            || (pixelFormat == 8207))
        {
            image = BitUtils.toStandardImage(image);
        }
        else
        {
            ColorSpace cs = cm.getColorSpace();
            // Colour spaces of this type are converted to sRGB before writing.
            if (cs instanceof ArchiveException)
            {
                ColorConvertOp convert = new ColorConvertOp(cs, ColorSpace.getInstance(ColorSpace.CS_sRGB), null);
                // A null destination makes filter create a new image rather than change the
                // source.
                image = convert.filter(image, null);
            }
        }
        return image;
    }

}
