/*
 * Adjusts a side-by-side chart plot layout in two modes, chosen by whether the chart's node type
 * is 14. In that mode, adjustLayout2 rescales rotation per cell and may move the area down by
 * computeOffset. Otherwise the vertical scale is split per series, capped at three quarters of the
 * horizontal scale in onReset and centred, and the rotation angle is fixed at 90. The series count
 * is one less than the chart's row count.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class VerticalLabelLayout extends PerspectiveView {
   VerticalLabelLayout(ChartContext context, MathNode2 node, TableContext table, BoundsRect bounds, boolean flag) throws Exception {
      super(context, node, table, bounds, flag);
   }

   /**
    * Only the height beyond 0.42 times the width counts. Width 100 and height 60 give 18 in excess
    * and an offset of 4.5, while height 40 gives 0.
    */
   static float computeOffset(float width, float height) {
      if(height / width > 0.42D) {
         float excess = height - 0.42F * width;
         return excess / 4.0F;
      } else {
         return 0.0F;
      }
   }

   @Override
   final protected void adjustLayout2() {
      if(this.isRotatedText()) {
         // The rotation is updated with the horizontal scale divided by the chart's maximum cell
         // count.
         this.updateRotation(this.getScaleX() / this.chart.getMaxCells());
         if(!this.isClipToBounds() && this.isRotatedText()) {
            float offset = computeOffset(this.bounds.getWidth(), this.bounds.getHeight());
            this.top += offset;
            this.bottom += offset;
         }
      } else {
         // In unrotated mode the horizontal scale is dropped and the vertical scale becomes a
         // per-series share.
         this.scaleX = 0.0F;
         this.scaleY = this.getScaleY() / this.getSeriesCount();
      }

   }

   @Override
   final protected void onReset() throws Exception {
      super.onReset();

      if(!this.isRotatedText()) {
         float stacked;
         // Limits the stacked extent to three quarters of the available width
         if((stacked = this.scaleY * this.getSeriesCount()) > this.getScaleX() * 3.0F / 4.0F) {
            float limit = this.getScaleX() * 3.0F / 4.0F;
            this.scaleY = limit / this.getSeriesCount();
            // The bottom edge is pushed toward the centre from one side or the other depending on
            // the leading axis group, and top mirrors it within the clip height.
            this.bottom = this.leadingAxis.getEffectiveGroup() == 0
                  ? Math.max(this.bottom, (this.getClipState().getHeight() - limit) / 2.0F)
                  : Math.min(this.bottom, (this.getClipState().getHeight() - limit) / 2.0F);
            this.top = this.getClipState().getHeight() - this.bottom;
            return;
         }

         // Below the cap the area is centred horizontally. With an X scale of 100, a Y scale of 20
         // and 3 series, stacked is 60, so left and right move by 10. With a Y scale of 30 the
         // stack would be 90, over the limit of 75, so the Y scale drops to 25 and the early
         // return skips this shift.
         float shift = (this.getScaleX() - stacked * 4.0F / 3.0F) / 2.0F;
         this.left += shift;
         this.right += shift;
      }

   }

   @Override
   final protected void adjustLayout() {
   }

   @Override
   protected final int getRotationAngle() {
      return this.isRotatedText()?super.getRotationAngle():90;
   }

   @Override
   protected final int getSeriesCount() {
      return this.chart.getRows().getCount() - 1;
   }

   @Override
   final protected boolean isSideBySide() {
      return true;
   }

   private boolean isRotatedText() {
      return this.chart.nodeType() == 14;
   }
}
