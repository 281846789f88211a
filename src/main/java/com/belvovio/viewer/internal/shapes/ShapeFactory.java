/*
 * Produces a default CellStyle by building one with a null argument.
 */
package com.belvovio.viewer.internal.shapes;

public class ShapeFactory
{
  public CellStyle createDefault()
  {
    return new CellStyle(null);
  }
}
