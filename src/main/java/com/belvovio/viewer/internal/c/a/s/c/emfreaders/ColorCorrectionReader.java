/*
 * Reads three consecutive int32 values into the hours, minutes and seconds of a new Timer2, in
 * that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Timer2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ColorCorrectionReader {
    public static Timer2 readColorCorrection(final BinaryReader r) {
        final Timer2 cc = new Timer2();
        cc.setHours(r.readInt32());
        cc.setMinutes(r.readInt32());
        cc.setSeconds(r.readInt32());
        return cc;
    }
}
