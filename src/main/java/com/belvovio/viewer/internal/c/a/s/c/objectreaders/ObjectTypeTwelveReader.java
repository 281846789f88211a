/*
 * Reads an unsigned 32-bit focus scale count followed by two floats, x then y; the count is stored
 * as read and does not change how many floats follow.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.FocusScales;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeTwelveReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        FocusScales focusScale = new FocusScales();
        focusScale.setFocusScaleCount(binaryReader.readUInt32());
        focusScale.setFocusScaleX(binaryReader.readFloat());
        focusScale.setFocusScaleY(binaryReader.readFloat());
        return focusScale;
    }


}
