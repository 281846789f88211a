/*
 * Lays out and draws a 3D chart in oblique projection on top of CartesianPlane: each series is
 * pushed back by a fixed per-series offset (scaleX, scaleY), and the offset summed over all series
 * maps a front-plane point to the back plane. Layout hooks first remove the depth extrusion from
 * the insets, then recompute the offsets with resetScale and updateRotation, then add the
 * extrusion back; the removal must use the old offsets. Drawing hooks use the back-plane
 * translation for the walls, floor, gridlines, the series-depth axis with its ticks and labels,
 * and three-point lines. Points travel as packed longs whose low 32 bits hold the x float bits.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class PerspectiveView extends CartesianPlane {
   private Matrix3 transform;
   protected float scaleX;
   protected float scaleY;
   private boolean labelWidthCached;
   private float labelWidth;
   private boolean scaleFactorSet;
   private float scaleFactor;
   private float heightPerSeries;

   PerspectiveView(ChartContext chartContext, MathNode2 node, TableContext tableContext, BoundsRect area, boolean flag) throws Exception {
      super(chartContext, node, tableContext, area, flag);
      // Non-right-angle axes only raise a warning; layout still goes on with the oblique
      // projection.
      if (!this.getFontMetrics().isRightAngleAxes()) {
         this.context.getSettings().getWarningCallback().warn(1, 2, "Perspective view of 3D charts is not supported.");
      }

   }

   @Override
   public final void close() throws Exception {
      super.close();
      // Runs after the base close so the insets it has settled are raised to at least the depth
      // extrusion on each side.
      this.clampBounds();
   }

   @Override
   public final long[] getLongIndices(Series series) throws Exception {
      long[] points = new long[series.getPointCount()];

      for(int i = 0; i < series.getPointCount(); ++i) {
         ComparableValue value = series.getValues().get(i);
         ComparableValue category;
         // Points with no category or a null/NaN value keep the default 0 in the result array.
         if ((category = series.getCategoryData().get(i)) != null && !ComparableValue.isNullOrNan(value)) {
            double pointValue = value.getValue();
            double categoryValue = category.getValue();
            points[i] = this.getPointY(pointValue, categoryValue, true);
         }
      }

      return points;
   }

   @Override
   public final void endGroup() throws Exception {
      // The four front-plane corners at the axis extremes; the back-plane corners below are the
      // same points moved by the full depth translation.
      long minMin = this.getPointAt(this.leadingAxis.getScaling().getMinValue(), this.trailingAxis.getScaling().getMinValue());
      long maxMin = this.getPointAt(this.leadingAxis.getScaling().getMaxValue(), this.trailingAxis.getScaling().getMinValue());
      long minMax = this.getPointAt(this.leadingAxis.getScaling().getMinValue(), this.trailingAxis.getScaling().getMaxValue());
      long maxMax = this.getPointAt(this.leadingAxis.getScaling().getMaxValue(), this.trailingAxis.getScaling().getMaxValue());
      long backMinMin = this.getTransform().transformPoint(minMin);
      long backMaxMin = this.getTransform().transformPoint(maxMin);
      long backMinMax = this.getTransform().transformPoint(minMax);
      long backMaxMax = this.getTransform().transformPoint(maxMax);
      // The back wall is filled at 100 with the solid style and spans only back-plane corners.
      if (this.chartModel.getBackWall() != null) {
         ShapeAttributes borders = this.chartModel.getBackWall().getBorders();
         this.drawPlane(backMinMin, backMaxMin, backMaxMax, backMinMax, borders, this.chartModel.getBackWall().getFrameSettings(), 100, false);
      }

      // The side wall joins the leading-minimum edge of the front plane to the same edge on the
      // back plane, filled at 50 and shaded.
      if (this.chartModel.getSideWall() != null) {
         ShapeAttributes borders = this.chartModel.getSideWall().getBorders();
         this.drawPlane(minMin, minMax, backMinMax, backMinMin, borders, this.chartModel.getSideWall().getFrameSettings(), 50, true);
      }

      // In reversed layout a plane in floor format is drawn along the trailing maximum edge when
      // that axis is orientation-reversed, otherwise along the trailing minimum edge.
      if (this.reversed) {
         if (this.trailingAxis.isOrientationReversed()) {
            this.drawPlane(minMax, maxMax, backMaxMax, backMinMax, this.getLegend().getBorders(), this.getLegend().getFrameSettings(), 75, true);
         } else {
            this.drawPlane(minMin, maxMin, backMaxMin, backMinMin, this.getLegend().getBorders(), this.getLegend().getFrameSettings(), 75, true);
         }
      }

      // The floor is skipped only when reversed and the trailing axis crosses at its minimum; with
      // a non-orientation-reversed trailing axis that edge matches the plane drawn just above.
      if (!this.reversed || !DoubleComparer.areEqual(this.trailingAxis.getScaling().getCrossesAt(), this.trailingAxis.getScaling().getMinValue())) {
         this.drawFloor();
      }

   }

   @Override
   protected final void clampInsets() throws Exception {
      // With exactly one group the base inset clamping is left out.
      if (!this.isSingleSeries()) {
         super.clampInsets();
      }

   }

   private void drawFloor() throws Exception {
      // The floor runs along the axis crossing: at the trailing crossesAt across the leading range
      // when reversed, otherwise at the leading crossesAt across the trailing range.
      long start = this.reversed ? this.getPointAt(this.leadingAxis.getScaling().getMinValue(), this.trailingAxis.getScaling().getCrossesAt()) : this.getPointAt(this.leadingAxis.getScaling().getCrossesAt(), this.trailingAxis.getScaling().getMinValue());
      long end = this.reversed ? this.getPointAt(this.leadingAxis.getScaling().getMaxValue(), this.trailingAxis.getScaling().getCrossesAt()) : this.getPointAt(this.leadingAxis.getScaling().getCrossesAt(), this.trailingAxis.getScaling().getMaxValue());
      long backStart = this.getTransform().transformPoint(start);
      long backEnd = this.getTransform().transformPoint(end);
      this.drawPlane(start, end, backEnd, backStart, this.getLegend().getBorders(), this.getLegend().getFrameSettings(), 75, true);
   }

   private void drawPlane(long first, long second, long third, long fourth, ShapeAttributes borders, RenderSettings settings, int percent, boolean shaded) throws Exception {
      DecorationRenderer plane = this.createPlane(first, second, third, fourth, borders, settings, shaded);
      // The percent (100 back wall, 75 floor, 50 side wall) goes into the fill through withPercent
      // after the plane is already added to column 0.
      plane.setFill(ShapeRenderer4.withPercent(plane.getFill(), percent));
   }

   @Override
   protected final void onAxisBInit() throws Exception {
      // Without title text no title shape is added to column 10.
      if (this.chartModel.getTitle().getText() == null) {
         return;
      }

      this.context.getColumnAt(10).addChild(super.createAxisTitle());
   }

   @Override
   public final BoundsRect getPathState() {
      // The rectangle grows by the full depth extrusion: a negative scaleX extends it left and a
      // positive scaleY extends it up. Example: left 10, scaleX -4, three series gives x = -2 and
      // width getScaleX() + 12.
      float x = this.scaleX < 0.0F ? this.left + this.scaleX * (float)this.getSeriesCount() : this.left;
      float y = this.scaleY > 0.0F ? this.top - this.scaleY * (float)this.getSeriesCount() : this.top;
      float width = this.getScaleX() + Math.abs(this.scaleX) * (float)this.getSeriesCount();
      float height = this.getScaleY() + Math.abs(this.scaleY) * (float)this.getSeriesCount();
      return new BoundsRect(x, y, width, height);
   }

   @Override
   public final Matrix3 getGlyphRun(int index, int offset) {
      // Integer division gives the level (0 for 0..99, 1 for 100..199); the fraction is the raw
      // offset over 200. Example: index 2, offset 150 gives level 1, fraction 0.75, dx =
      // scaleX/2*0.75 + 2*scaleX = 2.375*scaleX.
      int level = offset / 100;
      float fraction = (float)offset / 200.0F;
      float dx = this.scaleX / (float)(level + 1) * fraction + this.scaleX * (float)index;
      float dy = this.scaleY / (float)(level + 1) * fraction + this.scaleY * (float)index;
      Matrix3 matrix;
      (matrix = new Matrix3()).translate(dx, -dy, 0);
      return matrix;
   }

   @Override
   public final Matrix3 getGlyphAt(int offset) {
      int level = offset / 100;
      // One full per-series offset for offsets below 100, half of it for 100..199, and so on.
      float dx = this.scaleX / (float)(level + 1);
      float dy = this.scaleY / (float)(level + 1);
      Matrix3 matrix;
      (matrix = new Matrix3()).translate(dx, -dy, 0);
      return matrix;
   }

   @Override
   protected void onReset() throws Exception {
      // With several series, shrinking the width by the scale factor is split evenly; example:
      // getScaleX() 200, factor 0.8 gives a 20 shift on both edges.
      if (this.getSeriesCount() > 1) {
         float shift = (this.getScaleX() - this.getScaleX() * this.getScaleFactor()) / 2.0F;
         this.right += shift;
         this.left += shift;
      }

      this.adjustLayout();
   }

   protected void adjustLayout() throws Exception {
      // Runs only when the trailing scale ratio is at least 1, chart options exist and there is at
      // least one series.
      if (!DoubleComparer.isLess(this.trailingAxis.getScaling().getScaleRatio(), 1.0F) && this.getChartOptions() != null && this.getSeriesCount() != 0) {
         // The extrusion is removed with the old offsets, the offsets recomputed, then the new
         // extrusion added; swapping these would leave the insets off by the change in offset.
         this.shiftBothAxes(-1.0F);
         this.shiftHeight(-1.0F);
         this.resetScale();
         this.shiftBothAxes(1.0F);
         this.shiftHeight(1.0F);
         if (this.isSingleSeries()) {
            this.centerLayout();
         } else {
            // Vertical centering uses a third of the bounds height for one series and half for
            // more. Example: getScaleY() 300, bounds height 400, one series gives offset (300 -
            // 133.3)/2 ≈ 83.3 added to top and bottom.
            float ratio = this.getSeriesCount() == 1 ? 0.33333334F : 0.5F;
            float offset = (this.getScaleY() - this.bounds.getHeight() * ratio) / 2.0F;
            this.top += offset;
            this.bottom += offset;
            this.adjustRotationOffset(FloatBits.getHigh(this.getCachedLabelSpan()) + this.leadingAxis.getTextHeight());
            // A negative bottom inset is folded into top and the offsets recomputed for the new
            // height.
            if (DoubleComparer.isLess(this.bottom, 0.0F)) {
               this.top += this.bottom;
               this.bottom = 0.0F;
               this.resetScale();
            }

         }
      }
   }

   @Override
   protected final void layoutHorizontalLabels() throws Exception {
      super.layoutHorizontalLabels();
      // Unlike layoutVerticalLabels, no extrusion is removed first here; only width and depth are
      // added after the recompute.
      this.resetScale();
      this.shiftBothAxes(1.0F);
   }

   @Override
   protected final void layoutVerticalLabels() throws Exception {
      super.layoutVerticalLabels();
      // When clipping to bounds, top and bottom are both reset to the cursor margin before the
      // extrusion is redone.
      if (this.isClipToBounds()) {
         this.top = this.context.getCursor().margin;
         this.bottom = this.context.getCursor().margin;
      }

      this.shiftBothAxes(-1.0F);
      this.resetScale();
      this.shiftBothAxes(1.0F);
      this.shiftHeight(1.0F);
   }

   @Override
   protected final DrawingShape buildAxisA() throws Exception {
      DrawingShape shape = super.buildAxisA();
      // A negative rotation angle with label position 0 hides the axis and its labels in column 23
      // entirely.
      if (this.getRotationAngle() < 0 && this.leadingAxis.getLabelPosition() == 0) {
         shape.clear();
         this.context.getColumnAt(23).clear();
      }

      // Label position 3 keeps a front copy of the first child in column 11 and moves the axis and
      // its labels to the back plane.
      if (this.leadingAxis.getLabelPosition() == 3) {
         RenderContext2 copy = shape.getChild(0).deepClone();
         this.context.getColumnAt(11).addChild(copy);
         DrawingShape labels = this.context.getColumnAt(23);
         this.applyTransform(shape);
         this.applyTransform(labels);
      }

      return shape;
   }

   // Moves the shape onto the back plane.
   private void applyTransform(DrawingShape shape) {
      // Any earlier transform on the shape is replaced, not combined.
      shape.setTransform(new Matrix3());
      shape.getTransform().multiply(this.getTransform(), 0);
   }

   @Override
   protected final DrawingShape buildAxisB() throws Exception {
      DrawingShape shape = super.buildAxisB();
      // The trailing axis and its labels in column 22 move to the back plane for rotation 180 or
      // more with label position 1, or below 180 with label position 2; all other cases return the
      // shape unchanged.
      if (this.getFontMetrics().getRotationY() < 180 || this.trailingAxis.getLabelPosition() != 1) {
         if (this.getFontMetrics().getRotationY() < 180 && this.trailingAxis.getLabelPosition() == 2) {
            DrawingShape labels = this.context.getColumnAt(22);
            this.applyTransform(shape);
            this.applyTransform(labels);
            return shape;
         }
      } else {
         DrawingShape labels = this.context.getColumnAt(22);
         this.applyTransform(shape);
         this.applyTransform(labels);
      }

      return shape;
   }

   @Override
   protected final void drawLine(long start, long end, ShapeAttributes attributes, boolean flag, boolean followRotation) throws Exception {
      long backStart = this.getTransform().transformPoint(start);
      long backEnd = this.getTransform().transformPoint(end);
      long[] points;
      // Only when following rotation beyond 180 degrees does the polyline run along the back plane
      // and then forward to the front end; otherwise it runs from the front start back in depth
      // and then along the back plane.
      if (followRotation && this.getFontMetrics().getRotationY() > 180) {
         points = new long[]{backStart, backEnd, end};
      } else {
         points = new long[]{start, backStart, backEnd};
      }

      long[] path = points;
      this.drawPoints(path, attributes, flag);
   }

   @Override
   protected final void onAxisAInit() throws Exception {
      // This draws the series-depth axis; a negative rotation angle hides it.
      if (this.getRotationAngle() < 0) {
         return;
      }

      if (this.getChartOptions() != null && !this.getChartOptions().isDeleted()) {
         long minPoint = this.getPointAt(this.leadingAxis.getScaling().getMinValue(), this.trailingAxis.getScaling().getCrossesAt());
         long maxPoint = this.getPointAt(this.leadingAxis.getScaling().getMaxValue(), this.trailingAxis.getScaling().getCrossesAt());
         // Of the two ends, the one with the smaller x is lower and the larger is upper; the front
         // view starts from the larger-x end and ticks point the opposite way.
         long lowerPoint = Float.intBitsToFloat((int)minPoint) < Float.intBitsToFloat((int)maxPoint) ? minPoint : maxPoint;
         long upperPoint = Float.intBitsToFloat((int)minPoint) > Float.intBitsToFloat((int)maxPoint) ? minPoint : maxPoint;
         long origin = this.isFrontView() ? upperPoint : lowerPoint;
         float direction = this.isFrontView() ? -1.0F : 1.0F;
         Matrix3 step;
         (step = new Matrix3()).translate(this.scaleX, -this.scaleY, 0);
         DrawingShape ticks = this.context.getColumnAt(13);
         long current = origin;
         long previous = origin;

         // The loop runs seriesCount + 1 times, one tick per series boundary, stepping one
         // per-series offset each time.
         for(int i = 0; i <= this.getSeriesCount(); ++i) {
            float tickStart;
            // Tick mode 0 draws across both sides of the point, 1 draws toward the direction, any
            // other value the opposite side; mode 3 is dropped inside drawAxisTick.
            switch(this.getChartOptions().getMinimum()) {
            case 0:
               tickStart = Float.intBitsToFloat((int)current) + this.trailingAxis.getTickLength();
               float tickEnd = Float.intBitsToFloat((int)current) - this.trailingAxis.getTickLength();
               this.drawAxisTick(tickStart, current, tickEnd, ticks);
               break;
            case 1:
               tickStart = Float.intBitsToFloat((int)current) + direction * this.trailingAxis.getTickLength();
               this.drawAxisTick(tickStart, current, Float.intBitsToFloat((int)current), ticks);
               break;
            default:
               tickStart = Float.intBitsToFloat((int)current) - direction * this.trailingAxis.getTickLength();
               this.drawAxisTick(tickStart, current, Float.intBitsToFloat((int)current), ticks);
            }

            previous = current;
            current = step.transformPoint(current);
            // Each label sits between the boundary just passed and the next one.
            this.drawLabelAt(i, previous, current);
         }

         // After the loop previous holds the last boundary, so the axis line spans from the first
         // tick to the last.
         this.drawSegment(origin, previous, this.getChartOptions().getLineMetrics(), ticks, new ShapeAttributes());
      }
   }

   @Override
   protected final void onLayoutReady() throws Exception {
      if (this.getChartOptions() != null && !this.getChartOptions().isDeleted()) {
         // An auto major unit is 1 series; an auto minor unit is half the major unit.
         double majorUnit = !this.getChartOptions().isMajorUnitAuto() ? this.getChartOptions().getMajorUnit() : (double)1.0F;
         double minorUnit = !this.getChartOptions().isMinorUnitAuto() ? this.getChartOptions().getMinorUnit() : majorUnit / 2.0;
         if (this.getChartOptions().getMinorGrid() != null) {
            this.drawSlices(this.getChartOptions().getMinorGrid().getFormat(), minorUnit, false);
         }

         if (this.getChartOptions().getMajorGrid() != null) {
            this.drawSlices(this.getChartOptions().getMajorGrid().getFormat(), majorUnit, true);
         }

         super.onLayoutReady();
      }
   }

   protected void resetScale() {
      // With one group the effective height is split by series count, otherwise by group count,
      // before the depth percent turns it into a per-series depth.
      this.heightPerSeries = this.getEffectiveHeight() / (this.isSingleSeries() ? (float)this.getSeriesCount() : (float)this.canvas.getGroupCount());
      float depth = LayoutUtils.computeSpacedWidth(this.canvas, this.heightPerSeries, this.getFontMetrics().getDepthPercent());
      this.updateRotation(depth);
   }

   protected final void updateRotation(float depth) {
      // Angles are in degrees; rotation Y above 180 gives a negative sin, so scaleX turns negative
      // and depth grows to the left.
      this.scaleX = depth * (float)Math.sin(DoubleComparer.toRadians(this.getFontMetrics().getRotationY()));
      this.scaleY = depth * (float)Math.sin(DoubleComparer.toRadians(this.getRotationAngle()));
      // When the vertical offset exceeds three quarters of getScaleY() per series, both offsets
      // shrink by the same factor to keep their ratio. Example: getScaleY() 120, 3 series gives
      // limit 30; scaleY 40 gives factor 0.75 and scaleY 30.
      if (Math.abs(this.getSpacing2()) < Math.abs(this.scaleY)) {
         this.setScaleFactor(this.getSpacing2() / Math.abs(this.scaleY));
         this.scaleY *= this.getScaleFactor();
         this.scaleX *= this.getScaleFactor();
      }

   }

   private void drawAxisTick(float start, long point, float end, DrawingShape shape) throws Exception {
      if (this.getChartOptions().getMinimum() == 3) {
         return;
      }

      // The tick is a horizontal segment at the point's y, from start x to end x.
      this.drawSegment(GeometryMath.toPoint(start, GeometryMath.getY(point)), GeometryMath.toPoint(end, GeometryMath.getY(point)), this.getChartOptions().getLineMetrics(), shape, this.getChartOptions().getGridLines());
   }

   private void drawLabelAt(int index, long from, long to) throws Exception {
      // With one group every label is drawn; otherwise only every label-step index, starting at 0.
      if (this.isSingleSeries() || index % this.getLabelStep() == 0) {
         this.drawLabel(this.canvas.mirrorIndex(index), from, to);
      }
   }

   private void adjustRotationOffset(float limit) {
      // The edge checked is bottom when the leading axis is mirrored, else top; when it is below
      // the limit, top and bottom shift by the same delta so their sum stays fixed and that edge
      // lands on the limit. Example: top 5, limit 12 gives delta 7, top 12, bottom lowered by 7.
      float edge = this.leadingAxis.isMirrored() ? this.bottom : this.top;
      float delta = this.leadingAxis.isMirrored() ? this.bottom - limit : limit - this.top;
      if (edge < limit) {
         this.top += delta;
         this.bottom -= delta;
      }

   }

   private void drawSlices(ShapeAttributes format, double unit, boolean major) throws Exception {
      if (format == null) {
         return;
      }

      Matrix3 step;
      (step = new Matrix3()).translate(this.scaleX * (float)unit, -this.scaleY * (float)unit, 0);
      long horizontalStart = this.getPointAt(this.leadingAxis.getScaling().getMinValue(), this.trailingAxis.getScaling().getCrossesAt());
      long horizontalEnd = this.getPointAt(this.leadingAxis.getScaling().getMaxValue(), this.trailingAxis.getScaling().getCrossesAt());
      long verticalStart = this.getPointAt(this.leadingAxis.getScaling().getCrossesAt(), this.trailingAxis.getScaling().getMinValue());
      long verticalEnd = this.getPointAt(this.leadingAxis.getScaling().getCrossesAt(), this.trailingAxis.getScaling().getMaxValue());
      // The loop draws count + 1 pairs; example: 4 series with unit 0.5 gives count 8 and 9 pairs.
      int count = (int)((double)this.getSeriesCount() / unit);

      for(int i = 0; i <= count; ++i) {
         this.drawPair(horizontalStart, horizontalEnd, format, major);
         this.drawPair(verticalStart, verticalEnd, format, major);
         horizontalStart = step.transformPoint(horizontalStart);
         horizontalEnd = step.transformPoint(horizontalEnd);
         verticalStart = step.transformPoint(verticalStart);
         verticalEnd = step.transformPoint(verticalEnd);
      }

   }

   private float getEffectiveHeight() {
      // Reversed layout measures along getScaleX(), enlarged to 1.3 times getScaleY() when
      // clipping with one group; otherwise getScaleY() is used.
      float height = this.reversed ? (this.isClipToBounds() && this.isSingleSeries() ? Math.max(this.getScaleX(), this.getScaleY() * 1.3F) : this.getScaleX()) : this.getScaleY();
      return height;
   }

   private void shiftBothAxes(float sign) throws Exception {
      this.shiftWidth(sign);
      this.shiftDepth(sign);
   }

   private void shiftDepth(float sign) throws Exception {
      // Label room is reserved only when series labels are visible and not clipped, on the right
      // in the front view and on the left otherwise.
      if (this.hasVisibleSeries() && !this.isClipToBounds()) {
         if (this.isFrontView()) {
            this.right += sign * this.getLabelWidth();
         } else {
            this.left += sign * this.getLabelWidth();
         }

      }
   }

   private void centerLayout() {
      if (!this.isSingleSeries()) {
         return;
      }

      // Centers one series slot within the width by moving both edges by half the leftover.
      float shift = (this.getScaleX() - this.heightPerSeries) / 2.0F;
      this.right += shift;
      this.left += shift;
   }

   private void shiftWidth(float sign) {
      // A positive scaleX extends the right inset, a negative one the left; sign -1 undoes a
      // previous +1 call made with the same offsets.
      if (this.scaleX > 0.0F) {
         this.right += sign * this.scaleX * (float)this.getSeriesCount();
      } else {
         this.left -= sign * this.scaleX * (float)this.getSeriesCount();
      }
   }

   private void shiftHeight(float sign) {
      if (this.scaleY > 0.0F) {
         this.top += sign * this.scaleY * (float)this.getSeriesCount();
      } else {
         this.bottom -= sign * this.scaleY * (float)this.getSeriesCount();
      }
   }

   private void clampBounds() throws Exception {
      // Each inset is at least the full extrusion on the side depth grows toward, and at least min
      // thickness or half width on the opposite side.
      this.left = Math.max(this.left, this.getLeftBound());
      this.right = Math.max(this.right, this.getRightBound());
      this.top = Math.max(this.top, this.getTopBound());
      this.bottom = Math.max(this.bottom, this.getBottomBound());
   }

   private DecorationRenderer createPlane(long first, long second, long third, long fourth, ShapeAttributes borders, RenderSettings settings, boolean shaded) throws Exception {
      DecorationRenderer plane = DecorationRenderer.fromPoints(new long[]{first, second, third, fourth}, false, true);
      // Shaded planes use the cursor's shaded style, others its solid style; every plane goes into
      // column 0.
      if (shaded) {
         LayoutUtils.renderWithFormat(plane, borders, settings, this.context.getCursor().getShadedStyle(), 0);
      } else {
         LayoutUtils.renderWithFormat(plane, borders, settings, this.context.getCursor().getSolidStyle(), 0);
      }

      this.context.getColumnAt(0).addChild(plane);
      return plane;
   }

   private void drawLabel(int index, long from, long to) throws Exception {
      if (!this.hasVisibleSeries()) {
         return;
      }

      // Indices that mirrorIndex maps outside the series list draw nothing.
      if (index >= this.canvas.getSeriesList().getCount() || index < 0) {
         return;
      }

      ShapeLayout label = this.createLabel(this.canvas.getSeriesList().get(index));
      // The front view places the label one text height to the right; otherwise it sits to the
      // left by its own width plus one text height.
      float offset = this.isFrontView() ? this.getChartOptions().getTextHeight() : -(label.getSize().getWidth() + this.getChartOptions().getTextHeight());
      // Side-by-side layout anchors at the start boundary; otherwise the label goes to the
      // midpoint of the two boundaries.
      long position = this.isSideBySide() ? GeometryMath.toPoint(Float.intBitsToFloat((int)from) + offset, GeometryMath.getY(from)) : GeometryMath.toPoint((Float.intBitsToFloat((int)from) + Float.intBitsToFloat((int)to)) / 2.0F + offset, (GeometryMath.getY(from) + GeometryMath.getY(to)) / 2.0F);
      Matrix3 matrix;
      (matrix = label.getShape().getTransform()).translate(Float.intBitsToFloat((int)position), GeometryMath.getY(position) - label.getSize().getHeight() / 2.0F, 0);
      this.context.getColumnAt(21).addChild(label.getShape());
   }

   private float getMaxLabelWidth() throws Exception {
      float width = 0.0F;

      // Each label is fully built just to measure it; with no series the width is 0.
      for(Series series : this.canvas.getSeriesList()) {
         width = Math.max(width, this.createLabel(series).getSize().getWidth());
      }

      return width;
   }

   private ShapeLayout createLabel(Series series) throws Exception {
      return ShapeLayout.buildLayoutSimple(LayoutUtils.parseDelimited(series.getName()), new TextLayoutOptions(this.getChartOptions().getLabelFont(), this.getChartOptions().getGridLines(), this.context.getCursor().getFont().getName(), this.context.getCursor().getFont().getSize(), this.context.getCursor().getTextColor(), this.getLabelOffset()), this.context, false);
   }

   private float getLabelOffset() {
      if (this.isClipToBounds() && this.isSingleSeries()) {
         // Clipping a single group measures from the plot's right edge in the front view and from
         // its left edge otherwise; all other cases use the context's computed width.
         return this.isFrontView() ? Float.intBitsToFloat((int)this.context.getLength()) - this.bounds.getRight() + this.right : this.bounds.getLeft() + this.left;
      } else {
         return this.context.computeWidth();
      }
   }

   @Override
   public final float getSpacing() {
      return this.scaleX;
   }

   @Override
   public final float getLeading() {
      return this.scaleY;
   }

   private ChartElement getChartOptions() {
      return ((ContextProvider)this.canvas).getContext3();
   }

   // Offset from the front plane to the back plane across all series.
   private Matrix3 getTransform() {
      if (this.transform == null) {
         this.transform = new Matrix3();
         this.transform.translate(this.scaleX * (float)this.getSeriesCount(), -this.scaleY * (float)this.getSeriesCount(), 0);
      }

      return this.transform;
   }

   protected int getSeriesCount() {
      // Without chart options a single depth row is assumed.
      if (this.getChartOptions() == null) {
         return 1;
      } else {
         return this.canvas.getSeriesList().getCount();
      }
   }

   protected boolean isSideBySide() {
      // Overridable; true anchors series labels at the start boundary instead of between
      // boundaries.
      return false;
   }

   protected int getRotationAngle() {
      return this.getFontMetrics().getRotationX();
   }

   private float getSpacing2() {
      // Three quarters of getScaleY() per series is the largest vertical offset allowed in
      // updateRotation.
      return this.getScaleY() * 3.0F / 4.0F / (float)this.getSeriesCount();
   }

   private float getLeftBound() {
      // Each bound is the full extrusion on the side depth grows toward; the other side gets the
      // minimum thickness or half width.
      return this.scaleX > 0.0F ? this.getMinThickness() : Math.abs(this.scaleX * (float)this.getSeriesCount());
   }

   private float getRightBound() {
      return this.scaleX < 0.0F ? this.getMinThickness() : Math.abs(this.scaleX * (float)this.getSeriesCount());
   }

   private float getTopBound() throws Exception {
      return this.scaleY < 0.0F ? this.getHalfWidth() : Math.abs(this.scaleY * (float)this.getSeriesCount());
   }

   private float getBottomBound() throws Exception {
      return this.scaleY > 0.0F ? this.getHalfWidth() : Math.abs(this.scaleY * (float)this.getSeriesCount());
   }

   private LayoutState4 getLegend() {
      // With no floor a fresh default is used, so floor drawing never sees null.
      return this.chartModel.getFloor() == null ? new LayoutState4() : this.chartModel.getFloor();
   }

   private boolean isFrontView() {
      return this.getFontMetrics().getRotationY() < 180;
   }

   private boolean hasVisibleSeries() {
      // Labels are visible only for a non-negative rotation angle with chart options present,
      // labels not hidden and the axis not deleted.
      return this.getRotationAngle() >= 0 && this.getChartOptions() != null && !this.getChartOptions().isLabelsHidden() && !this.getChartOptions().isDeleted();
   }

   private int getLabelStep() throws Exception {
      if (this.getChartOptions().isLabelSpacingAuto()) {
         // Automatic spacing derives the step from the per-series vertical offset and the label
         // font.
         return LayoutUtils.measureLineCount(Math.abs(this.scaleY), this.getChartOptions().getLabelFont(), this.context);
      } else {
         return this.getChartOptions().getLabelSpacing();
      }
   }

   private float getLabelWidth() throws Exception {
      // The width is computed once; later changes to the series list are not picked up.
      if (!this.labelWidthCached) {
         this.labelWidth = this.getMaxLabelWidth();
         this.labelWidthCached = true;
      }

      return this.labelWidth;
   }

   private float getScaleFactor() {
      // Defaults to 1 until updateRotation sets a smaller factor.
      if (!this.scaleFactorSet) {
         this.scaleFactor = 1.0F;
         this.scaleFactorSet = true;
      }

      return this.scaleFactor;
   }

   private void setScaleFactor(float factor) {
      this.scaleFactor = factor;
      this.scaleFactorSet = true;
   }

   private boolean isSingleSeries() {
      // True when the canvas has exactly one group, whatever the series count.
      return this.canvas.getGroupCount() == 1;
   }
}
