/*
 * Decodes records from a Table stream into PathFactory objects. readImage reads a count, a chunk
 * header, that many point values and that many color bytes, then pads the stream position to four
 * bytes. readTable reads a counted list of longs into a single list item. Point values come as raw
 * longs, as packed short pairs, or as running sums of varint-coded deltas, chosen by header flags.
 * Each counted read preallocates at most 4096 entries and grows as data arrives, so a non-negative
 * count yields an array of exactly that length.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.util.Arrays;

final class ChunkDecoder {
    private static final int INITIAL_CAPACITY = 4096;
    private Table input;
    private EventListener errors;

    /**
     * Reads from the Table that the listener itself supplies.
     */
    public ChunkDecoder(EventListener errors) {
        this(errors.getTable(), errors);
    }

    public ChunkDecoder(Table buffer, EventListener errors) {
        this.input = buffer;
        this.errors = errors;
    }

    public final PathFactory readImage() throws Exception {
        input.readInt();
        int sizeX;
        // A count of 0 or 1 yields an empty path without reading the header or any values.
        if ((sizeX = input.readInt()) <= 1) {
            return new PathFactory();
        }

        ChunkHeader chunk;
        (chunk = new ChunkHeader()).read(input);
        int lineNumber = chunk.hasFlag(2) ? 1 : 0;

        // Run-length encoded chunks are reported through the listener and yield an empty path,
        // leaving the stream just after the header.
        if (chunk.isRunLengthEncoded()) {
            reportUnsupportedRle();
            return new PathFactory();
        }

        input.readShort();
        // Points are read before colors and both use sizeX, so the color bytes follow the last
        // point value in the stream.
        long[] points = readValues(sizeX, chunk.isDelta(), chunk.isPair());
        byte[] colors = readBytes(sizeX);

        // align the stream position to a multiple of 4
        if (input.getStream().getPosition() % 4L != 0L) {
            // Example: position 13 gives 13 % 4 = 1, so the position advances by 3 to 16.
            input.getStream().setPosition(input.getStream().getPosition() + (4L - input.getStream().getPosition() % 4L));
        }

        PathFactory path;
        (path = ArchiveUtil.createPath(points, colors)).setLineNumber(lineNumber);
        return path;
    }

    public final PathFactory readTable() throws Exception {
        int length;
        // The declared length drives the loop, while the buffer's starting size is capped; a
        // negative length adds nothing.
        RowBuffer buffer = new RowBuffer(initialCapacity(length = this.input.readInt()));

        for (int i = 0; i < length; ++i) {
            buffer.add(this.input.readLong());
        }

        PathFactory path = new PathFactory();
        ListData list = ListData.create(buffer, false, true);
        ListUtil.addItem(path.getItems(), list);

        return path;
    }

    /**
     * Delta coding wins when both flags are set; with neither, each value is a full long.
     */
    public final long[] readValues(int length, boolean isDelta, boolean isPair) throws Exception {
        if (isDelta) return readDeltas(length);
        else if (isPair) return readPairs(length);
        return readLongs(length);
    }

    /**
     * Reads a signed value from one or two bytes. With the first byte's top bit set, only that
     * byte is used: its low seven bits give 0..63 unchanged and 64..127 as -1..-64 (0xC0 gives 64,
     * so -1). Otherwise the first byte is the high part of a 15-bit value, where 0..16383 stays
     * positive and 16384..32767 maps to -1..-16384 (0x40 0x00 gives 16384, so -1).
     */
    private static int readVarint(Table table) throws Exception {
        int byteSum;
        if (((byteSum = table.readByte() & 0xFF) & 0x80) == 0) {
            int value;
            if ((value = (table.readByte() & 0xFF) + (byteSum << 8)) > 16383) {
                value = 16383 - value;
            }

            return value;
        } else {
            if ((byteSum = (byteSum &= 0x7F)) > 63) {
                byteSum = 63 - byteSum;
            }

            return byteSum;
        }
    }

    /**
     * Clamps a declared count to 0..4096 for preallocation; larger counts rely on grow.
     */
    private static int initialCapacity(int count) {
        return Math.max(0, Math.min(count, INITIAL_CAPACITY));
    }

    /**
     * Doubles in long arithmetic so large sizes cannot overflow, never exceeds count, and turns a
     * size of 0 into 1. Example with count 10000: 4096, then 8192, then 10000.
     */
    private static int grow(int current, int count) {
        return (int) Math.min((long) count, Math.max(1L, (long) current * 2L));
    }

    private byte[] readBytes(int count) throws Exception {
        byte[] bytes = new byte[initialCapacity(count)];

        for (int i = 0; i < count; ++i) {
            if (i == bytes.length) {
                bytes = Arrays.copyOf(bytes, grow(bytes.length, count));
            }
            bytes[i] = this.input.readByte();
        }

        return bytes;
    }

    private long[] readLongs(int capacity) throws Exception {
        long[] list = new long[initialCapacity(capacity)];

        for (int i = 0; i < capacity; ++i) {
            if (i == list.length) {
                list = Arrays.copyOf(list, grow(list.length, capacity));
            }
            list[i] = this.input.readLong();
        }

        return list;
    }

    private long[] readPairs(int count) throws Exception {
        long[] result = new long[initialCapacity(count)];

        for (int i = 0; i < count; ++i) {
            if (i == result.length) {
                result = Arrays.copyOf(result, grow(result.length, count));
            }
            // Two shorts are read in stream order and combined by GeometryMath.pack into one long.
            result[i] = GeometryMath.pack(this.input.readShort(), this.input.readShort());
        }

        return result;
    }

    private long[] readDeltas(int sizeX) throws Exception {
        long[] list = new long[initialCapacity(sizeX)];

        long total = 0;
        for (int i = 0; i < sizeX; ++i) {
            if (i == list.length) {
                list = Arrays.copyOf(list, grow(list.length, sizeX));
            }
            // Each stored value is the running total after this delta, starting from 0, so entry i
            // depends on every delta before it.
            total = GeometryMath.offset(total, this.readDelta());
            list[i] = total;
        }

        return list;
    }

    private long readDelta() throws Exception {
        // Java evaluates arguments left to right, so the first varint read becomes the first
        // argument.
        return FloatBits.pack(readVarint(this.input), readVarint(this.input));
    }

    private void reportUnsupportedRle() {
        this.errors.warning("RLE compression is not supported.");
    }
}
