/*
 * An integer key extended with a mutable timestamp. Two keys match only when the other is also a
 * TimestampKey and both the integer value and the timestamp are equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class TimestampKey extends IntegerKey implements WheelFill {
   private long timestamp;

   TimestampKey(int value) {
      super(value);
   }

   @Override
   public final long getTimestamp() {
      return this.timestamp;
   }

   @Override
   public final void setTimestamp(long value) {
      this.timestamp = value;
   }

   @Override
   boolean equalsValue(OperationKey other) {
      return TypeUtil.isInstance(other, TimestampKey.class)?this.isSameKey((WheelFill)other):false;
   }

   final boolean isSameKey(WheelFill other) {
      if(other == null) {
         return false;
      } else {
         // The cast assumes any non-null argument is a TimestampKey. equalsValue checks that
         // before calling, but a direct caller passing another WheelFill gets a
         // ClassCastException.
         TimestampKey key = (TimestampKey)other;
         return this.value == key.value && this.timestamp == key.timestamp;
      }
   }
}
