/*
 * Reads and writes a compound file whose fixed-size sectors are chained through allocation tables,
 * with its entries held in a DirectoryReader. load takes the header, FAT and directory from a
 * CompoundFileReader, rebuilds the mini FAT, cuts the mini stream into mini sectors, then fills
 * each PropertySetStream from mini sectors or main sectors according to the mini-stream cutoff.
 * save starts from fixed header values and new tables, allocates chains for streams, mini stream,
 * mini FAT and directory, then writes every sector after the header in ascending sector index. The
 * save helpers read and update the shared header and table fields, so their call order matters.
 */
package com.belvovio.viewer.internal.c.a.s.c.compoundfile;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/// <summary>
/// File system class.
/// </summary>
public class CfbFileSystem {
    /**
     * Replaced on every load and save; the save helpers read sector sizes and the cutoff from it,
     * so initHeader must run before any of them.
     */
    private CompoundFileHeader header = null;
    private MiniFatTable fat = null;
    /**
     * Stays null after load when the header declares no usable mini FAT.
     */
    private MiniFat miniFat = null;
    /**
     * Set only while load runs and cleared at its end.
     */
    private StreamSource2 reader = null;
    /**
     * Mini stream cut into mini-sector-sized pieces during load; list position i is mini sector i,
     * which loadFromSectorList indexes directly.
     */
    private ItemList<CompoundFileSector> miniStreamSectors = null;
    private DirectoryReader directory;
    private SectorAllocationTable difat;
    
    /// <summary>
    /// Create new CompoundFileSystem instance.
    /// </summary>
    public CfbFileSystem() {
        // An empty file system is a directory holding only a storage entry named "Root Entry".
        directory = new DirectoryReader();
        directory.setRootEntry(new StorageEntry("Root Entry"));
    }
    
    /// <summary>
    /// Load file system from steam.
    /// </summary>
    /// <param name="fileSource">File stream.</param>
    public CfbFileSystem(AsyncStream fileSource) {
        // load creates the directory itself, so this constructor needs no default one.
        load(fileSource);
    }
    
    /// <summary>
    /// Load compound file system from stream.
    /// </summary>
    /// <param name="fileSource">File stream.</param>
    public final void load(AsyncStream fileSource) {
        // The reader supplies header, FAT and sectors to every step below, so it must be set
        // first.
        reader = new CompoundFileReader(fileSource);
        
        header = reader.getHeader();
        fat = reader.getMiniFat();
        directory = new DirectoryReader();
        
        // The value from getRootSize is used as the first sector of the mini stream's chain in the
        // main FAT.
        long miniStreamSectorIndex = directory.getRootSize(reader);
        // The mini FAT and mini stream are built only when mini FAT sectors are declared, the
        // first mini FAT sector is neither 0xFFFFFFFF nor 0xFFFFFFFE, and the mini stream start is
        // not 0xFFFFFFFE; the 32-bit masks compare these as unsigned values.
        if (header.getMiniFatSectorCount() > 0 &&
                (header.getFirstMiniFatSector() & 0xFFFFFFFFL) != 0xFFFFFFFFL &&
                (header.getFirstMiniFatSector() & 0xFFFFFFFFL) != 0xFFFFFFFEL &&
                (miniStreamSectorIndex & 0xFFFFFFFFL) != 0xFFFFFFFEL &&
                header.getMiniFatSectorCount() > 0) {
            miniFat = new MiniFat(header.getMiniSectorSize());
            // The mini FAT is filled from the FAT chain starting at the header's first mini FAT
            // sector; it later maps each small stream's start index to its mini sector chain.
            miniFat.buildFromChain(header.getFirstMiniFatSector(), fat, reader);
            loadMiniStream(miniStreamSectorIndex);
        }
        
        // Entries are read only after the mini stream exists, because the small streams below copy
        // their bytes out of miniStreamSectors.
        directory.load(reader);
        ItemList<DirectoryEntry> entries = directory.getEntries();
        
        for (int i = 0; i < entries.size(); i++) {
            DirectoryEntry entry = entries.get_Item(i);
            if (TypeUtil.isInstance(entry, PropertySetStream.class)) {
                PropertySetStream stream = (PropertySetStream)entry;
                // getDirectoryId() is compared with the cutoff and read as the byte length while
                // loading, while getSize() is passed as the first sector index. With cutoff 4096,
                // a value of 100 loads from mini sectors and 5000 from main sectors.
                if (stream.getDirectoryId() < header.getMiniStreamCutoff()) {
                    // If miniFat stayed null, loadFromSectorList returns for start indices of
                    // 0xFFFFFFFA and above and otherwise marks the stream corrupted when walking
                    // the chain throws.
                    stream.loadFromSectorList(stream.getSize(), miniFat, miniStreamSectors);
                } else {
                    stream.loadFromSectors(stream.getSize(), fat, reader);
                }
            }
        }
        
        // Only the loaded entries are kept; save builds its own header and tables and needs
        // neither the reader nor the mini sectors.
        reader = null;
        miniStreamSectors = null;
    }
    
