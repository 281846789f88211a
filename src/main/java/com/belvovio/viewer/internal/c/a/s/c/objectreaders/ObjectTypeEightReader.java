/*
 * Reads two signed 32-bit integers, first then second, into an integer pair, consuming 8 bytes
 * with no range check on either value.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.IntPair2;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

  public class ObjectTypeEightReader extends RecordReader {
      @Override
        public SizedRecord parse(BinaryReader binaryReader) {
            IntPair2 intPair = new IntPair2();
            intPair.setFirst(binaryReader.readInt32());
            intPair.setSecond(binaryReader.readInt32());
            return intPair;
        }


    }
