/*
 * Presents a list of stored chunks as one bit-addressable source. The constructor records each
 * chunk's start offset, taken from its header's checksum field, and sets the total length to the
 * last chunk's start plus its decoded size. isValidOffset maps a bit offset to a chunk, decodes
 * and caches that chunk with each byte's bits reversed, and tests one bit, while toByteArray
 * decodes every chunk in order and joins them without reversal. A chunk is decoded by Unpacker
 * when compressed and encrypted, by the LZO1X decompressor when only compressed, and copied as it
 * is otherwise.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.cad.io.source.ByteSource;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xDecompressor;
import com.belvovio.viewer.internal.c.a.cd.g.codec.Unpacker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class ChunkedStream implements ByteSource {
    private final ItemList<DataChunk2> chunks;
    private final int chunkSize;
    private final boolean compressed;
    private final boolean encrypted;
    private final ItemList<Integer> chunkOffsets;
    private long length;
    private DataChunk2 currentChunk;
    private byte[] currentBytes;
    private int currentIndex = -1;

    /**
     * chunks must not be empty, since the length step reads the last element, and findChunk relies
     * on the start offsets rising from first to last.
     */
    public ChunkedStream(ItemList<DataChunk2> chunks, int chunkSize, boolean compressed, boolean encrypted) {
        this.chunks = chunks;
        this.chunkSize = chunkSize;
        this.compressed = compressed;
        this.encrypted = encrypted;
        chunkOffsets = new ItemList<Integer>();
        Iterator iterator = chunks.iterator();
        try {
            while (iterator.hasNext()) {
                DataChunk2 chunk = (DataChunk2) iterator.next();
                // The header's checksum field is used as the chunk's starting byte offset in the
                // decoded stream; isValidOffset and findChunk compare byte offsets against these
                // values.
                chunkOffsets.addItem(chunk.getBlock().getChecksum());
            }
        } finally {
            // Disposes the iterator when its type needs it, and the finally block does so even if
            // a cast or read throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        DataChunk2 lastChunk = chunks.get_Item(chunks.size() - 1);
        // Length is in bytes; for example a last chunk starting at 8192 that decodes to 1500 bytes
        // gives 9692. The last chunk is decoded here only to measure it, and the result is not
        // kept in currentBytes.
        length = lastChunk.getBlock().getChecksum() + decodeChunk(lastChunk).length;
    }

    /**
     * The buffer of chunkSize bytes is reused for every chunk and only the output length each
     * decoder reports is copied out, so the result keeps the stored bit order, unlike the bytes
     * decodeChunk returns.
     */
    public final byte[] toByteArray() {
        ByteStream result = new ByteStream();
        byte[] buffer = new byte[chunkSize];
        Iterator iterator = chunks.iterator();
        try {
            while (iterator.hasNext()) {
                DataChunk2 chunk = (DataChunk2) iterator.next();
                if (compressed) {
                    if (encrypted) {
                        Unpacker unpacker = new Unpacker(chunk.getBytes(), buffer);
                        unpacker.decode();
                        result.write(buffer, 0, unpacker.getOutPos());
                    } else {
                        Lzo1xDecompressor decompressor = new Lzo1xDecompressor(chunk.getBytes(), buffer);
                        decompressor.decode();
                        result.write(buffer, 0, decompressor.getOutputLength());
                    }
                } else {
                    result.write(chunk.getBytes(), 0, chunk.getBytes().length);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result.toArray();
    }

    @Override
    public final long getLength() {
        return length;
    }

    @Override
    public final boolean isValidOffset(long offset) {
        // Offset is in bits, while getLength is in bytes: offset 8195 gives byte 1024 and bit 3.
        int byteOffset = (int) (offset / 8);
        int bitOffset = (int) (offset % 8);
        // Keeps the cached chunk while byteOffset lies in the range from its start up to start
        // plus decoded length; otherwise findChunk picks the chunk and sets currentIndex, and that
        // chunk is decoded. The null test comes first so currentIndex, still -1 at the start, is
        // never read.
        if (currentChunk == null || chunkOffsets.get_Item(currentIndex) > byteOffset || chunkOffsets.get_Item(currentIndex) + currentBytes.length <= byteOffset) {
            DataChunk2 chunk = findChunk(byteOffset);
            currentBytes = decodeChunk(chunk);
            currentChunk = chunk;
        }

        // Indexes relative to the cached chunk's start; with a chunk starting at 1000 and
        // byteOffset 1024 this reads element 24.
        byte b = currentBytes[byteOffset - chunkOffsets.get_Item(currentIndex)];

        // Since decodeChunk reversed each byte, bit 0 here is the stored byte's most significant
        // bit, so bits are read from the top of each stored byte down.
        return testBit(b, bitOffset);
    }

    /**
     * Uses the same three-way choice of decoder as toByteArray, with a fresh chunkSize buffer on
     * each call.
     */
    private byte[] decodeChunk(DataChunk2 chunk) {
        ByteStream result = new ByteStream();
        byte[] buffer = new byte[chunkSize];
        if (compressed) {
            if (encrypted) {
                Unpacker unpacker = new Unpacker(chunk.getBytes(), buffer);
                unpacker.decode();
                result.write(buffer, 0, unpacker.getOutPos());
            } else {
                Lzo1xDecompressor decompressor = new Lzo1xDecompressor(chunk.getBytes(), buffer);
                decompressor.decode();
                result.write(buffer, 0, decompressor.getOutputLength());
            }
        } else {
            result.write(chunk.getBytes(), 0, chunk.getBytes().length);
        }

        // Bit order is reversed so that bits can be addressed least significant first
        byte[] bytes = result.toArray();
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] = reverseBits(bytes[i]);
        }

        return bytes;
    }

    private static byte reverseBits(byte b) {
        int value = b & 255;
        // Moves bit k to bit 7 minus k; for example 0x01 becomes 0x80, and 0xB0 (10110000) becomes
        // 0x0D (00001101).
        return (byte) ((value >> 7 & 1) | (value >> 6 & 1) << 1 | (value >> 5 & 1) << 2 | (value >> 4 & 1) << 3 | (value >> 3 & 1) << 4 | (value >> 2 & 1) << 5 | (value >> 1 & 1) << 6 | (value & 1) << 7);
    }

    private static boolean testBit(byte b, int bitOffset) {
        // Masks to 0 to 255 first so a negative byte is tested on its unsigned value.
        return ((b & 255) & (1 << bitOffset)) != 0;
    }

    /**
     * Returns the chunk before the first one whose start is greater than byteOffset and records
     * its index; for starts 0, 4096 and 8192 with byteOffset 5000, the scan stops at index 2 and
     * returns chunk 1.
     */
    private DataChunk2 findChunk(int byteOffset) {
        for (int i = 0; i < chunkOffsets.size(); ++i) {
            if (chunkOffsets.get_Item(i) > byteOffset) {
                currentIndex = i - 1;
                return chunks.get_Item(i - 1);
            }
        }

        // Reached when no start is greater than byteOffset, meaning the offset is in the last
        // chunk or past it; with more than one chunk, the last chunk is chosen when byteOffset is
        // above the second-to-last start, and chunk 0 is chosen otherwise.
        if (chunks.size() > 1 && byteOffset > chunkOffsets.get_Item(chunks.size() - 2)) {
            currentIndex = chunks.size() - 1;
        } else {
            currentIndex = 0;
        }

        return chunks.get_Item(currentIndex);
    }
}
