/*
 * Maps transition-effect names to integer codes and back through one StringIndex built once in the
 * static block.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TransitionTypes {
  private static final StringIndex transitionNames;

  /**
   * Unknown names give 0 rather than whatever the index would return for them; nameOf passes the
   * code straight to nameAt.
   */
  public static int indexOf(String name) {
    return transitionNames.contains(name) ? transitionNames.indexOf(name) : 0;
  }

  public static String nameOf(int type) {
    return transitionNames.nameAt(type);
  }

  static {
    transitionNames = new StringIndex(1, new String[] { "none", "fade", "move", "stripes", "open", "close", "dissolve", "wavyline", "random", "lines", "laser", "appear", "hide", "move-short", "checkerboard", "rotate", "stretch" });
  }
}
