package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Pen alignment values as int constants 0 to 4, registered with display names under EnumBase.
 */
public final class PenAlignment extends EnumBase {

  /**
   * The position of the pen is centered over the theoretical line
   * in world coordinates that has zero width.
   */
  public static final int CENTER = 0;
  /**
   * The pen is positioned so that it is completely inside
   * the theoretical line in world coordinates
   * that is being stroked.
   */
  public static final int INSET = 1;
  /**
   * The pen is positioned so that it is completely outside
   * the theoretical line in world coordinates
   * that is being stroked.
   */
  public static final int OUTSET = 2;
  /**
   * The pen is positioned so that it is completely
   * on the left side of the theoretical line
   * in world coordinates that is being stroked.
   */
  public static final int LEFT = 3;
  /**
   * The pen is positioned so that it is completely
   * on the right side of the theoretical line
   * in world coordinates that is being stroked.
   */
  public static final int RIGHT = 4;

  static {
    // Runs once when the class loads, so the names are registered before any lookup through this
    // class.
    EnumBase.register(new Registration());
  }

  private PenAlignment() {
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(PenAlignment.class, Integer.class);
      addConstant("Center", CENTER);
      addConstant("Inset", INSET);
      addConstant("Outset", OUTSET);
      addConstant("Left", LEFT);
      addConstant("Right", RIGHT);
    }
  }
}
