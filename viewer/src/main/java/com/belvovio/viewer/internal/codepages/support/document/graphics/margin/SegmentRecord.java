/*
 * Pairs a segment kind with start and end value arrays. The references are final, but the arrays
 * are stored as passed, so their contents stay mutable.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

public class SegmentRecord {
   public final SegmentType type;
   public final float[] startValues;
   public final float[] endValues;

   public SegmentRecord(SegmentType record, float[] startValues, float[] endValues) {
      this.type = record;
      this.startValues = startValues;
      this.endValues = endValues;
   }
}
