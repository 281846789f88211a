package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadSeedTable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xCompressor;
import com.belvovio.viewer.internal.c.a.cd.g.bits.Lzo1xDecompressor;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.ChunkHeader;
import com.belvovio.viewer.internal.cad.dwg.header.Counters;
import com.belvovio.viewer.internal.cad.dwg.header.DataChunk2;
import com.belvovio.viewer.internal.cad.dwg.header.LayerEntry;
import com.belvovio.viewer.internal.cad.dwg.header.ModelLayout;
import com.belvovio.viewer.internal.cad.dwg.header.Triple;
import com.belvovio.viewer.internal.cad.dwg.header.TripleCopy;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.ext.formats.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Writes DWG sections, encodes the data of the section pages and creates the model layout
 */
public class DwgSectionWriter {

    /**
     * Container of the DWG records
     */
    private CadDocument document;

    /**
     * DWG records, saved by the sections
     */
    private Dictionary2<Integer, ItemList<DataChunk2>> sectionPages;

    /**
     * Order to write sections
     */
    private final ItemList<Integer> writeOrder;

    /**
     * Section identifiers to search the sections
     */
    private final ItemList<Integer> sectionIds;

    /**
     * Final order of the written sections which doesn't match to the write order
     */
    private final ItemList<Integer> finalOrder;

    /**
     * Set by build so numbering and layout run once. Running layout again would append the same
     * entries to the document's model layout a second time.
     */
    private boolean initialized = false;

    /**
     * Returns the container of the DWG records
     *
     * @return Container of the DWG records
     */
    public final CadDocument getDocument() {
        return document;
    }

    /**
     * Initializes a new instance of DwgSectionWriter
     *
     * @param document Container of the DWG records
     */
    public DwgSectionWriter(CadDocument document) {
        this.document = document;
        sectionPages = new Dictionary2<Integer, ItemList<DataChunk2>>();
        // The three orders are fixed at construction and never change.
        writeOrder = createWriteOrder();
        sectionIds = createSectionIds();
        finalOrder = createFinalOrder();
    }

    /**
     * Adds the section to the list of the pre-defined sections
     *
     * @param sectionId Section identifier
     * @param buffer Section data
     */
    public final void addSection(int sectionId, byte[] buffer) {
        // The first buffer added for an identifier wins, and later ones with the same identifier
        // are ignored. Pages are built, and type 2 sections compressed, right away.
        if (sectionPages.containsKey(sectionId)) {
            // Section is already added
            return;
        }

        // Add the data of the section to the current instance
        sectionPages.addItem(sectionId, buildSectionPages(sectionId, buffer));
    }

    /**
     * Numbers and organizes the sections
     */
    public final void build() {
        // Sections added after the first build call are neither numbered nor laid out.
        if (initialized) {
            return;
        }

        // Number the sections which are to be written
        numberSections();

        // Organize the layout of the sections
        layoutSections();

        initialized = true;
    }

    /**
     * Appends the summary record to the end of the view
     */
    public final void appendSummaryRecord() {
        if (sectionPages.containsKey(0xf)) {
            // Section is already added
            return;
        }

        // Adds two 0x14 blocks to the viewport total and then rounds up to a multiple of 32, e.g.
        // a total of 100 gives 140, rounded to 160.
        final int offset = getDocument().getModelLayout().getViewport().getTotal() + 0x14 + 0x14;
        // Align the offset to 32 bytes
        int alignedOffset = offset;

        if (alignedOffset % 0x20 != 0) {
            alignedOffset += 0x20 - alignedOffset % 0x20;
        }

        // Count sections to be written
        final int count = getDocument().getPaperLayout().getViews().size();
        // Get the data from the last section to configure the next one
        final Triple last = getDocument().getPaperLayout().getViews().get_Item(count - 1);
        // The paper layout must hold at least one view, since the last one is read. The summary
        // entry's first value is three above it and is also stored as the document flags.
        final int first = last.getFirst() + 3;

        // Configure the summary section
        final Triple entry = new Triple();
        // The new entry starts where the last one ends: its third value is the last entry's third
        // plus second, e.g. 0x1000 + 0x200 = 0x1200.
        entry.setThird(last.getThird() + last.getSecond());
        entry.setSecond(alignedOffset);
        entry.setFirst(first);

        // Set other internal header properties
        getDocument().setFlags(entry.getFirst());

        // Append the entry
        getDocument().getPaperLayout().getViews().addItem(new TripleCopy(entry));
    }

