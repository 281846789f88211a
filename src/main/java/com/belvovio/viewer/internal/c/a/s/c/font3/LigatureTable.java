/*
 * Reads and writes a table made of one pair (unsigned glyph id, signed short) per horizontal
 * metric, followed by one short for each remaining glyph, with the counts taken from the hhea and
 * maxp tables. Accessors call ensureLoaded before returning the parsed records and values. An
 * unmodified table is parsed from the stream and written by the parent. A modified table starts
 * empty on read and is serialized from its current records and values.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class LigatureTable extends TableBase3 {
    
    private RecordList records;
    private short[] values;
    
    public LigatureTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
    }
    
    public LigatureTable(GlyphNode parent, long startOffset, long length, long size) {
        super(parent, startOffset, length, size);
    }
    
    public final RecordList getRecords() {
        ensureLoaded();
        return records;
    }
    
    public final short[] getValues() {
        ensureLoaded();
        return values;
    }
    
    @Override
    public void read(FontStreamReader reader) {
        super.read(reader);
    }
    
    @Override
    public void readEntries(FontStreamReader reader) {
        super.readEntries(reader);
        // Only an unmodified table is parsed from the font stream; a modified one starts with an
        // empty record list and an empty values array.
        if (!isModified()) {
            // The table offset is masked so that it is treated as an unsigned 32-bit position.
            reader.seek(getTableOffset() & 0xffffffffL);
            // The pair count is numberOfHMetrics read as unsigned 16-bit, so 0xFFFF gives 65535
            // rather than -1.
            int microsoftSymbolEncodingGlyphCount = getFont().getHheaTable().getNumberOfHMetrics() & 0xffff;
            records = new RecordList(microsoftSymbolEncodingGlyphCount);
            for (int i = 0; i < microsoftSymbolEncodingGlyphCount; ++i) {
                // Java evaluates arguments left to right, so the unsigned id is read before the
                // signed value, matching the order used by writeTo.
                GlyphPair record = new GlyphPair(reader.readUnsignedShort(),
                        reader.readSignedShort());
                records.add(record);
            }
            // Remaining shorts equal the glyph count minus the metric count; for example, 300
            // glyphs and 250 metrics give 50 values.
            int valuesLength = (getFont().getMaxpTable().getNumGlyphs() & 0xffff)
                    - (getFont().getHheaTable().getNumberOfHMetrics() & 0xffff);
            // When the metric count exceeds the glyph count the difference is negative, and values
            // is not assigned.
            if (valuesLength >= 0) {
                values = new short[valuesLength];
                for (int i = 0; i < valuesLength; ++i) {
                    values[i] = reader.readShort();
                }
            }
        } else {
            this.records = new RecordList();
            this.values = new short[0];
        }
    }
    
    @Override
    public void writeTo(byte[][] buffer, long[] offset, long[] length) {
        // Only a modified table is serialized here; otherwise the parent's writeTo is used.
        if (isModified()) {
            BufferStream stream = new BufferStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try {
                    for (int i = 0; i < records.size(); ++i) {
                        // Writes each record in the same layout it was read: uint16 glyph id, then
                        // int16 class index.
                        GlyphPair copy = records.get(i).copy();
                        writer.writeUInt16(copy.getGlyphId());
                        writer.writeInt16(copy.getClassIndex());
                    }
                    
                    // Trailing shorts follow all pairs, in array order.
                    for (final short value : values) {
                        writer.writeShort(value);
                    }
                    
                    // writeData runs while both writer and stream are still open; the finally
                    // blocks then dispose the writer first and the stream last.
                    writeData(writer, stream, buffer, offset, length);
                } finally {
                    writer.dispose();
                }
            } finally {
                stream.dispose();
            }
        } else {
            super.writeTo(buffer, offset, length);
        }
    }
    
    /**
     * Wraps an ItemList. add stores a copy, so later changes to the caller's pair do not reach the
     * list, while get returns the stored instance.
     */
    public static class RecordList {
        
        private ItemList<GlyphPair> items;
        
        public RecordList(int capacity) {
            this.items = new ItemList<GlyphPair>(capacity);
        }
        
        public RecordList() {
            this.items = new ItemList<GlyphPair>();
        }
        
        public final int size() {
            return items.size();
        }
        
        public final GlyphPair get(int index) {
            return items.get_Item(index);
        }
        
        public final void add(GlyphPair item) {
            items.addItem(item.copy());
        }
    }
    
    /**
     * Both setters are private, so values are set only through the constructor or copyTo.
     */
    public static class GlyphPair extends AbstractValueProvider {
        
        private int glyphId;
        private short classIndex;
        
        public GlyphPair() {
        }
        
        public GlyphPair(int glyphId, short classIndex) {
            setClassIndex(classIndex);
            setGlyphId(glyphId);
        }
        
        public final int getGlyphId() {
            return glyphId;
        }
        
        private void setGlyphId(int value) {
            glyphId = value;
        }
        
        public final short getClassIndex() {
            return classIndex;
        }
        
        private void setClassIndex(short value) {
            classIndex = value;
        }
        
        /**
         * Copies both fields into the target; copy, clone and Clone all build on this.
         */
        public void copyTo(GlyphPair target) {
            target.setGlyphId(getGlyphId());
            target.setClassIndex(getClassIndex());
        }
        
        public GlyphPair copy() {
            GlyphPair result = new GlyphPair();
            copyTo(result);
            return result;
        }
        
        @Override
        public Object clone() {
            return copy();
        }
        
        private boolean isSameAs(GlyphPair other) {
            return other.getGlyphId() == getGlyphId() && other.getClassIndex() == getClassIndex();
        }
        
        @Override
        public boolean equals(Object obj) {
            // Null, identity and type checks run before the field-by-field comparison.
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof GlyphPair)) {
                return false;
            }
            return isSameAs((GlyphPair) obj);
        }
        
        @Override
        public Object Clone() {
            return copy();
        }
        
    }
    
}
