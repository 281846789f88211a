/*
 * Defines three color-source codes, foreground 0, background 1 and user color 2, and registers
 * their display names with EnumBase through ColorSourceInfo when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorSource extends EnumBase {
   public static final int foreground = 0;
   public static final int background = 1;
   public static final int userColor = 2;

   private ColorSource() {
   }

   static {
      register(new ColorSourceInfo());
   }

   private static final class ColorSourceInfo extends ConstantEnumBuilder {
      ColorSourceInfo() {
         super(ColorSource.class, Integer.class);
         // The values passed here must match the int fields above.
         this.addConstant("Foreground", 0L);
         this.addConstant("Background", 1L);
         this.addConstant("UserColor", 2L);
      }
   }
}
