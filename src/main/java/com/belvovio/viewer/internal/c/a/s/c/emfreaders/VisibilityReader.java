/*
 * Reads a FlagRecord from one float, then an Int32 that counts as enabled only when it is
 * positive.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import com.belvovio.viewer.internal.c.a.s.c.drawing.FlagRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class VisibilityReader {
    public static FlagRecord readVisibility(BinaryReader binaryReader) {
        FlagRecord result = new FlagRecord();
        result.setScaleX(binaryReader.readFloat());
        result.setEnabled(binaryReader.readInt32() > 0);
        return result;
    }
}
