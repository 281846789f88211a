/*
 * Draws a pie whose smaller values are broken out into a secondary plot. render splits the first
 * series' category values into main slices plus one aggregate slice, then lays the main pie and
 * the secondary plot side by side. It draws the main pie, then draws the broken-out values either
 * as a second pie or as a stacked bar, and finally joins the two plots with two connector lines.
 * Helpers return results through ValueHolder and LongHolder out-parameters, and isPieMode picks
 * the secondary plot kind at every step.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.IndexMatcher;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.layout7.internal.PlaneGraphic;
import com.belvovio.viewer.internal.layout7.ref.LongHolder;
import com.belvovio.viewer.internal.layout7.ref.ValueHolder;

final class PieChartRenderer extends PieSeriesPainter {
  /**
   * The model given to the superclass, cast once so split, size and format settings can be read; a
   * model that is not a ChartModel fails here with ClassCastException.
   */
  private ChartModel model2;
  
  public PieChartRenderer(MathNode2 model) {
    super(model);
    this.model2 = (ChartModel)model;
  }
  
  @Override
  protected final void render(RenderTarget os, TableContext tc) throws Exception {
    // Column 4 stays pushed for the whole render and is popped on both return paths, so the shapes
    // added through tc.currentColumns() land in it.
    tc.pushColumn(tc.getColumnAt(4));
    if (getFirstSeries() == null) {
      tc.popColumn();
      return; 
    }
    ComparableValue[] values = getFirstSeries().getCategoryData().getValueCache().toArray();
    ValueHolder<ComparableValue[]> mainSlices = new ValueHolder<>(null);
    ValueHolder<ComparableValue[]> otherSlices = new ValueHolder<>(null);
    // Afterwards mainValues ends with the aggregate slice when any value was broken out, and
    // otherValues holds the broken-out values, or one zero placeholder when there were none.
    splitByThreshold(values, mainSlices, otherSlices);
    ComparableValue[] mainValues = mainSlices.get();
    ComparableValue[] otherValues = otherSlices.get();
    ValueHolder<BoundsRect> bounds1 = new ValueHolder<>(null);
    ValueHolder<BoundsRect> bounds2 = new ValueHolder<>(null);
    computeBounds(os, bounds1, bounds2);
    BoundsRect bounds1_ = bounds1.get();
    BoundsRect bounds2_ = bounds2.get();
    SectorDrawer sectorDrawer = new SectorDrawer(getFirstSeries(), tc);
    // Starting at half the last slice's sweep puts that aggregate slice between -angle and +angle
    // when the sweeps cover a full turn, which is the arc placeOuterLabels connects from.
    double angle = midAngle(mainValues, bounds1_);
    drawSlices(mainValues, bounds1_, angle, tc.getLength(), sectorDrawer, os.getClipState());
    if (isPieMode()) {
      drawSlices(otherValues, bounds2_, angle, tc.getLength(), sectorDrawer, os.getClipState());
    } else {
      drawStackedSlices(otherValues, bounds2_, tc);
    } 
    placeOuterLabels(angle, bounds1_, bounds2_, tc);
    tc.popColumn();
  }
  
  /**
   * Picks a start and end point for each of the two connector lines. Under 90° the lines leave the
   * ends of the aggregate slice's arc and meet tangent points on the second pie or the top and
   * bottom of the bar's left edge. At 90° or more the arc ends are not used, and the lines start
   * from a centre line or the bar edge instead.
   */
  private void placeOuterLabels(double pieHalfAngle, BoundsRect pieBounds, BoundsRect donutBounds, TableContext tc) throws Exception {
    long lineStart1;
    long lineEnd1, lineStart2, lineEnd2;
    if (pieHalfAngle < 90.0D) {
      ArcSegment arc = new ArcSegment(pieBounds, -pieHalfAngle, pieHalfAngle * 2.0D);
      lineStart1 = arc.getStartPoint();
      lineEnd1 = arc.getEndPoint();
      if (isPieMode()) {
        LongHolder outPt1 = new LongHolder(0L);
        LongHolder outPt2 = new LongHolder(0L);
        splitArc(donutBounds, lineStart1, lineEnd1, outPt1, outPt2);
        lineStart2 = outPt1.get();
        lineEnd2 = outPt2.get();
      } else {
        lineStart2 = GeometryMath.toPoint(donutBounds.getLeft(), donutBounds.getTop());
        lineEnd2 = GeometryMath.toPoint(donutBounds.getLeft(), donutBounds.getBottom());
      } 
    } else if (isPieMode()) {
      // The shorter rectangle gives the start points on its vertical centre line, and the taller
      // one receives the tangent points.
      BoundsRect wide = (pieBounds.getHeight() > donutBounds.getHeight()) ? donutBounds : pieBounds;
      BoundsRect high = (pieBounds.getHeight() > donutBounds.getHeight()) ? pieBounds : donutBounds;
      lineStart1 = GeometryMath.toPoint((wide.getLeft() + wide.getRight()) / 2.0F, wide.getTop());
      lineEnd1 = GeometryMath.toPoint((wide.getLeft() + wide.getRight()) / 2.0F, wide.getBottom());
      LongHolder outPt1 = new LongHolder(0L);
      LongHolder outPt2 = new LongHolder(0L);
      splitArc(high, lineStart1, lineEnd1, outPt1, outPt2);
      lineStart2 = outPt1.get();
      lineEnd2 = outPt2.get();
    } else {
      lineStart1 = GeometryMath.toPoint(donutBounds.getLeft(), donutBounds.getTop());
      lineEnd1 = GeometryMath.toPoint(donutBounds.getLeft(), donutBounds.getBottom());
      // A pie taller than the bar receives tangent points; otherwise the lines end on the pie's
      // vertical centre line.
      if (pieBounds.getHeight() > donutBounds.getHeight()) {
        LongHolder outPt1 = new LongHolder(0L);
        LongHolder outPt2 = new LongHolder(0L);
        splitArc(pieBounds, lineStart1, lineEnd1, outPt1, outPt2);
        lineStart2 = outPt1.get();
        lineEnd2 = outPt2.get();
      } else {
        lineStart2 = GeometryMath.toPoint((pieBounds.getLeft() + pieBounds.getRight()) / 2.0F, pieBounds.getTop());
        lineEnd2 = GeometryMath.toPoint((pieBounds.getLeft() + pieBounds.getRight()) / 2.0F, pieBounds.getBottom());
      } 
    } 
    drawSegment(lineStart1, lineStart2, tc);
    drawSegment(lineEnd1, lineEnd2, tc);
  }
  
  /**
   * For pa and pb, finds where lines through them touch the circle of radius width/2 centred in
   * ellipse, keeping pa's smaller-Y point in p1 and pb's larger-Y point in p2. The low 32 bits of
   * each packed point hold the x float bits, as the intBitsToFloat calls read them.
   */
  private static void splitArc(BoundsRect ellipse, long pa, long pb, LongHolder p1, LongHolder p2) {
    long center = GeometryMath.toPoint((ellipse.getLeft() + ellipse.getRight()) / 2.0F, (ellipse.getTop() + ellipse.getBottom()) / 2.0F);
    // dist is the tangent length sqrt(|pa − centre|² − r²): 4 for a point 5 from the centre with r
    // = 3. A circle of that radius around the point meets the target circle exactly at the tangent
    // points.
    double dist = Math.sqrt(
        Math.pow(
          Math.sqrt(Math.pow(Float.intBitsToFloat((int)pa) - Float.intBitsToFloat((int)center), 2.0D) + 
            Math.pow(GeometryMath.getY(pa) - 
              GeometryMath.getY(center), 2.0D)), 2.0D) - 
        Math.pow((ellipse.getWidth() / 2.0F), 2.0D));
    long[] pc = intersectCircle(pa, dist, center, (ellipse.getWidth() / 2.0F));
    long[] pd = intersectCircle(pb, dist, center, (ellipse.getWidth() / 2.0F));
    p1.set((GeometryMath.getY(pc[0]) < GeometryMath.getY(pc[1])) ? 
        pc[0] : pc[1]);
    p2.set((GeometryMath.getY(pd[0]) > GeometryMath.getY(pd[1])) ? 
        pd[0] : pd[1]);
  }
  
  /**
   * Styles the line with the model's series line format and the cursor's line style before adding
   * it to the current column.
   */
  private void drawSegment(long startPt, long endPt, TableContext tc) throws Exception {
    PlaneGraphic plane = PlaneGraphic.createLine(startPt, endPt);
    LayoutUtils.renderCell(plane, this.model2.getSeriesLineFormat(), null, tc.getCursor().getLineStyle(), 0);
    tc.currentColumns().add(plane);
  }
  
  /**
   * Lays out the pie, the gap and the second plot in a row centred in the clip width, shrinking
   * everything when the row is too wide. Example: with baseline 100, second size 75 % and gap 100
   * %, the total is 450. A scaleX of 360 gives ratio 0.8, so baseline 80, r1 60 and total 360. In
   * a 400-wide clip the pie x is 20 + 80 = 100 and the second x is 380 − 60 = 320.
   */
  private void computeBounds(RenderTarget os, ValueHolder<BoundsRect> pieBounds, ValueHolder<BoundsRect> donutBounds) throws Exception {
    float baseline = applyPercentScale(os.getBaseline());
    float r1 = baseline * (this.model2.getSecondPlotSize() / 100.0F);
    float gap = baseline * (this.model2.getGapWidth() / 100.0F);
    if (!isPieMode())
      r1 /= 2.0F; 
    float totalWidth = baseline * 2.0F + r1 * 2.0F + gap;
    float ratio = os.getScaleX() / totalWidth;
    // Bar mode also caps the ratio so 4·r1 fits scaleY; a ratio of 1 or more changes nothing, so
    // sizes only shrink.
    if (!isPieMode())
      ratio = Math.min(ratio, os.getScaleY() / (r1 * 4.0F)); 
    if (ratio < 1.0F) {
      baseline *= ratio;
      r1 *= ratio;
      totalWidth *= ratio;
    } 
    long pos = os.getPosition();
    float paddingX = isPieMode() ? r1 : (r1 * 2.0F);
    long pie_pos = GeometryMath.toPoint((os.getClipState().getWidth() - totalWidth) / 2.0F + baseline, GeometryMath.getY(pos));
    long donut_pos = GeometryMath.toPoint((os.getClipState().getWidth() + totalWidth) / 2.0F - paddingX, GeometryMath.getY(pos));
    pieBounds.set(createSquareBounds(pie_pos, baseline));
    donutBounds.set(createBounds(donut_pos, paddingX, r1));
  }
  
  /**
   * Partitions values by isOtherSlice in their order. If any value qualifies, regular gets the
   * rest plus a final FormattedNumber holding the collapsed sum. Otherwise regular gets all values
   * and collapsed gets one zero-valued FormattedNumber. For 50, 30, 10, 5, 5 with the default type
   * and a NaN split value, regular is 50, 30, 10, 10 and collapsed is 5, 5.
   */
  private void splitByThreshold(ComparableValue[] values, ValueHolder<ComparableValue[]> regular, ValueHolder<ComparableValue[]> collapsed) {
    double totalSum = totalValue(values);
    int otherCount = 0;
    for (int i = 0; i < values.length; i++) {
      if (isOtherSlice(values, i, totalSum))
        otherCount++; 
    } 
    if (otherCount == 0) {
      regular.set(new ComparableValue[values.length]);
      collapsed.set(new ComparableValue[1]);
    } else {
      regular.set(new ComparableValue[values.length - otherCount + 1]);
      collapsed.set(new ComparableValue[otherCount]);
    } 
    int regularIdx = 0;
    int collapsedIdx = 0;
    for (int i = 0; i < values.length; i++) {
      if (isOtherSlice(values, i, totalSum)) {
        collapsed.get()[collapsedIdx] = values[i];
        collapsedIdx++;
      } else {
        regular.get()[regularIdx] = values[i];
        regularIdx++;
      } 
    } 
    if (otherCount == 0) {
      collapsed.get()[0] = new FormattedNumber(values.length, 0.0D, null);
    } else {
      regular.get()[(regular.get()).length - 1] = new FormattedNumber(values.length, 
          
          totalValue(collapsed.get()), null);
    } 
  }
  
  /**
   * Type 1 collapses indices listed in the split indices, type 2 shares below splitValue percent
   * (4 of 80 is 5 %, collapsed at 10), type 4 raw values below splitValue, and any other type the
   * last otherSliceCount positions.
   */
  private boolean isOtherSlice(ComparableValue[] values, int i, double totalSum) {
    switch (this.model2.getSplitType()) {
      case 1:
        return IndexMatcher.contains(this.model2.getSplitIndices(), values[i].getStartIndex());
      case 2:
        return (values[i].getValue() / totalSum * 100.0D < this.model2.getSplitValue());
      case 4:
        return (values[i].getValue() < this.model2.getSplitValue());
    } 
    return (i >= values.length - otherSliceCount(values.length));
  }
  
  /**
   * A NaN split value gives 2 for more than three values and 1 otherwise; a set value is
   * truncated, so 2.7 gives 2.
   */
  private int otherSliceCount(int n) {
    if (Double.isNaN(this.model2.getSplitValue()))
      return (n > 3) ? 2 : 1; 
    return (int)this.model2.getSplitValue();
  }
  
  /**
   * Draws sectors from startAngle, adding each sweep to the next start. Each slice rectangle is
   * moved by the transform computeLabelOffset builds from its explosion. A zero sweep draws no
   * sector but still adds a label laid on the sector path of the Series createChart builds.
   */
  private void drawSlices(ComparableValue[] values, BoundsRect bounds, double startAngle, long targetPos, SectorDrawer sectorDrawer, BoundsRect clip) throws Exception {
    if (values.length == 0)
      return; 
    float baseline = bounds.getWidth() / 2.0F;
    double total = totalValue(values);
    Series series = createChart(values);
    double sweep = startAngle;
    double[] sweepAngles = computeSectorAngles(startAngle, values, total, bounds);
    for (int i = 0; i < sweepAngles.length; i++) {
      int groupIndex = values[i].getStartIndex();
      DataPointFormat style2 = getFirstSeries().getFormatAt(groupIndex);
      Matrix3 transform = computeLabelOffset(sweep, sweepAngles[i], baseline, style2
          .getExplosion(), bounds, targetPos, clip);
      BoundsRect slice = transform.transformRect(bounds);
      if (!DoubleComparer.isZero(sweepAngles[i]))
        sectorDrawer.drawSector(sweep, sweepAngles[i], slice, BoundsRect.EMPTY, groupIndex); 
      BoundsRect mirror = new BoundsRect(ArchiveUtil.getCenter(slice), 0L);
      addLabel(
          DataLabelLayout.createOnPath(
            getWriter(), groupIndex, series, slice, mirror, 0.0F, sweep, 
            sweepAngles[i]));
      sweep += sweepAngles[i];
    } 
  }
  
  /**
   * Gives the copy its own SectionList and fills its category list with exactly these values. An
   * index whose primary-data entry has end index 0 gets the name "Other", and the count becomes
   * the largest start index plus one.
   */
  private Series createChart(ComparableValue[] values) {
    Series result = getFirstSeries().copy();
    result.getCategoryData().setSections(new SectionList(getFirstSeries().getCategoryData().getSections()));
    int maxOriginalIndex = 0;
    for (ComparableValue val : values) {
      result.getCategoryData().getValueList().add(val);
      maxOriginalIndex = Math.max(maxOriginalIndex, val.getStartIndex());
      if ((result.getPrimaryData().findByIndex(val.getStartIndex())).getEndIndex() == 0)
        result.getPrimaryData().getValueList().add(new IndexedStringValue(val.getStartIndex(), "Other")); 
    } 
    result.getCategoryData().getValueList().setCount(maxOriginalIndex + 1);
    return result;
  }
  
  /**
   * Stacks rectangles down from the top of bounds, with heights proportional to value, and null or
   * NaN counting as zero. A 200-high bar with 30 and 10 has scale 5, giving 150 and 50. Labels
   * anchor at each centre, with points on the bottom and top edge midlines.
   */
  private void drawStackedSlices(ComparableValue[] values, BoundsRect bounds, TableContext tc) throws Exception {
    double totalHeight = totalValue(values);
    float[] pixelHeights = new float[values.length];
    double scale = bounds.getHeight() / totalHeight;
    for (int i = 0; i < values.length; i++)
      pixelHeights[i] = (float)((ComparableValue.isNullOrNan(values[i]) ? 0.0D : values[i].getValue()) * 
        scale); 
    float y = bounds.getTop();
    for (int i = 0; i < pixelHeights.length; i++) {
      int groupIndex = values[i].getStartIndex();
      DataPointFormat style2 = getFirstSeries().getFormatAt(groupIndex);
      BoundsRect ellipse = BoundsRect.fromCorners(bounds
          .getLeft(), y + pixelHeights[i], bounds.getRight(), y);
      PlaneGraphic plane = PlaneGraphic.createRectangle(ellipse);
      LayoutUtils.renderCell(plane, tc.currentColumns(), style2, tc
          .getCursor().getShapeStyle(), groupIndex);
      long center = ArchiveUtil.getCenter(ellipse);
      long topStart = GeometryMath.toPoint(Float.intBitsToFloat((int)center), ellipse
          
          .getBottom());
      long bottomStart = GeometryMath.toPoint(Float.intBitsToFloat((int)center), ellipse
          
          .getTop());
      addLabel(DataLabelLayout.createLabel(getWriter(), groupIndex, 
            getFirstSeries(), ellipse, topStart, bottomStart, center));
      y += pixelHeights[i];
    } 
  }
  
  /**
   * Null and NaN entries are skipped, so an empty array gives 0.
   */
  private static double totalValue(ComparableValue[] values) {
    double total = 0.0D;
    for (ComparableValue value : values) {
      if (ComparableValue.isNullOrNan(value))
        continue; 
      FormattedNumber formattedNumber = ArchiveUtil.castOrNull(value, FormattedNumber.class);
      total += (formattedNumber != null) ? formattedNumber.getValue() : value
        .getValue();
    } 
    return total;
  }
  
  /**
   * Computes angles from 0 with the total narrowed to float; a last slice of 20 % of a full turn
   * sweeps 72° and gives 36°.
   */
  private static double midAngle(ComparableValue[] values, BoundsRect bounds) {
    double[] sweepAngles = computeSectorAngles(0.0D, values, 
        (float)totalValue(values), bounds);
    return sweepAngles[sweepAngles.length - 1] / 2.0D;
  }
  
  /**
   * Intersects the circle of radius distance around center0 with the circle of radius radius1
   * around center1, returning none when they are too far apart or nested. x is the distance from
   * center0 to the chord midpoint and y the half chord. For centres (0,0) and (5,0) with radii 4
   * and 3, x = 32/10 = 3.2 and y = 2.4, giving (3.2, 2.4) then (3.2, −2.4).
   */
  private static long[] intersectCircle(long center0, double distance, long center1, double radius1) {
    double dx = Float.intBitsToFloat((int)center1) - Float.intBitsToFloat((int)center0);
    double dy = GeometryMath.getY(center1) - GeometryMath.getY(center0);
    double distToCenter = Math.sqrt(dy * dy + dx * dx);
    if (distToCenter > distance + radius1)
      return new long[0]; 
    if (distToCenter < Math.abs(distance - radius1))
      return new long[0]; 
    double x = (distance * distance - radius1 * radius1 + distToCenter * distToCenter) / (distToCenter * 2.0D);
    double y = Math.sqrt(distance * distance - x * x);
    double xStart = Float.intBitsToFloat((int)center0) + (Float.intBitsToFloat((int)center1) - Float.intBitsToFloat((int)center0)) * x / distToCenter;
    double yStart = GeometryMath.getY(center0) + (GeometryMath.getY(center1) - 
      GeometryMath.getY(center0)) * x / 
      distToCenter;
    double xOffset = -(GeometryMath.getY(center1) - 
      GeometryMath.getY(center0)) * (
      y / distToCenter);
    double yOffset = (Float.intBitsToFloat((int)center1) - Float.intBitsToFloat((int)center0)) * (
      y / distToCenter);
    long[] res = new long[2];
    res[0] = GeometryMath.toPoint((float)(xStart + xOffset), (float)(yStart + yOffset));
    res[1] = GeometryMath.toPoint((float)(xStart - xOffset), (float)(yStart - yOffset));
    return res;
  }
  
  /**
   * Type 1 selects a second pie; every other value selects the stacked bar.
   */
  private boolean isPieMode() {
    return (this.model2.getProperties().getOfPieType() == 1);
  }
}
