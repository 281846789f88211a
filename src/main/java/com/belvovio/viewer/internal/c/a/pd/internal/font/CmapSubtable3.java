/*
 * Reads the common header of a lookup-style table and leaves the subtables to a subclass. read
 * seeks to the given offset and takes the first 16-bit value as format and the next as
 * LookupFlags. It then reads an integer list through OpenTypeTable.readIntList, and reads the mark
 * filtering set only when the flags ask for it. Finally it passes the list to readSubtables.
 * loadTable is the shared helper that reads one subtable in place and returns it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

abstract class CmapSubtable3 {

    protected long tableOffset;

    protected int format;

    protected LookupFlags flags;

    protected int markFilteringSet;

    protected GenericList<SubstitutionFormat> subtables =
        new GenericList<SubstitutionFormat>();


    protected CmapSubtable3() {
    }

    public long getTableOffset() {

        return tableOffset;
    }

    public int getFormat() {

        return format;
    }

    public LookupFlags getFlags() {

        return flags;
    }

    /**
     *
     * @return index in the GDEF Mark Glyph Sets table
     */
    public int getMarkFilteringSet() {

        return markFilteringSet;
    }

    public GenericList<SubstitutionFormat> getSubtables() {

        return subtables;
    }


    /**
     * Values are consumed in stream order, so the header reads here must keep this sequence or
     * later fields receive the wrong bytes.
     */
    void read(long offset, FontDataReader reader) {

        this.tableOffset = TypeHelper.toLong(offset, 11);

        reader.seek(TypeHelper.asLong(this.tableOffset, 10));

        this.format = reader.readUInt16();

        // lookup table flags
        this.flags = new LookupFlags(reader.readUInt16());

        GenericList<Integer> markAnchorOffsetList = OpenTypeTable.readIntList(reader);

        // When the flag is clear no bytes are read and the field holds 0xFFFF instead.
        this.markFilteringSet = this.flags.isUseMarkFilteringSet() ? reader.readUInt16() : TypeHelper.asInt(0xFFFF, 9);

        readSubtables(markAnchorOffsetList, reader);
    }


    abstract void readSubtables(
        GenericList<Integer> markAnchorOffsetList, FontDataReader reader);

    /**
     * Template method to read subtable at given offset.
     * Returns the same object.
     */
    static <T extends SubstitutionFormat> T loadTable(T table, FontDataReader reader) {

        // The check comes before read, so the reader position is untouched when this throws.
        if (table.getOffset() == 0L){

            throw new FormatException2("Trying to load table with zero offset");
        }

        table.read(reader);

        return table;
    }


    abstract CmapSubtable3 newInstance();

}
