/*
 * Defines five integer codes for export image formats, Jpeg 0 through Svg 4. A static block
 * registers the same names and values with EnumBase; a new member needs both a constant and a
 * matching addMember call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ExportImageFormat extends EnumBase {
   public static final int Jpeg = 0;
   public static final int Png = 1;
   public static final int Bmp = 2;
   public static final int Tiff = 3;
   public static final int Svg = 4;

   /**
    * The constructor is private, so no instances are made and only the constants are used.
    */
   private ExportImageFormat() {
   }

   static {
      EnumBase.register(new EnumBuilder(ExportImageFormat.class, Integer.class) {
         {
            this.addMember("Jpeg", 0L);
            this.addMember("Png", 1L);
            this.addMember("Bmp", 2L);
            this.addMember("Tiff", 3L);
            this.addMember("Svg", 4L);
         }
      });
   }
}
