/*
 * Registers three named integer constants, 0 to 2, with the EnumBase registry in a static
 * initializer; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ImageDataType extends EnumBase {
  private ImageDataType() {
  }

  static {
    register(new SimpleEnumInfo(ImageDataType.class, Integer.class) {{
      addConstant("ImageDataTypeUnknown", 0L);
      addConstant("ImageDataTypeBitmap", 1L);
      addConstant("ImageDataTypeMetafile", 2L);
    }});
  }
}
