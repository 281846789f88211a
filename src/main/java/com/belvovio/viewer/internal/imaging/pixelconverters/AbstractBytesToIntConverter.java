/*
 * Adapts raw pixel bytes into packed pixels and hands them to a downstream processor. Each process
 * overload picks a path. When the target is a LongImageSink and the format reports 16 bits per
 * pixel, the bytes go through convertToLongs to process64. Otherwise they go through convertToInts
 * to the ordinary process call. Subclasses supply both decoders, and the options-aware decoders
 * fall back to the plain ones unless overridden. The rectangle, stride and pitch are passed
 * through unchanged.
 */
package com.belvovio.viewer.internal.imaging.pixelconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.ImageData;

public abstract class AbstractBytesToIntConverter implements RawDataCallback
{
    /**
     * Downstream consumer; its runtime type is half of the test that chooses between the int path
     * and the 64-bit path.
     */
    private final PixelProcessor target;
    /**
     * Only its bits-per-pixel value is read, to decide whether the 64-bit path applies.
     */
    private final ImageData format;

    public AbstractBytesToIntConverter(PixelProcessor target, ImageData format)
    {
        this.target = target;
        this.format = format;
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] argb, Point2 strideSize, Point2 pitch)
    {
        // Both conditions must hold, so 16-bit data sent to a processor that is not a
        // LongImageSink still goes through the int decoder.
        if (target instanceof LongImageSink && format.getBitsPerPixel() == 16)
        {
            long[] longs = convertToLongs(argb);
            ((LongImageSink) target).process64(rectangle, longs, strideSize, pitch);
        }
        else
        {
            int[] ints = convertToInts(argb);
            target.process(rectangle, ints, strideSize, pitch);
        }
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] argb, Point2 strideSize, Point2 pitch, ImageDataOptions options)
    {
        if (target instanceof LongImageSink && format.getBitsPerPixel() == 16)
        {
            // A null options value selects the plain decoder, so the options-aware overrides are
            // never called with null.
            long[] longs = options == null ? convertToLongs(argb) : convertToLongs(argb, options);
            ((LongImageSink) target).process64(rectangle, longs, strideSize, pitch);
        }
        else
        {
            int[] ints = options == null ? convertToInts(argb) : convertToInts(argb, options);
            target.process(rectangle, ints, strideSize, pitch);
        }
    }

    protected abstract int[] convertToInts(byte[] bytes);

    /**
     * The default ignores options; IndexedToArgbConverter overrides this to apply its recovery
     * modes.
     */
    protected int[] convertToInts(byte[] bytes, ImageDataOptions options)
    {
        return convertToInts(bytes);
    }

    /**
     * Decoder for the 16-bit path, where each result packs four 16-bit fields with alpha in the
     * top bits.
     */
    protected abstract long[] convertToLongs(byte[] bytes);

    protected long[] convertToLongs(byte[] bytes, ImageDataOptions options)
    {
        return convertToLongs(bytes);
    }
}
