/*
 * Chooses a record class from the short at offset 0 and hands it the whole array; each constructor
 * re-reads that type itself, and any value outside 0 to 8 throws ArgumentOutOfRangeException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;

public class PathRecordFactory
{
  public final PathRecord create(byte[] data)
  {
    PathRecord result;
    // Types 0 and 3 both go to LengthRecord, and 1, 2, 4 and 5 all go to BezierKnotRecord, which
    // derive their closed or link state from the value.
    switch (ByteConverter2.readShort(data, 0))
    {
    case 3: 
    case 0: 
      result = new LengthRecord(data);
      break;
    case 1: 
    case 2: 
    case 4: 
    case 5: 
      result = new BezierKnotRecord(data);
      break;
    case 6: 
      result = new PathFillRuleRecord(data);
      break;
    case 7: 
      result = new ClipboardRecord(data);
      break;
    case 8: 
      result = new InitialFillRuleRecord(data);
      break;
    default: 
      throw new ArgumentOutOfRangeException();
    }
    return result;
  }
}
