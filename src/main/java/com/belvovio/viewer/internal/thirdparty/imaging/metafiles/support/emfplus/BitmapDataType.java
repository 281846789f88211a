/*
 * Registers two named integer constants, 0 and 1, with the EnumBase registry in a static block;
 * the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class BitmapDataType extends EnumBase {
  private BitmapDataType() {
  }

  static {
    register(new SimpleEnumInfo(BitmapDataType.class, Integer.class) {{
      addConstant("BitmapDataTypePixel", 0L);
      addConstant("BitmapDataTypeCompressed", 1L);
    }});
  }
}
