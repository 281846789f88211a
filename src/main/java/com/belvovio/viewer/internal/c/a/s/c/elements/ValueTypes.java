/*
 * Maps the value type names integer, decimal, double and boolean to indices and back, through one
 * shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ValueTypes {
   private static final StringIndex typeNames = new StringIndex(1, new String[]{"integer", "decimal", "double", "boolean"});

   /**
    * Names not in the table map to 0, not to an index from the table.
    */
   public static int lookupTypeIndex(String value) {
      return typeNames.contains(value) ? typeNames.indexOf(value) : 0;
   }

   public static String lookupTypeName(int valueTypeIndex) {
      return typeNames.nameAt(valueTypeIndex);
   }
}
