/*
 * Holds a 'levl' block's bytes and hands out per-entry record views. Each view is cached with its
 * index, and its change event copies the view's bytes back into the block at that index. The
 * no-argument constructor builds a default block: a header, 29 entries, a tag with two shorts,
 * then 33 more entries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ObjectToIntMap;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.events.EventArgs;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.events.EventHandler;
import com.belvovio.viewer.internal.vendor.imaging.cd.core.binary.ByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class PageCollection extends RawEffectsBlock {
    /**
     * Maps an entry index to its record view; pageIndex holds the reverse mapping used when a view
     * reports a change.
     */
    private IntKeyedMap<AutoShape2> pageCache = new IntKeyedMap<>();
    private ObjectToIntMap<AutoShape2> pageIndex = new ObjectToIntMap<>();

    public PageCollection(byte[] data) {
        setData(data);
    }

    public PageCollection() {
        // 632 bytes: 2 + 29*10 = 292 (0x124) for the header and first table, then 4 + 2 + 2 +
        // 33*10 = 338 bytes end at 630, leaving two zero bytes.
        setData(new byte[0x278]);
        initHeader();
        initTables();
    }

    private void writeShort(short val) {
        // Always writes at offset 0, the block's leading short.
        ByteWriter.DEFAULT.write(val, getData(), 0);
    }

    @Override
    public int getId() {
        return 0x6C65766C; // 'levl'
    }

    @Override
    public int getLength() {
        int len = 0;
        if (this.getData() != null)
            len += this.getData().length;

        // Pads to a multiple of 4, e.g. 630 becomes 632, while a null array yields 0.
        return Alignment.alignTo4(len);
    }

    public final AutoShape2 getPage(int page) {
        if (pageCache.containsKey(page)) {
            AutoShape2 result = pageCache.get(page);
            // A cached null is treated as missing, and a fresh view is built.
            if (result != null)
                return result;
        }

        // The view gets its own copy of the bytes, so edits reach the block only through
        // onPageChanged.
        AutoShape2 record = new AutoShape2(this.readPageBytes(page));
        record.changeEvent.add(new EventHandler<EventArgs>() {
            @Override
            public void handle(Object sender, EventArgs e) {
                onPageChanged(sender, e);
            }
        });
        pageCache.put(page, record);
        pageIndex.add(record, page);
        return record;
    }

    private void initHeader() {
        writeShort((short) 2);
        writeEntries(2, 29);
    }

    private void initTables() {
        final int baseOffset = 0x124;
        byte[] text = ValueFactory.fromString("Latin1").getBytes("Lvls");
        byte[] prefix3 = ByteConverter2.getBytes((short) 3);
        byte[] len = ByteConverter2.getBytes((short) 0x3e);
        byte[] data = getData();
        System.arraycopy(text, 0, data, baseOffset, text.length);
        System.arraycopy(prefix3, 0, data, baseOffset + text.length, prefix3.length);
        System.arraycopy(len, 0, data, baseOffset + text.length + prefix3.length, len.length);
        writeEntries(baseOffset + text.length + prefix3.length + len.length, 33);
    }

    private void writeEntries(int baseOffset, int numEntries) {
        byte[] template = new byte[10];
        // Every entry starts as this template, which is zero except at bytes 3, 7 and 9.
        template[3] = (byte) 0xff;
        template[7] = (byte) 0xff;
        template[9] = (byte) 0x64;
        byte[] data = getData();
        for (int i = 0; i < numEntries; i++) {
            System.arraycopy(template, 0, data, baseOffset + i * 10, template.length);
        }
    }

    // Entries are 10 bytes each and follow the 2-byte header.
    private byte[] readPageBytes(int index) {
        byte[] result = new byte[10];
        // Index 0 reads offsets 2 to 11; an index past the array end makes arraycopy throw
        // IndexOutOfBoundsException.
        System.arraycopy(getData(), 2 + index * 10, result, 0, 10);
        return result;
    }

    private void writePageBytes(byte[] pageData, int index) {
        System.arraycopy(pageData, 0, getData(), 2 + index * 10, 10);
    }

    private void onPageChanged(Object sender, EventArgs e) {
        AutoShape2 page = (AutoShape2) sender;
        // The sender must be a view produced by getPage on this collection, so that its index is
        // recorded in pageIndex.
        int pageIdx = pageIndex.get(page);
        writePageBytes(page.getData(), pageIdx);
    }
}
