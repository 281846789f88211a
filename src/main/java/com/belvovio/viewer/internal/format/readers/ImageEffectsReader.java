/*
 * Reads a binding record whose optional parts are chosen by the flags given at construction, in a
 * fixed stream order: a fill color, then one element, then an outline pen.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.BindingRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.FloatArrayElement;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

class ImageEffectsReader {
    private final int flags;

    public ImageEffectsReader(int flags) {
        this.flags = flags;
    }

    public final BindingRecord readImageEffects(InputStreamReader2 stream) {
        BindingRecord result = new BindingRecord();

        if ((this.flags & 2) == 2) {
            result.setFill(ColorReader.readColor(stream));
        }

        FloatArrayElement item1 = null;
        // Bits 4 and 8 act as an exclusive choice: only 4 reads a header record, only 8 reads a
        // pair, and both or neither leave the element null.
        if ((this.flags & 4) != 0 && (this.flags & 8) == 0) {
            item1 = HeaderRecordReader.readRecord(stream);
        } else if ((this.flags & 4) == 0 && (this.flags & 8) != 0) {
            item1 = SizedRecordReader.readPair(stream);
        }

        result.setElement(item1);

        // Bit 64 adds a pen, read last after the element.
        if ((this.flags & 64) == 64) {
            result.setOutline(PenRecordReader.readPen(stream));
        }

        return result;
    }
}
