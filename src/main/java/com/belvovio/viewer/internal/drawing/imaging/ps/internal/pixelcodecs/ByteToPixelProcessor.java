/*
 * Turns raw sample bytes into packed pixels and hands them to a PixelProcessor target, acting as
 * one link of a RawDataLoader chain. Both process overloads choose one of two paths. When the
 * target is also a ColorKeyMarker and the format reports a bit depth of 16, bytes become 64-bit
 * pixels with 16 bits per channel, sent through process64. Otherwise they become 32-bit ARGB ints,
 * sent through the target's ordinary process. Subclasses supply the byte layouts in decode and
 * decode64 and may override the option-aware variants, which by default ignore the options.
 */
package com.belvovio.viewer.internal.drawing.imaging.ps.internal.pixelcodecs;

import com.belvovio.viewer.internal.drawing7.ColorKeyMarker;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;

public abstract class ByteToPixelProcessor implements RawDataLoader
{
    /**
     * Receives every decoded block; its type, together with the bit depth, decides which pixel
     * width is produced.
     */
    private final PixelProcessor target;
    private final PngSettings format;

    public ByteToPixelProcessor(final PixelProcessor target, final PngSettings format)
    {
        this.target = target;
        this.format = format;
    }

    @Override
    public void process(final Rectangle2 rectangle, final byte[] data, final Point2 start, final Point2 end)
    {
        // Both conditions must hold for the 64-bit path, so a 16-bit format whose target is not a
        // ColorKeyMarker still goes through the 32-bit decode.
        if (target instanceof ColorKeyMarker && format.getBitDepth() == 16)
        {
            final long[] pixels = decode64(data);
            ((ColorKeyMarker)target).process64(rectangle, pixels, start, end);
        }
        else
        {
            final int[] pixels = decode(data);
            target.process(rectangle, pixels, start, end);
        }
    }

    @Override
    public void process(final Rectangle2 rectangle, final byte[] data, final Point2 start, final Point2 end, final ImageLoadOptions loadOptions)
    {
        if (target instanceof ColorKeyMarker && format.getBitDepth() == 16)
        {
            long[] pixels;
            // A null loadOptions selects the plain decoders, so the option-aware variants in
            // subclasses are only called with non-null options.
            if (loadOptions == null)
                pixels = decode64(data);
            else
                pixels = decode64WithOptions(data, loadOptions);
            ((ColorKeyMarker)target).process64(rectangle, pixels, start, end);
        }
        else
        {
            int[] pixels;
            if (loadOptions == null)
                pixels = decode(data);
            else
                pixels = decodeWithOptions(data, loadOptions);
            target.process(rectangle, pixels, start, end);
        }
    }

    protected abstract int[] decode(byte[] data);

    /**
     * The default ignores the options and behaves like decode; PaletteDecoder overrides it.
     */
    protected int[] decodeWithOptions(final byte[] data, final ImageLoadOptions loadOptions)
    {
        return decode(data);
    }

    protected abstract long[] decode64(byte[] data);

    protected long[] decode64WithOptions(final byte[] data, final ImageLoadOptions loadOptions)
    {
        return decode64(data);
    }
}
