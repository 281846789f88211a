/*
 * Supplies the bytes of a TYPE_4BYTE_ABGR BufferedImage to the PNG encoder as raw RGBA data. The
 * constructor stores the header's palette and a 32-bit RGBA format in an ImageSettings, which
 * getRawDataSettings returns. isRawDataAvailable reports true, so the encoder calls loadRawData,
 * which reorders every pixel's bytes from A,B,G,R to R,G,B,A.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pngraster;

import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.ImageSettings;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.options.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.pixelsources.ImageDataSink;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.pixelsources.PixelSink;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.internal.pixelsources.PixelSource;
import com.belvovio.viewer.internal.c.a.i.internal.png3.ColorType;
import com.belvovio.viewer.internal.shaded.thirdparty.imaging.util.EnumUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class RawPixelSource implements PixelSource
{
    /**
     * The raster must be backed by a DataBufferByte holding four bytes per pixel, as a
     * TYPE_4BYTE_ABGR image is.
     */
    private final BufferedImage image;
    private final ImageSettings settings;

    public RawPixelSource(BufferedImage image, AntiDiagonalPaintContext imageHeader)
    {
        this.image = image;
        this.settings = new ImageSettings();
        this.settings.setPalette(imageHeader.getPalette());
        // Declares the data as 32-bit RGBA, matching the byte order that loadRawData produces.
        this.settings.setScale(PixelFormat2.createRgba32Bpp());
    }

    private PixelFormat2 selectPixelFormat(AntiDiagonalPaintContext imageHeader, boolean linear)
    {
        if (linear)
        {
            return PixelFormat2.createRgba32Bpp();
        }

        switch (imageHeader.getColorType())
        {
            case 0:
            case 3:
            case 4:
            {
                int depth = imageHeader.getBitDepth() & 0xFF;

                if (depth == 1)
                {
                    return PixelFormat2.createRgbIndexed1Bpp();
                }
                if (depth == 2)
                {
                    return PixelFormat2.createRgbIndexed2Bpp();
                }
                if (depth == 4)
                {
                    return PixelFormat2.createRgbIndexed4Bpp();
                }
                if (depth == 8)
                {
                    return PixelFormat2.createRgbIndexed8Bpp();
                }
                throw new ArgumentException("Unexpected Png.BitDepth: " + depth);
            }
            case 2:
                return PixelFormat2.createRgb32Bpp();

            case 6:
                return PixelFormat2.createRgba32Bpp();

            default:
                throw new ArgumentException("Unexpected PngColorType: " + EnumUtils.getName(ColorType.class, imageHeader.getColorType()));
        }
    }

    @Override
    public void loadPixels(Rectangle2 usedRect, ImageDataSink destination)
    {
        throw new NotImplementedException("Aspose PNG load pixels is not supported");
    }

    @Override
    public boolean isRawDataAvailable()
    {
        return true;
    }

    @Override
    public ImageSettings getRawDataSettings()
    {
        return this.settings;
    }

    @Override
    public void loadRawData(Rectangle2 area, ImageSettings settings, PixelSink sink)
    {
        // Every call converts the whole backing array, whatever area is given; area is only passed
        // on to the sink. The reordered bytes go into a separate buffer, so the image's own array
        // stays in ABGR order.
        byte[] source = ((DataBufferByte)image.getRaster().getDataBuffer()).getData();
        byte[] buffer = new byte[source.length];

        // Each four-byte group is reversed, e.g. A=FF, B=10, G=20, R=30 becomes 30, 20, 10, FF.
        // The array length must be a multiple of four, or the last group reads past the end.
        for (int i = 0; i < source.length; i += 4)
        {
            buffer[i + 0] = source[i + 3];
            buffer[i + 1] = source[i + 2];
            buffer[i + 2] = source[i + 1];
            buffer[i + 3] = source[i + 0];
        }
        sink.process(area, buffer, new Point2(), new Point2());
    }
}
