/*
 * Reads an int size and an int spacing. The spacing, bounded by the descriptor's extra value,
 * gives the number of font elements read next: ShortShapeArrayReader is used when isItalic holds,
 * and PointF values are read otherwise. The TextRecord then replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TextRecord;

public class TextHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        TextRecord format = new TextRecord(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setSize(reader.readInt());
        format.setSpacing(reader.readInt());
        // Only the spacing is checked, because it drives the array length, while the size is
        // stored as read. A spacing of 0 passes, and so does one equal to getExtra().
        if (format.getSpacing() < 0 || format.getSpacing() > descriptor[0].getExtra()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        if (format.isItalic()) {
            format.setFont(SystemArray.wrapVector(ShortShapeArrayReader.readArray(format.getSpacing(), reader)));
        } else {
            format.setFont(SystemArray.wrapVector(PointReader.readPointFArray(format.getSpacing(), reader)));
        }

        descriptor[0] = format;
        return true;
    }
}
