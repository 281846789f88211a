/*
 * Parses a layout table record at a given offset in a font stream. It reads four things in order:
 * a 16-bit value kept as length, a 16-bit header word wrapped in ShapeTarget, a list of integer
 * offsets, and an optional required feature index. load then hands the offsets to the subclass's
 * loadBody, which builds the subtables. readSubtable is the shared helper subclasses use to read
 * each one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

abstract class LayoutTable {

    protected LayoutTable() {
    }

    protected long offset;

    public long getOffset() {
        return offset;
    }

    protected int length;

    public int getLength() {
        return length;
    }

    protected ShapeTarget header;

    public ShapeTarget getHeader() {
        return header;
    }

    protected int requiredFeatureIndex;

    public int getRequiredFeatureIndex() {
        return requiredFeatureIndex;
    }

    protected ObjectList<Element5> subtables = new ObjectList<Element5>();

    public ObjectList<Element5> getSubtables() {
        return subtables;
    }

     /**
      * The getters return nothing meaningful until this runs. The reads are sequential, so their
      * order here must match the byte layout, or every later field is misread.
      */
     void load(long offset, BinaryReader face) {
        this.offset = TypeHelper.castToUInt32(Long.valueOf(offset), 11);

        face.seek(TypeHelper.castToInt64(Long.valueOf(this.offset), 10));
        length = face.readUInt16();
        header = new ShapeTarget(face.readUInt16());
        ObjectList<Integer> offsets = FontTable.readIntList(face);

        // Without the header flag no bytes are read here, and 65535 is stored as the index.
        if (header.hasRequiredFeatureIndex())
            requiredFeatureIndex = face.readUInt16();
        else
            requiredFeatureIndex = TypeHelper.castToUInt16(Integer.valueOf(65535), 9);

        loadBody(offsets, face);
    }

     /**
      * A zero offset is rejected with FontParseException before any reading; otherwise the table
      * reads itself from face and the same instance comes back with the caller's type.
      */
     static <T extends Element5> T readSubtable(T table, BinaryReader face) {
        if (table.getOffset() == 0L) {
            throw new FontParseException("Trying to load table with zero offset");
        }
        table.read(face);
        return table;
    }

     abstract void loadBody(ObjectList<Integer> offsets, BinaryReader face);

     abstract LayoutTable copy();
}
