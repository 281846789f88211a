/*
 * Base for decoders that sit between a byte-level PixelSink and an int-level ImageDataSink. Each
 * write converts the raw sample bytes to ARGB ints through the subclass's toPixels, or through
 * toPixelsWith when a ProgressInfo is given. It then passes the ints to the sink along with the
 * results of calling copy on the rectangle and both points.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pixelcodec;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.c.a.i.internal.raster.ImageDataSink;
import com.belvovio.viewer.internal.c.a.i.internal.raster.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public abstract class PixelDecoder implements PixelSink {
    private ImageDataSink sink = null;
    private PngInfo colorSpace = null;

    public PixelDecoder(ImageDataSink sink, PngInfo colorSpace) {
        this.sink = sink;
        this.colorSpace = colorSpace;
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 src, Point2 dst) {
        int[] pixels = toPixels(data);
        sink.write(rect.copy(), pixels, src.copy(), dst.copy());
    }

    @Override
    public void write(Rectangle2 rect, byte[] data, Point2 src, Point2 dst, ProgressInfo progress) {
        int[] pixels;
        // A null progress takes the plain path, so callers without progress data work with every
        // subclass.
        if (progress == null) {
            pixels = toPixels(data);
        } else {
            pixels = toPixelsWith(data, progress);
        }
        sink.write(rect.copy(), pixels, src.copy(), dst.copy());
    }

    protected abstract int[] toPixels(byte[] data);

    /**
     * The default throws NotImplementedException. Among these decoders only IndexedDecoder
     * overrides it, so the others accept only a null progress.
     */
    protected int[] toPixelsWith(byte[] data, ProgressInfo progress) {
        throw new NotImplementedException();
    }

    // Scales 16-bit big-endian samples down to 8 bits with rounding.
    private byte[] downsample(byte[] data) {
        // For example, 0x8000 gives 32768 * 255 / 65535 = 127.50, and adding 0.5 floors to 128;
        // 0xFFFF gives 255.
        MemoryStream2 stream = new MemoryStream2(data.length / 2);
        for (int i = 0; i < data.length; i += 2) {
            stream.writeByte((byte) MathHelper
                    .Floor(((((data[i] & 0xff) << 8 | (data[i + 1] & 0xff)) & 0xffff & 0xffff) * 255) / 65535.0
                            + 0.5));
        }
        return stream.toArray();
    }
}
