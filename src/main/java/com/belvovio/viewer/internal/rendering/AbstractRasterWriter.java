/*
 * Base for writers that place blocks of 32-bit ARGB pixels into a destination raster of fixed
 * size. The destination is built lazily by the first getImage or releaseResources call. That call
 * first asks the palette's MemoryManager for an int buffer prefilled with the background. Only
 * when that yields null is a byte stream of four bytes per pixel allocated instead. Subclasses
 * test getImage for null to pick their write path, and setPalette must come before that first
 * access, as the choice is made once.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.core.api.drawing.KnownColors27;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.core.api.drawing.internal.storage.BufferCallback;

public abstract class AbstractRasterWriter extends DisposableObject2 implements PixelProcessor, ContextAware {
    private final Size2 bounds = new Size2();
    private final int argbBackground;

    private OffsetStream stream;
    private IntBufferView image;
    private MemoryManager palette;
    private boolean initialized;

    protected AbstractRasterWriter(Size2 size) {
        this(size, KnownColors27.getKnownColorId27().toArgb());
    }

    protected AbstractRasterWriter(Size2 size, int argbBackground) {
        size.copyTo(this.bounds);

        this.argbBackground = argbBackground;
    }

    public final IntBufferView getImage() {
        initialize();

        return image;
    }

    public final OffsetStream releaseResources() {
        initialize();

        return stream;
    }

    public final Size2 getBounds() {
        return bounds;
    }

    @Override
    public final MemoryManager getPalette() {
        // Without a set palette, allocation uses the shared MemoryManager.globalLock.
        return palette != null ? palette : MemoryManager.globalLock;
    }

    @Override
    public final void setPalette(MemoryManager palette) {
        this.palette = palette;
    }

    @Override
    public abstract void process(Rectangle2 destinationSource, int[] sourcePixels, Point2 sourcePoint, Point2 sourceSize);

    @Override
    protected void releaseManagedResources() {
        if (image != null) {
            image.dispose();
        }
        if (stream != null) {
            stream.dispose();
        }

        super.releaseManagedResources();
    }

    /**
     * An OutOfMemoryError becomes a null result, which initialize takes as the signal to build the
     * stream instead.
     */
    protected IntBufferView createImage(Size2 size, int argbBackground, MemoryManager palette) {
        IntBufferView result = null;
        try {
            result = palette.createIntBuffer(new Rectangle2(Point2.getEmpty(), size), false, argbBackground,
                    BufferCallback.FlatArray);
        } catch (OutOfMemoryError ignored) {
            // a null result makes the writer fall back to a stream
        }
        return result;
    }

    private static OffsetStream createStream(int capacity, int argbBackground) {
        // Capacity is widened to long before multiplying by four bytes per pixel; a 3x2 raster
        // gives 6 pixels and 24 bytes.
        OffsetStream result = StreamFactory.createStream((long) capacity * 4);
        result.seekBegin();

        // A zero background skips the fill; otherwise the four background bytes repeat until the
        // end, and the stream is rewound so writers start at offset zero.
        if (argbBackground != 0) {
            byte[] bytes = ByteConverter2.getBytesInt32(argbBackground);
            while (result.getPosition() < result.getLength()) {
                result.write(bytes, 0, 4);
            }

            result.seekBegin();
        }

        return result;
    }

    private void initialize() {
        if (initialized) {
            return;
        }
        // Set before building, so later calls return the same objects and a null image is not
        // retried.
        initialized = true;

        image = createImage(bounds, argbBackground, getPalette());
        if (image == null) {
            stream = createStream(getBounds().getWidth() * getBounds().getHeight(), argbBackground);
        }
    }
}
