/*
 * Reads a position count and then two float arrays of that length, positions first and factors
 * second. For example, a count of 3 reads six floats after the count.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.components.platform.shapes3.core.arrays.FloatArrayReader;
import com.belvovio.viewer.internal.brush.BlendFactorData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ColorPairReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        BlendFactorData obj = new BlendFactorData();
        obj.setPositionCount(reader.readUInt32());
        // The same count sizes both arrays, so the stream must hold the positions and the factors
        // back to back.
        obj.setPositions(FloatArrayReader.readFloats(obj.getPositionCount(), reader));
        obj.setFactors(FloatArrayReader.readFloats(obj.getPositionCount(), reader));
        return obj;
    }

}
