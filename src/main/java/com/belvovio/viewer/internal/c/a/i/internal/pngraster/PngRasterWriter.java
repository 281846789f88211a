/*
 * Writes a BufferedImage as PNG to a Stream2, either through its own encoder or, for 48- and
 * 64-bit pixels, through a PngDpiWriter. write stores the bit depth and pixel format in fields
 * that requiresConversion reads later, so prepareImage only gives a correct answer after write has
 * set them. On its own path the image is first made compatible. A PNG header is then built from
 * the colour model and dpi properties, and GifImage2 encodes pixels taken either from a raw ABGR
 * source or from a copied pixel array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngraster;

import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.streams.ConnectionFilter;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.imageutils.BitUtils;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.drawing.NodeWriter;
import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.options.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.c.a.i.internal.png3.GifImage2;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.pixels.PixelCopy;
import com.belvovio.viewer.internal.c.a.i.internal.pngdpi.PngDpiWriter;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;

public class PngRasterWriter extends ImageWriter
{

    private Stream2 output = null;
    private int pixelFormat;
    private int bitsPerPixel;

    public PngRasterWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output)
    {
        // Only a Stream2 is accepted. Passing null keeps the previously set stream, so setting
        // null does not clear the output.
        if (output instanceof Stream2)
        {
            this.output = (Stream2)output;
        }
        else if (output != null)
        {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        // This writer neither offers nor converts metadata: all four metadata methods return null.
        return null;
    }

    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param)
    {
        return null;
    }

    @Override
    public void write(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
    {
        // The output is checked before the image, so a missing output is reported even when the
        // image is also null.
        if (output == null)
        {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }
        BufferedImage renderedImage = (BufferedImage)image.getRenderedImage();
        Object bitsPerPixelProperty = renderedImage.getProperty("bitspPixel");
        // These fields hold the values for the current call. Without a pixelFormat property the
        // default code is stored, and that is the value requiresConversion tests for 32-bit
        // images.
        bitsPerPixel = bitsPerPixelProperty.equals(BufferedImage.UndefinedProperty)
            ? renderedImage.getColorModel().getPixelSize()
            : (Integer)bitsPerPixelProperty;
        Object pixelFormatProperty = renderedImage.getProperty("pixelFormat");
        // 139273 is the pixel format code assumed when the image carries none
        pixelFormat = pixelFormatProperty.equals(BufferedImage.UndefinedProperty)
            ? 139273
            : (Integer)pixelFormatProperty;

        // 48- and 64-bit images, such as 16 bits per channel RGB or RGBA, bypass the encoder
        // below.
        if (bitsPerPixel == 48 || bitsPerPixel == 64)
        {
            writeThroughOutput(streamMetadata, image, param);
        }
        else
        {
            writeImage(prepareImage(renderedImage), image.getMetadata());
        }
    }

    private void writeImage(BufferedImage image, IIOMetadata metadata)
    {
        GifImage2 gif = new GifImage2(image.getWidth(), image.getHeight());
        AntiDiagonalPaintContext context = createPngInfo(image, metadata);
        gif.setHeader(context.getPalette());

        boolean hasAlpha = image.getColorModel().hasAlpha();
        gif.setHasAlpha(hasAlpha);

        // Only TYPE_4BYTE_ABGR images get a RawPixelSource, which reorders the raster's bytes
        // directly. All other types are copied pixel by pixel over the full bounds.
        if (image.getType() == BufferedImage.TYPE_4BYTE_ABGR)
        {
            gif.setPixelSource(new RawPixelSource(image, context));
        }
        else
        {
            gif.savePixels(gif.getBounds(), PixelCopy.readPixels(image));
        }

        GifImage2.writeImage(output, gif, context);
    }

    private AntiDiagonalPaintContext createPngInfo(BufferedImage image, IIOMetadata metadata)
    {
        AntiDiagonalPaintContext info = new AntiDiagonalPaintContext();
        info.setCompression(1);
        // Colour types use the PNG codes 3 (indexed), 2 (truecolour) and 6 (truecolour with
        // alpha). Indexed images use the whole pixel size as bit depth and copy every palette
        // entry. The others use the size of the first component, e.g. 8 for TYPE_4BYTE_ABGR.
        if (image.getColorModel() instanceof IndexColorModel)
        {
            info.setColorType(3);
            info.setBitDepth((byte)image.getColorModel().getPixelSize());
            IndexColorModel cm = (IndexColorModel)image.getColorModel();
            int[] colors = new int[cm.getMapSize()];
            cm.getRGBs(colors);
            info.setPalette(new IndexedPalette(colors));
        }
        else if (!image.getColorModel().hasAlpha())
        {
            info.setColorType(2);
            info.setBitDepth((byte)image.getColorModel().getComponentSize(0));
        }
        else
        {
            info.setColorType(6);
            info.setBitDepth((byte)image.getColorModel().getComponentSize(0));
        }
        NodeWriter size = new NodeWriter();
        Object dpiX = image.getProperty("dpiX");
        Object dpiY = image.getProperty("dpiY");
        // Each dpi property is used only if it is defined, and it must then be a Number. The
        // resolution is attached only when at least one direction is non-zero.
        if (dpiX != BufferedImage.UndefinedProperty)
        {
            size.setHorizontalResolution(((Number)dpiX).doubleValue());
        }
        if (dpiY != BufferedImage.UndefinedProperty)
        {
            size.setVerticalResolution(((Number)dpiY).doubleValue());
        }
        if (size.getHorizontalResolution() != 0 || size.getVerticalResolution() != 0)
        {
            info.setResolution(size);
        }
        return info;
    }

    private BufferedImage prepareImage(BufferedImage image)
    {
        return this.requiresConversion(image) ? BitUtils.toCompatibleImage(image) : image;
    }

    /**
     * Applies the same test as PngDpiWriter.prepareImage, but reads the fields set by write. For
     * example, a 32-bit image with three colour components and no pixelFormat property gets
     * converted.
     */
    private boolean requiresConversion(BufferedImage image)
    {
        return bitsPerPixel == 16
            || (bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273)
            || pixelFormat == 8207;
    }

    private void writeThroughOutput(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param)
        throws IOException
    {
        ConnectionFilter filter = new ConnectionFilter(output);
        // A new delegate with the same provider is created on every call and writes into the
        // ConnectionFilter around the Stream2. The flush then pushes any bytes the filter still
        // holds into the Stream2.
        PngDpiWriter delegate = new PngDpiWriter(this.originatingProvider);
        delegate.setOutput(filter);
        delegate.write(streamMetadata, image, param);
        filter.flush();
    }
}
