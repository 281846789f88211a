/*
 * Wraps an ImageStorage built over a seekable stream, reading indexes and records from it and
 * writing new ones into it. Reads go through openIndex or openIndexAt, which build a
 * SectionElement and a PageIndex for a key or a stored offset and then iterate its chunks or
 * offsets. When opening or iterating fails, the error is logged as a CategoryCache if the storage
 * has a logger, and rethrown if it has none. Writes build byte blocks, such as fixed-layout
 * TableHeader2 tables, the root block under key 0x62B, and property or message records, and pass
 * them to storage().writeRecord; some of them then call bumpRevision. dispose nulls the storage,
 * so any later call that reaches storage() gets null and fails.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ext.lib.mime.common.ArrayAdapter;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.ext.lib.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.ext.lib.mime.common.collections.generic.EntryCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.ext.lib.mime.common.collections.generic.MutableList;
import com.belvovio.viewer.internal.ext.lib.mime.common.collections.generic.RecordIterator;
import com.belvovio.viewer.internal.ext.lib.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.ext.lib.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.ext.lib.mime.system.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.ext.lib.mime.system.util.TypeHelper;

import java.util.Iterator;

/**
 * Owns the ImageStorage it creates: disposeStorage disposes it, and the other members reach it
 * through storage().
 */
class DocumentStore implements Disposable {
    /**
     * Set only by the constructors and nulled by disposeStorage.
     */
    private ImageStorage storage;
    private PropertyTableBuilder tableBuilder;
    /**
     * unpackState casts this to SerializedHolder, so setState must be given a SerializedHolder or
     * the next unpackState throws ClassCastException.
     */
    private Object state = new SerializedHolder();

    /**
     * The ImageStorage constructor that takes a listener is used only for a non-null listener;
     * with null, the two-argument constructor is used instead.
     */
    public DocumentStore(SeekableStream stream, boolean leaveOpen, ErrorListener listener) {
        storage = (listener != null) ? new ImageStorage(stream, leaveOpen, listener) : new ImageStorage(stream, leaveOpen);
    }

    public DocumentStore(SeekableStream stream, int mode, boolean leaveOpen) {
        storage = new ImageStorage(stream, mode, leaveOpen);
    }

    public final ImageStorage storage() {
        return storage;
    }

    public final int getWordSize() {
        return storage().getWordSize();
    }

    public final int getVersionMinor() {
        return storage().getVersionMinor();
    }

    final Object getState() {
        return state;
    }

    /**
     * Can return null; every caller here checks for null before logging.
     */
    final FunctionCallToken getLogger() {
        return storage().getLogger();
    }

    final void setState(Object value) {
        state = value;
    }

    /**
     * Passes address.copy() to the storage instead of the caller's Offset; the other methods that
     * take an Offset do the same.
     */
    public final byte[] readBlock(Offset address) {
        return storage().readBlock(address.copy());
    }

    /**
     * Scans from the packed form of tag. When the logger exists and hasItems, the tag is passed to
     * writeFirst before collect runs. includeChildren is passed straight to collect.
     */
    public final RecordIterator<TagEntry> queryTags(long tag, boolean includeChildren) {
        RecordWriter scanner = new RecordWriter(new PackedValue(tag), storage);
        if (getLogger() != null && getLogger().hasItems())
            getLogger().writeFirst(new PackedValue(tag));
        return scanner.collect(storage, includeChildren);
    }

    /**
     * Same as queryTags, but the scan starts at a given offset and always includes children.
     */
    public final RecordIterator<TagEntry> queryTagsAt(Offset start, PackedValue packedTag) {
        RecordWriter scanner = new RecordWriter(start.copy(), packedTag, storage);
        if (getLogger() != null && getLogger().hasItems())
            getLogger().writeFirst(packedTag);
        return scanner.collect(storage, true);
    }

    /**
     * Finds the record at start for packedTag and returns its second offset, not its first.
     */
    public final Offset resolveOffset(Offset start, PackedValue packedTag) {
        return storage().lookupRecord(start.copy(), packedTag).getOffsetB();
    }

    /**
     * Opens the index under 0x62B, which writeRoot writes, and walks every chunk, looking in each
     * for both a name entry and an 0x66050003 entry. It returns the id from the first chunk whose
     * name is non-empty and ordinally equal to the decoded string. It returns null when the index
     * is null or no chunk matches.
     */
    public final PackedValue findDocumentId() {
        PageIndex map = openIndex(new PackedValue(0x62B));
        if (map != null) {
            // The header tag for the name entry depends on the word size: 0x1A001F when
            // getWordSize() is 0, 0x1A001E for any other value.
            long keyTag = (getWordSize() == 0) ? 0x1A001F : 0x1A001E;
            RecordIterator<ChunkIterator> chunks = map.iterateChunks(0, -1, null);
            while (chunks.hasNext()) {
                // Both values are reset for each chunk, so a name and an id count only when they
                // come from the same chunk.
                PropertyValue nameValue = null, idValue = null;
                for (TagEntry t : (Iterable<TagEntry>) chunks.next()) {
                    if ((long)t.getHeader() == keyTag)
                        nameValue = t.createDefaultEntry();
                    if ((long)t.getHeader() == 0x66050003)
                        idValue = t.createDefaultEntry();
                }
                if (nameValue != null && idValue != null) {
                    String name = nameValue.getString();
                    // Only the low 32 bits of the id are kept: an Int64 of 0x1_0000_002A gives
                    // 0x2A.
                    if (!StringHelper.isNullOrEmpty(name) && StringHelper.compareOrdinal(name, XorStrings.decode(new byte[]{})) == 0)
                        return new PackedValue(idValue.getInt64() & 0xFFFFFFFFL);
                }
            }
        }
        return null;
    }

