/*
 * Maps shape-type names to integer codes and back through one StringIndex built in the static
 * block.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ShapeTypes {
  private static final StringIndex shapeTypeNames;

  /**
   * Names absent from the index give 0 instead of the index's own result.
   */
  public static int indexOf(String name) {
    return shapeTypeNames.contains(name) ? shapeTypeNames.indexOf(name) : 0;
  }

  public static String nameOf(int type) {
    return shapeTypeNames.nameAt(type);
  }

  static {
    shapeTypeNames = new StringIndex(1, new String[] { "none", "normal", "data", "all", "origin", "button", "topRight" });
  }
}
