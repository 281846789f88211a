/*
 * Exposes a fixed window of a byte array, starting at start and length bytes long, as a ByteSink;
 * writeBytes copies a run of bytes out of that window into a caller's array.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.core.model.layout.exceptions.ArgumentException2;

final class ByteSlice implements ByteSink {
   private final int length;
   private final byte[] data;
   private final int start;

   public ByteSlice(byte[] data, int start, int length) {
      this.data = data;
      this.start = start;
      this.length = length;
   }

   @Override
   public final void writeBytes(byte[] target, int sourceOffset, int targetOffset, int count) {
      // Offsets are relative to start, and sourceOffset and count are each checked against the
      // window length before any copy.
      if (sourceOffset > this.getPosition()) {
         throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
      } else if (count > this.getPosition()) {
         throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
      } else {
         // Example: with start 8, sourceOffset 2 and count 3, bytes 10 to 12 of data land at
         // target[targetOffset] onward.
         BaseArray.copyArrayRange(BaseArray.wrap(this.data), this.start + sourceOffset, BaseArray.wrap(target), targetOffset, count);
      }
   }

   @Override
   public final int getPosition() {
      return this.length;
   }
}
