/*
 * Converts edge or factor type text to an int code and back through one shared StringIndex;
 * parseType gives 0 for text the index lacks.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class EdgeFactorMapper {
  private final static StringIndex edgeFactorValues =
    new StringIndex(1, new String[] {
    "edge",
    "factor"
    });

  public static int parseType(String edgeFactor) {
    return edgeFactorValues.contains(edgeFactor)
      ? edgeFactorValues.indexOf(edgeFactor)
      : (int)0;
  }

  public static String formatType(int edgeFactorType) {
    return edgeFactorValues.nameAt(edgeFactorType);
  }
}
