/*
 * Registers five named integer constants numbered 0 to 4 with the EnumBase registry when the class
 * loads; the private constructor blocks instances.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class BrushType2 extends EnumBase {
  private BrushType2() {
  }

  static {
    register(new SimpleEnumInfo(BrushType2.class, Integer.class) {{
      addConstant("BrushTypeSolidColor", 0L);
      addConstant("BrushTypeHatchFill", 1L);
      addConstant("BrushTypeTextureFill", 2L);
      addConstant("BrushTypePathGradient", 3L);
      addConstant("BrushTypeLinearGradient", 4L);
    }});
  }
}
