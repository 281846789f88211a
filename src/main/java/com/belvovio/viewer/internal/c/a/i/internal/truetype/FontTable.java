package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.core.rendering.engine.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Base class for all tables inside Truetype font
 */
abstract class FontTable {

    protected FontTable(long offset) {

        this.offset = TypeHelper.castToLong(offset, 11);
    }

    protected FontTable(long parentOffset, long tableOffset) {

        if (tableOffset != 0) {
            offset = TypeHelper.castToLong(parentOffset + tableOffset, 11);
        } else {
            throw new FontFormatException("Trying to load table with zero offset");
        }
    }

    protected long offset;

    /**
     * Loads table from binary reader stream
     * @param reader binary stream with font file
     */
    abstract void read(BinaryReader reader);

    /**
     * Loads table from binary reader stream by reference to LayoutTable (GSUB or GPOS)
     * @param reader binary stream with font file
     * @param layout layout table
     */
    void readExtended(BinaryReader reader, LayoutTable layout) {

        throw new NotImplementedException();
    }

    /**
     * Loads table from binary reader stream by reference to parent LookupSubtable
     *
     * @param reader binary stream with font file
     * @param lookup parent subtable
     */
    void readExtended(BinaryReader reader, LookupSubtableBase lookup) {

        throw new NotImplementedException();
    }

    /**
     * Table offset from the file start
     */
    public long getOffset() {

        return offset;
    }

    // Factory of tables

    static <SetType, RuleTableType extends FontTable> ObjectList<SetType> createList(BinaryReader reader) {

        return new ObjectList<SetType>();
    }

    static Dictionary2<String, Long> readTagOffsets(int tablesCount, BinaryReader reader) {

        Dictionary2<String, Long> tagOffsets = new Dictionary2<String, Long>();
        for (int i = 0; i < tablesCount; i++) {

            String tag = reader.readDefaultString(4);
            long offset = TypeHelper.toLong(reader.readUInt16(), 8);
            tagOffsets.addItem(tag, offset);
        }
        return tagOffsets;
    }

    static ObjectList<Integer> readIntList(BinaryReader reader) {

        int count = reader.readUInt16();
        ObjectList<Integer> indices = new ObjectList<Integer>(TypeHelper.castToInt(count, 8));
        for (int i = 0; i < TypeHelper.toInt(count, 8); i++) {

            indices.addItem(reader.readUInt16());
        }
        return indices;
    }

    static <T extends FontTable> T readExtendedTable(T table, BinaryReader reader, LayoutTable layout) {

        if (TypeHelper.castToLong(table.getOffset(), 10) != 0) {
            table.readExtended(reader, layout);
            return table;
        }
        throw new FontFormatException("Trying to load table with zero offset");
    }

    static <T extends FontTable> T readExtendedTable(T table, BinaryReader reader, LookupSubtableBase parent) {

        if (TypeHelper.castToLong(table.getOffset(), 10) != 0) {
            table.readExtended(reader, parent);
            return table;
        }

        throw new FontFormatException("Trying to load table with zero offset");
    }

    static <T extends FontTable> T readTable(T table, BinaryReader reader) {

        if (TypeHelper.castToLong(table.getOffset(), 10) != 0) {
            table.read(reader);
            return table;
        }

        throw new FontFormatException("Trying to load table with zero offset");
    }
}
