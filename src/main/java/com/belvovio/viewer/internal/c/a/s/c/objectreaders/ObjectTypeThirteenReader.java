/*
 * Reads a rectangle as four 32-bit floats in the order x, y, width, height, 16 bytes in all,
 * returned as the generic record type so callers cast it to a float rectangle.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

  public class ObjectTypeThirteenReader extends RecordReader {
      @Override
        public SizedRecord parse(BinaryReader binaryReader) {
            FloatRectangle rect = new FloatRectangle();
            rect.setX(binaryReader.readFloat());
            rect.setY(binaryReader.readFloat());
            rect.setWidth(binaryReader.readFloat());
            rect.setHeight(binaryReader.readFloat());
            return rect;
        }
    }
