/*
 * Loads the subtables of one GPOS lookup. loadBody visits each subtable offset and reads the
 * format word there. It picks a subtable class from the lookup type and that format, lets
 * readSubtable parse it, and appends it to subtables in offset order. Any type and format pair
 * without a dedicated class falls back to FallbackSubtable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class LookupSubtableLoader extends LayoutTable {
    public LookupSubtableLoader() {
    }

    @Override
    void loadBody(ObjectList<Integer> subtableOffsets, BinaryReader reader) {
        for (int i = 0; i < subtableOffsets.size(); ++i) {
            // Subtable offsets are relative to the lookup's own offset, so a lookup at 500 with an
            // entry of 40 seeks to 540.
            final long subOffset = TypeHelper.castToUInt32((Long) (TypeHelper.castToInt64(offset, 10) + TypeHelper.castToInt64(subtableOffsets.get_Item(i), 8)), 10);
            reader.seek(subOffset);
            // Reading the format leaves the reader two bytes past subOffset when the chosen
            // subtable is constructed and read.
            final int format = TypeHelper.castToUInt16(reader.readUInt16(), 8);

            switch (lookupType) {
            case 1: // GPOS
                if (format == 1) {
                    this.subtables.addItem(readSubtable(new SingleAdjustmentSubtable(subOffset, format), reader));
                } else {
                    this.subtables.addItem(readSubtable(new FallbackSubtable(subOffset, format), reader));
                }
                break;

            case 2: // GPOS
                if (format == 2) {
                    this.subtables.addItem(readSubtable(new PairClassAdjustmentSubtable(subOffset, format), reader));
                } else {
                    this.subtables.addItem(readSubtable(new FallbackSubtable(subOffset, format), reader));
                }
                break;

            case 4: // GPOS
            // Types 4 and 6 both use MarkAttachmentSubtable, whatever the format.
            case 6: // GPOS
                this.subtables.addItem(readSubtable(new MarkAttachmentSubtable(subOffset, format), reader));
                break;

            case 8: // GPOS
                if (format == 2) {
                    this.subtables.addItem(readSubtable(new ChainedClassContextSubtable(subOffset, format), reader));
                } else {
                    this.subtables.addItem(readSubtable(new FallbackSubtable(subOffset, format), reader));
                }
                break;

            default:
                this.subtables.addItem(readSubtable(new FallbackSubtable(subOffset, format), reader));
                break;
            }
        }
    }

    /**
     * Returns a new, empty loader; copy relies on it, so a copy holds none of the subtables this
     * instance loaded.
     */
    LookupSubtableLoader create() {
        return new LookupSubtableLoader();
    }

    @Override
    LayoutTable copy() {
        return create();
    }
}
