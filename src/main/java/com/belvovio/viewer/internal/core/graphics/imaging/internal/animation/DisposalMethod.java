/*
 * Defines three frame-disposal codes as byte constants. The static initializer hands the inherited
 * register method a registrar whose constructor already holds the names None, Background and
 * Previous, with values 0, 1 and 2 matching the constants.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.animation;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DisposalMethod extends EnumBase {
   public static final byte NONE = 0;
   public static final byte BACKGROUND = 1;
   public static final byte PREVIOUS = 2;

   private DisposalMethod() {
   }

   static {
      register(new DisposalMethod.DisposalMethodRegistrar());
   }

   private static final class DisposalMethodRegistrar extends PlainEnumInfo {
      DisposalMethodRegistrar() {
         super(DisposalMethod.class, Byte.class);
         this.addConstant("None", 0L);
         this.addConstant("Background", 1L);
         this.addConstant("Previous", 2L);
      }
   }
}
