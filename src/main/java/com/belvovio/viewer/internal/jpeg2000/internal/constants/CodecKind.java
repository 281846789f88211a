/*
 * Defines integer codes for codec kinds, with -1 for an unknown kind, and registers each code
 * under a display name with EnumBase when the class is first initialized. The private constructor
 * keeps the class as a holder of constants only.
 */
package com.belvovio.viewer.internal.jpeg2000.internal.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CodecKind extends EnumBase {
   public static final int UNKNOWN = -1;
   public static final int J2K = 0;
   public static final int JPT = 1;
   public static final int JP2 = 2;
   public static final int JPP = 3;
   public static final int JPX = 4;

   private CodecKind() {
   }

   static {
      EnumBase.register(new CodecKind.Registry());
   }

   private static final class Registry extends PlainEnumInfo {
      Registry() {
         super(CodecKind.class, Integer.class);
         this.addConstant("CodecUnknown", (long)-1);
         this.addConstant("CodecJ2K", (long)0);
         this.addConstant("CodecJpt", (long)1);
         this.addConstant("CodecJp2", (long)2);
         this.addConstant("CodecJpp", (long)3);
         this.addConstant("CodecJpx", (long)4);
      }
   }
}