    /**
     * Picks the index key type from category and id, opens it, and iterates its chunks with mode
     * and maxPages. Open failures are reported as category 6 and iteration failures as category 7,
     * both with component 1. Returns null when no index is open or a failure was logged.
     */
    public final RecordIterator<ChunkIterator> findChunks(PackedValue id, int mode, int maxPages, int category) {
        PageIndex map = null;
        try {
            PackedValue key;
            // Bit 2 of category takes priority: with category 3, type 0xF is used even when
            // id.getIndex() is 3. Otherwise index 3 gives 0x10, and anything else gives 0xE. All
            // three keys reuse id.getHigh().
            if ((category & 2) == 2)
                key = new PackedValue((short)0xF, id.getHigh());
            else if (id.getIndex() == 3)
                key = new PackedValue((short)0x10, id.getHigh());
            else
                key = new PackedValue((short)0xE, id.getHigh());
            map = openIndex(key);
        } catch (RuntimeException ex) {
            if (getLogger() != null) {
                CategoryCache err = newError(6, 1, XorStrings.decode(new byte[]{}), ex);
                getLogger().logError(err);
            } else
                throw ex;
        }
        // The local state shadows the field. Traced, the test below sets maxPages to 0x32 when
        // state is 1, or when state is 0 and checkLicenseState returns 0. For any other state, the
        // caller's maxPages is passed on unchanged.
        int state = unpackState();
        // the requested page count only applies in the accepted states; otherwise it is capped
        if (!(state != 1 && (state != 0 || LicenseVerifier.checkLicenseState() != 0)))
            maxPages = 0x32;
        if (map != null) {
            try {
                return map.iterateChunks(mode, maxPages, null);
            } catch (RuntimeException ex) {
                if (getLogger() != null) {
                    CategoryCache err = newError(7, 1, XorStrings.decode(new byte[]{}), ex);
                    getLogger().logError(err);
                } else
                    throw ex;
            }
        }
        return null;
    }

    /**
     * The one-element array acts as an out parameter for unpackValue; only the int return value is
     * used as the result.
     */
    final int unpackState() {
        byte[][] temp = { null };
        int ret = SerializedHolder.unpackValue((SerializedHolder)state, temp);
        byte[] val = temp[0];
        return ret;
    }

    /**
     * Opens the index under key type 0xD with id.getHigh() and iterates all of its chunks (mode 0,
     * maxPages -1). category decides the fallback list: bit 1 adds 2 and bit 2 adds 3, so category
     * 3 gives [2, 3] and category 0 gives an empty list. Reports errors the same way as
     * findChunks.
     */
    public final RecordIterator<ChunkIterator> findChunkList(PackedValue id, int category) {
        PageIndex map = null;
        try {
            map = openIndex(new PackedValue((short)0xD, id.getHigh()));
        } catch (RuntimeException ex) {
            if (getLogger() != null) {
                CategoryCache err = newError(6, 1, XorStrings.decode(new byte[]{}), ex);
                getLogger().logError(err);
            } else
                throw ex;
        }
        if (map != null) {
            try {
                MutableList fallbackOrder = new ItemList<>();
                if ((category & 1) == 1) fallbackOrder.addItem(2);
                if ((category & 2) == 2) fallbackOrder.addItem(3);
                return map.iterateChunks(0, -1, fallbackOrder);
            } catch (RuntimeException ex) {
                if (getLogger() != null) {
                    CategoryCache err = newError(7, 1, XorStrings.decode(new byte[]{}), ex);
                    getLogger().logError(err);
                } else
                    throw ex;
            }
        }
        return null;
    }

    /**
     * The arguments are reordered: SourcePosition receives component first and category last, with
     * 0 between them.
     */
    final CategoryCache newError(int category, int component, String message, Throwable inner) {
        SourcePosition pos = new SourcePosition(component, 0, category);
        return new CategoryCache(message, pos, inner);
    }

    /**
     * Opens the record of type 0x11 at address and iterates its offsets with no limit (-1). Unlike
     * findChunks, it returns an empty iterator instead of null when nothing could be opened. Both
     * catch sites report category 6 with component 3.
     */
    public final RecordIterator<Long> listOffsets(Offset address) {
        PageIndex map = null;
        try {
            map = openIndexAt(address.copy(), 0x11);
        } catch (RuntimeException ex) {
            if (getLogger() != null) {
                CategoryCache err = newError(6, 3, XorStrings.decode(new byte[]{}), ex);
                getLogger().logError(err);
            } else
                throw ex;
        }
        if (map != null) {
            try {
                return map.iterateOffsets(-1);
            } catch (RuntimeException ex) {
                if (getLogger() != null) {
                    CategoryCache err = newError(6, 3, XorStrings.decode(new byte[]{}), ex);
                    getLogger().logError(err);
                } else
                    throw ex;
            }
        }
        return new ItemList<Long>().iterator();
    }

