/*
 * Reads an AxisValues: a signature, an axis count, then at most 16 signed 32-bit values. Any
 * values past the sixteenth are left unread in the stream.
 */
package com.belvovio.viewer.internal.emf.reader;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.AxisValues;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.FontRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class IntArrayReader extends RecordReader {
    public FontRecord read(BinaryReader reader)
    {
        AxisValues axisValues = new AxisValues();
        axisValues.setSignature(reader.readUInt32());
        axisValues.setNumAxes(reader.readUInt32());
        // The count is compared as unsigned, so a huge count is still capped. A count of 3 gives 3
        // slots, and a count of 20 gives 16.
        axisValues.setValues(new int[(int)(MathUtils.minUnsignedLong(axisValues.getNumAxes(), 16) & 0xffffffffL)]);
        // at most 16 axis values are read
        for (int i = 0; i < (MathUtils.minUnsignedLong(axisValues.getNumAxes(), 16) & 0xffffffffL); i++)
        {
            axisValues.getValues()[i] = reader.readInt32();
        }
        return axisValues;
    }
}
