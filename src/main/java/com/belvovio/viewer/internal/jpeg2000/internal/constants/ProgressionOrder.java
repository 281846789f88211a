/*
 * Defines integer codes 0 to 4 for the five progression orders plus -1 for unknown, and registers
 * them by name with EnumBase on class initialization. The private constructor leaves the class as
 * a constant holder; the registry names for 0 to 4 match the field names.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ProgressionOrder extends EnumBase {
   public static final int UNKNOWN = -1;
   public static final int LRCP = 0;
   public static final int RLCP = 1;
   public static final int RPCL = 2;
   public static final int PCRL = 3;
   public static final int CPRL = 4;

   private ProgressionOrder() {
   }

   static {
      EnumBase.register(new ProgressionOrder.Registry());
   }

   private static final class Registry extends PlainEnumInfo {
      Registry() {
         super(ProgressionOrder.class, Integer.class);
         this.addConstant("ProgUnknown", (long)-1);
         this.addConstant("LRCP", (long)0);
         this.addConstant("RLCP", (long)1);
         this.addConstant("RPCL", (long)2);
         this.addConstant("PCRL", (long)3);
         this.addConstant("CPRL", (long)4);
      }
   }
}
