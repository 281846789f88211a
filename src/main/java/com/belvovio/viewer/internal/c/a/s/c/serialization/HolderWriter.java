/*
 * Writes a holder element's buffer as four 32-bit floats, in the order x, y, width, height.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Element2;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Holder;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class HolderWriter {
    public static void write(Element2 element, RecordWriter recordWriter) {
        // The cast is unchecked, so an element that is not a Holder throws ClassCastException
        // before anything is written.
        Holder holder = (Holder) element;

        recordWriter.writeSingle(holder.getBuffer().getX());
        recordWriter.writeSingle(holder.getBuffer().getY());
        recordWriter.writeSingle(holder.getBuffer().getWidth());
        recordWriter.writeSingle(holder.getBuffer().getHeight());
    }
}
