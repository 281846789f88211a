/*
 * Registers three short flag constants through a FlagsEnumInfo. Their values 0x4000, 0x1000 and
 * 0x0800 are distinct single bits, so they can be OR-ed together without overlap.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus;

import com.belvovio.viewer.internal.delegates.EnumBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.RuntimeTypeAnnotation;

@RuntimeTypeAnnotation
public final class EmfPlusFlags extends EnumBase {
  private EmfPlusFlags() {
  }

  static {
    register(new FlagsEnumInfo(EmfPlusFlags.class, Short.class) {{
      addConstant("C", 0x4000L);
      addConstant("R", 0x1000L);
      addConstant("P", 0x0800L);
    }});
  }
}
