/*
 * Reads a table record from fields laid out back to back: two ints, a value from PrimitiveReader,
 * a float pair, a count and that many ints. A header in one of two forms follows, then image
 * effects, and the first field steers both.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.RecordBase;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.TableRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class DrawPathReader {
    public static TableRecord readDrawPath(InputStreamReader2 stream) {
        TableRecord result = new TableRecord();

        result.setFirstRow(stream.readInt());
        result.setFirstCol(stream.readInt());
        result.setLastRow(PrimitiveReader.readInt(stream));
        result.copyBoundsTo(SizeArrayReader.readSize(stream).copy());
        result.setCellCount(stream.readInt());
        // The cell count read just before sets how many ints are read here.
        result.setCellIndices(PrimitiveReader.readIntArray(result.getCellCount(), stream));

        RecordBase item;
        // Bit 1 of the first field picks the bounded form over the list form, and the same field
        // is then passed as the flag word to the effects reader.
        if ((result.getFirstRow() & 1) == 1) {
            item = BoundedRecordReader.readBounded(stream);
        } else {
            item = ListReader.readList(stream);
        }

        result.setHeader(item);
        result.setFooter(new ImageEffectsReader(result.getFirstRow()).readImageEffects(stream));

        return result;
    }
}
