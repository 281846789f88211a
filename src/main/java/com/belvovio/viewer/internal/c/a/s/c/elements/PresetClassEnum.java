/*
 * Registers eight name-to-number pairs, 0 through 7, with EnumHelper when the class is
 * initialized; the private constructor keeps the class from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class PresetClassEnum extends EnumHelper {
  static {
    register(new EnumHelper.SimpleEnumInfo(PresetClassEnum.class, Integer.class) {
      {
        addValue("NotDefined", 0L);
        addValue("pcCustom", 1L);
        addValue("pcEntrance", 2L);
        addValue("pcExit", 3L);
        addValue("pcEmphasis", 4L);
        addValue("pcMotionPath", 5L);
        addValue("pcOleAction", 6L);
        addValue("pcMediaCall", 7L);
      }
    });
  }

  private PresetClassEnum() {
  }
}