    /**
     * Reads the whole mini stream through its FAT chain, then cuts it into mini sectors in order.
     * With 64-byte mini sectors and a 150-byte buffer the pieces are 64, 64 and 22 bytes, the last
     * zero-padded to 64.
     */
    private void loadMiniStream(long miniStreamSectorIndex) {
        PropertySetStream miniStream = new PropertySetStream(miniStreamSectorIndex, fat, reader);
        
        miniStreamSectors = new ItemList<CompoundFileSector>();
        
        int sectorSize = header.getMiniSectorSize();
        
        byte[] miniStreamBuffer = miniStream.getBuffer();
        for (int i = 0; i < miniStreamBuffer.length; i += sectorSize) {
            byte[] data = new byte[sectorSize];
            // Math.min keeps the final copy inside the buffer when its length is not a multiple of
            // the mini sector size.
            System.arraycopy(miniStreamBuffer, i, data, 0, Math.min(sectorSize, miniStreamBuffer.length - i));
            
            CompoundFileSector sector = new CompoundFileSector(data);
            miniStreamSectors.addItem(sector);
        }
    }

	/// <summary>
    /// Save file system to stream.
    /// </summary>
    public final void save(AsyncStream fileSource) {
        // Everything before writeHeader only allocates chains and fills header fields; no sector
        // data reaches the stream before the header.
        initHeader();
        // The tables are sized from the header's sector sizes, so this must follow initHeader.
        initTables();
        // Every stream gets its start index before buildMiniStream, because mergeStreams finds
        // each small stream's mini sectors through the index stored here.
        assignStartSectors();
        // Allocates the FAT chain for the mini FAT and records its start as the first mini FAT
        // sector; running after assignStartSectors means the mini FAT already holds every small
        // stream's chain.
        assignDifatStart();
        
        ItemList<DirectoryEntry> files = directory.getEntries();
        PropertySetStream miniStream = buildMiniStream(files);
        // The directory stream is built only after every start value above is assigned, and its
        // chain is allocated last.
        PropertySetStream rootEntry = directory.buildEntryList();
        assignStartSector(rootEntry);
        
        // Table sector counts are taken after the last allocation so they cover every chain.
        header.setFatSectorCount(fat.computeSectorCount(header.getSectorSize()));
        header.setMiniFatSectorCount(miniFat.computeSectorCount(header.getSectorSize()));
        
        header.setFirstDifatSector(difat.getEndOfChainMarker() & 0xFFFFFFFFL);
        header.setDifatSectorCount(difat.computeSectorCount(header.getSectorSize()));
        
        // The header is written first; the sector map below supplies everything after it.
        header.writeHeader(fileSource);
        
        // Keys are sector indices, so the write loop emits sectors in ascending index order
        // regardless of the order they were collected.
        SortedDictionary2<Long, CompoundFileSector> fileSectors = new SortedDictionary2<Long, CompoundFileSector>();
        
        collectFatSectors(fileSource, fileSectors);
        
        collectDifatSectors(fileSectors);
        
        collectMiniFatSectors(fileSectors);
        
        // root entry
        collectRootSectors(miniStream, fileSectors);
        
        collectStreamSectors(rootEntry, fileSectors);
        
        collectEntrySectors(files, fileSectors);
        
        // The iterator is disposed in finally when it implements Disposable, even if a write
        // throws.
        Iterator<CompoundFileSector> secIterator = fileSectors.valueCollection().getEnumerator();
        try {
            while (secIterator.hasNext()) {
                CompoundFileSector sector = secIterator.next();
                fileSource.write(sector.getData(), 0, sector.getData().length);
            }
        } finally {
            if (TypeUtil.isAssignable(secIterator, Disposable.class)) {
                ((Disposable)secIterator).dispose();
            }
        }
    }

