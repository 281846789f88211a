/*
 * Defines the two blend-operation codes as byte constants. A static initializer names them
 * "Source" and "Over" with values 0 and 1 in a registrar bound to this class and the Byte type,
 * then passes it to the inherited register method.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.animation;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BlendOperation extends EnumBase {
   public static final byte SOURCE = 0;
   public static final byte OVER = 1;

   private BlendOperation() {
   }

   static {
      BlendOperation.BlendOperationRegistrar registrar = new BlendOperation.BlendOperationRegistrar();
      registrar.defineConstant("Source", 0);
      registrar.defineConstant("Over", 1);
      register(registrar);
   }

   private static final class BlendOperationRegistrar extends PlainEnumInfo {
      BlendOperationRegistrar() {
         super(BlendOperation.class, Byte.class);
      }

      void defineConstant(String name, int value) {
         super.addConstant(name, value);
      }
   }
}
