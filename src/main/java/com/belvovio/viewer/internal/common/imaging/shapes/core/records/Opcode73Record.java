package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.records5.BoundsDataRecord;

/**
 * Type 73 record; everything except its type number comes from BoundsDataRecord.
 */
public final class Opcode73Record extends BoundsDataRecord
{
  @Override
  public int getType()
  {
    return 73;
  }
}
