/*
 * Reads a tree of fixed-width records from a SectionElement, starting at a BlockHeader record at
 * the given offset. Interior pages hold entries of a key plus a 4-byte child offset. Leaf pages
 * hold entries of a key plus a value of the header's value size. The constructor reads the header
 * first, then loadChain follows the largest key down to one leaf and keeps its entries in a Chunk.
 * EntryIterator separately collects every leaf offset under the root and decodes their entries one
 * page at a time, with keys of 2, 4, 8 or 16 bytes turned into Decimal.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.array.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.mime.array.collections.generic.CellType;
import com.belvovio.viewer.internal.mime.array.collections.generic.CrossPaintContext;
import com.belvovio.viewer.internal.mime.array.collections.generic.ItemList;
import com.belvovio.viewer.internal.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.fileio.BinaryReader;

// Collects info about blocks
class BlockReader {
    /**
     * Supplies page bytes by offset, both for the header and for every page the reader and its
     * iterators read.
     */
    private final SectionElement source;

    private final BlockHeader header;
    /**
     * Assigned only in the constructor and holds the leaf reached by always taking the largest
     * key.
     */
    private Chunk chain;

    // Open a reader
    public BlockReader(SectionElement file, long offset) {
        Preconditions.requireNonNull(file, "");
        source = file;
        // The header has to be read before loadChain runs, because loadChain takes the offset,
        // depth and sizes from it.
        header = readHeader(offset);
        chain = loadChain();
    }

    public final BlockHeader getHeader() {
        return header;
    }

    // Get an iterator over the entries
    final BlockReader.EntryIterator iterator() {
        // Each call builds a new iterator that walks the whole tree again from the root offset and
        // depth.
        return new EntryIterator(this, header.getDepth(), header.getOffset());
    }

    // Read section of a chunk
    private Chunk loadChain() {
        // Without an offset there is no data to read
        if ((header.getOffset() & 0xffffffffL) == 0) {
            // Derive size and entries
            return new Chunk((header.getKeySize() & 0xff) + (header.getValueSize() & 0xff), new BoundedMap<Decimal, Object>());
        }

        // Read chunk data
        byte[] page = source.readRecord(header.getOffset());

        // Search till we hit the last block
        byte depth = header.getDepth();
        // If depth is 0, no interior page is read and seek stays at the header offset, so the root
        // page itself is the leaf.
        long seek = header.getOffset();

        // Each pass reads one interior page. For example, depth 2 reads two interior pages, and
        // the page read on the second pass is the leaf.
        while ((depth & 0xff) > 0) {
            // Get a list of the entries
            BoundedMap<Decimal, Object> list = readOffsets(page, header.getKeySize());

            // Get largest key
            Decimal boundary = Decimal.fromInt32Value(0).copy();
            // The scan starts from zero, so zero is the boundary whenever no key is greater.
            for (Decimal candidate : (BoundedMap.KeyCollection<Decimal, Object>) list.getKeys()) {
                if (Decimal.greaterThan(candidate, boundary))
                    candidate.copyTo(boundary);
            }

            // readOffsets stores each child offset as a Long, so the cast holds. Following the
            // largest key leads to the rightmost child.
            seek = (Long) list.get_Item(boundary.copy());
            page = source.readRecord(seek);

            depth--;
        }

        // Derive size and entries
        BoundedMap<Decimal, Object> result = readEntries(page, header.getKeySize(), header.getValueSize());
        // Here size is the leaf page's byte length. The empty-tree branch uses one entry width
        // instead, and its offset is 0.
        return new Chunk(page.length, seek, result);
    }

    // Get entries for a terminal block
    private BoundedMap<Decimal, Object> readEntries(byte[] xs, byte keySize, byte valueSize) {
        // Each entry is a key of keySize bytes followed by exactly valueSize bytes. The loop runs
        // until the stream position reaches the end of the page.
        BoundedMap<Decimal, Object> result = new BoundedMap<Decimal, Object>();
        MemoryStream2 stream = new MemoryStream2(xs);
        try {
            BinaryReader reader = new BinaryReader(stream);
            try {
                Decimal key = Decimal.fromInt32Value(0).copy();

                while (stream.getPosition() != stream.getLength()) {
                    switch (keySize) {
                        case 8:
                            // Eight-byte keys are read as unsigned 64-bit, four-byte as unsigned
                            // 32-bit, two-byte as unsigned 16-bit, and 16-byte keys as a vector
                            // copied into key.
                            key = Decimal.fromUInt64Exact2(reader.readUInt64());
                            break;
                        case 4:
                            key = Decimal.fromUInt64Value(reader.readUInt32());
                            break;
                        case 2:
                            key = Decimal.fromUInt16(reader.readUInt16());
                            break;
                        case 16:
                            reader.readVector4().copyTo(key);
                            break;

                    }
                    byte[] value = reader.readBytes(valueSize & 0xff);
                    // The key is copied because the 16-byte branch overwrites the same Decimal in
                    // place. Without the copy, every map entry would share one key object.
                    result.addItem(key.copy(), value);
                }
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
        return result;
    }

    /**
     * Parses an interior page into key-to-child-offset pairs. The offset always takes 4 bytes, so
     * 8-byte keys give 12-byte entries.
     */
    private BoundedMap<Decimal, Object> readOffsets(byte[] item, byte keySize) {
        BoundedMap<Decimal, Object> result = new BoundedMap<Decimal, Object>();

        MemoryStream2 stream = new MemoryStream2(item);
        try {
            BinaryReader reader = new BinaryReader(stream);
            try {
                Decimal key = Decimal.fromInt32Value(0).copy();

                while (stream.getPosition() != stream.getLength()) {
                    switch (keySize) {
                        case 8:
                            key = Decimal.fromUInt64Exact2(reader.readUInt64());
                            break;
                        case 4:
                            key = Decimal.fromUInt64Value(reader.readUInt32());
                            break;
                        case 2:
                            key = Decimal.fromUInt16(reader.readUInt16());
                            break;
                        case 16:
                            reader.readVector4().copyTo(key);
                            break;

                    }
                    // The offset is read as unsigned 32-bit and boxed into a Long for the map.
                    long offset = reader.readUInt32();
                    result.addItem(key.copy(), offset);
                }
            } finally {
                reader.dispose();
            }
        } finally {
            stream.dispose();
        }
        return result;
    }

    // Read a block header
    private BlockHeader readHeader(long offset) {
        // The record at offset must be laid out as BlockHeader's byte constructor expects.
        return new BlockHeader(source.readRecord(offset));
    }


    // Directory in a block
    static class Chunk {
        /**
         * Holds the byte length of the page, or one entry width when the tree has no data.
         */
        private int size;
        // This chain starts at this offset
        private long offset;
        /**
         * Values are byte arrays for leaf pages and Long child offsets for interior pages.
         * serialize relies on this split through its depth argument.
         */
        private final BoundedMap<Decimal, Object> entries;

        public Chunk(int span, long pos, BoundedMap<Decimal, Object> entries) {
            size = span;
            offset = pos;
            this.entries = entries;
        }

        public Chunk(int span, BoundedMap<Decimal, Object> entries) {
            size = span;
            offset = 0;
            this.entries = entries;
        }

        /**
         * Writes the entries back as one page, in ascending key order, using fixed-width slots.
         * Depth 0 writes leaf byte values, and any other depth writes 4-byte offsets. An empty map
         * gives an empty array.
         */
        public final byte[] serialize(byte keySize, byte depth) {
            // Nothing to write
            if (entries.size() == 0) return new byte[0];
            ItemList<Decimal> sequence = new ItemList<Decimal>(entries.getKeys());
            sequence.sort();

            // Calculate entry size
            int span;
            if (depth == 0) {
                // The slot width comes from the value of the smallest key, so every value is taken
                // to have that length. For example, 4-byte keys with 8-byte values give a span of
                // 12, and three entries give 36 bytes.
                span = (keySize & 0xff) + SystemArray.wrap((byte[]) entries.get_Item(sequence.get_Item(0).copy())).getLength();
            } else
                span = (keySize & 0xff) + 4;

            byte[] result = new byte[span * entries.size()];
            int loc = 0;

            for (Decimal key : (ItemList<Decimal>) sequence) {
                // Only keySize bytes of the encoded key are copied into the slot, right before its
                // value.
                ArrayCopy.copy(SystemArray.wrap(toBytes(key.copy(), keySize)), 0, SystemArray.wrap(result), loc, keySize & 0xff);
                if (depth == 0) {
                    byte[] val = (byte[]) entries.get_Item(key.copy());
                    ArrayCopy.copy(SystemArray.wrap(val), 0, SystemArray.wrap(result), loc + (keySize & 0xff), SystemArray.wrap(val).getLength());
                } else {
                    byte[] val = ByteConverter2.getBytesUInt32((Long) entries.get_Item(key.copy()));
                    ArrayCopy.copy(SystemArray.wrap(val), 0, SystemArray.wrap(result), loc + (keySize & 0xff), 4);
                }
                loc += span;
            }
            return result;
        }

        /**
         * Encodes 2-, 4- and 8-byte keys as signed integers. A 16-byte key is written as the four
         * ints of Decimal.toBits, in order. Any other width falls back to 4 bytes.
         */
        private byte[] toBytes(Decimal key, byte keySize) {
            switch (keySize) {
                case 2:
                    return ByteConverter2.getBytesInt16(TypeConverter.toInt16(key.copy()));
                case 4:
                    return ByteConverter2.getBytesInt32(TypeConverter.toInt32(key.copy()));
                case 8:
                    return ByteConverter2.getBytesInt64(TypeConverter.toInt64(key.copy()));
                case 16: {
                    int[] xs = Decimal.toBits(key.copy());
                    byte[] article = new byte[(keySize & 0xff)];
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(xs[0])), 0, SystemArray.wrap(article), 0, 4);
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(xs[1])), 0, SystemArray.wrap(article), 4, 4);
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(xs[2])), 0, SystemArray.wrap(article), 8, 4);
                    ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(xs[3])), 0, SystemArray.wrap(article), 12, 4);
                    return article;
                }
                default:
                    return ByteConverter2.getBytesInt32(TypeConverter.toInt32(key.copy()));
            }
        }

    }

    // Traverse the directory
    static class EntryIterator implements CellType {
        private final BlockReader owner;
        // Get the list of chunks
        private CellType<Long> blocks = null;
        /**
         * Reads the current leaf page and is null between pages.
         */
        private BinaryReader cursor;
        /**
         * Holds the entry decoded by the most recent hasNext that returned true.
         */
        private KeyValue current;

        public EntryIterator(BlockReader reader, byte depth, long offset) {
            Preconditions.requireNonNull(reader, XorStrings.decode(new byte[]{}));
            owner = reader;

            // A zero header offset means the tree has no pages, so no leaves are collected.
            if ((owner.getHeader().getOffset() & 0xffffffffL) != 0) {
                CrossPaintContext<Long> lots = new ItemList<Long>();

                // Collect the chunks in this lot
                collect(depth, offset, lots);
                blocks = lots.iterator();
            }
        }

        /**
         * hasNext does the decoding. Each call that returns true reads one entry into current, and
         * next only returns current. Two hasNext calls in a row therefore skip an entry, and two
         * next calls return the same entry.
         */
        @Override
        public final boolean hasNext() {
            if (blocks == null)
                return false;
            // Opens the next leaf only when no page is open, so one leaf is read at a time.
            if (cursor == null && blocks.hasNext()) {
                // Nothing fancy, just read next lot
                byte[] buffer = owner.source.readRecord(blocks.next());
                MemoryStream2 stream = new MemoryStream2(buffer);
                cursor = new BinaryReader(stream);
            }

            // Read buffer if some items left
            if (cursor != null) {
                Decimal key = Decimal.fromInt32Value(0).copy();
                if (cursor.getStream().getPosition() != cursor.getStream().getLength()) {
                    switch (owner.getHeader().getKeySize()) {
                        case 8:
                            key = Decimal.fromUInt64Exact2(cursor.readUInt64());
                            break;
                        case 4:
                            key = Decimal.fromUInt64Value(cursor.readUInt32());
                            break;
                        case 2:
                            key = Decimal.fromUInt16(cursor.readUInt16());
                            break;
                        case 16:
                            cursor.readVector4().copyTo(key);
                            break;

                    }
                    byte[] value = cursor.readBytes(owner.getHeader().getValueSize() & 0xff);
                    current = new KeyValue(key.copy(), value);
                } else {
                    cursor.close();
                    cursor = null;
                    // When a page is used up, the method closes it and recurses to open the next
                    // leaf. It returns false once no leaves remain.
                    return this.hasNext();
                }
                return true;
            }

            return false;
        }

        // Number of items still on list
        public final int count() {
            // Reads every leaf not yet opened and divides each page length by the entry width. For
            // example, a 120-byte page with 4-byte keys and 8-byte values counts 10. Entries left
            // in the open page are not counted, and the leaves are used up, so hasNext will not
            // open them afterwards.
            if (blocks == null)
                return 0;
            int remaining = 0;
            while (blocks.hasNext()) {
                remaining += owner.source.readRecord(blocks.next()).length / ((owner.getHeader().getKeySize() & 0xff) + (owner.getHeader().getValueSize() & 0xff));
            }
            return remaining;
        }

        // Traverse block chain for entries
        private void collect(byte depth, long offset, CrossPaintContext<Long> post) {
            if (depth == 0) {
                post.addItem(offset);
                return;
            }

            byte[] buffer = owner.source.readRecord(offset);
            MemoryStream2 stream = new MemoryStream2(buffer);
            try {
                BinaryReader reader = new BinaryReader(stream);
                try {
                    while (stream.getPosition() != stream.getLength()) {
                        // Keys are read only to move past them, because only child offsets matter
                        // here.
                        switch (owner.getHeader().getKeySize()) {
                            case 8:
                                reader.readUInt64();
                                break;
                            case 4:
                                reader.readUInt32();
                                break;
                            case 2:
                                reader.readUInt16();
                                break;
                            case 16:
                                reader.readVector4();
                                break;

                        }

                        if (depth == 1)
                            post.addItem(reader.readUInt32());
                        else
                            collect((byte) (depth - 1), reader.readUInt32(), post);
                    }
                } finally {
                    reader.dispose();
                }
            } finally {
                stream.dispose();
            }
        }

        public final KeyValue getCurrent() {
            return current;
        }

        @Override
        public final void reset() {
            blocks.reset();
            cursor.close();
            cursor = null;
        }

        @Override
        public final void dispose() {
            blocks.dispose();

            if (cursor != null)
                cursor.dispose();
            cursor = null;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            // Returns the entry already decoded by hasNext without reading further.
            return getCurrent();
        }
    }
}
