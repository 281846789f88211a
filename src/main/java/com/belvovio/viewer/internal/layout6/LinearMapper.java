/*
 * Maps a DateValue onto a float axis linearly, as offset plus elapsed time from origin times scale
 * divided by divisor.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

final class LinearMapper {
   private final float scale;
   private final float divisor;
   private final DateValue origin = new DateValue();
   private final float offset;

   public LinearMapper(DateValue start, float offset, float scale, float divisor) {
      // Copied into its own DateValue so later changes to start do not shift origin.
      start.copyTo(this.origin);
      this.offset = offset;
      this.scale = scale;
      this.divisor = divisor;
   }

   public final float map(DateValue point) {
      // Example: elapsed 10, scale 2, divisor 4 and offset 5 give 5 + 10 × 2 / 4 = 10.
      double elapsed = DateValue.difference(point, this.origin).getTotal();
      return (float)((double)this.offset + (elapsed * (double)this.scale / (double)this.divisor));
   }
}
