/*
 * Writes a BufferedImage as PNG to a ByteStream. write reads the bitspPixel, pixelFormat and dpi
 * properties that PngImageReader attaches and hands 48- and 64-bit images to the standard ImageIO
 * PNG writer. Any other image is converted if needed, its colour type, bit depth, palette and
 * resolution are derived from its colour model, and it is run through PngEncoder. The metadata
 * hooks all return null.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.components.imaging.engine.internal.awtinterop.ImageUtils;
import com.belvovio.viewer.internal.components.imaging.engine.internal.core.ArcTo;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.components.imaging.engine.internal.imageops.ImageScaler;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.layout4.internal.options.PngEncoderOptions;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngencoding.PngEncoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public class PngImageWriter extends ImageWriter
{
    /**
     * Set only through setOutput; write fails with InvalidOperationException while it is null.
     */
    private ByteStream output = null;

    /**
     * Per-call values filled by write and read by needsConversion and buildMetadata; dpiX and dpiY
     * keep their earlier value, or 0 on a new writer, when the image lacks the property.
     */
    private int bitsPerPixel;
    private int pixelFormat;
    private float dpiX;
    private float dpiY;

    public PngImageWriter(ImageWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setOutput(Object output)
    {
        // Only a ByteStream is accepted; null is ignored and leaves any earlier output in place,
        // and anything else throws IllegalArgumentException.
        if (output instanceof ByteStream)
        {
            this.output = (ByteStream)output;
        }
        else if (output != null)
        {
            throw new IllegalArgumentException("Illegal output type!");
        }
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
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
        if (output == null)
        {
            throw new InvalidOperationException("output == null!");
        }
        if (image == null)
        {
            throw new IllegalArgumentException("image == null!");
        }
        // The cast requires a BufferedImage; any other RenderedImage throws ClassCastException.
        BufferedImage renderedImage = (BufferedImage)image.getRenderedImage();

        // The property wins when present, e.g. 32 from an alpha image read by PngImageReader;
        // otherwise the colour model's pixel size is used, such as 24 for TYPE_3BYTE_BGR.
        bitsPerPixel = renderedImage.getProperty("bitspPixel").equals(BufferedImage.UndefinedProperty)
            ? renderedImage.getColorModel().getPixelSize() : (Integer)(Object)renderedImage.getProperty("bitspPixel");

        // A missing pixelFormat defaults to 139273, one of the two values that needsConversion
        // tests.
        pixelFormat = renderedImage.getProperty("pixelFormat").equals(BufferedImage.UndefinedProperty) ? 139273 : (Integer)(Object)renderedImage.getProperty("pixelFormat");

        Object tempDpiX = renderedImage.getProperty("dpiX");
        if (tempDpiX != BufferedImage.UndefinedProperty)
        {
            // PngImageReader stores these as Float, so the casts match its output.
            dpiX = (Float)tempDpiX;
        }
        Object tempDpiY = renderedImage.getProperty("dpiY");
        if (tempDpiY != BufferedImage.UndefinedProperty)
        {
            dpiY = (Float)tempDpiY;
        }

        // 48 and 64 bit images are handed to the standard ImageIO PNG writer
        if (bitsPerPixel == 48 || bitsPerPixel == 64)
        {
            writePng(streamMetadata, image, param);
        }
        else
        {
            renderedImage = convertIfNeeded(renderedImage);
            encodeImage(renderedImage, image.getMetadata());
        }
    }

    private void encodeImage(BufferedImage renderedImage, IIOMetadata metadata)
    {
        PngEncoder encoder = new PngEncoder(renderedImage.getWidth(), renderedImage.getHeight());
        PngEncoderOptions encoderOptions = buildMetadata(renderedImage, metadata);

        // The palette is null unless buildMetadata found an IndexColorModel.
        encoder.setColorPalette(encoderOptions.getColorPalette());
        encoder.setAlpha(renderedImage.getColorModel().hasAlpha());
        // The whole raster is drawn over the encoder's full bounds before encode writes the
        // stream.
        encoder.drawWith(encoder.getBounds(), ImageUtils.toRasterData(renderedImage));

        PngEncoder.encode(output, encoder, encoderOptions);
    }

    private PngEncoderOptions buildMetadata(BufferedImage renderedImage, IIOMetadata metadata)
    {
        PngEncoderOptions encoderOptions = new PngEncoderOptions();

        // The colour type follows the colour model: indexed models give type 3 with their palette,
        // opaque models give type 2 and the rest give type 6, with the depth taken from component
        // 0. For example, TYPE_INT_ARGB gives type 6 at depth 8.
        if (renderedImage.getColorModel() instanceof IndexColorModel)
        {
            encoderOptions.setColorType(3);
            encoderOptions.setBitDepth((byte)renderedImage.getColorModel().getPixelSize());
            IndexColorModel palette = (IndexColorModel)renderedImage.getColorModel();

            // getRGBs fills one ARGB int per palette entry, so the array is sized to the map size.
            int[] colors = new int[palette.getMapSize()];
            palette.getRGBs(colors);

            encoderOptions.setColorPalette(new Palette(colors));
        }
        else if (!renderedImage.getColorModel().hasAlpha())
        {
            encoderOptions.setColorType(2);
            encoderOptions.setBitDepth((byte)renderedImage.getColorModel().getComponentSize(0));
        }
        else
        {
            encoderOptions.setColorType(6);
            encoderOptions.setBitDepth((byte)renderedImage.getColorModel().getComponentSize(0));
        }

        ArcTo dpiResolution = new ArcTo();
        dpiResolution.setX(dpiX);
        dpiResolution.setY(dpiY);

        // Resolution is written only if at least one axis is non-zero.
        if ((dpiResolution.getX() != 0) || (dpiResolution.getY() != 0))
        {
            encoderOptions.setResolution(dpiResolution);
        }

        return encoderOptions;
    }

    private BufferedImage convertIfNeeded(BufferedImage image)
    {
        if (needsConversion(image))
        {
            return ImageScaler.scale(image);
        }
        return image;
    }

    private boolean needsConversion(BufferedImage image)
    {
        // Because && binds tighter than ||, this reads as: 16 bits, or 32 bits with three colour
        // components and pixelFormat 139273, or pixelFormat 8207 at any depth. An alpha image from
        // PngImageReader, at 32 bits with pixelFormat 2498570, matches none of these and is
        // encoded unchanged.
        if (bitsPerPixel == 16 || bitsPerPixel == 32 && image.getColorModel().getNumColorComponents() == 3 && pixelFormat == 139273 || pixelFormat == 8207)
        {
            return true;
        }
        return false;
    }

    private void writePng(IIOMetadata streamMetadata, IIOImage image, ImageWriteParam param) throws IOException
    {
        // The standard writer gets the ByteStream's output stream wrapped in a memory cache, and
        // the flush pushes the cached bytes out to it.
        ImageOutputStream imageOutput = new MemoryCacheImageOutputStream(output.getOutputStream());
        // The first registered PNG writer is used; next() throws NoSuchElementException if none is
        // registered.
        ImageWriter writer = (ImageWriter)ImageIO.getImageWritersByFormatName("PNG").next();
        writer.setOutput(imageOutput);
        writer.write(streamMetadata, image, param);
        imageOutput.flush();
    }
}
