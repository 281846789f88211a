/*
 * Collects table byte chunks keyed by integer tag, and toBytes then lays them out in one array.
 * addChunk keeps only the first chunk given for a tag. toBytes itself adds the TableStore output
 * under MAXP, so a MAXP chunk added earlier takes the place of the store's bytes. toBytes sorts
 * the tags and sizes the array from the 12-byte header, one 16-byte entry per tag and each chunk
 * rounded up to 4 bytes. It then writes the header, the entries and the chunk bytes in tag order.
 */
package com.belvovio.viewer.internal.font.writer;

import com.belvovio.viewer.internal.c.a.pd.internal.buffers.ByteChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts.TableTags;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/*
          Converts {@link ByteChunk}s to a byte array laid out as an offset table
          followed by the 4-byte aligned table data.
*/
public class OffsetTableBuilder {

    /**
     * Maps each tag to its chunk. A null chunk is allowed and gets a zero offset and a zero length
     * in its directory entry.
     */
    private Map<Integer, ByteChunk> entries;
    private TableStore store;
    /**
     * Written unchanged as the first 4 bytes of the header.
     */
    private static int maxSize = 65536;
    private static int headerSize = 12;
    private static int entrySize = 16;
    private static int alignment = 4;

    public OffsetTableBuilder() {
        this.entries = new HashMap<Integer, ByteChunk>();
        this.store = new TableStore();
    }

    public TableStore getStore() {
        return this.store;
    }

    public void addChunk(int tag, ByteChunk b) {
        if (!this.entries.containsKey(tag))
            this.entries.put(tag, b);
    }

    public void addBytes(int tag, byte[] bytes) {
        this.addChunk(tag, ByteChunk.wrap(bytes));
    }

    /**
     * Stores the low 16 bits of value big-endian, high byte first, so any higher bits are dropped.
     */
    private static void putShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) (value >> 24);
        bytes[offset + 1] = (byte) (value >> 16);
        bytes[offset + 2] = (byte) (value >> 8);
        bytes[offset + 3] = (byte) value;
    }

    public byte[] toBytes() {
        // Adding MAXP here means count is at least 1, so log2 below never receives 0. A second
        // call keeps the first store output, because the tag is already present by then.
        this.addBytes(TableTags.MAXP, this.store.toBytes());
        LinkedList<Integer> tags = new LinkedList<Integer>();
        Iterator<Integer> keyIterator = this.entries.keySet().iterator();

        while (keyIterator.hasNext()) {
            int tag = ((Integer) keyIterator.next()).intValue();
            tags.add(tag);
        }

        // Collections.sort orders the tags as signed int values, and that order fixes both the
        // directory order and the order of the data.
        Collections.sort(tags);
        int count = this.entries.size();
        int totalSize = headerSize + entrySize * count;

        for (Iterator<ByteChunk> valueIterator = this.entries.values().iterator(); valueIterator
                .hasNext();) {
            ByteChunk chunk = (ByteChunk) valueIterator.next();
            // Operator precedence makes this (length + 3) & -4, which rounds up to a multiple of
            // 4. A 13-byte chunk reserves 16 bytes and a 16-byte chunk stays at 16.
            if (chunk != null)
                totalSize += chunk.length() + alignment - 1
                        & -alignment;
        }

        byte[] result = new byte[totalSize];
        putInt(result, 0, maxSize);
        putShort(result, 4, count);
        // Example with 5 tags: largestPowerOfTwo gives 4, so the three fields become 4*16=64,
        // log2(4)=2 and (5-4)*16=16.
        int searchCount = largestPowerOfTwo(count);
        putShort(result, 6, searchCount * entrySize);
        putShort(result, 8, log2(searchCount));
        putShort(result, 10, (count - searchCount) * entrySize);
        int entryOffset = headerSize;
        int dataOffset = headerSize + entrySize * count;
        Iterator<Integer> tagIterator = tags.iterator();

        while (tagIterator.hasNext()) {
            int tag = ((Integer) tagIterator.next()).intValue();
            ByteChunk chunk = (ByteChunk) this.entries.get(tag);
            putInt(result, entryOffset, tag);
            // The second word of every entry is written as 0.
            putInt(result, entryOffset + 4, 0);
            if (chunk == null) {
                putInt(result, entryOffset + 8, 0);
                putInt(result, entryOffset + 12, 0);
            } else {
                putInt(result, entryOffset + 8, dataOffset);
                int chunkLength = chunk.length();
                putInt(result, entryOffset + 12, chunkLength);
                chunk.copyTo(0, result, dataOffset, chunkLength);
                // The bytes between a chunk's end and the next aligned offset keep the zeros of
                // the freshly allocated array.
                dataOffset += chunkLength + alignment - 1
                        & -alignment;
            }

            entryOffset += entrySize;
        }

        return result;
    }

    /**
     * Copies the top set bit into every lower bit, then subtracts the value shifted right by one
     * so only that bit remains. For example, 5 (101) becomes 7 (111), and 7 - 3 = 4. For 0 it
     * returns 0.
     */
    public static int highestBit(int value) {
        value |= value >> 1;
        value |= value >> 2;
        value |= value >> 4;
        value |= value >> 8;
        value |= value >> 16;
        return value - (value >>> 1);
    }

    /**
     * Works as a binary search. Each test that finds the top 16, 8, 4 or 2 bits empty adds that
     * many zeros and shifts them out, and the final top bit corrects the starting count of 1. For
     * 5 the count goes 17, 25, 29, and then 29 - 0 = 29.
     */
    public static int numberOfLeadingZeros(int value) {
        if (value == 0)
            return 32;
        else {
            int zeros = 1;

            if ((value >>> 16) == 0) {
                zeros += 16;
                value <<= 16;
            }

            if ((value >>> 24) == 0) {
                zeros += 8;
                value <<= 8;
            }

            if ((value >>> 28) == 0) {
                zeros += 4;
                value <<= 4;
            }

            if ((value >>> 30) == 0) {
                zeros += 2;
                value <<= 2;
            }

            zeros -= value >>> 31;
            return zeros;
        }
    }

    static int largestPowerOfTwo(int value) {
        return highestBit(value);
    }

    /**
     * Gives the floor of the base-2 logarithm for positive values, for example 31 - 29 = 2 for 5.
     * For 0 it returns -1.
     */
    static int log2(int value) {
        return 31 - numberOfLeadingZeros(value);
    }
}