    /**
     * Streams at or above the cutoff are split into full sectors; sector j goes to indexes[j] of
     * the FAT chain starting at the value from getSize(), so the chain must be at least as long as
     * the sector list.
     */
    private void collectEntrySectors(ItemList<DirectoryEntry> files,
                                     SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        for (int i = 0; i < files.size(); i++) {
            if (TypeUtil.isInstance(files.get_Item(i), PropertySetStream.class)) {
                PropertySetStream stream = (PropertySetStream)files.get_Item(i);
                if (stream.getDirectoryId() >= header.getMiniStreamCutoff()) {
                    ItemList<CompoundFileSector> sectors = stream.splitIntoSectors(header.getSectorSize());
                    long[] indexes = fat.getChain(stream.getSize());
                    for (int j = 0; j < sectors.size(); j++) {
                        fileSectors.addItem(indexes[j], sectors.get_Item(j));
                    }
                }
            }
        }
    }

    private void collectStreamSectors(PropertySetStream rootEntry,
                                      SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        ItemList<CompoundFileSector> sectors = rootEntry.splitIntoSectors(header.getSectorSize());
        long[] indexes = fat.getChain(rootEntry.getSize());
        for (int i = 0; i < sectors.size(); i++) {
            fileSectors.addItem(indexes[i], sectors.get_Item(i));
        }
    }

    /**
     * The mini stream's sectors go to the FAT chain whose start buildMiniStream stored in the root
     * entry.
     */
    private void collectRootSectors(PropertySetStream miniStream,
                                    SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        ItemList<CompoundFileSector> sectors = miniStream.splitIntoSectors(header.getSectorSize());
        long[] indexes = fat.getChain(directory.getRootEntry().getSize());
        for (int i = 0; i < sectors.size(); i++) {
            fileSectors.addItem(indexes[i], sectors.get_Item(i));
        }
    }

    /**
     * The loop runs over the chain length, so the split must yield at least as many sectors as the
     * mini FAT chain has.
     */
    private void collectMiniFatSectors(SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        ItemList<CompoundFileSector> sectors = miniFat.splitIntoSectors(header.getSectorSize());
        long[] indexes = fat.getChain(header.getFirstMiniFatSector());
        for (int i = 0; i < indexes.length; i++) {
            fileSectors.addItem(indexes[i], sectors.get_Item(i));
        }
    }

    /**
     * Places the FAT's own sectors, in order, at the indices given by difat.getSectorIds.
     */
    private void collectDifatSectors(SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        long[] indexes = difat.getSectorIds();
        ItemList<CompoundFileSector> sectors = fat.splitIntoSectors(header.getSectorSize());
        for (int i = 0; i < sectors.size(); i++) {
            fileSectors.addItem(indexes[i], sectors.get_Item(i));
        }
    }

    /**
     * Writes the DIFAT header bytes straight after the header, then places the DIFAT's sectors at
     * the FAT's free indices in order.
     */
    private void collectFatSectors(AsyncStream fileSource,
                                   SortedDictionary2<Long, CompoundFileSector> fileSectors) {
        fileSource.write(difat.toHeaderBytes(), 0, difat.toHeaderBytes().length);
        ItemList<CompoundFileSector> sectors = difat.splitIntoSectors(header.getSectorSize());
        long[] indexes = fat.getFreeIndices();
        if (sectors.size() > 0) {
            CompoundFileSector lastSector = sectors.get_Item(0);
            fileSectors.addItem(indexes[0], sectors.get_Item(0));
            int sectorSize = header.getSectorSize();
            for (int i = 1; i < sectors.size(); i++) {
                fileSectors.addItem(indexes[i], sectors.get_Item(i));
                lastSector = (CompoundFileSector)sectors.get_Item(i);
            }
            // The last sector's final four bytes form the little-endian value 0xFFFFFFFE, the
            // value MiniFat.allocateNext stores at a chain's last entry.
            lastSector.getData()[sectorSize - 4] = (byte)0xFE;
            lastSector.getData()[sectorSize - 3] = (byte)0xFF;
            lastSector.getData()[sectorSize - 2] = (byte)0xFF;
            lastSector.getData()[sectorSize - 1] = (byte)0xFF;
        }
    }

    /**
     * The directory chain's start goes both into the header and into the entry's size value, which
     * collectStreamSectors reads back as the chain start; a 1000-byte directory stream with
     * 512-byte sectors needs 2 sectors.
     */
    private void assignStartSector(PropertySetStream rootEntry) {
        long sectorIndex = fat.allocateChains(rootEntry.computeSectorCount(header.getSectorSize()));
        
        header.setFirstDirectorySector(sectorIndex);
        rootEntry.setSize(sectorIndex);
    }

