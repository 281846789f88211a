package com.belvovio.viewer.internal.imaging.core.drawing.raster.converters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.png.image.PngInfo;

/**
 * Takes raw bytes and forwards converted pixels: 64-bit values for 16-bit images when the target
 * accepts longs, 32-bit ARGB otherwise.
 */
public abstract class AbstractPixelReader implements BytePixelSink {
    private final PixelSink pixelSink;
    private final PngInfo pngInfo;

    /**
     *
     * @param pixelSink Target sink for final pixel data.
     * @param info      Image information for correct casting of array of elements
     *                  to target type. (length of byte array will not match length of expected int/long array,
     *                  for image with 16-bits length of bytes is twice more)
     */
    public AbstractPixelReader(PixelSink pixelSink, PngInfo info) {
        this.pixelSink = pixelSink;
        this.pngInfo = info;
    }

    @Override
    public void writePixels(Rectangle2 _bounds, byte[] srcPixels, Point2 _origin, Point2 _totalArea) {
        // The sink type is tested first, so pngInfo is read only when the target is a
        // LongPixelSink. Every other case goes through toInts whatever the bit depth.
        if (pixelSink instanceof LongPixelSink && pngInfo.getBitDepth() == 16) {
            long[] pixels = this.toLongs(srcPixels);
            ((LongPixelSink) pixelSink).writePixels(_bounds, pixels, _origin, _totalArea);
        } else {
            int[] pixels = this.toInts(srcPixels);
            pixelSink.writePixels(_bounds, pixels, _origin, _totalArea);
        }
    }

    /**
     *
     * @param bytes         Bytes of pixels to be converted.
     *
     * @param context Instance of {@link ContextOptions}, or null for the plain conversion.
     */
    @Override
    public void writePixels(Rectangle2 _bounds, byte[] bytes, Point2 _origin, Point2 _totalArea,
                            ContextOptions context)	{
        if (pixelSink instanceof LongPixelSink && pngInfo.getBitDepth() == 16)
        {
            // A null context picks the plain conversion; otherwise the subclass overload receives
            // the options.
            final long[] pixels = context == null
                                          ? this.toLongs(bytes)
                                          : this.toLongs(bytes, context);
            ((LongPixelSink) pixelSink).writePixels(_bounds, pixels, _origin, _totalArea);
        }

        else
        {
            final int[] pixels = context == null
                                         ? this.toInts(bytes)
                                         : this.toInts(bytes, context);
            pixelSink.writePixels(_bounds, pixels, _origin, _totalArea);
        }
    }

    /**
     *
     * @param bytes         Bytes of pixels to be casted to int32.
     * @return              Array of declared type.
     */
    protected abstract int[] toInts(byte[] bytes);

	/**
	 * Both context overloads ignore the options by default and return the plain conversion;
	 * subclasses override them to act on the options.
	 */
	protected int[] toInts(byte[] bytes, ContextOptions context)
	{
		return toInts(bytes);
	}

    protected abstract long[] toLongs(byte[] srcPixels);

	protected long[] toLongs(byte[] srcPixels, ContextOptions context)
	{
		return toLongs(srcPixels);
	}
}
