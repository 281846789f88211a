package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.records5.ValueRecord;

/**
 * Type 98 record; everything except its type number comes from ValueRecord.
 */
public final class Opcode98Record extends ValueRecord
{
  @Override
  public int getType()
  {
    return 98;
  }
}
