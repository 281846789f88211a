/*
 * Parses a restart-interval segment: the two-byte length is skipped, and the following big-endian
 * short becomes the interval.
 */
package com.belvovio.viewer.internal.jpeg2;

public class RestartIntervalSegment {
   private int interval;

   public int getInterval() {
      return this.interval;
   }

   public void setInterval(int value) {
      this.interval = value;
   }

   public static RestartIntervalSegment read(JpegBitReader reader) {
      RestartIntervalSegment segment = new RestartIntervalSegment();
      // Skip the segment length
      reader.skip(2);
      int value = 0;
      int[] valueHolder = new int[]{0};
      reader.readUnsignedShort(valueHolder);
      value = valueHolder[0];
      // Masking to 16 bits keeps the interval within 0..65535.
      segment.setInterval(valueHolder[0] & '\uffff');
      return segment;
   }
}
