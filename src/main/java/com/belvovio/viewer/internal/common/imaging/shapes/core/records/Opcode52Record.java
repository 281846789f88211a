package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;

/**
 * Type 52 record with no payload; its behaviour comes from EmptyRecord.
 */
public final class Opcode52Record extends EmptyRecord
{
  @Override
  public int getType()
  {
    return 52;
  }
}
