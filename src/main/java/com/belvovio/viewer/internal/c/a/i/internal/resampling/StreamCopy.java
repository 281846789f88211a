package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.i.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Routines for copying streams.
 */
public final class StreamCopy {

    /**
     * Hide ctor.
     */
    private StreamCopy() {
    }

    /**
     * Copy the contents of one stream to another.
     *
     * @param source The source stream.
     * @param sourceOffset The source stream offset.
     * @param length The length.
     * @param destination The destination stream.
     * @param destinationOffset The destination stream offset.
     */
    public static void copyStream(OffsetStream source, long sourceOffset, long length, OffsetStream destination, long destinationOffset) {
        // The copy buffer is a Java array, so the length is clamped to Integer.MAX_VALUE.
        if (length > Integer.MAX_VALUE) {
            length = Integer.MAX_VALUE;
        }

        // The buffer is sized to the whole (clamped) length, not to a fixed chunk.
        byte[] buffer = (byte[])AllocatorFactory.getSharedAllocator(0).allocateArray(byte.class, length);

        // Both streams are positioned before copying, so their previous positions do not matter.
        source.seek(sourceOffset, 0);
        destination.seek(destinationOffset, 0);

        int remainder;
        for (long end = sourceOffset + length; sourceOffset < end; sourceOffset += remainder) {
            remainder = (int)Math.min(end - sourceOffset, buffer.length);

            // A short read throws IOException instead of retrying, so the source must be able to
            // deliver each requested count in one read.
            if (source.read(buffer, 0, remainder) != remainder) {
                throw new IOException(StringHelper.concat(new String[]{"Failed to read ", IntFormatter.format(remainder), " bytes from stream."}));
            }
            destination.write(buffer);
        }
    }

    /**
     * Copy the contents of one stream to another.
     *
     * @param source The source stream.
     * @param destination The destination stream.
     */
    public static void copyStream(OffsetStream source, OffsetStream destination) {
        // The copy starts at both streams' current positions and uses the source's remaining
        // length as the count.
        copyStream(source, source.getPosition(), source.getLength() - source.getPosition(), destination, destination.getPosition());
    }
}
