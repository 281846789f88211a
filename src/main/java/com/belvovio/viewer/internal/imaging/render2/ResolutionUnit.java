package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Resolution units as int constants starting at 1, so 0 is not a registered unit.
 */
public final class ResolutionUnit extends EnumBase {
  /**
   * No absolute unit of measurement. Used for images that may have a non-square aspect ratio (1 to 1)
   * but no meaningful absolute dimensions.
   */
  public static final int NONE = 1;

  /**
   * Inch
   */
  public static final int INCH = 2;

  /**
   * Centimeter
   */
  public static final int CENTIMETER = 3;

  private ResolutionUnit() {
  }

  static {
    EnumBase.register(new Registration());
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(ResolutionUnit.class, Integer.class);
      addConstant("None", NONE);
      addConstant("Inch", INCH);
      addConstant("Centimeter", CENTIMETER);
    }
  }
}
