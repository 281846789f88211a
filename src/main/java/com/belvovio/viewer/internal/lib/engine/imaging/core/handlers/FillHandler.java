/*
 * Reads a fill record body. An int element count comes first, bounded by the descriptor's extra
 * value, followed by that many elements in one of three layouts chosen by flags on the new
 * FillFormat. The count is stored through setFillColor and is also passed as the element count to
 * the array readers. The result replaces descriptor[0].
 */
package com.belvovio.viewer.internal.lib.engine.imaging.core.handlers;

import com.belvovio.viewer.internal.emf.records.RecordHandler;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.io.StreamReader2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.records.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records.ShortShapeArrayReader;
import com.belvovio.viewer.internal.c.a.a.c.records2.FillFormat;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;

public class FillHandler extends RecordHandler {
    @Override
    public boolean readBody(FormatBase[] descriptor, Stream2 stream) {
        FillFormat format = new FillFormat(descriptor[0]);
        StreamReader2 reader = new StreamReader2(stream);
        format.setFillColor(reader.readInt());
        // A negative count, or one above getExtra(), is rejected before any array read. For
        // example, extra 40 with count 41 throws IllegalArgumentException, and descriptor[0] stays
        // unchanged.
        if (format.getFillColor() < 0 || format.getFillColor() > descriptor[0].getExtra()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }
        // isPatterned is tested first, so it wins when isFilled is also set. When neither flag is
        // set, PointF values are read.
        if (format.isPatterned()) {
            format.setFillPattern(SystemArray.wrapVector(ShapeArrayReader.readArray(format.getFillColor(), reader)));
        } else if (format.isFilled()) {
            format.setFillPattern(SystemArray.wrapVector(ShortShapeArrayReader.readArray(format.getFillColor(), reader)));
        } else {
            format.setFillPattern(SystemArray.wrapVector(PointReader.readPointFArray(format.getFillColor(), reader)));
        }

        descriptor[0] = format;
        return true;
    }
}