    /**
     * Same flow as listOffsets, for record type 0x12 and chunk iteration, with component 4. Open
     * failures are category 6 and iteration failures category 7. Returns an empty iterator when
     * nothing could be opened.
     */
    public final RecordIterator<ChunkIterator> listChunks(Offset address) {
        PageIndex map = null;
        try {
            map = openIndexAt(address.copy(), 0x12);
        } catch (RuntimeException ex) {
            if (getLogger() != null) {
                CategoryCache err = newError(6, 4, XorStrings.decode(new byte[]{}), ex);
                getLogger().logError(err);
            } else
                throw ex;
        }
        if (map != null) {
            try {
                return map.iterateChunks(0, -1, null);
            } catch (RuntimeException ex) {
                if (getLogger() != null) {
                    CategoryCache err = newError(7, 4, XorStrings.decode(new byte[]{}), ex);
                    getLogger().logError(err);
                } else
                    throw ex;
            }
        }
        return new ItemList<ChunkIterator>().iterator();
    }

    public final void resetLayout() {
        // Writes key 0x1E1 with two zero offsets and no packed value.
        storage().writeRecord(new PackedValue(0x1E1), Offset.zero(), Offset.zero(), (PackedValue)null);
    }

    /**
     * Same zero-offset write under key 0x2226, followed by a revision bump.
     */
    public final void resetLayoutAndBump() {
        storage().writeRecord(new PackedValue(0x2226), Offset.zero(), Offset.zero(), (PackedValue)null);
        bumpRevision();
    }

    /**
     * Writes a one-entry table holding 0x660B0003 = 0 under tag 0x2227 with reference tag 0, then
     * bumps the revision.
     */
    public final void resetProperties() {
        ObjectTable props = new ObjectTable();
        props.set(0x660B0003, PropertyValue.createInt32(0x660B0003, 0));
        writeProperties(props, 0x2227, 0);
        bumpRevision();
    }

    public final void resetIndex() {
        // The offset comes from the four bytes of the int 0x2223 and is then written as the first
        // offset of key 0x201.
        Offset indexOffset = storage().offsetFromBytes(ByteConverter2.getBytesInt32(0x2223));
        storage().writeRecord(new PackedValue(0x201), indexOffset, Offset.zero(), (PackedValue)null);
    }

