/*
 * Holds drawing options for a PathShape3 as package-visible fields, with defaults such as an angle
 * of 36, labels, markers and smoothing on, and offsets 3.5, -3.5 and 25.
 */
package com.belvovio.viewer.internal.shapes;

class LineStyle {
   private PathShape3 source;
   boolean autoSize = false;
   float[] positions;
   boolean reversed = false;
   float angle = 36.0F;
   float[] xValues;
   float[] yValues;
   int[] xIndexes;
   int[] yIndexes;
   boolean showLabels = true;
   boolean showMarkers = true;
   boolean smooth = true;
   float minValue;
   float maxValue;
   float step;
   float[] offsets = new float[]{3.5F, -3.5F, 25.0F};

   public LineStyle(PathShape3 source) {
      this.source = source;
   }
}
