/*
 * Maps six alignment keywords to their positions in a StringIndex and back. parse returns 0 for
 * any string not in the table, and format looks a name up by that position.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ConditionalOperand
{
  private static final StringIndex alignmentTable = new StringIndex(1, 
    new String[] {
    "start", 
    "end", 
    "left", 
    "right", 
    "center", 
    "justify" });
  
  public static int parse(String expr)
  {
    return alignmentTable.contains(expr) ? alignmentTable.indexOf(expr) : 0;
  }
  
  public static String format(int op)
  {
    return alignmentTable.nameAt(op);
  }
}
