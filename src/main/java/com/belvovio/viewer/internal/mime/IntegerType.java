/*
 * Enumeration-like class with no instances. Its static initializer registers three named values,
 * 0, 1 and 2, with EnumDefinitions, backed by Integer.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumDefinitions;

public final class IntegerType extends EnumDefinitions {
   private IntegerType() {
   }

   static {
      // Registration runs once, when the class is first initialized.
      EnumDefinitions.register(new EnumDefinitions.EnumValueBuilder(IntegerType.class, Integer.class) {
         {
            this.addValue(XorStrings.decode(new byte[0]), 0L);
            this.addValue(XorStrings.decode(new byte[0]), 1L);
            this.addValue(XorStrings.decode(new byte[0]), 2L);
         }
      });
   }
}
