/*
 * Defines eight integer codes for image formats, from Jpeg 0 to Unknown 7. A static block
 * registers each name with the same value through EnumBase. The constants and the registered
 * values must be kept equal when a member is added or renumbered.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ImageFormat2 extends EnumBase {
   public static final int Jpeg = 0;
   public static final int Png = 1;
   public static final int Bmp = 2;
   public static final int Gif = 3;
   public static final int Tiff = 4;
   public static final int Svg = 5;
   public static final int Svgz = 6;
   public static final int Unknown = 7;

   private ImageFormat2() {
   }

   static {
      EnumBase.register(new EnumBuilder(ImageFormat2.class, Integer.class) {
         {
            this.addMember("Jpeg", 0L);
            this.addMember("Png", 1L);
            this.addMember("Bmp", 2L);
            this.addMember("Gif", 3L);
            this.addMember("Tiff", 4L);
            this.addMember("Svg", 5L);
            // Svgz has its own code, 6 against 5 for Svg, so the two formats are told apart by
            // number.
            this.addMember("Svgz", 6L);
            this.addMember("Unknown", 7L);
         }
      });
   }
}