    /**
     * In every table this document builds, the type byte equals the number of entries, which are
     * listed in ascending tag order, and 0x67F20003 and 0x67F30003 always take ordinals 0 and 1 at
     * offsets 0 and 4. In each TableEntry3 the third argument matches the field width, and the
     * ordinal grows with the offset. The reserved bytes follow from the layout: here the six
     * 4-byte fields end at 0x18, there are no 1-byte fields so 0x18 repeats, and one more byte per
     * eight entries (rounded up) gives 0x19.
     */
    public final void writeTableType6(long key) {
        TableHeader2 table = new TableHeader2((byte)6, 32, 0);
        table.getReserved()[0] = 0x18;
        table.getReserved()[1] = 0x18;
        table.getReserved()[2] = 0x18;
        table.getReserved()[3] = 0x19;
        table.getEntries()[0] = new TableEntry3(0xE200003, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[1] = new TableEntry3(0x3704001F, 0x14, (byte)0x4, (byte)0x5);
        table.getEntries()[2] = new TableEntry3(0x37050003, 0x10, (byte)0x4, (byte)0x4);
        table.getEntries()[3] = new TableEntry3(0x370B0003, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[4] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[5] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        writeTable(key, table);
    }

    /**
     * Same layout rules: the 4-byte fields end at 0x30, the 1-byte fields at 0x30 and 0x31 end at
     * 0x32, and 14 entries need two more bytes, giving 0x34.
     */
    public final void writeTableType14(long key) {
        TableHeader2 table = new TableHeader2((byte)14, 32, 0);
        table.getReserved()[0] = 0x30;
        table.getReserved()[1] = 0x30;
        table.getReserved()[2] = 0x32;
        table.getReserved()[3] = 0x34;
        table.getEntries()[0] = new TableEntry3(0xC150003, 0x18, (byte)0x4, (byte)0x7);
        table.getEntries()[1] = new TableEntry3(0xE0F000B, 0x30, (byte)0x1, (byte)0x2);
        table.getEntries()[2] = new TableEntry3(0xFF90102, 0x20, (byte)0x4, (byte)0x9);
        table.getEntries()[3] = new TableEntry3(0xFFE0003, 0x24, (byte)0x4, (byte)0xA);
        table.getEntries()[4] = new TableEntry3(0xFFF0102, 0x10, (byte)0x4, (byte)0x5);
        table.getEntries()[5] = new TableEntry3(0x3001001F, 0x14, (byte)0x4, (byte)0x6);
        table.getEntries()[6] = new TableEntry3(0x3002001F, 0x8, (byte)0x4, (byte)0x3);
        table.getEntries()[7] = new TableEntry3(0x3003001F, 0xC, (byte)0x4, (byte)0x4);
        table.getEntries()[8] = new TableEntry3(0x300B0102, 0x1C, (byte)0x4, (byte)0x8);
        table.getEntries()[9] = new TableEntry3(0x39000003, 0x28, (byte)0x4, (byte)0xB);
        table.getEntries()[10] = new TableEntry3(0x39FF001F, 0x2C, (byte)0x4, (byte)0xD);
        table.getEntries()[11] = new TableEntry3(0x3A40000B, 0x31, (byte)0x1, (byte)0xC);
        table.getEntries()[12] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[13] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        writeTable(key, table);
    }

    /**
     * Here the 8-byte field at 0x40 ends the wide fields at 0x48, the three 1-byte fields end at
     * 0x4B, and 19 entries need three more bytes, giving 0x4E.
     */
    public final void writeTableType19(long key) {
        TableHeader2 table = new TableHeader2((byte)19, 32, 0);
        table.getReserved()[0] = 0x48;
        table.getReserved()[1] = 0x48;
        table.getReserved()[2] = 0x4B;
        table.getReserved()[3] = 0x4E;
        table.getEntries()[0] = new TableEntry3(0x170003, 0x1C, (byte)0x4, (byte)0x7);
        table.getEntries()[1] = new TableEntry3(0x1A001F, 0x14, (byte)0x4, (byte)0x5);
        table.getEntries()[2] = new TableEntry3(0x360003, 0x3C, (byte)0x4, (byte)0x10);
        table.getEntries()[3] = new TableEntry3(0x37001F, 0x24, (byte)0x4, (byte)0x9);
        table.getEntries()[4] = new TableEntry3(0x42001F, 0x20, (byte)0x4, (byte)0x8);
        table.getEntries()[5] = new TableEntry3(0x57000B, 0x48, (byte)0x1, (byte)0xE);
        table.getEntries()[6] = new TableEntry3(0x58000B, 0x49, (byte)0x1, (byte)0xF);
        table.getEntries()[7] = new TableEntry3(0xE03001F, 0x38, (byte)0x4, (byte)0xD);
        table.getEntries()[8] = new TableEntry3(0xE04001F, 0x34, (byte)0x4, (byte)0xC);
        table.getEntries()[9] = new TableEntry3(0xE05001F, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[10] = new TableEntry3(0xE060040, 0x28, (byte)0x8, (byte)0xA);
        table.getEntries()[11] = new TableEntry3(0xE070003, 0x18, (byte)0x4, (byte)0x6);
        table.getEntries()[12] = new TableEntry3(0xE080003, 0x30, (byte)0x4, (byte)0xB);
        table.getEntries()[13] = new TableEntry3(0xE170003, 0x10, (byte)0x4, (byte)0x4);
        table.getEntries()[14] = new TableEntry3(0xE2A000B, 0x4A, (byte)0x1, (byte)0x11);
        table.getEntries()[15] = new TableEntry3(0x30080040, 0x40, (byte)0x8, (byte)0x12);
        table.getEntries()[16] = new TableEntry3(0x67F10003, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[17] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[18] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        writeTable(key, table);
    }

    /**
     * The wide fields end at 0x38, one 1-byte field ends at 0x39, and 15 entries add two bytes,
     * giving 0x3B.
     */
    public final void writeTableType15(long key) {
        TableHeader2 table = new TableHeader2((byte)15, 32, 0);
        table.getReserved()[0] = 0x38;
        table.getReserved()[1] = 0x38;
        table.getReserved()[2] = 0x39;
        table.getReserved()[3] = 0x3B;
        table.getEntries()[0] = new TableEntry3(0x1A001F, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[1] = new TableEntry3(0xE070003, 0x10, (byte)0x4, (byte)0x4);
        table.getEntries()[2] = new TableEntry3(0xE170003, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[3] = new TableEntry3(0x3001001F, 0x14, (byte)0x4, (byte)0x5);
        table.getEntries()[4] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[5] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        table.getEntries()[6] = new TableEntry3(0x6800001F, 0x2C, (byte)0x4, (byte)0xB);
        table.getEntries()[7] = new TableEntry3(0x6803000B, 0x38, (byte)0x1, (byte)0xC);
        table.getEntries()[8] = new TableEntry3(0x68051003, 0x30, (byte)0x4, (byte)0xD);
        table.getEntries()[9] = new TableEntry3(0x682F001F, 0x34, (byte)0x4, (byte)0xE);
        table.getEntries()[10] = new TableEntry3(0x70030003, 0x18, (byte)0x4, (byte)0x6);
        table.getEntries()[11] = new TableEntry3(0x70040102, 0x1C, (byte)0x4, (byte)0x7);
        table.getEntries()[12] = new TableEntry3(0x70050102, 0x20, (byte)0x4, (byte)0x8);
        table.getEntries()[13] = new TableEntry3(0x7006001F, 0x24, (byte)0x4, (byte)0x9);
        table.getEntries()[14] = new TableEntry3(0x70070003, 0x28, (byte)0x4, (byte)0xA);
        writeTable(key, table);
    }

    /**
     * The last 4-byte field at 0x74 ends the wide fields at 0x78, the two 1-byte fields end at
     * 0x7A, and 28 entries add four bytes, giving 0x7E.
     */
    public final void writeTableType28(long key) {
        TableHeader2 table = new TableHeader2((byte)28, 32, 0);
        table.getReserved()[0] = 0x78;
        table.getReserved()[1] = 0x78;
        table.getReserved()[2] = 0x7A;
        table.getReserved()[3] = 0x7E;
        table.getEntries()[0] = new TableEntry3(0x170003, 0x14, (byte)0x4, (byte)0x5);
        table.getEntries()[1] = new TableEntry3(0x1A001F, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[2] = new TableEntry3(0x360003, 0x3C, (byte)0x4, (byte)0xF);
        table.getEntries()[3] = new TableEntry3(0x37001F, 0x1C, (byte)0x4, (byte)0x7);
        table.getEntries()[4] = new TableEntry3(0x390040, 0x28, (byte)0x8, (byte)0x9);
        table.getEntries()[5] = new TableEntry3(0x42001F, 0x18, (byte)0x4, (byte)0x6);
        table.getEntries()[6] = new TableEntry3(0x57000B, 0x78, (byte)0x1, (byte)0xD);
        table.getEntries()[7] = new TableEntry3(0x58000B, 0x79, (byte)0x1, (byte)0xE);
        table.getEntries()[8] = new TableEntry3(0x70001F, 0x44, (byte)0x4, (byte)0x11);
        table.getEntries()[9] = new TableEntry3(0x710102, 0x48, (byte)0x4, (byte)0x12);
        table.getEntries()[10] = new TableEntry3(0xE03001F, 0x38, (byte)0x4, (byte)0xC);
        table.getEntries()[11] = new TableEntry3(0xE04001F, 0x34, (byte)0x4, (byte)0xB);
        table.getEntries()[12] = new TableEntry3(0xE060040, 0x20, (byte)0x8, (byte)0x8);
        table.getEntries()[13] = new TableEntry3(0xE070003, 0x10, (byte)0x4, (byte)0x4);
        table.getEntries()[14] = new TableEntry3(0xE080003, 0x30, (byte)0x4, (byte)0xA);
        table.getEntries()[15] = new TableEntry3(0xE170003, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[16] = new TableEntry3(0xE300102, 0x5C, (byte)0x4, (byte)0x16);
        table.getEntries()[17] = new TableEntry3(0xE330014, 0x60, (byte)0x8, (byte)0x17);
        table.getEntries()[18] = new TableEntry3(0xE340102, 0x68, (byte)0x4, (byte)0x18);
        table.getEntries()[19] = new TableEntry3(0xE380003, 0x74, (byte)0x4, (byte)0x1B);
        table.getEntries()[20] = new TableEntry3(0xE3C0102, 0x70, (byte)0x4, (byte)0x1A);
        table.getEntries()[21] = new TableEntry3(0xE3D0102, 0x6C, (byte)0x4, (byte)0x19);
        table.getEntries()[22] = new TableEntry3(0x10970003, 0x40, (byte)0x4, (byte)0x10);
        table.getEntries()[23] = new TableEntry3(0x30080040, 0x54, (byte)0x8, (byte)0x15);
        table.getEntries()[24] = new TableEntry3(0x30130102, 0x4C, (byte)0x4, (byte)0x13);
        table.getEntries()[25] = new TableEntry3(0x65C60003, 0x50, (byte)0x4, (byte)0x14);
        table.getEntries()[26] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[27] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        writeTable(key, table);
    }

    /**
     * The wide fields end at 0x34, the single 1-byte field at 0x34 ends at 0x35, and 13 entries
     * add two bytes, giving 0x37.
     */
    public final void writeTableType13(long key) {
        TableHeader2 table = new TableHeader2((byte)13, 32, 0);
        table.getReserved()[0] = 0x34;
        table.getReserved()[1] = 0x34;
        table.getReserved()[2] = 0x35;
        table.getReserved()[3] = 0x37;
        table.getEntries()[0] = new TableEntry3(0xE300102, 0x14, (byte)0x4, (byte)0x6);
        table.getEntries()[1] = new TableEntry3(0xE330014, 0x18, (byte)0x8, (byte)0x7);
        table.getEntries()[2] = new TableEntry3(0xE340102, 0x20, (byte)0x4, (byte)0x8);
        table.getEntries()[3] = new TableEntry3(0xE380003, 0x24, (byte)0x4, (byte)0x9);
        table.getEntries()[4] = new TableEntry3(0x3001001F, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[5] = new TableEntry3(0x36020003, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[6] = new TableEntry3(0x36030003, 0x10, (byte)0x4, (byte)0x4);
        table.getEntries()[7] = new TableEntry3(0x360A000B, 0x34, (byte)0x1, (byte)0x5);
        table.getEntries()[8] = new TableEntry3(0x3613001F, 0x28, (byte)0x4, (byte)0xA);
        table.getEntries()[9] = new TableEntry3(0x66350003, 0x2C, (byte)0x4, (byte)0xB);
        table.getEntries()[10] = new TableEntry3(0x66360003, 0x30, (byte)0x4, (byte)0xC);
        table.getEntries()[11] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[12] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        writeTable(key, table);
    }

    /**
     * Builds and writes the root block under 0x62B, the key findDocumentId reads back.
     * propertiesId is only tested for null: it chooses between one and four slots and decides
     * whether three extra strings are appended. clean is passed through to writeRecord.
     */
    public final void writeRoot(PackedValue propertiesId, boolean clean) {
        PackedValue index = new PackedValue(0x62B);
        TableHeader2 table = new TableHeader2((byte)4, 32, 128);
        // Four 4-byte fields end at 16, there are no 1-byte fields, and four entries add one byte,
        // giving 17. That 17 is also the size of one data row below.
        table.getReserved()[0] = 16;
        table.getReserved()[1] = 16;
        table.getReserved()[2] = 16;
        table.getReserved()[3] = 17;
        table.getEntries()[0] = new TableEntry3(0x1A001F, 0xC, (byte)0x4, (byte)0x3);
        table.getEntries()[1] = new TableEntry3(0x66050003, 0x8, (byte)0x4, (byte)0x2);
        table.getEntries()[2] = new TableEntry3(0x67F20003, 0x0, (byte)0x4, (byte)0x0);
        table.getEntries()[3] = new TableEntry3(0x67F30003, 0x4, (byte)0x4, (byte)0x1);
        BlockHeader header = new BlockHeader(96, (byte)0, (byte)4, (byte)4);
        // Children map the keys 1..slots to the bytes of 0..slots-1; with four slots that is 1→0,
        // 2→1, 3→2, 4→3.
        int slots = (propertiesId != null) ? 4 : 1;
        BoundedMap children = new BoundedMap<>();
        for (int i = 0; i < slots; i++) {
            children.addItem(Decimal.fromInt32Value(i + 1), ByteConverter2.getBytesInt32(i));
        }
        ChunkTable.Chunk indexChunk = new ChunkTable.Chunk(8, children);
        long[][] records = (propertiesId == null) ? new long[][]{} : new long[][]{};
        // One 17-byte row per slot: 1 × 17 = 17 bytes, or 4 × 17 = 68 bytes.
        byte[] data = (propertiesId == null) ? new byte[17] : new byte[68];
        int position = 0;
        // each record is written as its 32-bit values followed by a 0xF0 terminator
        for (long[] record : records) {
            for (long value : record) {
                ArrayHelper.copy(ArrayAdapter.wrap(ByteConverter2.getBytesUInt32(value)),
                        0, ArrayAdapter.wrap(data), position, 4);
                position += 4;
            }
            data[position] = -16;
            position++;
        }
        HeaderBlock headerBlock = new HeaderBlock(64, 124, 12);
        RenderedDocument offsets = new RenderedDocument(0, 0);
        // The first section offset points just past the header block; buildTable uses the same
        // framing.
        offsets.getOffsets()[0] = headerBlock.getSize();
        SectionElement.Block block = new SectionElement.Block(Offset.zero(), 0, headerBlock, offsets, new ItemList<>());
        // The block is assembled in a fixed order: block header, table, child index chunk, row
        // data, then any strings.
        block.appendData(header.toBytes());
        block.appendData(table.toBytes());
        block.appendData(indexChunk.serialize((byte)4, (byte)0));
        block.appendData(data);
        if (propertiesId != null) {
            block.appendData(Encoding2.getUnicodeEncoding().getBytes(XorStrings.decode(new byte[]{})));
            block.appendData(Encoding2.getUnicodeEncoding().getBytes(XorStrings.decode(new byte[]{})));
            block.appendData(Encoding2.getUnicodeEncoding().getBytes(XorStrings.decode(new byte[]{})));
        }
        byte[] bytes = block.serialize(false);
        storage().writeRecord(bytes, index, null, Offset.zero(), clean);
    }

    public final void writeProperties(ObjectTable properties, long propertyTag, long referenceTag) {
        // Delegates to RecordWriter with this store, always passing false for the last flag.
        RecordWriter.write(properties, new PackedValue(propertyTag), new PackedValue(referenceTag), this, false);
    }

    public final PackedValue writeKeyRecord(ObjectTable properties, short category, long keepTag) {
        // Delegates with no second table, and returns the packed key that RecordWriter produces.
        return RecordWriter.writeKey(properties, null, category, new PackedValue(keepTag), this);
    }

    /**
     * Turns a message into a RecordEntry of type 4, with its converted attachments and defined
     * names as sub-records. Non-Unicode messages are first converted with toMsgFormat. For
     * attachments, array-typed properties are dropped. Otherwise tableBuilder fills in extra
     * properties.
     */
    public final RecordEntry saveMessage(MailMessage message, boolean isAttachment) {
        MailMessage msg = (message.isUnicode()) ? message : message.toMsgFormat();
        ObjectTable props = ChartDocument.rebuildProperties(msg);
        if (isAttachment) {
            // The array-typed properties are collected first and removed afterwards, so props is
            // not changed while its values are being iterated.
            ItemList extraEntries = new ItemList<>();
            for (PropertyValue prop : (EntryCollection<PropertyValue>) props.getValues()) {
                if (prop.isArrayType())
                    extraEntries.addItem(prop);
            }
            Iterator iterator = extraEntries.iterator();
            while (iterator.hasNext())
                props.removeId(((PropertyValue) iterator.next()).getFullTypeCode());
        } else {
            tableBuilder.fillProperties(props);
        }
        // 0xE080003 is created as 0 here and overwritten with the computed size once the
        // sub-records exist.
        props.set(0xE080003, PropertyValue.createInt32(0xE080003, 0));
        MutableList<RecordEntry> subRecords = new ItemList<>(msg.getAttachments().size());
        Iterator attachments = msg.getAttachments().iterator();
        while (attachments.hasNext())
            subRecords.addItem(convertAttachment((Attachment2) attachments.next()));
        // Runs after each attachment has been converted, so the attachment index record is added
        // after the attachments in subRecords, and defined names come after it.
        appendEntries(msg.getAttachments(), subRecords);
        appendDefinedNames(msg.getDefinedNames(), subRecords);
        long fileSize = msg.calculateSize();
        props.getEntry(0xE080003).copyData(ByteConverter2.getBytesInt64(fileSize));
        RecordEntry doc = RecordWriter.writeEntry(props, subRecords, (short)4, this);
        // The cast keeps only the low 32 bits: a size of 5,000,000,000 becomes 705,032,704.
        doc.setFlags((int)fileSize);
        return doc;
    }

    /**
     * openIndex never returns null here, so ix is used without a check. The document built from
     * formatValues gets a new offset, and that offset is written as the first offset of
     * referenceId.
     */
    public final void updateRecord(long recordId, long referenceId, MutableList<ObjectTable> formatValues) {
        PageIndex ix = openIndex(new PackedValue(recordId));
        Offset newRecord = ix.buildDocument(formatValues);
        storage().writeRecord(new PackedValue(referenceId), newRecord, Offset.zero(), (PackedValue)null);
    }

    public final void updateRecordAt(long propertyValue, short tag, MutableList<ObjectTable> formatValues) {
        // prepare is called for tag before lookup reads the packed key for that same tag.
        storage().prepare(tag);
        updateRecord(propertyValue, storage().lookup(tag).getPacked(), formatValues);
    }

    public final void flushHeader() {
        storage().writeHeader();
    }

    public final void bumpRevision() {
        storage().bumpRevision();
    }

    public final long getHeaderRevision() {
        return storage().getHeader().getRevision();
    }

    public final Offset offsetOf(PackedValue key) {
        return storage().lookupOffset(key);
    }

    public final void setPair(long tag, long value) {
        storage().writeRecordPair(tag, value, 0, 0);
    }

    public final void putValue(long value, short tag) {
        storage().writeRecord(tag, 0, 0, value);
    }

    public final PackedValue getPackedKey(long tag) {
        return storage().lookupKey(new PackedValue(tag));
    }

    public final Offset entryOffset(PackedValue key) {
        // Reads the field directly rather than going through storage(); the result is the same as
        // offsetOf.
        return storage.lookupOffset(key);
    }

    /**
     * Returns null when the storage has no record of the given type at begin. Otherwise the page
     * is built from the record's key and first offset, and the index from its second offset.
     */
    private PageIndex openIndexAt(Offset begin, int type) {
        RecordEntry chunk = storage().findRecord(begin, type);
        if (chunk != null) {
            SectionElement page = new SectionElement(chunk.getKey(), chunk.getOffsetA(), storage());
            return new PageIndex(page, chunk.getOffsetB(), this);
        }
        return null;
    }

    /**
     * Unlike openIndexAt, this always builds a PageIndex, even for a key whose lookup finds
     * nothing.
     */
    final PageIndex openIndex(PackedValue key) {
        SectionElement page = new SectionElement(key, storage());
        Offset offset = storage().lookupOffset(key);
        return new PageIndex(page, offset, this);
    }

    /**
     * With no attachments, nothing is added and 0 is returned. Otherwise the index under 0x671
     * receives every attachment's property table plus the records already in result. The record it
     * returns is appended, and its flags are returned; null adds nothing and gives 0.
     */
    private int appendEntries(IfdDirectory entries, MutableList<RecordEntry> result) {
        if (entries.size() != 0) {
            PageIndex map = openIndex(new PackedValue(0x671));
            ItemList attachProperties = new ItemList<>();
            Iterator iterator = entries.iterator();
            while (iterator.hasNext())
                attachProperties.addItem(((Attachment2) iterator.next()).getProperties());
            RecordEntry doc = map.composeResults(attachProperties, result);
            if (doc != null) {
                result.addItem(doc);
                return doc.getFlags();
            }
        }
        return 0;
    }

    /**
     * Same pattern as appendEntries, for defined names under key 0x692: an empty collection, or a
     * null record from rebuildIndex, adds nothing and returns 0.
     */
    private int appendDefinedNames(DefinedNameCollection names, MutableList<RecordEntry> result) {
        if (names.size() != 0) {
            RecordEntry doc = openIndex(new PackedValue(0x692)).rebuildIndex(names);
            if (doc != null) {
                result.addItem(doc);
                return doc.getFlags();
            }
        }
        return 0;
    }

    /**
     * Uses the same header framing as writeRoot, but the only data is the serialized table header
     * after an empty leading array.
     */
    private byte[] buildTable(TableHeader2 header) {
        byte[] buf = {};
        HeaderBlock headerBlock = new HeaderBlock(64, 124, 12);
        RenderedDocument offsets = new RenderedDocument(0, 0);
        offsets.getOffsets()[0] = headerBlock.getSize();
        SectionElement.Block block = new SectionElement.Block(Offset.zero(), 0, headerBlock, offsets, new ItemList<>());
        block.appendData(buf);
        block.appendData(header.toBytes());
        return block.serialize(false);
    }

    private void writeTable(long refId, TableHeader2 header) {
        byte[] bytes = buildTable(header);
        storage().writeRecord(bytes, new PackedValue(refId), null, Offset.zero());
    }

    /**
     * Copies an attachment's properties into a new table and writes it as a RecordEntry of type 5.
     * When the attachment has no 0xE200003 yet, the size value is getSize() + 4, so a size of 100
     * gives 104; when it already has one, the value is getSize().
     */
    private RecordEntry convertAttachment(Attachment2 attachment) {
        ObjectTable props = new ObjectTable();
        PropertyValue sizeValue = PropertyValue.createInt32(0xE200003,
                attachment.getProperties().containsId(0xE200003) ? attachment.getSize() : attachment.getSize() + 4);
        attachment.addProperty(sizeValue);
        if (attachment.getProperties().containsId(0xE200003))
            attachment.addProperty(PropertyValue.createInt32(0xE200003, attachment.getSize()));
        for (PropertyValue v2 : (EntryCollection<PropertyValue>) attachment.getProperties().getValues()) {
            PropertyValue v = null;
            // A resource with a payload takes its data from the attachment written to a stream.
            // Otherwise its data is copied only when isSimpleContainer is false. Its nested
            // resources and info are carried over in both cases.
            if (v2 instanceof DocumentResource) {
                DocumentResource docResource = TypeHelper.cast(v2, DocumentResource.class);
                v = new DocumentResource(v2.getFullTypeCode());
                if (docResource.hasPayload()) {
                    MemoryStream2 ms = new MemoryStream2();
                    attachment.writeTo(ms);
                    v.setData(ms.toArray());
                } else if (!isSimpleContainer(v2.getData())) {
                    v.copyData(v2.getData());
                }
                for (PropertyValue prop : (EntryCollection<PropertyValue>) docResource.getResources().getValues())
                    ((DocumentResource)v).getResources().set(prop.getFullTypeCode(), prop);
                ((DocumentResource)v).setInfo(docResource.getInfo());
            } else {
                // An empty value is given one zero byte before it is copied, except for tag
                // 0x37010102, which keeps empty data.
                if (v2.getData().length == 0 && v2.getFullTypeCode() != 0x37010102)
                    v2.copyData(new byte[1]);
                v = new PropertyValue(v2.getFullTypeCode(), v2.getData());
            }
            v.addValues(v2.getValues());
            // The table is keyed by full type code, so a later value with the same code replaces
            // an earlier one.
            props.set(v.getFullTypeCode(), v);
        }
        return RecordWriter.writeEntry(props, null, (short)5, this);
    }

    /**
     * Returns true for null or empty data, for data that does not open as a CompoundFile, and for
     * a missing or empty root. Otherwise it counts zero-length stream children and returns true
     * when at most one child is non-empty: a root of 3 with 2 empty streams gives 1, so true.
     */
    private boolean isSimpleContainer(byte[] data) {
        if (data == null || data.length == 0)
            return true;
        MemoryStream2 ms2 = new MemoryStream2(data);
        try {
            CompoundFile file = null;
            try {
                file = new CompoundFile(ms2);
            } catch (RuntimeException ex) {
                return true;
            }
            if (file.getRootStorage() == null || file.getRootStorage().size() == 0)
                return true;
            int emptyCount = 0;
            for (Object child : file.getRootStorage().getChildren()) {
                MemoryStream2 childStream = TypeHelper.cast(child, MemoryStream2.class);
                if (childStream != null && childStream.getLength() == 0L)
                    emptyCount++;
            }
            return (file.getRootStorage().size() - emptyCount <= 1);
        } finally {
            if (ms2 != null)
                ms2.dispose();
        }
    }

    @Override
    public final void dispose() {
        boolean disposing = true;
        // Disposes the storage before handing this to Disposer.release.
        disposeStorage(disposing);
        Disposer.release(this);
    }

    /**
     * storage is nulled even when disposing is false. A second call finds null and disposes
     * nothing again.
     */
    protected final void disposeStorage(boolean disposing) {
        if (disposing && storage != null)
            storage.dispose();
        storage = null;
    }
}
