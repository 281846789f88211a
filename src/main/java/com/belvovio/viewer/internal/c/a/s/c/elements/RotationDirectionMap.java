/*
 * Converts rotation direction strings to integer codes and back using a shared StringIndex;
 * parsing returns 0 for any string the index does not contain.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class RotationDirectionMap {
  private static final StringIndex ROTATION_DIRECTIONS = new StringIndex(1, new String[]{"clockwise", "counter-clockwise"});

  public static int parseRotationDirection(String direction) {
    return ROTATION_DIRECTIONS.contains(direction) ? ROTATION_DIRECTIONS.indexOf(direction) : 0;
  }

  public static String formatRotationDirection(int direction) {
    return ROTATION_DIRECTIONS.nameAt(direction);
  }

}
