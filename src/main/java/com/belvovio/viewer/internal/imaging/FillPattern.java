/*
 * Defines an enum-like type with seven named constants mapped to integer codes from -1 to 5. They
 * are registered once with EnumBase in a static initializer, and the private constructor blocks
 * outside instances.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class FillPattern extends EnumBase {

  private static final class Constants extends EnumBase.SimpleEnumInfo {
    Constants() {
      super(FillPattern.class, Integer.class);
      addConstant("EMPTY", -1L);
      addConstant("SOLID_BLACK", 0L);
      addConstant("SOLID_WHITE", 1L);
      addConstant("SHADING", 2L);
      addConstant("CROSS_HATCH", 3L);
      addConstant("USER_DEFINED", 4L);
      addConstant("CURRENT", 5L);
    }
  }

  static {
    EnumBase.register(new FillPattern.Constants());
  }

  private FillPattern() {
  }
}
