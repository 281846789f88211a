/*
 * Reads and writes a sector-chained container whose tree of named storages and byte streams is
 * held as nested PropertyMap objects. load reads the header at offset 0 and lets
 * SectorStreamWriter read the large-sector table. It then follows chains to get the mini table,
 * the directory entries and the root entry's mini stream, and walks the directory with two
 * parallel stacks to rebuild the map tree. save does the reverse: it appends stream data from one
 * sector past the start, flattens the map tree into a directory list, and stores the mini stream,
 * mini table and directory as large-sector chains. It then writes the sector table and, last, the
 * header at offset 0. The fields hold the state of the current load or save, so each call replaces
 * most of them.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ported.base.imaging.core.generic.Stack2;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;
import com.belvovio.viewer.internal.bundled.vendor.mime.runtime.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.bundled.vendor.mime.util.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bundled.vendor.mime.util.io.MemoryStream2;
import com.belvovio.viewer.internal.bundled.vendor.mime.util.io.SeekableStream;

class CompoundFile {
    private SeekableStream stream;
    private ArchiveHeader fat;
    private SectorStreamWriter fatWriter;
    private UInt32List miniFat;
    private DirectoryEntryList directory;
    private MemoryStream2 miniStream;
    private PropertyMap rootStorage;
    /**
     * These two stacks are always pushed and popped together, so the storage at a given depth is
     * the parent map of the entry at the same depth.
     */
    private final Stack2<DirectoryEntry3> pendingEntries = new Stack2<DirectoryEntry3>();
    private final Stack2<PropertyMap> pendingStorages = new Stack2<PropertyMap>();

    /**
     * Starts with an empty root storage whose settings are a copy of the given sequence, ready for
     * save.
     */
    public CompoundFile(ByteSequence order) {
        this(new PropertyMap(order.copy()));
    }

    public CompoundFile(PropertyMap storage) {
        this.rootStorage = storage;
    }

    /**
     * Parses at once; the stream stays the backing store and is later read at arbitrary positions.
     */
    public CompoundFile(SeekableStream stream) {
        load(stream);
    }

    public final void load(SeekableStream stream) {
        Assertions.check(stream != null);

        this.stream = stream;
        this.stream.setPosition(0L);
        this.fat = new ArchiveHeader(new BinaryReader(this.stream, Encoding2.getUnicodeEncoding()));
        this.fatWriter = new SectorStreamWriter(this.stream, this.fat);
        // The sector table must be read before any chain is followed, because readStream and
        // readDirectory look up next sectors through fatWriter.
        this.fatWriter.readSectors();
        // The mini table is always stored in large sectors, so forceLargeBlocks is true; its size
        // comes from the header's getBlockBytes().
        this.miniFat = new UInt32List(readStream(this.fat.miniFatStartSector, this.fat.getBlockBytes(), true));

        readDirectory();

        // Entry 0 is taken as the root, and its data is the mini stream. It must be loaded before
        // processQueue reads any small stream, and it is skipped when the start sector is the
        // all-ones 32-bit value.
        DirectoryEntry3 rootEntry = this.directory.get_Item(0);
        if (rootEntry.startSector != 4294967295L) {
            this.miniStream = readStream(rootEntry.startSector, (int) rootEntry.size, true);
        }
        enqueue(rootEntry, null);
        processQueue();
    }

    public final void save(SeekableStream stream) {
        Assertions.check(stream != null);

        this.stream = stream;
        this.fat = new ArchiveHeader();
        // Writing starts one sector past offset 0, keeping the first sector free for the header
        // written at the end.
        this.stream.setPosition(this.fat.getBlockTable().getSectorSize());
        this.fatWriter = new SectorStreamWriter(this.stream, this.fat);
        this.miniFat = new UInt32List();
        this.miniStream = new MemoryStream2();
        this.directory = new DirectoryEntryList();

        // buildDirectory writes every stream's data while it fills the directory, so the mini
        // stream is complete only after this call.
        buildDirectory(this.rootStorage, null);

        // The mini stream goes out as a large-sector chain and its start and length are stored in
        // the root entry. The mini table follows, and the one-element array receives the number of
        // blocks written.
        if (this.miniStream.getLength() > 0L) {
            this.directory.get_Item(0).startSector = writeStreamData(this.miniStream, true);
            this.directory.get_Item(0).size = this.miniStream.getLength();
            int[] blocks = new int[]{0};
            blocks[0] = this.fat.miniFatSectorCount;
            this.fat.miniFatStartSector = writeStream(this.miniFat.toStream(), true, blocks);
            this.fat.miniFatSectorCount = blocks[0];
        } else
            this.fat.miniFatStartSector = 4294967294L;

        // The directory is serialised after every chain is written, so its entries already hold
        // all start sectors and sizes.
        this.fat.directoryStartSector = writeStreamData(this.directory.toStream(this.fat.getBlockTable()), true);
        // The sector table can be written only after all chains are appended. The header comes
        // last because it records where the table, directory and mini table start.
        this.fatWriter.writeSectors();
        this.stream.setPosition(0L);
        this.fat.write(new BinaryWriter(this.stream, Encoding2.getUnicodeEncoding()));
        this.stream.setPosition(this.stream.getLength());
    }

    public final PropertyMap getRootStorage() {
        return this.rootStorage;
    }

    /**
     * Flattens a storage into directory entries in depth-first order. The first key is linked from
     * its parent through childId, which is the index the next added entry will get. Each later
     * sibling is linked from the one before through rightId. Example: a root with keys A (a
     * storage holding X) and B gives root 0, A 1, X 2, B 3. Here root.childId is 1, A.childId is 2
     * and A.rightId is 3. Values other than PropertyMap or MemoryStream2 throw.
     */
    private void buildDirectory(PropertyMap storage, DirectoryEntry3 parentEntry) {
        DirectoryEntry3 parent = parentEntry;
        // Only the top call passes null; it creates the root entry at index 0.
        if (parent == null) {
            parent = new DirectoryEntry3(EncodedStrings.decode(new byte[]{}), true, storage.getSettings().copy());
            this.directory.addItem(parent);
        }
        if (storage.size() > 0)
            parent.childId = this.directory.size();
        int i = 0;
        for (String key : storage.getKeys()) {
            DirectoryEntry3 child;
            Object value = storage.getValue4(key);
            if (value instanceof PropertyMap) {
                PropertyMap map = TypeHelper.castTo(value, PropertyMap.class);
                child = new DirectoryEntry3(key, false, map.getSettings().copy());
                this.directory.addItem(child);
                buildDirectory(map, child);
            } else if (value instanceof MemoryStream2) {
                MemoryStream2 stream = TypeHelper.castTo(value, MemoryStream2.class);
                // Stream entries are type 2 with their length. Their data is written now, into the
                // mini stream unless isBeyondLimit says the length needs large sectors.
                child = new DirectoryEntry3(key, 2, stream.getLength());
                this.directory.addItem(child);
                child.startSector = writeStreamData(stream, false);
            } else {
                throw new InvalidOperationException2(EncodedStrings.decode(new byte[]{}));
            }

            // rightId is set after the recursive call, so it points past the whole subtree to the
            // next sibling's index.
            if (i < storage.size() - 1)
                child.rightId = this.directory.size();
            i++;
        }
    }

    /**
     * Appends a stream to the file (large sectors) or to the mini stream (64-byte blocks), chains
     * it in the matching table and returns the first block index. Blocks are contiguous, so the
     * chain entries are start+1, start+2, ... and then the end marker. Entries are appended, so
     * the table must already hold one entry per earlier block. Example: a 130-byte small stream
     * takes ceil(130/64) = 3 blocks and is padded to 192 bytes.
     */
    private long writeStream(SeekableStream stream, boolean forceLargeBlocks, int[] blocks) {
        blocks[0] = 0;
        // 4294967294L marks the end of a sector chain
        if (stream.getLength() == 0L)
            return 4294967294L;
        boolean largeBlocks = this.fat.isBeyondLimit(stream.getLength()) || forceLargeBlocks;
        UInt32List blockIndex = largeBlocks ? this.fatWriter : this.miniFat;
        SeekableStream dataStream = largeBlocks ? this.stream : this.miniStream;

        int blockSize = largeBlocks ? this.fat.getBlockTable().getSectorSize() : 64;
        // The start index comes from the current write position, which is why each write ends
        // padded to a whole block.
        long startSector = this.fat.getBlockTable().getSectorIndex(dataStream.getPosition(), largeBlocks);
        stream.setPosition(0L);
        StreamUtils.copyStream(stream, dataStream);
        AlignmentUtils.alignPosition(dataStream, blockSize);

        blocks[0] = AlignmentUtils.ceilDiv(stream.getLength(), blockSize);
        for (long i = 1L; (i & 4294967295L) < blocks[0]; i += 1L) {
            blockIndex.addItem((startSector & 4294967295L) + (i & 4294967295L));
        }
        blockIndex.addItem(4294967294L);
        return startSector;
    }

    private long writeStreamData(SeekableStream stream, boolean forceLargeBlocks) {
        int i = 0;
        return writeStream(stream, forceLargeBlocks, new int[]{0});
    }

    /**
     * Reads whole directory sectors along the chain that starts at the header's directory start.
     * It takes sectorSize/128 entries per sector, e.g. 4 per 512-byte sector.
     */
    private void readDirectory() {
        Assertions.check(this.fat != null, EncodedStrings.decode(new byte[]{}));
        Assertions.check(this.fatWriter != null, EncodedStrings.decode(new byte[]{}));

        this.directory = new DirectoryEntryList();
        BinaryReader reader = new BinaryReader(this.stream, Encoding2.getUnicodeEncoding());
        int entriesCount = this.fat.getBlockTable().getSectorSize() / 128;
        long sector = this.fat.directoryStartSector;

        while (sector != 4294967294L) {
            this.stream.setPosition(this.fat.getBlockTable().getSectorOffset(sector, true));
            // reaching the first sector again means the chain loops
            if (this.directory.size() > 0 && sector == this.fat.directoryStartSector) {
                throw new BarcodeSymbology(EncodedStrings.decode(new byte[]{}));
            }
            for (int i = 0; i < entriesCount; i++) {
                this.directory.addItem(new DirectoryEntry3(reader));
            }
            // A sector whose table entry points to itself also ends the loop, which would
            // otherwise never advance.
            if (this.fatWriter.getEntry(sector) == sector)
                break;
            sector = this.fatWriter.getEntry(sector);
        }
    }

    /**
     * Fills a new buffer of exactly size bytes from a block chain, using fatWriter or miniFat. It
     * stops at either end value, once size bytes are read, or at a sector outside the table.
     * Example: size 100 in 64-byte blocks reads 64, then 36, and breaks on the next pass even if
     * the chain goes on.
     */
    private MemoryStream2 readStream(long startSector, int size, boolean forceLargeBlocks) {
        if (size < 0) {
            throw new BarcodeSymbology(EncodedStrings.decode(new byte[]{}));
        }
        boolean largeBlocks = this.fat.isBeyondLimit(size) || forceLargeBlocks;
        UInt32List blockIndex = largeBlocks ? this.fatWriter : this.miniFat;
        SeekableStream dataStream = largeBlocks ? this.stream : this.miniStream;
        // a stream cannot hold more data than the container it is read from
        if (size > dataStream.getLength()) {
            throw new BarcodeSymbology(EncodedStrings.decode(new byte[]{}));
        }
        MemoryStream2 stream = new MemoryStream2(size);
        stream.setLength(size);
        int blockSize = largeBlocks ? this.fat.getBlockTable().getSectorSize() : 64;
        int offset = 0;
        long sector = startSector;
        long streamPosition = dataStream.getPosition();

        while ((sector != 4294967294L) && (sector != 4294967293L)) {
            long blockHeaderPosition = this.fat.getBlockTable().getSectorOffset(sector, largeBlocks);

            // Seeks only when the next block is not where the last read ended; offsets beyond the
            // data length are not seeked to.
            if (streamPosition != blockHeaderPosition) {
                if (blockHeaderPosition < dataStream.getLength()) {
                    streamPosition = blockHeaderPosition;
                    dataStream.setPosition(blockHeaderPosition);
                }
            }

            int sizeRead = size - offset;
            if (sizeRead == 0) {
                break;
            }

            sizeRead = MathUtils.min(blockSize, sizeRead);
            // A short read is only logged, and offset still advances by the full block.
            if (dataStream.read(stream.getBuffer(), offset, sizeRead) != sizeRead)
                Logger2.logDebug(EncodedStrings.decode(new byte[]{}));

            offset += sizeRead;
            streamPosition += sizeRead;
            // An out-of-range sector throws unless tryHandle accepts it, in which case the bytes
            // read so far are returned.
            if (sector < blockIndex.size()) {
                sector = blockIndex.getEntry(sector);
            } else {
                RecurrenceException2 e = new BarcodeSymbology(EncodedStrings.decode(new byte[]{}));
                e.setDetail(EncodedStrings.decode(new byte[]{}));
                if (!e.tryHandle(EncodedStrings.decode(new byte[]{}), ""))
                    throw e;
                break;
            }
        }
        return stream;
    }

    private void enqueue(DirectoryEntry3 entry, PropertyMap parent) {
        this.pendingEntries.push(entry);
        this.pendingStorages.push(parent);
    }

    /**
     * Depth-first walk of the directory. Each popped entry pushes its right and left siblings with
     * the same parent map; a storage entry then pushes its child with its new map. Because the
     * child is pushed last, its subtree is popped first. Type 5 becomes rootStorage and type 1 is
     * added to its parent. Type 2 is read with block size chosen by its length, 255 is skipped,
     * and other types throw.
     */
    private void processQueue() {
        while (this.pendingEntries.size() != 0) {
            DirectoryEntry3 entry = this.pendingEntries.pop();
            PropertyMap parent = this.pendingStorages.pop();
            // an entry seen twice means the directory tree contains a cycle
            if (entry.flag) {
                Logger2.logDebug(EncodedStrings.decode(new byte[]{}));
                return;
            }
            entry.flag = true;
            DirectoryEntry3 child = this.directory.findEntry(entry.rightId);
            if (child != null)
                enqueue(child, parent);
            child = this.directory.findEntry(entry.leftId);
            if (child != null)
                enqueue(child, parent);
            switch (entry.type) {
                case 5:
                case 1:
                    PropertyMap map = new PropertyMap(entry.clsid.copy());
                    if (entry.type == 5) {
                        this.rootStorage = map;
                    } else {
                        parent.addPropertyMap(entry.name, map);
                    }
                    child = this.directory.findEntry(entry.childId);
                    if (child != null)
                        enqueue(child, map);
                    break;
                case 2:
                    // When a name repeats, only the first stream read is kept.
                    if (parent.getValue4(entry.name) == null) {
                        MemoryStream2 stream = readStream(entry.startSector, (int) entry.size, false);
                        parent.addDocument(entry.name, stream);
                    }
                    break;
                case 255:
                    continue;
                default:
                    throw new InvalidOperationException2(EncodedStrings.decode(new byte[]{}));
            }
        }
    }
}
