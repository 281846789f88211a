/*
 * Base for font tables that sit at a fixed offset in the font data. Each subclass parses its table
 * in read. The static loaders reject a zero offset and then call read, readGsub or readGpos.
 * readGsub and readGpos throw NotSupportedException4 here, so only subclasses that override them
 * can be loaded that way. Shared helpers read tag-to-offset records and counted lists of 16-bit
 * values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

abstract class OpenTypeTable {

    protected long offset;

    /**
     * This constructor accepts any offset, including zero; the loaders reject zero later.
     */
    protected OpenTypeTable(long unsignedByteCount) {
        offset = TypeHelper.toOffset(unsignedByteCount, 11);
    }

    /**
     * The offset is base plus relative, so 100 and 8 give 108. A relative value of 0 throws, since
     * it would just repeat the base.
     */
    protected OpenTypeTable(long offset, long begin) {
        if (begin == 0)
            throw new FormatException2("Trying to load table with zero offset");
        this.offset = TypeHelper.toOffset(offset + begin, 11);
    }

    public long getOffset() {
        return offset;
    }

    abstract void read(FontDataReader _reader);

    void readGsub(FontDataReader _reader, CmapSubtable3 tab) {
        throw new NotSupportedException4();
    }

    void readGpos(FontDataReader _reader, RuleTable tab) {
        throw new NotSupportedException4();
    }

    /**
     * Reads count records, each a 4-character tag followed by a 16-bit offset, at the reader's
     * current position.
     */
    static Dictionary3<String, Long> readTagOffsets(int count, FontDataReader _reader) {
        Dictionary3<String, Long> tagRecords = new Dictionary3<String, Long>();
        for (int i = 0; i < count; ++i) {
            String tag = _reader.readTag(4);
            long value = TypeHelper.toLong(Integer.valueOf(_reader.readUInt16()), 8);
            tagRecords.addItem(tag, value);
        }
        return tagRecords;
    }

    /**
     * Reads a 16-bit count and then that many 16-bit values. A count of zero gives an empty list.
     */
    static GenericList<Integer> readIntList(FontDataReader _reader) {
        int count = _reader.readUInt16();
        GenericList<Integer> values = new GenericList<Integer>(TypeHelper.truncate(Integer.valueOf(count), 8));
        for (int i = 0; i < TypeHelper.extractBits(Integer.valueOf(count), 8); i++)
            values.addItem(_reader.readUInt16());
        return values;
    }

    static <T extends OpenTypeTable> T loadGsubTable(T table, FontDataReader _reader, CmapSubtable3 arg) {
        if (TypeHelper.toOffset(Long.valueOf(table.getOffset()), 10) == 0)
            throw new FormatException2("Trying to load table with zero offset");
        table.readGsub(_reader, arg);
        return table;
    }

    static <T extends OpenTypeTable> T loadGposTable(T table, FontDataReader _reader, RuleTable arg) {
        if (TypeHelper.toOffset(Long.valueOf(table.getOffset()), 10) == 0)
            throw new FormatException2("Trying to load table with zero offset");
        table.readGpos(_reader, arg);
        return table;
    }

    /**
     * A zero offset throws before read runs, so read always starts from a nonzero offset.
     */
    static <T extends OpenTypeTable> T loadTable(T table, FontDataReader _reader) {
        if (TypeHelper.toOffset(Long.valueOf(table.getOffset()), 10) == 0)
            throw new FormatException2("Trying to load table with zero offset");
        table.read(_reader);

        return table;
    }

    /**
     * Returns a new empty list; the reader and the type parameters play no part.
     */
    static <SetType, RuleTableType extends OpenTypeTable> GenericList<SetType> newEmptyList(FontDataReader arg1) {
        return new GenericList<SetType>();
    }

}
