/*
 * Reads a binary table of fixed-size records from a DataTable: a record count at byte 2, a record
 * size at byte 4, and records starting at byte 8. Each record begins with two single-byte fields
 * followed by a run of byte values whose length is the columns count. The nested Builder creates
 * the table lazily and supplies columns from its glyph count, which stays -1 until setGlyphCount
 * is called; while columns is -1, getValue rejects every offset.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.fonttables;

import com.belvovio.viewer.internal.core.lib.system.exceptions.BigNumber;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.ByteBuffer2;
import com.belvovio.viewer.internal.core.lib.system.engine.fontdata.DataTable;
import com.belvovio.viewer.internal.tables.LazyTableBuilder;
import com.belvovio.viewer.internal.tables.TableBuilder;
import com.belvovio.viewer.internal.tables.TableBuilderBase;
import com.belvovio.viewer.internal.tables.TableRecord;

public class GlyphTable extends TableBuilder {
    private int columns;

    private GlyphTable(TableRecord table, DataTable buffer, int columns) {
        super(table, buffer);
        this.columns = columns;
    }

    public final int getRecordCount() {
        return buffer.readUShort(2);
    }

    public final int getRecordSize() {
        return buffer.readULongAsInt(4);
    }

    /**
     * Each index check re-reads the record count from the buffer, and an out-of-range index throws
     * BigNumber instead of reading past the records.
     */
    public final int getFirstByte(int index) {
        if ((index < 0) || (index >= getRecordCount())) {
            throw new BigNumber();
        }
        // With a record size of 10, record index 3 starts at 8 + 30 = 38, so its first byte is at
        // 38 and its second at 39.
        return buffer.readUByte(8 + (index * getRecordSize()) + 0);
    }

    public final int getSecondByte(int index) {
        if ((index < 0) || (index >= getRecordCount())) {
            throw new BigNumber();
        }
        return buffer.readUByte(8 + (index * getRecordSize()) + 1);
    }

    public final int getValue(int index, int offset) {
        if ((index < 0) || (index >= getRecordCount()) ||
                (offset < 0) || (offset >= columns)) {
            throw new BigNumber();
        }
        // Value bytes start two bytes into a record; with record size 10, index 3 and offset 4
        // this reads byte 8 + 30 + 2 + 4 = 44.
        return buffer.readUByte(8 + (index * getRecordSize()) + 2 + offset);
    }

    public static class Builder extends LazyTableBuilder {
        private int glyphCount;

        public static Builder create(TableRecord table, ByteBuffer2 buffer) {
            return new Builder(table, buffer);
        }

        protected Builder(TableRecord table, ByteBuffer2 buffer) {
            super(table, buffer);
            // -1 marks that no glyph count has been set yet.
            glyphCount = -1;
        }

        @Override
        protected TableBuilderBase createTarget(DataTable buffer) {
            return new GlyphTable(getTable(), buffer, glyphCount);
        }

        public final void setGlyphCount(int value) {
            if (value < 0) {
                throw new ImageFormatException("Number of glyphs can't be negative.");
            }
            glyphCount = value;
            // The table already built captured glyphCount when it was created, so its columns
            // field is updated here to follow the new count.
            GlyphTable cached = (GlyphTable) getCachedBuilder();
            cached.columns = glyphCount;
        }
    }
}
