/*
 * Base class for the decoding side. It receives raw pixel bytes as a PixelDataWriter, has a
 * subclass turn them into ARGB ints, and forwards those ints with the region and points to a
 * FrameWriteCallback. PixelWriter does the reverse, so a reader can sit behind a writer's byte
 * sink. Each subclass fixes the byte layout it expects, and the base class never inspects that
 * layout.
 */
package com.belvovio.viewer.internal.imaging.internal.pixelconversion;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;

public abstract class PixelReader implements PixelDataWriter {

    /**
     * Receives every decoded batch. It is set once, in the constructor.
     */
    private FrameWriteCallback writer = null;
    @SuppressWarnings("unused")
    private PngHeader format = null;

    public PixelReader(FrameWriteCallback writer, PngHeader format) {
        this.writer = writer;
        this.format = format;
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 source, Point2 destination) {
        int[] argb32 = decode(data);
        // The rectangle is reduced to getBounds() before it is forwarded, and the points are
        // passed as their duplicate() results rather than as the caller's instances.
        writer.write(rectangle.getBounds(), argb32, source.duplicate(), destination.duplicate());
    }

    @Override
    public void write(Rectangle2 rectangle, byte[] data, Point2 source, Point2 destination, LoadOptions2 loadOptions) {
        int[] argb32;
        // A null options object takes the plain decode path, so a caller without options gets the
        // same result as the four-argument write.
        if (loadOptions == null) {
            argb32 = decode(data);
        } else {
            // Only subclasses that override decodeWithOptions accept non-null options. The others
            // throw NotImplementedException here, before anything is forwarded.
            argb32 = decodeWithOptions(data, loadOptions);
        }

        writer.write(rectangle.getBounds(), argb32, source.duplicate(), destination.duplicate());
    }

    /**
     * Must return one ARGB int for each pixel in data, in the same order.
     */
    protected abstract int[] decode(byte[] data);

    protected int[] decodeWithOptions(byte[] data, LoadOptions2 loadOptions) {
        throw new NotImplementedException();
    }

    @SuppressWarnings("unused")
    private byte[] convert16To8(byte[] data) {
        MemoryStream2 ms = new MemoryStream2(data.length / 2);

        for (int i = 0; i < data.length; i += 2) {
            int value = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
            value = value & 0xFFFF;
            value = value & 0xFFFF;
            double scale = (value * 255d) / 65535;
            scale += 0.5;
            value = (int) MathUtils.round(scale);
            ms.writeByte((byte) value);
        }

        return ms.toArray();
    }
}
