/*
 * Integer codes for form field kinds, returned by FormField.getFieldType. They are registered with
 * EnumBase at class load so that each code has a name, and 0 maps to "Btn". CheckBoxField uses 0
 * and TextField uses 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.forms;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FieldType extends EnumBase {
   public final static int button = 0;
   public final static int text = 1;
   public final static int kind2 = 2;
   public final static int kind3 = 3;

   static {
      EnumBase.register(new EnumBase.EnumBuilder(FieldType.class, Integer.class) {
         {            addValue("Btn", 0L);
            addValue("", 1L);
            addValue("", 2L);
            addValue("", 3L);
         }
      });
   }

   private FieldType() {   }
}
