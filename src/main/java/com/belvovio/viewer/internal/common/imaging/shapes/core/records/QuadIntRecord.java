/*
 * Base for records whose body is four consecutive 4-byte ints, parsed into an x
 * numerator/denominator pair and a y numerator/denominator pair; it declares no playback of its
 * own.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import java.io.IOException;

abstract class QuadIntRecord extends RecordBase
{
  int xNumerator;
  int xDenominator;
  int yNumerator;
  int yDenominator;

  @Override
  public void parse(byte[] data, int offset, int total) throws ViewerException, IOException
  {
    // The order is fixed as x numerator, x denominator, y numerator, y denominator; from offset 0
    // they sit at bytes 0-3, 4-7, 8-11 and 12-15.
    xNumerator = ByteReader.readInt(data, offset);
    offset += 4;
    xDenominator = ByteReader.readInt(data, offset);
    offset += 4;
    yNumerator = ByteReader.readInt(data, offset);
    offset += 4;
    yDenominator = ByteReader.readInt(data, offset);
    offset += 4;
  }
}
