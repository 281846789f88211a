/*
 * Maps between the area-width names "area" and "w" and their positions in a shared string index;
 * both methods delegate to the same static table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class AreaWidthType
{
  private static final StringIndex areaWidthTypes = new StringIndex(new String[] { "area", "w" });
  
  public static int toIndex(String nameIndex)
  {
    // Forwards to the index lookup without a membership check, so the result for a name outside
    // the table depends on StringIndex.
    return areaWidthTypes.indexOf(nameIndex);
  }
  
  public static String toName(int index)
  {
    return areaWidthTypes.nameAt(index);
  }
}
