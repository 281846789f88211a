/*
 * Record of type 6002 holding an ordered list of links, each with a source offset and a target
 * offset. readBody unpacks the stream's blocks into links, and assignOffsets rebuilds the list
 * from a record sequence by summing sizes. writeBody packs the links back into blocks, each led by
 * a 32-bit header with the entry count above bit 20 and the first id in the low 20 bits.
 * getDataSize walks the links with the same grouping rule as writeBody, so the two must change
 * together.
 */
package com.belvovio.viewer.internal.core.lib.slides.common.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.core.lib.slides.common.io.BinaryWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

/**
 * Provides access to an array of record links that contain the persist object IDs and stream offsets to the structures
 * they represent.
 */
public class PersistDirectory extends Record {
    /**
     * Owned by this record and returned directly by getLinks, so callers edit this list in place.
     */
    private final ItemList<RecordLink> links = new ItemList<RecordLink>();

    /**
     * Creates new instance of the class.
     */
    public PersistDirectory() {
        getHeader().setRecordType(6002);
    }

    @Override
    protected void readBody(BinaryReader reader) {
        // i counts body bytes consumed and is compared with the header length, so reading stops at
        // the end of the body.
        int i = 0;
        while (i < getHeader().getLength()) {
            // Block header: low 20 bits hold the first id, high bits the entry count
            long persistId = reader.readUInt32() & 0xFFFFFFFFL;
            long firstPersistId = (persistId & 0xFFFFF) & 0xFFFFFFFFL;
            // Example: a header word 0x00300005 gives first id 5 and count 3, so the next three
            // offsets become links for ids 5, 6 and 7.
            int count = (int) (persistId >> 20);
            i += 4;
            // The length check also cuts off a block whose count runs past the body; a count of 0
            // just moves on to the next header.
            for (int k = 0; k < count && i < getHeader().getLength(); k++) {
                long offset = reader.readUInt32();
                links.addItem(new RecordLink(firstPersistId, offset));
                i += 4;
                firstPersistId++;
            }
        }
    }