    /**
     * Merges streams below the cutoff into one mini stream, allocates a FAT chain for it, and
     * stores the chain start and the merged stream's length value in the root entry.
     */
    private PropertySetStream buildMiniStream(ItemList<DirectoryEntry> files) {
        ItemList<PropertySetStream> streams = new ItemList<PropertySetStream>();
        for (int i = 0; i < files.size(); i++) {
            if (TypeUtil.isInstance(files.get_Item(i), PropertySetStream.class)) {
                PropertySetStream stream = (PropertySetStream)files.get_Item(i);
                if (stream.getDirectoryId() < header.getMiniStreamCutoff()) {
                    streams.addItem(stream);
                }
            }
        }
        
        PropertySetStream miniStream = mergeStreams(streams, miniFat, header);
        long sectorIndex = fat.allocateChains(miniStream.computeSectorCount(header.getSectorSize()));
        directory.getRootEntry().setSize(sectorIndex);
        directory.getRootEntry().setDirectoryId(miniStream.getDirectoryId());
        return miniStream;
    }

    private void assignDifatStart() {
        long startSector = fat.allocateChains(miniFat.computeSectorCount(header.getSectorSize()));
        header.setFirstMiniFatSector(startSector);
    }

    private void assignStartSectors() {
        ItemList<DirectoryEntry> files = directory.getEntries();
        for (int i = 0; i < files.size(); i++) {
            if (TypeUtil.isInstance(files.get_Item(i), PropertySetStream.class)) {
                PropertySetStream stream = (PropertySetStream)files.get_Item(i);
                if (stream.getDirectoryId() < header.getMiniStreamCutoff()) {
                    // Small streams are counted in 64-byte mini sectors and large ones in 512-byte
                    // sectors: 100 bytes need 2 mini sectors, 5000 bytes need 10 sectors; the
                    // returned first index is kept with setSize.
                    stream.setSize(miniFat.allocateChain(stream.computeSectorCount(header.getMiniSectorSize())));
                } else {
                    stream.setSize(fat.allocateChains(stream.computeSectorCount(header.getSectorSize())));
                }
            }
        }
    }

    private void initTables() {
        fat = new MiniFatTable(header.getSectorSize());
        difat = new SectorAllocationTable(header.getSectorSize());
        miniFat = new MiniFat(header.getMiniSectorSize());
        
        // Each table holds a reference to the other, so both must exist before either is used.
        fat.setFat(difat);
        difat.setMiniTable(fat);
    }

    private void initHeader() {
        header = new CompoundFileHeader();
        // computeShift halves each size until 1, so 0x200 gives shift 9 and 0x40 gives shift 6;
        // streams shorter than 0x1000 bytes go to the mini stream.
        header.setByteOrder((short)0xFFFE);
        header.setMiniStreamCutoff(0x1000);
        header.setSectorSize((short)0x200);
        header.setMiniSectorSize((short)0x40);
    }

    /**
     * Here fat is the MiniFat parameter and shadows the field; mini sectors of all streams are
     * keyed by mini sector index, so the merged stream holds them in index order, each a full mini
     * sector long.
     */
    private PropertySetStream mergeStreams(ItemList<PropertySetStream> streams, MiniFat fat,
                                           CompoundFileHeader header) {
        PropertySetStream destination = new PropertySetStream();
        
        SortedDictionary2<Long, CompoundFileSector> sectors = new SortedDictionary2<Long, CompoundFileSector>();
        
        for (int i = 0; i < streams.size(); i++) {
            PropertySetStream stream = streams.get_Item(i);
            ItemList<CompoundFileSector> streamSectors = stream.splitIntoSectors(header.getMiniSectorSize());
            long[] streamSectorIds = fat.getChain(stream.getSize());
            for (int j = 0; j < streamSectors.size(); j++) {
                sectors.addItem(streamSectorIds[j], streamSectors.get_Item(j));
            }
        }
        
        Iterator<CompoundFileSector> iterator = sectors.valueCollection().getEnumerator();
        
        try {
            while (iterator.hasNext()) {
                destination.appendBytes(iterator.next().getData());
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        
        return destination;
    }
    
    /// <summary>
    /// Gets root entry of file system.
    /// </summary>
    public final StorageEntry getRootEntry() {
        return directory.getRootEntry();
    }
}
