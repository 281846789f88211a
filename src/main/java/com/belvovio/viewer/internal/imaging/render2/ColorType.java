package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Pixel layout kinds as int constants 0 to 2.
 */
public final class ColorType extends EnumBase {
  /**
   * Each pixel is an R,G,B triple
   */
  public static final int RGB = 0;

  /**
   * Each pixel is a palette index
   */
  public static final int INDEXED = 1;

  /**
   * Each pixel is a grayscale sample
   */
  public static final int GRAY_SCALE = 2;

  private ColorType() {
  }

  static {
    EnumBase.register(new Registration());
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(ColorType.class, Integer.class);
      addConstant("Rgb", RGB);
      addConstant("Indexed", INDEXED);
      addConstant("GrayScale", GRAY_SCALE);
    }
  }
}
