package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BitConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.SwapStreamManager;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Base class for pixel processing operations.
 *
 * This class provides infrastructure for pixel-level image processing
 * with support for both in-memory buffers and stream-based storage.
 */
public abstract class PixelProcessorBase extends DisposableResource implements PixelProcessor, LoadContext {
    private final Size2 bounds = new Size2();
    private final int fillColor;
    private StreamContainer2 stream;
    private CellType buffer;
    private MemoryScope colorSpace;
    private boolean initialized;

    /**
     * Initializes a new instance of the PixelProcessorBase class.
     *
     * @param size Size of the owner object.
     */
    protected PixelProcessorBase(Size2 size) {
        this(size.deepClone(), Color2.getKnownColor27().toArgb());
    }

    /**
     * Initializes a new instance of the PixelProcessorBase class.
     *
     * @param size Size of the owner object.
     * @param fillColor Background fill color.
     */
    protected PixelProcessorBase(Size2 size, int fillColor) {
        // Copies the size into its own field, so later changes to the caller's Size2 do not move
        // the bounds.
        size.cloneTo(this.bounds);
        this.fillColor = fillColor;
    }

    /**
     * Gets pixel buffer.
     *
     * @return Pixel buffer can be null.
     */
    public final CellType getBuffer() {
        ensureInitialized();
        return buffer;
    }

    /**
     * Gets pixel stream.
     *
     * @return Pixel stream can be null.
     */
    public final StreamContainer2 getStream() {
        ensureInitialized();
        return stream;
    }

    /**
     * Gets source image bounds.
     *
     * @return Source image bounds.
     */
    public final Size2 getBounds() {
        // Returns the held instance, not a copy.
        return bounds;
    }

    /**
     * Gets the memory scope associated with current load context.
     *
     * @return Memory scope associated with current load context.
     */
    @Override
    public final MemoryScope getMemoryScope() {
        // Falls back to MemoryScope.root when no scope has been set.
        return this.colorSpace != null ? this.colorSpace : MemoryScope.root;
    }

    /**
     * Sets the memory scope associated with current load context.
     *
     * @param value The memory scope to set.
     */
    @Override
    public final void setMemoryScope(MemoryScope value) {
        colorSpace = value;
    }

    /**
     * Processes block of pixels.
     *
     * @param pixelsRectangle Position of the pixels on the colored canvas.
     * @param pixels Pixels.
     * @param start Start point.
     * @param end End point.
     */
    @Override
    public abstract void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end);

    /**
     * Releases managed resources.
     */
    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
        }
        if (stream != null) {
            stream.dispose();
        }

        // Disposes whichever store was created, then runs the base cleanup last.
        super.releaseManagedResources();
    }

    /**
     * Returns the pixel buffer if it is possible to allocate it.
     *
     * @param size Size of matrix.
     * @param fillColor ARGB filling color.
     * @param allocator Allocator of memory.
     * @return Cell type if memory was successfully allocated.
     */
    private static CellType createBuffer(Size2 size, int fillColor, MemoryScope allocator) {
        // Returns null only when allocation raises OutOfMemoryError. The caller then uses a stream
        // instead. Other errors propagate.
        CellType result = null;
        try {
            result = allocator.allocateFilledInts(new Rectangle2(Point2.getEmpty(), size), false, fillColor);
        }
        catch (OutOfMemoryError ex) {
            // NOTE trying more slow disk variant
        }

        return result;
    }

    /**
     * Returns the pixel buffer if it is possible to allocate it.
     *
     * @param count Count of pixels.
     * @param fillColor ARGB filling color.
     * @return StreamContainer of the pixels.
     */
    private static StreamContainer2 createFilledStream(int count, int fillColor) {
        // Four bytes per pixel, so 6 pixels give a 24-byte stream.
        StreamContainer2 result = SwapStreamManager.createStream((long) count * 4);
        result.seekBegin();
        // A zero fill color skips the write loop and leaves the stream as created. Any other color
        // is written pixel by pixel up to the stream's length.
        if (fillColor != (int) TypeHelper.defaultValue(int.class)) {
            byte[] pixel = BitConverter.getBytes(fillColor);
            while (result.getPosition() < result.getLength()) {
                result.write(pixel, 0, 4);
            }
            // Rewinds so that later seeks and writes start from a known position.
            result.seekBegin();
        }

        return result;
    }

    /**
     * Storage is created lazily on the first getBuffer or getStream call. The memory scope has to
     * be set before that call, because it is read only at that point.
     */
    private void ensureInitialized() {
        if (!initialized) {
            // The flag is set before allocating, so allocation is tried at most once, even if it
            // throws.
            initialized = true;
            buffer = createBuffer(bounds, fillColor, getMemoryScope());
            if (buffer == null) {
                // Afterwards exactly one of buffer and stream is non-null, and the subclasses'
                // process methods branch on which one it is.
                stream = createFilledStream(bounds.getWidth() * bounds.getHeight(), fillColor);
            }
        }
    }
}
