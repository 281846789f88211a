/*
 * Defines integer codes for color spaces, from -1 for unknown and 0 for unspecified up to 5, and
 * registers each under a name with EnumBase when the class is initialized. The nested Registry
 * repeats every field value, so both must change together.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorSpace2 extends EnumBase {
   public static final int UNKNOWN = -1;
   public static final int UNSPECIFIED = 0;
   public static final int SRGB = 1;
   public static final int GRAY = 2;
   public static final int SYCC = 3;
   public static final int EYCC = 4;
   public static final int CMYK = 5;

   private ColorSpace2() {
   }

   static {
      EnumBase.register(new ColorSpace2.Registry());
   }

   private static final class Registry extends PlainEnumInfo {
      Registry() {
         super(ColorSpace2.class, Integer.class);
         this.addConstant("Unknown", (long)-1);
         this.addConstant("Unspecified", (long)0);
         this.addConstant("SRgb", (long)1);
         this.addConstant("Gray", (long)2);
         this.addConstant("SYcc", (long)3);
         this.addConstant("EYcc", (long)4);
         this.addConstant("Cmyk", (long)5);
      }
   }
}
