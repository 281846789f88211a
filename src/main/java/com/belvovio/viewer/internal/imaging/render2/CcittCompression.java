/*
 * Integer constants for CCITT compression modes, each registered with EnumBase along with a
 * display name.
 */
package com.belvovio.viewer.internal.imaging.render2;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * CCITT compression modes.
 */
public final class CcittCompression extends EnumBase {

  public static final int CCITT_RLE = 2;
  public static final int CCITT_FAX3 = 3;
  /**
   * CCITT_TIFF4 and CCITT_TIFF6 share the values of CCITT_FAX3 and CCITT_FAX4, and each alias is
   * still registered under its own name.
   */
  public static final int CCITT_TIFF4 = CCITT_FAX3;
  public static final int CCITT_FAX4 = 4;
  public static final int CCITT_TIFF6 = CCITT_FAX4;
  public static final int CCITT_RLE_W = 32771;



  private CcittCompression() {
  }

  static {
    EnumBase.register(new CcittCompression.Registration());
  }

  private static final class Registration extends PlainEnumInfo {
    Registration() {
      super(CcittCompression.class, Integer.class);
      addConstant("CcittRle", CCITT_RLE);
      addConstant("CcittFax3", CCITT_FAX3);
      addConstant("CcittTiff4", CCITT_TIFF4);
      addConstant("CcittFax4", CCITT_FAX4);
      addConstant("CcittTiff6", CCITT_TIFF6);
      addConstant("CcittRleW", CCITT_RLE_W);
    }
  }
}