    /**
     * Appends the object map to the end of the view
     */
    public final void appendObjectMapRecord() {
        if (sectionPages.containsKey(0x10)) {
            // Section is already added
            return;
        }

        // Count sections to be written
        final int count = getDocument().getPaperLayout().getViews().size();
        // Get the data from the last section to configure the next one
        final Triple last = getDocument().getPaperLayout().getViews().get_Item(count - 1);
        // The map entry always has the fixed length 0x5e0, and its first value is one above the
        // last entry's.
        final int length = 0x5e0;

        // Configure the map section
        final Triple entry = new Triple();
        entry.setThird(last.getThird() + last.getSecond());
        entry.setFirst(last.getFirst() + 1);
        entry.setSecond(length);

        // Set other internal header properties
        getDocument().setViewCount(entry.getFirst());
        // View count, precision and layer count all receive the entry's first value.
        getDocument().setPrecision(entry.getFirst());
        getDocument().setLayerCount(entry.getFirst());
        // Modified time is the entry's start minus 0x80.
        getDocument().setModifiedTime(entry.getThird() - 0x80);

        // Append the entry
        getDocument().getPaperLayout().getViews().addItem(new TripleCopy(entry));
    }

    /**
     * Numbers the sections starting the identifier from one
     */
    private void numberSections() {
        // Numeration starts from one
        int number = 1;

        // Iterate through the pre-ordered section identifiers
        Iterator iterator = sectionIds.iterator();
        try {
            // Numbers follow sectionIds, where 0xe comes before 0xd, and only stored sections take
            // a number, so numbers stay contiguous. E.g. with only sections 1, 3 and 7 stored they
            // get 1, 2 and 3.
            while (iterator.hasNext()) {
                int sectionId = TypeHelper.castTo(iterator.next(), int.class).intValue();
                ItemList<DataChunk2> pages[] = new ItemList[] {null};
                if (!sectionPages.tryGetValue(sectionId, pages)) {
                    // This section is not present in the list of stored records
                    continue;
                }

                ItemList<DataChunk2> chunks = pages[0];

                // Apply the section number to the data
                Iterator chunkIterator = chunks.iterator();
                try {
                    // Every page of a section receives the same number.
                    while (chunkIterator.hasNext()) {
                        ((DataChunk2) chunkIterator.next()).getBlock().setLength(number);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(chunkIterator, Disposable.class)) {
                        ((Disposable) chunkIterator).dispose();
                    }
                }

                number++;
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the initial layout of the model sections
     */
    private void layoutSections() {
        // The object identifier starts from one
        int number = 1;

        // Create the new layout
        final ModelLayout layout = new ModelLayout();

        // Organize the sections in the exact order
        Iterator iterator = writeOrder.iterator();
        try {
            // Here number counts pages, not sections, across all sections in write order, and each
            // page is registered in the document's handle map under it. Identifiers outside
            // writeOrder, such as 0xf, are never laid out.
            while (iterator.hasNext()) {
                int sectionId = TypeHelper.castTo(iterator.next(), int.class).intValue();
                ItemList<DataChunk2> pages[] = new ItemList[] {null};
                if (!sectionPages.tryGetValue(sectionId, pages)) {
                    // This section is not present in the list of stored records
                    continue;
                }

                ItemList<DataChunk2> chunks = pages[0];

                // Pass through the pages
                Iterator chunkIterator = chunks.iterator();
                try {
                    while (chunkIterator.hasNext()) {
                        DataChunk2 chunk = (DataChunk2) chunkIterator.next();
                        final LayerEntry[] entry = new LayerEntry[] {new LayerEntry()};
                        entry[0].setName(getSectionName(sectionId));
                        entry[0].setFlags(getSectionType(sectionId));
                        entry[0].setLineTypeIndex(getSectionLimit(sectionId));
                        // Color index holds the section's page count.
                        entry[0].setColorIndex(chunks.size());
                        entry[0].setTransparency(0);

                        // Entries are matched by section name, so the first page of a section
                        // creates the entry and later pages only add counters to it.
                        if (!layout.getViews().exists(new FuncDelegate() {
                            public boolean isMatch(LayerEntry layerEntry) {
                                return Strings.areEqual(layerEntry.getName(), entry[0].getName());
                            }

                            @Override
                            public boolean invoke(Object o) {
                                return isMatch((LayerEntry) o);
                            }
                        })) {
                            // Get the count of data of the page
                            int value = chunk.getBlock().getCount();
                            // Pages of a type other than 2 take the count of the data as the line type index
                            int section = entry[0].getFlags() != 2 ? 1 : 0;

                            // For type 1 sections this always ends up as the first page's count,
                            // since the limit and the count are the same when they are equal. Type
                            // 2 sections keep the limit.
                            entry[0].setLineTypeIndex(section != 0 && value != entry[0].getLineTypeIndex() ? chunk.getBlock().getCount() : entry[0].getLineTypeIndex());
                            entry[0].setHandle(computeSectionOffset(sectionId, chunks));

                            final Counters counter = new Counters();
                            counter.setSize(chunk.getBlock().getCount());
                            counter.setCount(number);
                            counter.setTotal(0);
                            entry[0].getItems().addItem(counter);

                            layout.getViews().addItem(entry[0]);
                        }
                        else {
                            // The entry is found by the same name that exists just matched.
                            final LayerEntry existing = (LayerEntry)layout.getViews().find(new FuncDelegate() {
                                public boolean isMatch(LayerEntry layerEntry) {
                                    return Strings.areEqual(layerEntry.getName(), entry[0].getName());
                                }

                                @Override
                                public boolean invoke(Object o) {
                                    return isMatch((LayerEntry) o);
                                }
                            });

                            final Counters counter = new Counters();
                            counter.setSize(chunk.getBlock().getCount());
                            counter.setCount(number);
                            // Later pages get the section limit as their total, because entry[0]
                            // is a fresh entry here whose line type index was never changed, e.g.
                            // 0x7400 for a type 2 section. Only the first page's counter has total
                            // 0.
                            counter.setTotal(entry[0].getLineTypeIndex());

                            existing.getItems().addItem(counter);
                        }

                        getDocument().getHandleMap().addItem(number, chunk);
                        number++;
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(chunkIterator, Disposable.class)) {
                        ((Disposable) chunkIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Line weights count down from the number of laid-out sections in final order, e.g. three
        // sections get 3, 2 and 1.
        int count = layout.getViews().size();

        Iterator orderIterator = finalOrder.iterator();
        try {
            while (orderIterator.hasNext()) {
                // Identifier 0 has the empty name, and no laid-out section carries it, so nothing
                // is found and it is skipped.
                int sectionId = TypeHelper.castTo(orderIterator.next(), int.class).intValue();
                final LayerEntry layerEntry = (LayerEntry)layout.getViews().find(new FuncDelegate() {
                    public boolean isMatch(LayerEntry layerEntry) {
                        return Strings.areEqual(layerEntry.getName(), DwgSectionWriter.this.getSectionName(sectionId));
                    }

                    @Override
                    public boolean invoke(Object o) {
                        return isMatch((LayerEntry) o);
                    }
                });
                if (layerEntry != null) {
                    layerEntry.setLineWeight(count--);
                    // Entries are appended to the document's model layout, after any it already
                    // held.
                    document.getModelLayout().getViews().addItem(layerEntry);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(orderIterator, Disposable.class)) {
                ((Disposable) orderIterator).dispose();
            }
        }

        // Create the unused section to be empty
        LayerEntry layerEntry = new LayerEntry();
        layerEntry.setName(getSectionName(0));
        layerEntry.setFlags(getSectionType(0));
        layerEntry.setLineTypeIndex(getSectionLimit(0));
        layerEntry.setColorIndex(0);
        layerEntry.setLineWeight(0);
        layerEntry.setHandle(0);
        layerEntry.setTransparency(0);
        // The entry for identifier 0 goes at the front of the model layout, with zero page count,
        // weight and handle.
        document.getModelLayout().getViews().insertItem(0, layerEntry);
    }

    /**
     * Gets the name of the section to write
     *
     * @param sectionId Section identifier
     * @return Section name
     */
    private String getSectionName(int sectionId) {
        // Identifiers without a case, such as 0 or 0xf, get the empty name.
        String sectionName = Strings.Empty;

        switch (sectionId) {
            case 0x1:
                sectionName = "AcDb:Header";
                break;
            case 0x2:
                sectionName = "AcDb:AuxHeader";
                break;
            case 0x3:
                sectionName = "AcDb:Classes";
                break;
            case 0x4:
                sectionName = "AcDb:Handles";
                break;
            case 0x5:
                sectionName = "AcDb:Template";
                break;
            case 0x6:
                sectionName = "AcDb:ObjFreeSpace";
                break;
            case 0x7:
                sectionName = "AcDb:AcDbObjects";
                break;
            case 0x8:
                sectionName = "AcDb:RevHistory";
                break;
            case 0x9:
                sectionName = "AcDb:SummaryInfo";
                break;
            case 0xa:
                sectionName = "AcDb:Preview";
                break;
            case 0xb:
                sectionName = "AcDb:AppInfo";
                break;
            case 0xc:
                sectionName = "AcDb:AppInfoHistory";
                break;
            case 0xd:
                sectionName = "AcDb:FileDepList";
                break;
            case 0xe:
                sectionName = "AcDb:AcDsPrototype_1b";
                break;
        }

        return sectionName;
    }

    /**
     * Gets type of the section to write
     *
     * @param sectionId Section identifier
     * @return Section type
     */
    private int getSectionType(int sectionId) {
        // Type 2 sections are split into compressed pages of 0x7400 bytes. All others, including
        // 0xc and unknown identifiers, are type 1 and get one padded page.
        switch (sectionId) {
            case 0:
            case 0x1:
            case 0x2:
            case 0x3:
            case 0x4:
            case 0x5:
            case 0x6:
            case 0x7:
            case 0x8:
            case 0xe:
                // These sections are split into compressed pages
                return 2;
            case 0x9:
            case 0xa:
            case 0xb:
            case 0xd:
            default:
                return 1;
        }
    }

    /**
     * Gets the limit of the section to write to
     *
     * @param sectionId Section identifier
     * @return Section limit
     */
    private int getSectionLimit(int sectionId) {
        // 0x7400 is the uncompressed page size used by splitIntoPages, and the default for every
        // identifier without its own case.
        int limit = 0x7400;

        switch (sectionId) {
            case 0x9:
                limit = 0x80;
                break;
            case 0xa:
                limit = 0x800;
                break;
            case 0xb:
                limit = 0x300;
                break;
            case 0xc:
                limit = 0x600;
                break;
            case 0xd:
                limit = 0x100;
                break;
        }

        return limit;
    }

    /**
     * Writes the data of the section
     *
     * @param sectionId Section identifier
     * @param buffer Buffered data to write to the model
     * @return Pages that are to be written
     */
    private ItemList<DataChunk2> buildSectionPages(int sectionId, byte[] buffer) {
        // The type of the section to write
        final int type = getSectionType(sectionId);
        final ItemList<DataChunk2> chunks;

        if (type == 0x2) {
            chunks = splitIntoPages(buffer);
        }
        else {
            chunks = padAndWrap(buffer);
        }

        return chunks;
    }

    /**
     * Splits the bytes into compressed pages
     *
     * @param buffer Buffered data
     * @return Pages
     */
    private ItemList<DataChunk2> splitIntoPages(byte[] buffer) {
        int count = 1;

        // Pads with zeros to a multiple of 0x7400, so every page is exactly 0x7400 bytes except
        // for an empty buffer. E.g. 40000 bytes become 59392, giving two pages.
        if (buffer.length % 0x7400 != 0) {
            int diff = 0x7400 - buffer.length % 0x7400;
            byte[] tempData = new byte[buffer.length + diff];
            System.arraycopy(buffer, 0, tempData, 0, buffer.length);

            buffer = tempData;
        }

        // An empty buffer still gives one page, of zero length.
        if (buffer.length > 0x7400) {
            count = TypeHelper.toInt(MathOps.ceiling((double)buffer.length / (double)0x7400));
        }

        final ItemList<DataChunk2> pages = new ItemList<DataChunk2>();
        for (int index = 0; index < count; index++) {
            int pos = index * 0x7400;

            final int length = pos + 0x7400 <= buffer.length ? 0x7400 : buffer.length - pos;
            byte[] bufferedBytes = new byte[length];
            ArrayUtils2.copy(buffer, pos, bufferedBytes, 0, length);

            final DataChunk2 chunk = wrapInPage(encodeBytes(bufferedBytes));
            // The checksum field holds the page's uncompressed start offset, e.g. 0x7400 for the
            // second page.
            chunk.getBlock().setChecksum(pos);
            pages.addItem(chunk);
        }

        return pages;
    }

    /**
     * Pads zeroes and wraps the bytes in the page
     *
     * @param buffer Buffered data
     * @return Pages that are to be written
     */
    private ItemList<DataChunk2> padAndWrap(byte[] buffer) {
        // Pads with zeros up to the next multiple of 0x80, e.g. 200 bytes become 256. An empty
        // buffer gives one empty page.
        if (buffer.length % 0x80 == 0) {
            final ItemList<DataChunk2> pages = new ItemList<DataChunk2>();
            pages.addItem(wrapInPage(buffer));

            return pages;
        }
        else {
            byte[] tempData = new byte[0x80 + buffer.length - buffer.length % 0x80];
            ArrayUtils2.copy(buffer, 0, tempData, 0, buffer.length);
            buffer = tempData;

            final ItemList<DataChunk2> pages = new ItemList<DataChunk2>();
            pages.addItem(wrapInPage(buffer));

            return pages;
        }
    }

    /**
     * Writes the page
     *
     * @param buffer Buffered data to write to the model
     * @return The page that is to be written
     */
    private DataChunk2 wrapInPage(byte[] buffer) {
        final int length = buffer.length;
        int size = length;

        // Count keeps the length before padding, while flags holds the padded length plus a
        // 0x20-byte header. E.g. 100 bytes are padded by 28 to 128, giving count 100 and flags
        // 160.
        if (buffer.length % 0x20 != 0) {
            // Calculate the padding size
            final int diff = 0x20 - buffer.length % 0x20;
            // Calculate the size of the wrapped data
            size = buffer.length + diff;
            // Add the size of the page header
            size += 0x20;
            // Pad the data to the page
            buffer = padBytes(buffer, diff);
        }
        else {
            // Add the size of the page header
            size = buffer.length + 0x20;
        }

        // Wrap the data into the record
        final ChunkHeader chunk = new ChunkHeader();
        // Every page header receives the same fixed offset value.
        chunk.setOffset(0x4163043b);
        chunk.setCount(length);
        chunk.setFlags(size);

        return new DataChunk2(chunk, buffer);
    }

    /**
     * Computes the offset of the section.
     * Uses the position of the last non-zero byte of each page plus a per-section addition
     *
     * @param sectionId Section identifier
     * @param pages The pages of the section
     * @return The offset of the section or zero, if the section has no pages
     */
    private int computeSectionOffset(int sectionId, ItemList<DataChunk2> pages) {
        if (pages.size() == 0) {
            return 0;
        }

        int sectionOffset = 0;
        byte[] tempData;

        Iterator iterator = pages.iterator();
        try {
            while (iterator.hasNext()) {
                DataChunk2 record = (DataChunk2) iterator.next();
                tempData = record.getBytes();

                // Expanded into 0x7400 bytes, the size splitIntoPages gives every uncompressed
                // page.
                if (getSectionType(sectionId) == 2) {
                    // Pages of these sections are compressed, so they are expanded first
                    tempData = new byte[0x7400];
                    expandInto(record.getBytes(), tempData);
                }

                // Find the last non-zero byte of the page
                for (int index = tempData.length - 1; index >= 0; index--) {
                    // Adds the index of the last non-zero byte, not the count of bytes up to it,
                    // and an all-zero page adds nothing. E.g. last non-zero bytes at 100 and 50
                    // give 150, and section 3 then adds 9 for 159.
                    if ((tempData[index] & 0xff) != 0) {
                        sectionOffset += index;
                        break;
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Identifier 0x5 replaces the sum with 6, 0x7 adds its page count, and 0xe and other
        // unlisted identifiers add nothing.
        switch (sectionId) {
            case 0x1:
            case 0x4:
            case 0xa:
                sectionOffset += 0x1;
                break;
            case 0x2:
                sectionOffset += 0x14;
                break;
            case 0x3:
                sectionOffset += 0x9;
                break;
            case 0x5:
                sectionOffset = 0x6;
                break;
            case 0x6:
                sectionOffset += 0xd;
                break;
            case 0x7:
                sectionOffset += pages.size();
                break;
            case 0x8:
                sectionOffset += 0x8;
                break;
            case 0x9:
                sectionOffset += 0xc;
                break;
            case 0xb:
            case 0xc:
            case 0xd:
                sectionOffset += 0x4;
                break;
        }

        return sectionOffset;
    }

    /**
     * Pads the bytes
     *
     * @param buffer Buffered data to write to the model
     * @param count Number of bytes to pad the data
     * @return Padded data
     */
    public static byte[] padBytes(byte[] buffer, int count) {
        // Returns the array unchanged when its length is already a multiple of 32, ignoring count.
        if (buffer.length % 0x20 == 0) {
            return buffer;
        }

        // Create new bytes
        byte[] tempData = new byte[buffer.length + count];
        // Get the padding bytes
        byte[] pad = CadSeedTable.createRandomBytes();

        // Fill the data
        System.arraycopy(buffer, 0, tempData, 0, buffer.length);
        // Callers pass a count of at most 31, and createRandomBytes must return at least count
        // bytes.
        ArrayUtils2.copy(pad, 0, tempData, buffer.length, count);

        return tempData;
    }

    /**
     * Compresses the bytes
     *
     * @param buffer Buffered data to write to the model
     * @return Compressed data
     */
    private byte[] encodeBytes(byte[] buffer) {
        final Lzo1xCompressor compressor = new Lzo1xCompressor(buffer);
        return compressor.compress();
    }

    /**
     * Decompresses the bytes
     *
     * @param buffer Compressed data
     * @param expandedData Decompressed data
     */
    private void expandInto(byte[] buffer, byte[] expandedData) {
        final Lzo1xDecompressor decompressor = new Lzo1xDecompressor(buffer, expandedData);
        decompressor.decode();
    }

    /**
     * Creates the order to write sections
     *
     * @return Write order
     */
    private ItemList<Integer> createWriteOrder() {
        // Write order decides the order of handle numbers and counters: 0x9 up to 0xe, then 0x8
        // down to 0x1.
        final ItemList<Integer> writeOrder = new ItemList<Integer>();

        writeOrder.addItem(0x9);
        writeOrder.addItem(0xa);
        writeOrder.addItem(0xb);
        writeOrder.addItem(0xc);
        writeOrder.addItem(0xd);
        writeOrder.addItem(0xe);
        writeOrder.addItem(0x8);
        writeOrder.addItem(0x7);
        writeOrder.addItem(0x6);
        writeOrder.addItem(0x5);
        writeOrder.addItem(0x4);
        writeOrder.addItem(0x3);
        writeOrder.addItem(0x2);
        writeOrder.addItem(0x1);

        return writeOrder;
    }

    /**
     * Creates the order in which the sections are numbered
     *
     * @return Section identifiers
     */
    private ItemList<Integer> createSectionIds() {
        final ItemList<Integer> sectionIds = new ItemList<Integer>();

        sectionIds.addItem(0x1);
        sectionIds.addItem(0x2);
        sectionIds.addItem(0x3);
        sectionIds.addItem(0x4);
        sectionIds.addItem(0x5);
        sectionIds.addItem(0x6);
        sectionIds.addItem(0x7);
        sectionIds.addItem(0x8);
        sectionIds.addItem(0x9);
        sectionIds.addItem(0xa);
        sectionIds.addItem(0xb);
        sectionIds.addItem(0xc);
        sectionIds.addItem(0xe);
        sectionIds.addItem(0xd);

        return sectionIds;
    }

    /**
     * Creates the final order of the sections
     *
     * @return Final order
     */
    private ItemList<Integer> createFinalOrder() {
        final ItemList<Integer> finalOrderList = new ItemList<Integer>();

        // 0x0 leads, but layout skips it, and its entry is inserted separately at the front.
        finalOrderList.addItem(0x0);
        finalOrderList.addItem(0xd);
        finalOrderList.addItem(0xe);
        finalOrderList.addItem(0xc);
        finalOrderList.addItem(0xb);
        finalOrderList.addItem(0xa);
        finalOrderList.addItem(0x9);
        finalOrderList.addItem(0x8);
        finalOrderList.addItem(0x7);
        finalOrderList.addItem(0x6);
        finalOrderList.addItem(0x5);
        finalOrderList.addItem(0x4);
        finalOrderList.addItem(0x3);
        finalOrderList.addItem(0x2);
        finalOrderList.addItem(0x1);

        return finalOrderList;
    }
}
