package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.internal.memory.AllocatorFactory;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * Buffered read state over a Stream2. Disposing or closing it disposes the stream.
 */
public class GradientSpec implements Disposable {
    private Stream2 stream;
    private byte[] buffer;
    private byte[] window;
    private long bufferOffset = 0;
    private long windowStart = 0;
    private long available;
    private long total;
    private long capacity;
    private int state;

    public GradientSpec(Stream2 stream, long bufferSize) {
        this.stream = stream;
        // capacity keeps only the low 32 bits of bufferSize.
        this.capacity = bufferSize & 4294967295L;
        this.buffer = (byte[]) AllocatorFactory.getSharedAllocator(0).createArray(byte.class, bufferSize);
        // The initial state is 2. skipBytes treats a state of exactly 4 as end of stream, and
        // seekTo sets or clears bit 4.
        this.state = 2;
    }

    /**
     * Returns 0 when no stream is attached.
     */
    public long getLength() {
        if (this.stream != null) {
            return this.stream.getLength();
        }

        return 0;
    }

    public long getAvailable() {
        return available;
    }

    public void setAvailable(long value) {
        available = value;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long value) {
        total = value;
    }

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long value) {
        capacity = value;
    }

    public long getBufferOffset() {
        return bufferOffset;
    }

    public void setBufferOffset(long value) {
        bufferOffset = value;
    }

    public long getWindowStart() {
        return windowStart;
    }

    public void setWindowStart(long value) {
        windowStart = value;
    }

    public byte[] getWindow() {
        return window;
    }

    public void setWindow(byte[] value) {
        window = value;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] value) {
        buffer = value;
    }

    public Stream2 getStream() {
        return stream;
    }

    public void setStream(Stream2 value) {
        stream = value;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public void close() {
        this.dispose();
    }

    public long readBuffer(byte[][] target, long count) {
        long value = 0;
        // Allocates a new array of count bytes and returns it through target[0] on every call.
        // count is truncated to int for the read.
        target[0] = (byte[]) AllocatorFactory.getSharedAllocator(0).createArray(byte.class, count);
        value = stream.read(target[0], 0, (int) count);
        // Nothing read: report the unsigned 0xFFFFFFFE marker.
        if (value <= 0)
            value = 4294967294L;

        return value;
    }

    /**
     * Returns the requested distance rather than a measured one, or -1 when there is no stream.
     */
    private long seekRelative(long value) {
        if (stream != null) {
            stream.seek(value, 1);
            return value;
        }

        return -1;
    }

    private boolean seekAbsolute(long value) {
        if (stream != null) {
            stream.seek(value, 0);
            return true;
        }

        return false;
    }

    /**
     * Skips count bytes, first from the buffer and then by seeking. With 10 bytes available,
     * skipping 4 moves bufferOffset by 4 and leaves 6. Skipping 15 consumes the 10, resets
     * bufferOffset to windowStart and seeks the remaining 5. total grows by the bytes skipped on
     * every path.
     */
    static long skipBytes(GradientSpec context, long count) {
        long skipped = 0;
        long len = count;

        // Is the requested count already in the buffer?
        if ((context.available & 4294967295L) >= count) {
            context.bufferOffset += count;
            context.available = ((context.available & 4294967295L) - (len & 4294967295L)) & 4294967295L;
            skipped += len;
            context.total += skipped;
            return skipped;
        }

        // EOS reached
        if (context.state == 4) {
            // At end of stream only the buffered bytes can be skipped, so the result can be less
            // than count.
            skipped += context.available;
            context.bufferOffset += context.available;
            context.available = 0;
            context.total += skipped;
            return skipped;
        }

        if ((context.available & 4294967295L) > 0) {
            skipped += context.available;
            context.bufferOffset = context.windowStart;
            len -= context.available;
            context.available = 0;
        }

        // Try to seek len bytes from the current position
        while (len > 0) {
            long remaining = Math.max(0, context.stream.getLength() - context.total - skipped);
            long result = context.seekRelative(Math.min(len, remaining));

            // Seek to EOS
            if (result == remaining) {
                context.state = 4;
                skipped += result;
                context.total += skipped;
                return skipped;
            }

            len -= result;
            skipped += result;
        }

        context.total += skipped;
        return skipped;
    }

    /**
     * Drops the buffered bytes before seeking so later reads refill from the new position. On
     * success total is set to the absolute position.
     */
    public static boolean seekTo(GradientSpec windowContext, long position) {
        windowContext.setWindow(windowContext.getBuffer());
        windowContext.setAvailable(0);
        windowContext.setBufferOffset(windowContext.getWindowStart());

        if (!windowContext.seekAbsolute(position)) {
            // With no stream, sets bit 4 and returns false, leaving the buffer already cleared.
            windowContext.setState(windowContext.getState() | 4);
            return false;
        }

        windowContext.setState(windowContext.getState() & ~4);
        windowContext.setTotal(position);
        return true;
    }

    @Override
    public void dispose() {
        if (this.stream != null) {
            this.stream.dispose();
        }
    }
}
