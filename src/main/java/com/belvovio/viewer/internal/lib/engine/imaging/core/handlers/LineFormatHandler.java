/*
 * Reads a line-format record. An int is stored as the line width, checked against the descriptor's
 * extra value, and then used as the element count for one of three array readers chosen by flags
 * on the LineFormat. The result replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.LineFormat;

public class LineFormatHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream)
    {
        LineFormat format = new LineFormat(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setLineWidth(reader.readInt());
        // A negative width, or one past getExtra(), throws before any array read. With extra 10, a
        // width of 10 passes and a width of 11 fails.
        if (format.getLineWidth() < 0 || format.getLineWidth() > descriptor[0].getExtra()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // isRounded takes priority over isDashed. With neither flag set, the width counts PointF
        // values.
        if (format.isRounded())
            format.setLineStyle(SystemArray.wrapVector(ShapeArrayReader.readArray(format.getLineWidth(), reader)));
        else if (format.isDashed())
            format.setLineStyle(SystemArray.wrapVector(ShortShapeArrayReader.readArray(format.getLineWidth(), reader)));
        else
            format.setLineStyle(SystemArray.wrapVector(PointReader.readPointFArray(format.getLineWidth(), reader)));
        descriptor[0] = format;
        return true;
    }
}
