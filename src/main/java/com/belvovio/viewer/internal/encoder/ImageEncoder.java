/*
 * Packs a font's tables into a 'wOFF' container in one pre-sized buffer: a 44-byte header, a
 * 20-byte directory entry per table, then each table's bytes padded to a multiple of 4.
 * buildEntries takes the tables in ascending key order and deflates each one, keeping the raw
 * bytes when that does not shrink them. encode sizes the buffer from the entries, then writes the
 * header, directory and data in that order; each step returns where the next one starts.
 */
package com.belvovio.viewer.internal.encoder;

import com.belvovio.viewer.internal.c.a.n.internal.buffers.OffsetWriter;
import com.belvovio.viewer.internal.c.a.n.internal.compression.DeflateWriter;
import com.belvovio.viewer.internal.c.a.n.internal.fonts.FontData;
import com.belvovio.viewer.internal.c.a.n.internal.fonts.TableKeys;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.metrics.MetricsTable;
import com.belvovio.viewer.internal.c.a.n.internal.tables.FontEntry;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ImageEncoder {
    protected boolean storeRaw;
    
    public OffsetWriter encode(FontData source) {
        List<Entry> entries = buildEntries(source);
        int entryDataLength = entryHeadersSize(entries) + dataSize(entries);
        // Example: two tables storing 10 and 7 bytes give 40 directory bytes and data of
        // alignTo4(10) = 12, then alignTo4(12 + 7) = 20, so the total is 44 + 40 + 20 = 104.
        int totalLength = 44 + entryDataLength;
        OffsetWriter writer = OffsetWriter.create(totalLength);
        int offset = 0;
        offset += writeHeader(writer, offset, entries, source.getRevision(), totalLength, getWidth(source), getHeight(source));
        offset += writeEntries(writer, offset, entries);
        offset += writeData(writer, offset, entries);
        return writer;
    }

    private static int getWidth(FontData source) {
        MetricsTable table = (MetricsTable) source.getEntry(TableKeys.metricsKey);
        // The packed value's high 16 bits become the width and its low 16 bits the height;
        // 0x00030001 gives 3 and 1.
        return (table.getPackedValue() >> 16) & 0xFFFF;
    }

    private static int getHeight(FontData source) {
        MetricsTable table = (MetricsTable) source.getEntry(TableKeys.metricsKey);
        return table.getPackedValue() & 0xFFFF;
    }

    private static int alignTo4(int value) {
        // + binds before &, so this is (value + 3) & ~3: 13 becomes 16, and 16 stays 16.
        return value + 3 & ~3;
    }

    private static int entryHeadersSize(List<Entry> entries) {
        return 20 * entries.size();
    }

    private static int dataSize(List<Entry> entries) {
        int size = 0;
        for (Entry entry : entries) {
            size = alignTo4(size + entry.getDataLength());
        }
        return size;
    }
    
    private static int writeHeader(OffsetWriter writer, int offset, List<Entry> entries, int revision, int dataLength, int width, int height) {
        int dataOffset = offset;
        // 'wOFF' signature
        dataOffset += writer.writeLong(dataOffset, 2001684038L);
        dataOffset += writer.writeLong(dataOffset, revision);
        // dataLength is encode's totalLength, the size of the whole output.
        dataOffset += writer.writeLong(dataOffset, dataLength);
        dataOffset += writer.writeInt(dataOffset, entries.size());
        dataOffset += writer.writeInt(dataOffset, 0);
        // The uncompressed total is 12 bytes, plus 16 per table, plus each original size padded to
        // 4. Original sizes 10 and 7 give 12 + 32 + 20 = 64.
        dataOffset += writer.writeLong(dataOffset, tableSize(entries) + alignedPayloadSize(entries));
        dataOffset += writer.writeInt(dataOffset, 1);
        dataOffset += writer.writeInt(dataOffset, 1);
        dataOffset += writer.writeLong(dataOffset, 0);
        dataOffset += writer.writeLong(dataOffset, 0);
        dataOffset += writer.writeLong(dataOffset, 0);
        dataOffset += writer.writeLong(dataOffset, 0);
        dataOffset += writer.writeLong(dataOffset, 0);
        // Returns the fixed 44 that encode used for sizing, not the sum of the writer's return
        // values.
        return 44;
    }

    private static int tableSize(List<Entry> entries) {
        return 12 + 16 * entries.size();
    }

    private static int alignedPayloadSize(List<Entry> entries) {
        int size = 0;
        for (Entry entry : entries) {
            size = alignTo4(size + (int) entry.getSize());
        }
        return size;
    }
    
    private static int writeEntries(OffsetWriter writer, int offset, List<Entry> entries) {
        int pos = offset;
        // Data begins right after the directory. Each entry records the current data position,
        // which then advances by that entry's stored length rounded up to 4, the same steps
        // writeData takes.
        int entryDataPos = alignTo4(offset + entryHeadersSize(entries));
        for(Entry entry : entries) {
            pos += entry.writeEntry(writer, entryDataPos, pos);
            entryDataPos = alignTo4(entryDataPos + entry.getDataLength());
        }
        return entryHeadersSize(entries);
    }
    
    private static int writeData(OffsetWriter writer, int offset, List<Entry> entries) {
        // With a 44-byte header and 20-byte entries, the start is already a multiple of 4.
        int pos = alignTo4(offset);
        for(Entry entry : entries) {
            pos = pos + entry.writeEntryData(writer, pos);
            pos = alignTo4(pos);
        }
        // The count includes the padding after the last table, as dataSize does.
        return pos - offset;
    }
    
    private List<Entry> buildEntries(FontData source) {
        List<Entry> result = new LinkedList<Entry>();
        Map<Integer, ?> sourceEntryMap=source.getEntryMap();
        // Copying into a TreeMap sorts the keys ascending, which fixes the order of both the
        // directory and the data.
        TreeMap<Integer, ?> tempEntryMap = new TreeMap<>(sourceEntryMap);
        
        for(int key : tempEntryMap.keySet()) {
            FontEntry entryIn = source.getEntry(key);
            Entry entry = new Entry();
            entry.setId(key);
            entry.setSize(entryIn.getLength());
            entry.setOffset(entryIn.getValue());
            compressEntry(entry, entryIn);
            result.add(entry);
        }
        return result;
    }
    
    private void compressEntry(Entry entry, FontEntry entryIn) {
        int len = entryIn.getLength();
        byte[] buffer = new byte[len];
        entryIn.getSource().read(0, buffer, 0, len);
        
        // storeRaw defaults to false; when it is set, tables under 100 bytes and the rawKey table
        // skip deflate.
        if (storeRaw && (len < 100 || entryIn.getKey() == TableKeys.rawKey)) {
            entry.setData(buffer);
            return;
        }
        
        MemoryStream2 ms = new MemoryStream2();
        try {
            DeflateWriter comressor = new DeflateWriter(ms, 0, 9);
            try {
                comressor.write(buffer, 0, buffer.length);
            } finally {
                if (comressor != null) { comressor.dispose(); }
            }
            byte[] compressedData = ms.toByteArray();
            // Compressed output no smaller than the input is dropped, so 50 bytes that deflate to
            // 58 stay raw. The stored length then equals size, and writeEntry records the two side
            // by side.
            if (compressedData.length >= len) {
                entry.setData(buffer);
            } else {
                entry.setData(compressedData);
            }
        } finally {
            if (ms != null) { ms.dispose(); }
        }
    }

    private static class Entry {
        
        private long id;
        private long size;
        private long offset;
        private byte[] data; 
        
        public void setId(int id) {
            this.id = id;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public void setOffset(long offset) {
            this.offset = offset;
        }

        public void setData(byte[] data) {
            this.data = data;
        }
        
        public int getDataLength() {
            return data.length;
        }

        public long getSize() {
            return size;
        }
          
        
        /**
         * offset is this table's data position from writeEntries, and entryOffset is where the
         * 20-byte record goes; this.offset is the value copied from the source entry.
         */
        public int writeEntry(OffsetWriter writer, int offset, int entryOffset) {
            int pos = entryOffset;
            pos += writer.writeLong(pos, id);
            pos += writer.writeLong(pos, offset);
            pos += writer.writeLong(pos, data.length);
            pos += writer.writeLong(pos, size);
            pos += writer.writeLong(pos, this.offset);
            return 20;
        }
        
        public int writeEntryData(OffsetWriter writer, int offset) {
            if (data.length == 0) { return 0; }
            writer.writeBytes(offset, data, 0, data.length);
            return getDataLength();
        }
    }
}
