/*
 * Reads a base array: a 16-bit count that must match the count the caller gives, then baseCount
 * rows of classCount 16-bit anchor offsets. It then builds one BaseArrayRow per row, relative to
 * this table's offset. Every offset is read in a first pass before any row is built, because
 * building a row seeks to the anchor tables and moves the reader away from the offset array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/// <summary>
/// Base array table is used to define base glyph to mark glyph connection
/// </summary>
class BaseArrayTable extends FontTable {

    private int baseCount;

    private int classCount;
    private ObjectList<BaseArrayRow> baseRecords = new ObjectList<BaseArrayRow>();

    BaseArrayTable(long offset, int baseCount, int classCount) {

        super(offset);
        this.baseCount = baseCount;
        this.classCount = classCount;
    }

    /**
     * Gets Count of the BaseArray Table element
     *
     * @return Count of classes
     */
    public int getBaseCount() {

        return baseCount;
    }

    /**
     * Base Record objects for each MarkBase glyph
     *
     * @param index BaseRecord index
     * @return BaseRecord element
     */
    public BaseArrayRow getBaseRecord(int index) {

        return baseRecords.get_Item(index);
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        // This local shadows the field and is checked against the value given to the constructor.
        // A mismatch throws before any offsets are read.
        int baseCount = TypeHelper.castToInt(reader.readUInt16(), 8);
        if (baseCount != this.baseCount) {
            throw new FontFormatException(StringHelper.format(StringHelper.concat(new String[]{
                "incorrect format of BaseArray table, BaseCount = {0}",
                "differs from BaseCoverage count = {1} but must be the same"
            }),
            new Object[]{
                TypeHelper.boxInt(baseCount),
                TypeHelper.boxInt(this.baseCount)
            }));
        }
        ObjectList<ObjectList<Integer>> baseArrayOffsets = new ObjectList<ObjectList<Integer>>();
        for (int i = 0; i < baseCount; i++) {

            ObjectList<Integer> classOffsets = new ObjectList<Integer>();
            for (int j = 0; j < classCount; j++) {

                // This local offset shadows the field inside the loop, so the error message names
                // this.offset to report the table position.
                int offset = reader.readUInt16();
                classOffsets.addItem(offset);
                // The offset is added to the row before the zero check, but a zero still throws
                // GlitterFill and stops the whole read.
                if (TypeHelper.toInt(offset, 8) == 0) {
                    throw new GlitterFill(StringHelper.format("Zero Anchor table offset in BaseArray Table(offset={0})", new Object[]{TypeHelper.boxLong(this.offset)}));
                }
            }
            baseArrayOffsets.addItem(classOffsets);
        }
        for (int i = 0; i < baseCount; i++) {

            // Here offset refers to the field again, because the shadowing local exists only
            // inside the first loop.
            baseRecords.addItem(new BaseArrayRow(TypeHelper.toLong(offset, 10), classCount, baseArrayOffsets.get_Item(i), reader));
        }
    }
}
