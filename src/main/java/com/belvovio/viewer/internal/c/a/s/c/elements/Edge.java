/*
 * Maps edge codes "b", "l", "r", "t" and "tr" to StringIndex positions and back. parse returns
 * indexOf directly, with no fallback to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class Edge
{
   private static final StringIndex EDGES = new StringIndex(new String[] { "b", "l", "r", "t", "tr" });

   public static int parse(String value)
   {
       return EDGES.indexOf(value);
   }

   public static String format(int edge)
   {
       return EDGES.nameAt(edge);
   }
}
