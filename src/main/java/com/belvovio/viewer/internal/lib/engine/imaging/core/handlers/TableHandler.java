/*
 * Reads a table record. It takes column and row counts as ints, a copied entry for border effects,
 * then an int cell padding that also serves as the element count for the fill-style array. The
 * padding is bounded by the descriptor's extra value, and two flags choose which of three readers
 * handles the array. The result replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records.EntryReader;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TableFormat;

public class TableHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        TableFormat format = new TableFormat(descriptor[0]);

        StreamReader2 reader = new StreamReader2(stream);

        format.setColumnCount(reader.readInt());
        format.setRowCount(reader.readInt());
        format.setBorderEffects(EntryReader.readEntry(reader).copy());
        format.setCellPadding(reader.readInt());
        // This check runs after the earlier fields have been consumed, so a failure throws with
        // the stream already past them. For example, extra 8 with padding 9 throws
        // IllegalArgumentException.
        if (format.getCellPadding() < 0 || format.getCellPadding() > descriptor[0].getExtra()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // isWrapped wins over hasHeader. When neither is set, PointF values are read.
        if (format.isWrapped()) {
            format.setFillStyle(SystemArray.wrapVector(ShapeArrayReader.readArray(format.getCellPadding(), reader)));
        } else if (format.hasHeader()) {
            format.setFillStyle(SystemArray.wrapVector(ShortShapeArrayReader.readArray(format.getCellPadding(), reader)));
        } else {
            format.setFillStyle(SystemArray.wrapVector(PointReader.readPointFArray(format.getCellPadding(), reader)));
        }

        descriptor[0] = format;
        return true;
    }
}
