/*
 * DerivedType built with argument 2 that reports type code 19.
 */
package com.belvovio.viewer.internal.schema.types;

public class IntType extends DerivedType {
   @Override
   public int getTypeCode() {
      return 19;
   }

   public IntType() {
      super(2);
   }
}
