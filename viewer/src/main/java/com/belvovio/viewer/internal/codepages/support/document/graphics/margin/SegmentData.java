/*
 * Pairs a segment kind with start and end value arrays. The fields are final, but the arrays are
 * stored without copying, so their contents can still change.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

public class SegmentData {
   public final SegmentType type;
   public final float[] startValues;
   public final float[] endValues;

   public SegmentData(SegmentType type, float[] startValues, float[] endValues) {
      this.type = type;
      this.startValues = startValues;
      this.endValues = endValues;
   }
}
