/*
 * Formula function that ignores its context and returns today's date without its time part, passed
 * through TypeHelper.cloneIfCloneable.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class RoundedValueFunction extends ElementBase2 {

   public RoundedValueFunction() {
      super(StringDecoder.decode(new byte[]{}));
   }

   @Override
   public Token copyValue() {
      return new RoundedValueFunction();
   }

   @Override
   public Object resolveValue(Object context) {
      return TypeHelper.cloneIfCloneable(DateValue.now().getDatePart());
   }
}
