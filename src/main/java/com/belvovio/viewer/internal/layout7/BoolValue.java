/*
 * Boolean number value reporting type 4, converting true and false to 1.0 and 0.0, and to "1" and
 * "0".
 */
package com.belvovio.viewer.internal.layout7;

final class BoolValue extends NumberValue {
   private boolean value;

   BoolValue(boolean value) {
      this.value = value;
   }

   @Override
   final double asDouble() {
      return this.value ? 1.0 : 0.0;
   }

   @Override
   final boolean asBoolean() {
      return this.value;
   }

   @Override
   final String asString() {
      return this.value ? "1" : "0";
   }

   @Override
   final int getType() {
      return 4;
   }
}
