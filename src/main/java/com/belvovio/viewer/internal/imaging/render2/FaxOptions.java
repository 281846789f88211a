/*
 * Integer constants for CCITT fax options registered with EnumBase; ENCODING_2D, UNCOMPRESSED and
 * FILL_BITS are distinct powers of two, each its own bit, while UNKNOWN is -1.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * CCITT Options
 */
final class FaxOptions extends EnumBase {
  public static final int UNKNOWN = -1;
  public static final int ENCODING_2D = 1;
  public static final int UNCOMPRESSED = 2;
  public static final int FILL_BITS = 4;

  private FaxOptions() {
  }

  static {
    EnumBase.register(new FaxOptions.Registration());
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(FaxOptions.class, Integer.class);
      addConstant("Unknown", UNKNOWN);
      addConstant("Encoding2D", ENCODING_2D);
      addConstant("Uncompressed", UNCOMPRESSED);
      addConstant("Fillbits", FILL_BITS);
    }
  }
}
