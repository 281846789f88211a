/*
 * Reads and rewrites a fixed-width row table kept in a SectionElement. A TableHeader2 lists the
 * column entries and four layout offsets. A BlockReader key tree maps record keys to row indices,
 * and each row holds column bytes followed by a presence bitmap. The constructor reads the header
 * at the owner's last id and sizes the BlockReader from it; ChunkIterator then walks rows page by
 * page, OffsetIterator walks keys, and readRecord decodes one column of a row. buildDocument,
 * rebuildIndex and composeResults each start a new SectionElement from the root record bytes,
 * write the key tree through flushFullChunk and flushRemaining, encode every item as a row with
 * collectChunks, resolveChunks and encodeBitmap, then store the header. The header object is
 * shared state: reorganize replaces it and the writers set its timestamp in place.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.Decimal;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.core.api.mime.lang.helpers.TypeHelper;
import com.belvovio.viewer.internal.core.api.mime.runtime.ImageHolder;
import com.belvovio.viewer.internal.core.api.mime.runtime.ItemComparer;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.core.api.mime.runtime.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.core.api.mime.runtime.collections.generic.EntrySource;
import com.belvovio.viewer.internal.core.api.mime.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.core.api.mime.runtime.collections.generic.ItemList;
import com.belvovio.viewer.internal.collections4.MapEntry;
import com.belvovio.viewer.internal.core.api.mime.runtime.collections.generic.ResettableIterator;
import com.belvovio.viewer.internal.collections4.SortedList2;
import com.belvovio.viewer.internal.core.api.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.api.mime.runtime.exceptions.NotSupportedException2;

import java.util.Comparator;
import java.util.Iterator;

class PageIndex {
    /**
     * Section the header and rows are read from; its getSource() value is the root id whose bytes
     * start every rebuilt section.
     */
    private final SectionElement source;
    /**
     * Key tree over the rows, built with the header's data length; flushRemaining rewrites its
     * header when a new tree is written.
     */
    private final BlockReader layout;
    /**
     * Entry count reported by the layout iterator at construction; it is the default limit when an
     * iterator is asked for -1 items, and when it is zero ChunkIterator yields nothing.
     */
    private int pageCount;
    /**
     * Base for values held outside the section; readRecord returns null for such a value when this
     * offset's value is 0.
     */
    private final Offset root;
    private final ItemCollection<RecordEntry> resultCache = new ItemList<RecordEntry>();
    /**
     * Current table layout; not final because reorganize swaps in a rebuilt header.
     */
    private TableHeader2 header;
    /**
     * Storage taken from the DocumentStore; it reads root bytes, opens page chains and stores
     * written pages.
     */
    private final ImageStorage codec;

    /**
     * Order matters: the header must be read before the BlockReader, which takes its data length,
     * and the page count comes from that reader. A null owner is rejected before any field is set.
     */
    public PageIndex(SectionElement owner, Offset root, DocumentStore fp) {
        ArgumentChecker.requireNonNull(owner, "");
        this.source = owner;
        this.codec = fp.getCodec();
        this.root = root;
        this.header = readHeader(owner.getLastId());
        this.layout = new BlockReader(owner, this.header.getDataLength());
        this.pageCount = this.layout.iterator().getCount();
    }

    public final TableHeader2 getHeader() {
        return header;
    }

    public final PackedValue getRootId() {
        return source.getSource();
    }

    /**
     * Passing -1 as itemCount walks as many keys as the layout reported at construction.
     */
    public final ResettableIterator<Long> iterateOffsets(int itemCount) {
        return new OffsetIterator(this, itemCount);
    }

    /**
     * fromIndex is the first row returned when rows live in a page chain; pageIds, when not null,
     * keeps only rows whose leading packed value has an index in that collection.
     */
    public final ResettableIterator<TableRow> iterateChunks(int fromIndex, int itemCount, ItemCollection<Integer> pageIds) {
        return new ChunkIterator(this, fromIndex, itemCount, pageIds);
    }

    /**
     * Decodes one column of a row buffer, using the low 16 bits of the entry's getSize() as the
     * byte position. Fixed-width values come back as eight-byte Int64 encodings, and variable
     * values are fetched through a four-byte locator. Null means the column's presence bit is
     * clear or its type is not handled.
     */
    public final byte[] readRecord(TableEntry3 entry, byte[] buffer) {
        if (entry == null) {
            throw new ArgumentNullException2(EncodedStrings.decode(new byte[]{}));
        }
        if (buffer == null) {
            throw new ArgumentNullException2(EncodedStrings.decode(new byte[]{}));
        }
        // The presence bitmap is checked first, so the bytes of an absent column are never
        // decoded.
        if (!isAllocated(entry, buffer)) {
            return null;
        }
        // Chosen by the low 16 bits of the column's type code: 0x0003 reads a UInt32, 0x000B one
        // unsigned byte, 0x0040 a UInt64, and the three shared cases a locator.
        switch (entry.getOffsetLow16()) {
            case 0x0003:
                return ImageHolder.getBytesInt64(ImageHolder.toUInt32(buffer, entry.getSize() & 0xffff) & 0xffffffffL);
            case 0x000B:
                return ImageHolder.getBytesInt64(buffer[entry.getSize() & 0xffff] & 0xff);
            case 0x001E:
            case 0x001F:
            case 0x0102: {
                // The four row bytes form a locator: a zero date index means the value sits in
                // this section at the locator's ticks; otherwise it is read from the codec
                // relative to root.
                TextBodyWriter imageLocator = new TextBodyWriter(ImageHolder.toUInt32(buffer, entry.getSize() & 0xffff));
                if (imageLocator.getDate().getIndex() == 0) {
                    return source.readRecord(imageLocator.getTicks());
                }
                PackedValue imageId = imageLocator.getDate();
                return root.getValue() != 0L ? codec.readAt(root, imageId) : null;
            }
            case 0x0040:
                return ImageHolder.getBytesInt64(ImageHolder.toUInt64(buffer, entry.getSize() & 0xffff));
            default:
                return null;
        }
    }

    /**
     * Writes a new section holding the key tree and one row per item, and returns the flushed head
     * offset. An empty collection only flushes the section built from the root record.
     */
    final Offset buildDocument(ItemCollection<ObjectTable> items) {
        byte[] rootRecord = codec.readBytes(getRootId());

        SectionElement owner = new SectionElement(rootRecord, codec);

        if (items.size() == 0) {
            return owner.flush();
        }

        BoundedMap<Decimal, Object> offsetMap = new BoundedMap<Decimal, Object>();

        BoundedMap<Decimal, Object> keyValueBuffer = new BoundedMap<Decimal, Object>();

        int pendingKeyValueBytes = 0;
        // Each leaf entry is one key plus one value; with four-byte keys and values a pair is 8
        // bytes.
        int keyValuePairSize = (layout.getHeader().getKeyWidth() & 0xff) + (layout.getHeader().getValueWidth() & 0xff);
        Decimal lastOffsetInChunk = Decimal.fromInt32Value(0).copy();
        for (int i = 0; i < items.size(); i++) {
            // The key is the item's int32 value of property 1743912963, and the stored value is
            // the row index i as four UInt32 bytes.
            Decimal currentKey = Decimal.fromInt32Value(items.get_Item(i).getEntry(1743912963L).getInt32()).copy();
            // The first key opens the first leaf, so it becomes that leaf's key in the index
            // chunk.
            if (i == 0) {
                currentKey.copyTo(lastOffsetInChunk);
            }
            // One-element arrays carry the running byte count and the current leaf's first key
            // into flushFullChunk and back out; the count passed in already includes the pair
            // about to be added.
            int[] pendingRef = {pendingKeyValueBytes + keyValuePairSize};
            Decimal[] chunkIdRef = {lastOffsetInChunk};
            flushFullChunk(offsetMap, keyValueBuffer, keyValuePairSize, currentKey.copy(), owner, pendingRef, chunkIdRef);
            pendingKeyValueBytes = pendingRef[0];
            lastOffsetInChunk = chunkIdRef[0];
            keyValueBuffer.addItem(currentKey.copy(), ImageHolder.getBytesUInt32(i & 0xffffffffL));
        }

        // Writes the last partial leaf and the root chunk of the key tree.
        flushRemaining(offsetMap, keyValueBuffer, keyValuePairSize, lastOffsetInChunk.copy(), owner);
        byte[] pendingResult = null;
        // Rows are joined back to back with no page padding, unlike in rebuildIndex and
        // composeResults.
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            SortedList2<Long, Chunk> chunks = collectChunks((ObjectTable) iterator.next());
            resolveChunks(chunks, owner);
            pendingResult = ChartDocument.concat(pendingResult, encodeBitmap(chunks));
        }

        // All rows go into one appended record whose id becomes the header timestamp; the header
        // is then written at the section's last id, where readHeader looks when a PageIndex is
        // built over that section.
        long indexMetaOffset = owner.append(pendingResult);
        long tocOffset = owner.getLastId();
        TableHeader2 dirHeader = getHeader();

        // setTimestamp changes the shared header object in place, so this instance's header now
        // carries the new timestamp.
        dirHeader.setTimestamp(indexMetaOffset);
        owner.writeRecord(tocOffset, dirHeader.toBytes(), false);
        return owner.flush();

    }

    /**
     * Rebuilds the table for definedNames. It widens the header for new property types and gives
     * each name a key starting at 45 and rising by 3 (45, 48, 51 and so on). The key and the
     * codec's next id are added to each name as properties, then the key tree is written and
     * padded rows are stored through the codec. Returns a RecordEntry of type 1682; an empty
     * collection returns one built only from the flushed section.
     */
    final RecordEntry rebuildIndex(DefinedNameCollection definedNames) {
        long recordType = 1682L;
        MapEntry<PackedValue, Offset> mapEntry = new MapEntry<PackedValue, Offset>();
        byte[] rootRecord = codec.readBytes(getRootId());
        SectionElement owner = new SectionElement(rootRecord, codec);
        Decimal longId = Decimal.fromInt32Value(45).copy();

        byte[] writtenPages = null;

        if (definedNames.size() == 0) {
            return createResult(recordType, owner, mapEntry.getPair(), null);
        }

        // reorganize must run before anything is written, because the header it produces sets the
        // row size and column positions used below.
        reorganize(definedNames);
        // The header is written here and again at the end, once the stored rows' location is
        // known.
        owner.write(owner.getLastId(), getHeader().toBytes());

        BoundedMap<Decimal, Object> offsetMap = new BoundedMap<Decimal, Object>();
        BoundedMap<Decimal, Object> keyValueBuffer = new BoundedMap<Decimal, Object>();

        int pendingKeyValueBytes = 0;
        int keyValuePairSize = (layout.getHeader().getKeyWidth() & 0xff) + (layout.getHeader().getValueWidth() & 0xff);
        Decimal lastOffsetInChunk = longId.copy();

        for (int i = 0; i < definedNames.size(); i++) {
            int[] pendingRef = {pendingKeyValueBytes + keyValuePairSize};
            Decimal[] chunkIdRef = {lastOffsetInChunk};
            flushFullChunk(offsetMap, keyValueBuffer, keyValuePairSize, longId.copy(), owner, pendingRef, chunkIdRef);
            pendingKeyValueBytes = pendingRef[0];
            lastOffsetInChunk = chunkIdRef[0];
            keyValueBuffer.addItem(longId.copy(), ImageHolder.getBytesUInt32(i & 0xffffffffL));
            // Both properties are added before rows are encoded, so collectChunks picks them up
            // when the header has columns for those codes.
            PropertyValue2 cacheKeyProp =
                    PropertyValue2.createInt32(1743912963L, Decimal.toUInt32(longId));
            definedNames.get_Item(i).addProperty(cacheKeyProp);
            PropertyValue2 nextRecordProp =
                    PropertyValue2.createInt32(1743978499L, codec.getHeader().getNextId());
            definedNames.get_Item(i).addProperty(nextRecordProp);
            Decimal.plus(longId, Decimal.fromInt32Value(3)).copyTo(longId);
        }

        flushRemaining(offsetMap, keyValueBuffer, keyValuePairSize, lastOffsetInChunk.copy(), owner);

        // Rows are padded so that none of them crosses an 8176-byte block.
        int rowSize = this.header.getReserved()[3];
        // Example: a 25-byte row gives 8176 / 25 = 327 rows per page, using 8175 bytes, so each
        // full page is followed by 1 padding byte.
        int recordsPerPage = 8176 / (rowSize & 0xffff);
        int pageSkipBytes = 8176 - recordsPerPage * (rowSize & 0xffff);
        int entryCount = 0;

        Iterator iterator = definedNames.iterator();
        while (iterator.hasNext()) {
            SortedList2<Long, Chunk> chunks = collectChunks(((DefinedName) iterator.next()).getProperties());
            resolveChunks(chunks, owner);
            writtenPages = ChartDocument.concat(writtenPages, encodeBitmap(chunks));
            // Padding follows every full page of rows, but not when that page ends with the last
            // name.
            if (++entryCount == recordsPerPage && entryCount != definedNames.size()) {
                writtenPages = ChartDocument.concat(writtenPages, new byte[pageSkipBytes]);

                entryCount = 0;
            }
        }

        // Rows are stored through the codec, not appended to the section; fill writes the stored
        // location into mapEntry, and its key yields the locator saved as the header timestamp.
        codec.store(writtenPages).fill(mapEntry);
        TextBodyWriter bookmarkOffset = new TextBodyWriter(mapEntry.getKey().getPacked());
        long imageIdOffset = owner.getLastId();
        TableHeader2 indexLayout = this.header;

        indexLayout.setTimestamp(bookmarkOffset.getDate().getPacked());
        owner.write(imageIdOffset, indexLayout.toBytes());
        return createResult(recordType, owner, mapEntry.getPair(), writtenPages);

    }

    /**
     * Adds columns for property types found on definedNames but absent from the header, skipping
     * codes 267780354 and 805306371, then rebuilds every column's position and presence slot.
     * Nothing changes when no new type is found. Columns are grouped by width (8, 4, 2, 1) after
     * the two fixed four-byte columns, which sets the reserved offsets used by encodeBitmap and
     * isAllocated.
     */
    private void reorganize(DefinedNameCollection definedNames) {
        BoundedMap<Long, Object> newTypeCodes = new BoundedMap<Long, Object>();

        // Existing type codes are seeded first, so a property already in the header, or already
        // seen on an earlier name, is added only once.
        TableEntry3[] entryA = header.getEntries();
        for (TableEntry3 ctxCode : entryA) {
            newTypeCodes.addItem(Long.valueOf(ctxCode.getOffset() & 0xffffffffL), null);
        }
        ItemList<PropertyValue2> newProperties = new ItemList<PropertyValue2>();
        Iterator iterator = definedNames.iterator();
        while (iterator.hasNext()) {
            for (PropertyValue2 prop : ((DefinedName) iterator.next()).getProperties().getValues()) {
                if (!newTypeCodes.containsKey(prop.getFullTypeCode()) &&
                        prop.getFullTypeCode() != 267780354L &&
                        prop.getFullTypeCode() != 805306371L) {
                    newProperties.addItem(prop);
                    newTypeCodes.addItem(Long.valueOf(prop.getFullTypeCode()), null);
                }
            }
        }
        if (newProperties.size() == 0) {
            return;
        }
        ItemCollection<Long> eightsA = new ItemList<Long>();
        ItemCollection<Long> foursA = new ItemList<Long>();
        ItemCollection<Long> twosA = new ItemList<Long>();
        ItemCollection<Long> onesA = new ItemList<Long>();

        // totalEntries starts at the new type count and drops by one for each unpacked property
        // whose element size is not 1, 2, 4 or 8.
        int totalEntries = newProperties.size();
        for (PropertyValue2 prop : newProperties) {
            if (prop.getData() == null) {
                continue;
            }
            Chunk chunk = new Chunk(prop.getFullTypeCode(), prop.getData());
            int elementSize = prop.getElementSize();

            // Packed values take a 4-byte slot because resolveChunks later replaces their data
            // with a four-byte id.
            if (chunk.isPacked() || elementSize == 4) {
                foursA.addItem(chunk.getId());
            } else {
                if (elementSize == 8) {
                    eightsA.addItem(chunk.getId());
                } else {
                    if (elementSize == 2) {
                        twosA.addItem(chunk.getId());
                    } else {
                        if (elementSize == 1) {
                            onesA.addItem(chunk.getId());
                        } else {
                            totalEntries--;
                        }
                    }
                }
            }
        }

        // Existing columns are regrouped by the width in getFlagA(); a width other than 1, 2, 4 or
        // 8 puts the column in no group, so it gets no place in the new layout.
        for (TableEntry3 entry : header.getEntries()) {
            switch (entry.getFlagA()) {
                case 1:
                    onesA.addItem(entry.getOffset() & 0xffffffffL);
                    break;
                case 2:
                    twosA.addItem(entry.getOffset() & 0xffffffffL);
                    break;
                case 4:
                    foursA.addItem(entry.getOffset() & 0xffffffffL);
                    break;
                case 8:
                    eightsA.addItem(entry.getOffset() & 0xffffffffL);
                    break;
                default:
                    break;
            }
        }
        // The entry count is the old count plus totalEntries, cast to a byte; the data length and
        // timestamp ticks carry over.
        TableHeader2 newHeader = new TableHeader2(
                (byte) ((header.getEntryCount() & 0xff) + totalEntries),
                header.getDataLength(),
                header.getTimestamp().getTicks());

        // reserved[0] ends the 8- and 4-byte columns, reserved[1] ends the 2-byte ones,
        // reserved[2] ends the 1-byte ones and starts the bitmap, and reserved[3] is the row size.
        // Example: one 8-byte, three 4-byte, one 2-byte and two 1-byte columns give 20, 22, 24 and
        // 24 + ceil(7 / 8) = 25.
        newHeader.getReserved()[0] = eightsA.size() * 8 + foursA.size() * 4;
        newHeader.getReserved()[1] = (newHeader.getReserved()[0] & 0xffff) + twosA.size() * 2;
        newHeader.getReserved()[2] = (newHeader.getReserved()[1] & 0xffff) + onesA.size();
        // One presence bit per column, rounded up to whole bytes.
        newHeader.getReserved()[3] = (int) (newHeader.getReserved()[2]
                + MathUtils.ceiling((eightsA.size() + foursA.size() + twosA.size() + onesA.size()) / 8.0));

        ItemList<TableEntry3> newEntries = new ItemList<TableEntry3>();

        // The two fixed columns take bytes 0-3 and 4-7 with presence slots 0 and 1; removing their
        // codes from foursA keeps them from being placed twice.
        newEntries.addItem(new TableEntry3(1743912963L, 0, (byte) 4, (byte) 0));
        newEntries.addItem(new TableEntry3(1743978499L, 4, (byte) 4, (byte) 1));

        foursA.removeItem(1743912963L);
        foursA.removeItem(1743978499L);

        // The other columns start at byte 8 and slot 2; the counters are shared through
        // one-element arrays, so each appendEntries call continues where the last one stopped.
        int currentIndex = 2;
        int currentOffset = 8;
        int currentSlot = 2;

        int[] indexRef = {currentIndex};
        int[] offsetRef = {currentOffset};
        int[] slotRef = {currentSlot};
        appendEntries(newEntries, indexRef, offsetRef, eightsA, 8, slotRef);
        appendEntries(newEntries, indexRef, offsetRef, foursA, 4, slotRef);
        appendEntries(newEntries, indexRef, offsetRef, twosA, 2, slotRef);
        appendEntries(newEntries, indexRef, offsetRef, onesA, 1, slotRef);
        // The final order is by type code as an unsigned 32-bit value, not by position; positions
        // and slots stay as assigned above.
        newEntries.sort(new ItemComparer() {

            public int compareEntries(TableEntry3 a, TableEntry3 b) {
                return UInt32Utils.compare(a.getOffset(), b.getOffset());
            }

            @Override
            public int invoke(Object x, Object y) {
                return compareEntries((TableEntry3) x, (TableEntry3) y);
            }
        });
        // Entries fill the new header's own array, so it must have room for newEntries.size()
        // items.
        for (int i = 0; i < newEntries.size(); i++) {
            newHeader.getEntries()[i] = newEntries.get_Item(i);
        }
        this.header = newHeader;
    }

    /**
     * Gives each code in entries the next byte position and presence slot, then advances the
     * position by length and the slot by 1. Example: from offset 8 and slot 2, one 8-byte code
     * lands at 8 with slot 2, and two 4-byte codes land at 16 and 20 with slots 3 and 4, leaving
     * the offset at 24.
     */
    private static void appendEntries(ItemList<TableEntry3> newEntries, int[] currentIndex, int[] currentOffset,
            ItemCollection<Long> entries, int length, int[] currentSlot) {
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            long item = (Long) iterator.next();
            newEntries.addItem(new TableEntry3(
                    item & 0xffffffffL,
                    currentOffset[0] & 0xffff,
                    (byte) length,
                    (byte) currentSlot[0]));
            currentIndex[0]++;
            currentSlot[0]++;
            currentOffset[0] += length;
        }
    }

    /**
     * Flushes the section and packs the head offset, the aligned value of the stored-pages
     * location and recordType into a RecordEntry. Its flags hold the section length plus the
     * length of writtenPages, with null counted as zero.
     */
    private static RecordEntry createResult(long recordType, SectionElement owner, MapEntry<PackedValue, Offset> mapEntry, byte[] writtenPages) {
        Offset headId = owner.flush();
        RecordEntry recordEntry =
                new RecordEntry(recordType, headId.getValue(), mapEntry.getValue().getAlignedValue(), 0);
        recordEntry.setFlags(owner.getLength3() + (writtenPages == null ? 0 : writtenPages.length));
        return recordEntry;
    }

    /**
     * Writes a new section whose key tree maps each entry of newRecordKeys, by position, to the
     * row index of the matching item. Each stored row gets two extra columns: the key's low 32
     * bits and the codec's next id. newRecordKeys must hold at least one entry even when items is
     * empty, since its first key is read before that check. Unlike rebuildIndex, this keeps the
     * current header layout.
     */
    final RecordEntry composeResults(EntrySource<ObjectTable> items, ItemCollection<RecordEntry> newRecordKeys) {
        long recordType = 1649L;
        MapEntry<PackedValue, Offset> mapEntry = new MapEntry<PackedValue, Offset>();
        Decimal longId = Decimal.fromUInt64(newRecordKeys.get_Item(0).getKey().getPacked()).copy();
        byte[] rootRecord = codec.readBytes(getRootId());
        SectionElement owner = new SectionElement(rootRecord, codec);
        byte[] pendingResult = null;

        if (items.size() == 0) {
            return createResult(recordType, owner, mapEntry.getPair(), null);
        }

        int pendingKeyValueBytes = 0;
        int keyValuePairSize = (layout.getHeader().getKeyWidth() & 0xff) + (layout.getHeader().getValueWidth() & 0xff);
        BoundedMap<Decimal, Object> keyValueBuffer = new BoundedMap<Decimal, Object>();
        BoundedMap<Decimal, Object> offsetMap = new BoundedMap<Decimal, Object>();

        // Keys are taken in newRecordKeys order; a later leaf's first key is the key whose arrival
        // triggered the previous flush.
        for (int i = 0; i < items.size(); i++) {
            int[] pendingRef = {pendingKeyValueBytes + keyValuePairSize};
            Decimal[] chunkIdRef = {longId};
            flushFullChunk(offsetMap, keyValueBuffer, keyValuePairSize,
                    Decimal.fromUInt64(newRecordKeys.get_Item(i).getKey().getPacked()).copy(), owner, pendingRef, chunkIdRef);
            pendingKeyValueBytes = pendingRef[0];
            longId = chunkIdRef[0];
            keyValueBuffer.addItem(Decimal.fromUInt64(newRecordKeys.get_Item(i).getKey().getPacked()).copy(),
                    ImageHolder.getBytesInt32(i));
        }
        flushRemaining(offsetMap, keyValueBuffer, keyValuePairSize, longId.copy(), owner);

        // Rows are padded so that none of them crosses an 8176-byte block.
        int rowSize = this.header.getReserved()[3];
        int recordsPerPage = 8176 / (rowSize & 0xffff);
        int pageSkipBytes = 8176 - recordsPerPage * (rowSize & 0xffff);
        int entryCount = 0;

        int recordInfoIndex = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            SortedList2<Long, Chunk> chunks = collectChunks((ObjectTable) iterator.next());
            PropertyValue2 cacheKeyProp =
                    PropertyValue2.createInt32(1743912963L, newRecordKeys.get_Item(recordInfoIndex).getKey().getPacked() & 0xffffffffL);
            chunks.addItem(Long.valueOf(cacheKeyProp.getFullTypeCode()),
                    new Chunk(cacheKeyProp.getFullTypeCode(),
                            cacheKeyProp.getData()));
            PropertyValue2 nextRecordProp =
                    PropertyValue2.createInt32(1743978499L, codec.getHeader().getNextId() & 0xffffffffL);
            chunks.addItem(Long.valueOf(nextRecordProp.getFullTypeCode()),
                    new Chunk(nextRecordProp.getFullTypeCode(),
                            nextRecordProp.getData()));
            resolveChunks(chunks, owner);
            pendingResult = ChartDocument.concat(pendingResult, encodeBitmap(chunks));
            // Here padding also follows the last row when it fills a page exactly.
            if (++entryCount == recordsPerPage) {
                pendingResult = ChartDocument.concat(pendingResult, new byte[pageSkipBytes]);

                entryCount = 0;
            }
            recordInfoIndex++;
        }

        codec.store(pendingResult).fill(mapEntry);
        TextBodyWriter bookmarkOffset = new TextBodyWriter(mapEntry.getKey().getPacked());
        long imageIdOffset = owner.getLastId();
        TableHeader2 indexLayout = this.header;

        indexLayout.setTimestamp(bookmarkOffset.getDate().getPacked());
        owner.write(imageIdOffset, indexLayout.toBytes());
        return createResult(recordType, owner, mapEntry.getPair(), pendingResult);
    }

    /**
     * Closes the current leaf when adding the next pair would take it past 3584 bytes. The
     * buffered pairs are serialized at level 0 and appended to owner, and their address is
     * recorded in offsetMap under the leaf's first key. Example with 8-byte pairs: the flush fires
     * on the 449th item and writes 448 pairs, or 3584 bytes.
     */
    private void flushFullChunk(BoundedMap<Decimal, Object> offsetMap, BoundedMap<Decimal, Object> keyValueBuffer, int keyValuePairSize, Decimal chunkKey, SectionElement owner, int[] pendingKeyValueBytes, Decimal[] chunkId) {
        if (pendingKeyValueBytes[0] > 3584) {
            long address = owner.append(
                    new BlockReader.Chunk(keyValuePairSize, keyValueBuffer).serialize(layout.getHeader().getKeyWidth(), (byte) 0));
            offsetMap.addItem(chunkId[0].copy(), TypeHelper.toObject(address));
            pendingKeyValueBytes[0] = keyValuePairSize;
            keyValueBuffer.clear();
            // The count restarts at one pair for the item about to be added, and its key is copied
            // into chunkId[0] in place as the next leaf's first key; offsetMap already holds a
            // copy, so the recorded key is unaffected.
            chunkKey.copyTo(chunkId[0]);
        }
    }

    /**
     * When no full leaf was written, the buffered pairs form the single root chunk at level 0.
     * Otherwise the leftover pairs become the last leaf under currentId, and the root is a level 1
     * chunk over offsetMap whose entries are a key plus a four-byte address. The root's appended
     * id becomes the layout header position, and that header is written at the table header's data
     * length.
     */
    private void flushRemaining(BoundedMap<Decimal, Object> offsetMap, BoundedMap<Decimal, Object> keyValueBuffer, int keyValuePairSize, Decimal currentId, SectionElement owner) {
        byte[] chunk;

        if (offsetMap.size() == 0) {
            chunk = new BlockReader.Chunk(keyValuePairSize, keyValueBuffer).serialize(layout.getHeader().getKeyWidth(), (byte) 0);
        } else {
            if (keyValueBuffer.size() != 0) {
                long address = owner.append(
                        new BlockReader.Chunk(keyValuePairSize, keyValueBuffer).serialize(layout.getHeader().getKeyWidth(), (byte) 0));

                offsetMap.addItem(currentId.copy(), TypeHelper.toObject(address));
            }

            layout.getHeader().reset();
            chunk = new BlockReader.Chunk((layout.getHeader().getKeyWidth() & 0xff) + 4, offsetMap)
                    .serialize(layout.getHeader().getKeyWidth(), (byte) 1);
        }

        long lastLongId = owner.append(chunk);
        layout.getHeader().setPosition(lastLongId);

        owner.write(getHeader().getDataLength(), layout.getHeader().getEncodedBytes());
    }

    /**
     * Packs one flag per input byte into bits, most significant bit first; only bytes equal to 1
     * set a bit. Example: ten flags need 2 bytes; flag 0 sets 0x80 of byte 0 and flag 9 sets 0x40
     * of byte 1.
     */
    private static byte[] packBits(byte[] bits) {
        int size = bits.length / 8;
        if (bits.length % 8 != 0) {
            size++;
        }
        byte[] packed = new byte[size];
        int byte_i = 0, bit_i = 0;
        for (int i = 0; i < bits.length; i++) {
            if (bits[i] == 1) {
                packed[byte_i] |= (byte) (1 << (7 - bit_i));
            }
            bit_i++;
            if (bit_i == 8) {
                bit_i = 0;
                byte_i++;
            }
        }
        return packed;
    }

    /**
     * Builds one row of reserved[3] bytes. Each column with data has getFlagA() bytes copied to
     * position getSize() and its slot getFlagB() marked, then the packed bitmap is written from
     * reserved[2] to the row's end. Packed chunks must be resolved first, and each chunk's data
     * must be at least as long as its column's width.
     */
    private byte[] encodeBitmap(SortedList2<Long, Chunk> chunks) {
        int size = header.getReserved()[3] & 0xffff;
        int dataOffset = header.getReserved()[2] & 0xffff;
        int bitfieldLength = size - dataOffset;
        byte[] flags = new byte[bitfieldLength];
        // Eight flags per bitmap byte, so every slot below bitfieldLength * 8 fits.
        byte[] bits = new byte[flags.length * 8];
        byte[] resultBuffer = new byte[size];

        // Columns are visited in order of row position, compared as unsigned 16-bit values.
        SortedList2<Integer, TableEntry3> orderedEntries = new SortedList2<Integer, TableEntry3>(UnsignedIntComparator.create());
        for (TableEntry3 entry : header.getEntries()) {
            orderedEntries.addItem(Integer.valueOf(entry.getSize()), entry);
        }
        for (TableEntry3 entry : orderedEntries.getValues()) {
            Chunk[] chref = {null};
            chunks.tryGetValue(entry.getOffset() & 0xffffffffL, chref);
            Chunk chunk = chref[0];
            if (chunk != null && chunk.getData() != null) {
                bits[entry.getFlagB() & 0xff] = 1;
                ArrayCopy.copy(SystemArray.wrap(chunk.getData()), 0, SystemArray.wrap(resultBuffer), entry.getSize() & 0xffff, entry.getFlagA() & 0xff);
            }
        }

        ArrayCopy.copy(SystemArray.wrap(packBits(bits)), 0, SystemArray.wrap(resultBuffer), dataOffset, bitfieldLength);
        return resultBuffer;
    }

    /**
     * Header record layout: byte 1 is the entry count, bytes 2-9 hold four UInt16 reserved
     * offsets, bytes 10 and 14 hold the UInt32 data length and timestamp, and entries are 8 bytes
     * each from byte 22, so entry 2 starts at byte 38.
     */
    private TableHeader2 readHeader(long offset) {
        byte[] headerBuffer = source.readRecord(offset);
        TableHeader2 output =
                new TableHeader2(
                        headerBuffer[1],
                        ImageHolder.toUInt32(headerBuffer, 10),
                        ImageHolder.toUInt32(headerBuffer, 14));
        output.getReserved()[0] = ImageHolder.toUInt16(headerBuffer, 2);
        output.getReserved()[1] = ImageHolder.toUInt16(headerBuffer, 4);
        output.getReserved()[2] = ImageHolder.toUInt16(headerBuffer, 6);
        output.getReserved()[3] = ImageHolder.toUInt16(headerBuffer, 8);
        for (int i = 0; i < (output.getEntryCount() & 0xff); i++) {
            output.getEntries()[i] =
                    new TableEntry3(ImageHolder.toUInt64(headerBuffer, 22 + i * 8));
        }
        return output;
    }

    /**
     * Slot b is bit 7 - b % 8 of byte reserved[2] + b / 8, the same most-significant-first order
     * packBits writes. Example: slot 10 tests mask 0x20 in the second bitmap byte.
     */
    private boolean isAllocated(TableEntry3 a, byte[] buffer) {
        return (buffer[(getHeader().getReserved()[2] & 0xffff) + (a.getFlagB() & 0xff) / 8] & 0xff & 1 << 7 - (a.getFlagB() & 0xff) % 8) != 0;
    }

    /**
     * For each header column, takes the first property of entry with the same type code and
     * non-empty data. A property with no matching column, or with null or empty data, leaves no
     * chunk, so that column's presence bit stays clear.
     */
    private SortedList2<Long, Chunk> collectChunks(ObjectTable entry) {
        SortedList2<Long, Chunk> chunks = new SortedList2<Long, Chunk>(HighWordComparator.create());
        for (TableEntry3 x : header.getEntries()) {
            for (PropertyValue2 item : entry.getValues()) {
                if (item.getFullTypeCode() == x.getOffset() &&
                        item.getData() != null && item.getData().length != 0) {
                    chunks.addItem(Long.valueOf(item.getFullTypeCode()), new Chunk(item.getFullTypeCode(), item.getData()));
                    break;
                }
            }
        }

        return chunks;
    }

    /**
     * Each packed, unresolved chunk is appended to owner and its data replaced by the returned id
     * as four bytes, which encodeBitmap then copies into the 4-byte column; this must run before
     * encodeBitmap.
     */
    private void resolveChunks(SortedList2<Long, Chunk> chunks, SectionElement owner) {
        for (Chunk item : chunks.getValues()) {
            if (item.isPacked() && !item.isResolved()) {

                item.resolve(owner.append(item.getData()));
            }
        }
    }

    /**
     * Orders Integers by their low 16 bits as unsigned values, so -1, which is 65535 after
     * masking, sorts after 1.
     */
    private static class UnsignedIntComparator implements Comparator {
        public static Comparator<Integer> create() {
            return new UnsignedIntComparator();
        }

        public final int compareValues(Integer x, Integer y) {
            return (x.intValue() & 0xffff) > (y.intValue() & 0xffff) ? 1
                    : (x.intValue() & 0xffff) < (y.intValue() & 0xffff) ? -1 : 0;
        }

        @Override
        public int compare(Object x, Object y) {
            return compareValues((Integer) x, (Integer) y);
        }
    }

    /**
     * One column value keyed by its full type code; resolve turns an out-of-row value into a
     * four-byte id and marks it resolved, after which isPacked always reports true.
     */
    private static class Chunk {

        private final long id;
        private byte[] data;
        private boolean resolved;

        public Chunk(long id, byte[] data) {
            this.id = id;
            this.data = data;
            resolved = false;
        }

        // True when the value is stored outside the row and referenced by id.
        final boolean isPacked() {
            // Example: a low-16 code of 3 with 12 bytes is packed but with 4 bytes is not; code 31
            // with 100 bytes is packed but with 4000 bytes is not.
            int code = (int) (getId() & 0xffffL);
            if (isResolved()) {
                return true;
            }

            if (code != 258 && code != 31 && code != 30) {
                if (getData().length > 8) {
                    return true;
                }
            } else if (getData().length <= 3580) {
                return true;
            }
            return false;
        }

        final boolean isResolved() {
            return resolved;
        }

        final byte[] getData() {
            return data;
        }

        final long getId() {
            return id;
        }

        final void resolve(long packedValue) {
            data = ImageHolder.getBytesUInt32(packedValue);
            resolved = true;
        }
    }

    /**
     * Returns rows as TableRow objects sliced from page buffers. hasNext reads and advances, while
     * next only returns the row hasNext produced, so hasNext must be called before each next.
     */
    private static class ChunkIterator implements ResettableIterator {
        private final PageIndex owner;
        private ItemCollection<Offset> chunkList = new ItemList<Offset>();
        /**
         * Row size in bytes from header reserved[3], used through its low 16 bits.
         */
        private int chunkSize;
        private TableRow current;
        private byte[] buffer;
        /**
         * Index in chunkList of the next page to load.
         */
        private int chunkIndex;
        /**
         * Row index within the current buffer.
         */
        private int offsetInChunk;
        /**
         * consumed counts returned rows and limit is where iteration stops; seekTo raises both by
         * the start index.
         */
        private int consumed;
        private int limit;
        private ItemCollection<Integer> filter;
        private int bufferOffset;

        /**
         * When the layout had no entries, nothing but owner is set, so consumed and limit are both
         * 0 and hasNext returns false at once.
         */
        public ChunkIterator(PageIndex owner, int startIndex, int itemCount, ItemCollection<Integer> filter) {
            this.owner = owner;
            if (this.owner.pageCount != 0) {
                limit = itemCount == -1 ? this.owner.pageCount : itemCount;
                chunkSize = this.owner.getHeader().getReserved()[3];
                chunkIndex = 0;
                consumed = 0;
                offsetInChunk = 0;
                this.filter = filter;

                // A zero timestamp index means all rows are in one section record at the
                // timestamp's ticks. chunkIndex is moved past the empty chunkList, so reading ends
                // at that buffer's end, and startIndex is not applied.
                if (this.owner.getHeader().getTimestamp().getIndex() == 0) {
                    long headerOffset = this.owner.getHeader().getTimestamp().getTicks();
                    buffer = this.owner.source.readRecord(headerOffset);
                    chunkIndex++;
                } else {
                    // Otherwise the rows are spread over a chain of pages opened from root and the
                    // timestamp's date.
                    this.chunkList = this.owner.codec.openChain(this.owner.root, this.owner.getHeader().getTimestamp().getDate());
                    seekTo(startIndex);
                }
            }
        }

        public final TableRow getCurrent() {
            return current;
        }

        @Override
        public final boolean hasNext() {
            if (consumed == limit) {
                return false;
            }
            byte[] row = new byte[chunkSize];
            // With a filter, rows whose first four bytes give a packed index outside it are read
            // and skipped without counting toward limit.
            if (filter == null) {
                if (!ensureBuffer()) {
                    return false;
                }
                ArrayCopy.copy(SystemArray.wrap(buffer), bufferOffset, SystemArray.wrap(row), 0, chunkSize & 0xffff);
                offsetInChunk++;
            } else {
                short subIndex;
                do {
                    if (!ensureBuffer()) {
                        return false;
                    }
                    ArrayCopy.copy(SystemArray.wrap(buffer), bufferOffset, SystemArray.wrap(row), 0, chunkSize & 0xffff);
                    offsetInChunk++;
                    subIndex = new PackedValue(ImageHolder.toUInt32(row, 0)).getIndex();
                } while (!filter.containsItem((int) subIndex));
            }
            current = new TableRow(row, owner);
            consumed++;
            return true;
        }

        /**
         * Points bufferOffset at the current row; when fewer bytes than one row remain, the page's
         * trailing padding is skipped by loading the next page and restarting at row 0. Example:
         * 25-byte rows in an 8176-byte page leave 1 byte after 327 rows, so the 328th row comes
         * from the next page.
         */
        private boolean ensureBuffer() {
            bufferOffset = (chunkSize & 0xffff) * offsetInChunk;
            if (buffer.length - bufferOffset < (chunkSize & 0xffff)) {
                if (!loadNextChunk()) {
                    return false;
                }
                offsetInChunk = 0;
                bufferOffset = (chunkSize & 0xffff) * offsetInChunk;
            }
            return true;
        }

        /**
         * Rewinding and disposing are not supported; both throw NotSupportedException2.
         */
        @Override
        public final void reset() {
            throw new NotSupportedException2();
        }

        @Override
        public final void dispose() {
            throw new NotSupportedException2();
        }

        private boolean loadNextChunk() {
            if (chunkIndex >= chunkList.size()) {
                return false;
            }

            buffer = owner.codec.readAt(chunkList.get_Item(chunkIndex));
            chunkIndex++;

            return true;
        }

        /**
         * Maps a row number to a page and a row within it; a page holds 65512 bytes of rows when
         * the codec format code is 36, else 8176. Example: 25-byte rows in 8176-byte pages give
         * 327 per page, so row 700 is row 46 of page 2. That page is loaded, and consumed and
         * limit rise by 700 so limit still counts the rows after the start.
         */
        private void seekTo(int targetIndex) {
            int itemsInChunk = owner.codec.getHeader().getFormatCode() == 36 ? 65512 / (chunkSize & 0xffff) : 8176 / (chunkSize & 0xffff);
            chunkIndex = targetIndex / itemsInChunk;
            offsetInChunk = targetIndex % itemsInChunk;
            loadNextChunk();
            consumed = targetIndex;
            limit += targetIndex;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

    /**
     * Walks the keys of the layout tree, turning each into an unsigned 64-bit value; hasNext
     * advances and stores the key, and next returns the stored key.
     */
    private static class OffsetIterator implements ResettableIterator {
        private long currentOffset;
        private ResettableIterator<KeyValue> source;
        private final int limit;
        private int count;

        /**
         * The layout iterator is taken only when the layout header's slot count is non-zero; -1 as
         * itemCount means the count read at construction.
         */
        public OffsetIterator(PageIndex owner, int itemCount) {
            this.limit = itemCount == -1 ? owner.pageCount : itemCount;
            this.count = 0;
            if ((owner.layout.getHeader().getSlotCount() & 0xffffffffL) != 0L) {
                this.source = owner.layout.iterator();
            }
        }

        @Override
        public final boolean hasNext() {
            if (this.count == this.limit) {
                return false;
            }
            if (this.source.hasNext() && this.source.next() != null) {
                currentOffset = Decimal.toUInt64(this.source.next().getKey());
                this.count++;
                return true;
            }
            return false;
        }

        public final Long getCurrentOffset() {
            return currentOffset;
        }

        /**
         * Restarts the count and rewinds the layout iterator.
         */
        @Override
        public final void reset() {
            this.count = 0;
            this.source.reset();
        }

        @Override
        public final void dispose() {
            this.source.dispose();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return getCurrentOffset();
        }
    }
}
