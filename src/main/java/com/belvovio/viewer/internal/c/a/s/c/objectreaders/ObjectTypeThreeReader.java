/*
 * Reads a hatch brush: an unsigned 32-bit hatch style masked into the unsigned range, then a fore
 * color and a back color, each read by its own rectangle parser instance in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.ArgbColor;
import com.belvovio.viewer.internal.brush.HatchBrushData;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeThreeReader extends RecordReader {
        @Override
        public SizedRecord parse(BinaryReader binaryReader) {
            HatchBrushData hatchBrushData = new HatchBrushData();
            hatchBrushData.setHatchStyle(binaryReader.readUInt32() & 0xffffffffL);
            hatchBrushData.setForeColor(((ArgbColor) (new RectangleParser().parse(binaryReader))));
            hatchBrushData.setBackColor(((ArgbColor) (new RectangleParser().parse(binaryReader))));
            return hatchBrushData;
        }
}