    public final long assignOffsets(ItemList<Record> records) {
        long offset = 0;
        long lastPersistId = 0;
        links.clear();
        for (int i = 0; i < records.size(); i++) {
            // Records whose low 16 bits equal 6002 or 4085, the types set by this class and by
            // UserEditAtom, get no link and add nothing to the running offset.
            if ((records.get_Item(i).getVersionAndInstance() & 0xFFFF) != 6002
                    && (records.get_Item(i).getVersionAndInstance() & 0xFFFF) != 4085) {
                // Every other record must be a FlyThroughFill, or the cast throws
                // ClassCastException.
                lastPersistId = ((FlyThroughFill) records.get_Item(i)).getPersistId();
                links.addItem(new RecordLink(lastPersistId, offset));
                // Each linked record advances the offset by its data size plus 8, kept to 32 bits;
                // for records of sizes 16 and 28 the links get offsets 0 and 24.
                offset = (offset & 0xFFFFFFFFL) + (records.get_Item(i).getDataSize() + 8 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
        }
        // The id of the last linked record, or 0 when none was linked; links were cleared first,
        // so only the given list counts.
        return lastPersistId;
    }

    /**
     * List of persist object IDs and offsets.
     */
    public final ItemList<RecordLink> getLinks() {
        return links;
    }

    /**
     * Finds link by source offset.
     *
     * @param offset Offset in stream.
     */
    public final RecordLink findBySourceOffset(long offset) {
        Iterator<RecordLink> iter_link = null;
        try {
            iter_link = links.getEnumerator();
            while (iter_link.hasNext()) {
                RecordLink link = iter_link.next();
                // Linear scan returning the first link with an equal source offset, or null, with
                // the iterator disposed either way.
                if (link.getSourceOffset() == offset) {
                    return link;
                }
            }
        } finally {
            if (TypeUtil.isInstanceOf(iter_link, Disposable.class)) {
                ((Disposable) iter_link).dispose();
            }
        }
        return null;
    }

    /**
     * Removes link by offset in source stream.
     *
     * @param offset Offset in stream.
     */
    public final void removeBySourceOffset(long offset) {
        for (int k = 0; k < links.size(); k++) {
            if (links.get_Item(k).getSourceOffset() == offset) {
                // Only the first match is removed; later links with the same source offset stay.
                links.removeAt(k);
                return;
            }
        }
    }

    @Override
    public void writeBody(BinaryWriter writer) {
        if (links.size() > 0) {
            // Starting one below the first source offset keeps the first link from being taken as
            // a gap.
            long offset = (links.get_Item(0).getSourceOffset() & 0xFFFFFFFFL) - 1;
            offset &= 0xFFFFFFFFL;
            ItemList<Long> block = new ItemList<Long>();
            Iterator<RecordLink> iter_i = null;
            try {
                iter_i = links.getEnumerator();
                while (iter_i.hasNext()) {
                    RecordLink i = iter_i.next();
                    long sourceOffset = i.getSourceOffset();
                    // A gap in the ids closes the current block
                    if ((sourceOffset & 0xFFFFFFFFL) > ((offset & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL) && block.size() > 0) {
                        {
                            // The header is the block size shifted up 20 bits, OR-ed with the
                            // block's first source offset, computed as the last one minus the size
                            // plus 1.
                            long blockHeader = ((block.size() << 20 & 0xFFFFFFFFL) | (((offset & 0xFFFFFFFFL) - block.size() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL);

                            writer.writeUInt32(blockHeader);
                        }
                        for (int k = 0; k < block.size(); k++) {
                            writer.writeUInt32(block.get_Item(k));
                        }
                        block.clear();
                    }
                    // A source offset at most one above the previous one joins the current block,
                    // equal or smaller values included.
                    block.addItem(i.getTargetOffset());
                    offset = sourceOffset;
                }
            } finally {
                if (TypeUtil.isInstanceOf(iter_i, Disposable.class)) {
                    ((Disposable) iter_i).dispose();
                }
            }
            // The last block is never closed inside the loop, so it is written here. Example:
            // source offsets 5, 6, 7, 10 give header 0x00300005 with three targets, then
            // 0x0010000A with one.
            if (block.size() > 0) {
                long blockHeader = ((block.size() << 20 & 0xFFFFFFFFL) | (((offset & 0xFFFFFFFFL) - block.size() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL) & 0xFFFFFFFFL & 0xFFFFFFFFL);

                writer.writeUInt32(blockHeader);
                Iterator<Long> blockIterator = null;
                try {
                    blockIterator = block.getEnumerator();
                    while (blockIterator.hasNext()) {
                        long value = TypeUtil.unbox(blockIterator.next(), long.class);
                        writer.writeUInt32(value);
                    }
                } finally {
                    if (TypeUtil.isInstanceOf(blockIterator, Disposable.class)) {
                        ((Disposable) blockIterator).dispose();
                    }
                }
            }
        }
    }

    @Override
    public int getDataSize() {
        int size = 0;
        if (links.size() > 0) {
            long offset = (links.get_Item(0).getSourceOffset() & 0xFFFFFFFFL) - 1;
            offset &= 0xFFFFFFFFL;
            int blk = 0;
            Iterator<RecordLink> iter_i = null;
            try {
                iter_i = links.getEnumerator();
                while (iter_i.hasNext()) {
                    RecordLink i = iter_i.next();
                    long sourceOffset = i.getSourceOffset();
                    if ((sourceOffset & 0xFFFFFFFFL) > ((offset & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL) && blk > 0) {
                        // Each block costs 4 header bytes plus 4 per entry; the 5, 6, 7, 10
                        // example gives 16 + 8 = 24, and no links give 0.
                        size += (blk + 1) * 4;
                        blk = 0;
                    }
                    blk++;
                    offset = sourceOffset;
                }
            } finally {
                if (TypeUtil.isInstanceOf(iter_i, Disposable.class)) {
                    ((Disposable) iter_i).dispose();
                }
            }
            if (blk > 0) {
                size += (blk + 1) * 4;
            }
        }
        return size;
    }
}
