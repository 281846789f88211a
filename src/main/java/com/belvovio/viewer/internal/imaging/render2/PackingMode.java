/*
 * Integer constants for no, byte or word packing, registered with EnumBase along with their
 * display names in a static initializer that runs when the class is first initialized.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PackingMode extends EnumBase {
  /**
   * No packing.
   */
  public static final int NO = 0;

  /**
   * Byte packing.
   */
  public static final int BYTE = 1;

  /**
   * Word packing.
   */
  public static final int WORD = 2;

  private PackingMode() {
  }

  static {
    EnumBase.register(new Registration());
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(PackingMode.class, Integer.class);
      addConstant("No", NO);
      addConstant("Byte", BYTE);
      addConstant("Word", WORD);
    }
  }
}
