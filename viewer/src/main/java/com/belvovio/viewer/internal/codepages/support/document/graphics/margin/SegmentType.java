/*
 * Lists the three segment kinds.
 */
package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

public enum SegmentType {
   LINE,
   QUAD,
   CURVE;

   /**
    * Returns a cloned array, so a caller can change it without affecting any other caller.
    */
   public static SegmentType[] copyValues() {
      return (SegmentType[])values().clone();
   }
}
