/*
 * Maps margin reference names to int codes and back; indexOf checks contains first and returns 0
 * for any unknown name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class MarginTypeMap {

  private static final StringIndex margins = new StringIndex(1,
    new String[] { "margin", "page", "paragraph", "line", "topMargin",
      "bottomMargin", "insideMargin", "outsideMargin" });

  public static int indexOf(String value) {
    return margins.contains(value) ? margins.indexOf(value) : 0;
  }

  public static String nameOf(int index) {
    return margins.nameAt(index);
  }
}
