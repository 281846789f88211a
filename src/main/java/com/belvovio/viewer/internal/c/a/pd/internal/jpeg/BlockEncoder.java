/*
 * Adapts a pixel stream for a downstream ImageDecoder: subclasses implement encodeBlocks to turn
 * int pixels into bytes, and upsampleInts hands that byte buffer to the delegate. Byte input goes
 * straight to the delegate unchanged. The static create factory picks the subclass from the
 * options' sampling value. For sampling 3 it first makes sure both profile tables exist and are
 * rewound before the palette encoder is given their streams.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.converters.CmykEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.GrayEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.PaletteEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.RgbEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.converters.RgbaEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.IccProfiles;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.interfaces.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.JpegOptions2;

public abstract class BlockEncoder implements ImageEncoder, ImageDecoder 
{
    /**
     * Receives every converted or passed-through buffer. Nothing in this class assigns it, so it
     * must be set before any upsample call.
     */
    protected ImageDecoder delegate;

    /**
     * Supplies the component count that sizes the byte buffer in upsampleInts. Nothing in this
     * class assigns it either.
     */
    protected Matrix2 colorType;

    public static BlockEncoder create(ImageDecoder decoder, JpegOptions2 options)
    {
        BlockEncoder blockEncoder;
        // Sampling 0 to 4 selects the gray, RGB, RGBA, palette and CMYK encoders in that order,
        // and any other value throws. In case 3 the passed options object is modified.
        switch (options.getSampling())
        {
            case 0:
            {
                blockEncoder = new GrayEncoder(decoder);
                break;
            }

            case 1:
            {
                blockEncoder = new RgbEncoder(decoder);
                break;
            }

            case 2:
            {
                blockEncoder = new RgbaEncoder(decoder);
                break;
            }

            case 3:
            {
                // A missing table is filled with the sRGB profile for luma or the RSWOP profile
                // for chroma. An existing table is rewound to position 0 so the palette encoder
                // reads its stream from the start even after earlier use.
                if (options.getLumaTable() == null)
                {
                    options.setLumaTable(IccProfiles.loadSrgbProfile());
                }
                else
                {
                    options.getLumaTable().getStream().seek(0L, 0);
                }

                if (options.getChromaTable() == null)
                {
                    options.setChromaTable(IccProfiles.loadRswopProfile());
                }
                else
                {
                    options.getChromaTable().getStream().seek(0L, 0);
                }

                blockEncoder = new PaletteEncoder(decoder, options.getLumaTable().getStream(),
                        options.getChromaTable().getStream());
                break;
            }

            case 4:
            {
                blockEncoder = new CmykEncoder(decoder);
                break;
            }

            default:
            {
                throw new ArgumentOutOfRangeException2();
            }
        }

        return blockEncoder;
    }

    @Override
    public void upsampleInts(Rectangle2 rectangle, int[] data, Point2 offset, Point2 size)
    {
        // The buffer holds one byte per component per pixel, so an 8 by 8 rectangle with 3
        // components gives 192 bytes.
        byte[] bytes = new byte[rectangle.getWidth() * rectangle.getHeight() * colorType.getComponentCount()];
        encodeBlocks(data, bytes);
        // The rectangle, offset and size are passed as copy() results rather than the caller's own
        // instances.
        delegate.upsampleBytes(rectangle.copy(), bytes, offset.copy(), size.copy());
    }

    @Override
    public void upsampleBytes(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size)
    {
        delegate.upsampleBytes(rectangle.copy(), data, offset.copy(), size.copy());
    }

    @Override
    public void upsampleBytesEx(Rectangle2 rectangle, byte[] data, Point2 offset, Point2 size, LoadOptions2 options)
    {
        // Upsampling with load options is not supported and always throws.
        throw new NotSupportedException4();
    }

    /**
     * Must fill buffer from data in the layout the delegate expects, using the size allocated in
     * upsampleInts.
     */
    protected abstract void encodeBlocks(int[] data, byte[] buffer);
}
