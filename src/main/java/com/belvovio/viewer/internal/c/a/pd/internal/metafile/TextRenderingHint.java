/*
 * Declares six text rendering hints as int constants 0 to 5 and, at class load, registers the same
 * values with EnumBase under display names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.metafile;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class TextRenderingHint extends EnumBase {
   public static final int systemDefault = 0;
   public static final int singleBitPerPixelGridFit = 1;
   public static final int singleBitPerPixel = 2;
   public static final int antiAliasGridFit = 3;
   public static final int antiAlias = 4;
   public static final int clearTypeGridFit = 5;

   /**
    * The private constructor prevents instances; the class is used only through its static
    * members.
    */
   private TextRenderingHint() {
   }

   static {
      // Each addConstant value must equal the matching int field; GraphicsState's default
      // textQuality of 4 equals antiAlias.
      EnumBase.register(new EnumBase.EnumBuilder(TextRenderingHint.class, Integer.class) {
         {
            this.addConstant("SystemDefault", 0L);
            this.addConstant("SingleBitPerPixelGridFit", 1L);
            this.addConstant("SingleBitPerPixel", 2L);
            this.addConstant("AntiAliasGridFit", 3L);
            this.addConstant("AntiAlias", 4L);
            this.addConstant("ClearTypeGridFit", 5L);
         }
      });
   }
}
