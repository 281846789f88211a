/*
 * Record type 31; QuadIntRecord parses its four ints, and nothing else is overridden.
 */
package com.belvovio.viewer.internal.common.imaging.shapes.core.records;

public final class Opcode31Record extends QuadIntRecord
{
  @Override
  public int getType()
  {
    return 31;
  }
}
