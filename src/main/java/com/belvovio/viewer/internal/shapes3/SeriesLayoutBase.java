/*
 * Places and draws a fitted line for one chart series. Item values can be converted through the
 * axes (applyOffsets) and scanned for ranges. onUpdate turns them into screen offsets and puts an
 * optional label beside the outermost item. computeFit collects the visible points of the shared
 * context and stores regression parameters, by default from a linear fit. prepareRender sorts the
 * item centres by X and strokes them as a closed curve or a polyline while a binder is attached to
 * the parent's bounds.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ManualLayoutElement;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.runtime.system.Comparer;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

import java.util.Iterator;

abstract class SeriesLayoutBase extends LayoutNode2 {
  /**
   * onUpdate starts its pivot search at index 0, so the list must not be empty when layout runs.
   */
  ItemList<PositionState> items = new ItemList<PositionState>();
  private AbstractChartLayout context;
  private TrendLineLabel chartModel;
  /**
   * curveParams and curveValue are written together by fitCurve. They stay null and 0 until the
   * first fit.
   */
  private double[] curveParams;
  private double curveValue;
  private ContentLayout labelItem;
  /**
   * This is set only when the series has a non-NaN offset value; otherwise it keeps its default of
   * 0 and fitCurve does not read it.
   */
  private double offset;

  SeriesLayoutBase(TrendLineLabel chartModel, AbstractChartLayout context
  ) {
    this.chartModel = chartModel;
    this.context = context;

    if (chartModel.getSeries().hasLabels() || chartModel.getSeries().hasTrendLine()) {
      this.labelItem = new ContentLayout(this);
      addChild(this.labelItem);
    }

    if (hasOffset()) {
      setOffset(chartModel.getSeries().getOffsetValue());
    }
  }

  /**
   * Fits the curve.
   */
  protected final void computeFit() {
    // The one-element arrays act as out parameters, so collectRanges can return new arrays through
    // index 0.
    double[] x = null;
    double[] y = null;
    double[][] xRef = {x};
    double[][] yRef = {y};
    collectRanges(xRef, yRef);
    fitCurve(xRef[0], yRef[0]);
  }

  @Override
  protected void beforeUpdate(FloatSize availableSize) {
    if (this.labelItem != null) {
      this.labelItem.update(availableSize);
    }

    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        ((PositionState) iterator.next()).update(availableSize);
      }
    } finally {
      // The iterator is disposed in finally when it is Disposable, so it is released even if an
      // update throws. Every loop in this class uses the same pattern.
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  @Override
  protected void onUpdate(FloatSize availableSize) {
    PositionState pivotItem = this.items.get_Item(0);
    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        PositionState itemInfo = (PositionState) iterator.next();
        // For range-two chart types the axes are swapped: the horizontal axis scales OffsetY3 and
        // the vertical axis scales OffsetX3, and the pivot becomes the item with the smallest
        // screen Y.
        if (ElementTypeUtils.isRangeTwo(getContext().getModel().getChartType().getType())) {
          itemInfo.setOffsetX(getContext().getChart().horizontalAxis.scaleValue(itemInfo.getOffsetY3()));
          itemInfo.setOffsetY(getContext().getChart().verticalAxis.scaleValue(itemInfo.getOffsetX3()));
          if (itemInfo.getOffsetY() < pivotItem.getOffsetY()) {
            pivotItem = itemInfo;
          }
        } else {
          itemInfo.setOffsetY(getContext().getChart().verticalAxis.scaleValue(itemInfo.getOffsetY3()));
          itemInfo.setOffsetX(getContext().getChart().horizontalAxis.scaleValue(itemInfo.getOffsetX3()));

          // The shift applies only when the horizontal axis is a SpacingProvider and either its
          // context is enabled or the chart element is attached. For example, a spacing of 30
          // moves every item 15 to the right.
          if (TypeUtil.isInstance(getContext().getChart().horizontalAxis,
              SpacingProvider.class) && (getContext().getChart().horizontalAxis.getContext().isEnabled()
                  || getContext()
                  .getModel().getLayoutInfo().getChartElement().isAttached())
          ) {
            // shift by half of the spacing
            itemInfo.setOffsetX(itemInfo.getOffsetX() + TypeUtil.cast(getContext().getChart().horizontalAxis,
                SpacingProvider.class).getSpacing() /
                2.0f);
          }

          // Otherwise the pivot is the item with the largest screen X. Because the comparison is
          // strict, a tie keeps the earlier item.
          if (itemInfo.getOffsetX() > pivotItem.getOffsetX()) {
            pivotItem = itemInfo;
          }
        }

        itemInfo.markPending();
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    if (this.labelItem != null) {
      // The label sits to the left of the pivot with a 4-unit gap and is centred on it vertically.
      // For example, a pivot at (200, 100) and a 50 by 20 label give (146, 90).
      this.labelItem.setOffsetX(pivotItem.getOffsetX() - this.labelItem.getWidth52() -
          4.0f);
      this.labelItem.setOffsetY(pivotItem.getOffsetY() - this.labelItem.getHeight46() / 2.0f);

      ManualLayoutElement layoutElement =
          getChartModel().getSeries().getSeriesExtensions().getManualLayoutElement();
      // The manual shift applies only when both factors are present. Each factor is scaled by the
      // parent element's size, so an XFactor of 0.1 on a 400-wide element adds 40.
      if (layoutElement != null
          && layoutElement.getManualLayout() != null
          && layoutElement.getManualLayout().getXFactor() != null
          && layoutElement.getManualLayout().getYFactor() != null
      ) {
        double incX = layoutElement.getManualLayout().getXFactor().getValue();
        double incY = layoutElement.getManualLayout().getYFactor().getValue();

        float elementWidth =
            getChartModel().getParent().getLayoutInfo().getElementWidth();
        float elementHeight =
            getChartModel().getParent().getLayoutInfo().getElementHeight();

        this.labelItem.setOffsetX(this.labelItem.getOffsetX() + (float) (elementWidth * incX));
        this.labelItem.setOffsetY(this.labelItem.getOffsetY() + (float) (elementHeight * incY));
      }

      this.labelItem.markPending();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getDepthPriority() {
    return 4;
  }

  /**
   * Gets the chart model.
   */
  final TrendLineLabel getChartModel() {
    return this.chartModel;
  }

  /**
   * Calculates x scale range of items.
   */
  final void computeXRange(double[] min, double[] max) {
    // For range-two types the X range is read from the Y values, matching the swapped axes in
    // onUpdate.
    if (ElementTypeUtils.isRangeTwo(getContext().getModel().getChartType().getType())) {
      computeYRange(min, max);
      return;
    }

    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        PositionState itemInfo = (PositionState) iterator.next();
        // min and max are in-out accumulators that can only widen, so the caller's starting values
        // bound the result. For example, a starting min of 0 with items 5..9 stays 0. NaN values
        // are skipped.
        if (DoubleHelper.isNaN(itemInfo.getOffsetX3())) {
          continue;
        }

        if (itemInfo.getOffsetX3() > max[0]) {
          max[0] = itemInfo.getOffsetX3();
        }

        if (itemInfo.getOffsetX3() < min[0]) {
          min[0] = itemInfo.getOffsetX3();
        }
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   * Calculates y scale range of items.
   */
  final void computeYRange(double[] min, double[] max) {
    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        PositionState itemInfo = (PositionState) iterator.next();
        if (DoubleHelper.isNaN(itemInfo.getOffsetY3())) {
          continue;
        }

        if (itemInfo.getOffsetY3() > max[0]) {
          max[0] = itemInfo.getOffsetY3();
        }

        if (itemInfo.getOffsetY3() < min[0]) {
          min[0] = itemInfo.getOffsetY3();
        }
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  /**
   * Fits curve function for itemInfo list.
   */
  protected void fitCurve(double[] x, double[] y) {
    // Each row holds the single regressor x[i], so x must be at least as long as y. collectRanges
    // builds the two with equal lengths.
    double[][] xdata = new double[y.length][];
    for (int i = 0; i < y.length; ++i) {
      xdata[i] = new double[] {x[i]};
    }
    double[][] zdata = null; // data are unused

    double[][] solver = null;
    // When an offset is set, it is subtracted from every y and the fit has no intercept; the last
    // parameter is then replaced by the offset. For example, with offset 5, a y of 7 becomes 2.
    // The y array is changed in place.
    if (hasOffset()) {
      for (int i = 0; i < y.length; ++i) {
        y[i] -= getOffset();
      }

      solver = LinearRegressionSolver.fitWithoutIntercept(y, xdata);
    } else {
      solver = LinearRegressionSolver.fitWithIntercept(y, xdata);
    }

    double[] curveParams = new double[solver[0].length];
    for (int i = 0; i < curveParams.length; ++i) {
      curveParams[i] = solver[0][i];

      if (i == curveParams.length - 1 && hasOffset()) {
        curveParams[i] = getOffset();
      }
    }

    // The parameters come from row 0 of the solver result and the stored curve value from element
    // [2][0].
    setCurveValue(solver[2][0]);
    setCurveParams(curveParams);
  }

  /**
   * Collects values for curve fitting.
   */
  protected final void collectRanges(double[][] x, double[][] y) {
    // These values come from the shared context's points, not from this series' items. Hidden
    // points are skipped in both lists, so x and y keep the same length.
    ItemList<Double> xList = new ItemList<Double>();
    ItemList<Double> yList = new ItemList<Double>();

    Iterator iterator = getContext().points.getEnumerator();
    try {
      while (iterator.hasNext()) {
        ShapeBase pointLayout = (ShapeBase) iterator.next();
        if (!pointLayout.getModel().isHidden()) {
          xList.addItem(pointLayout.getPosition());
          yList.addItem(pointLayout.getScale());
        }
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    x[0] = CommonUtil.doubleListToArray(xList);
    y[0] = CommonUtil.doubleListToArray(yList);
  }

  // Converts the item values through the axis options when those are active.
  final void applyOffsets() {
    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        PositionState itemInfo = (PositionState) iterator.next();
        // Each axis converts only when its options are active. The converted value overwrites the
        // raw one, so calling this twice converts twice.
        if (getContext().getChart().verticalAxis.getContext().getOptions().isActive()) {
          itemInfo.setOffsetY3(getContext().getChart().verticalAxis.getContext().convert(itemInfo.getOffsetY3()));
        }

        if (getContext().getChart().horizontalAxis.getContext().getOptions().isActive()) {
          itemInfo.setOffsetX3(getContext().getChart().horizontalAxis.getContext().convert(itemInfo.getOffsetX3()));
        }
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  final double[] getCurveParams() {
    return this.curveParams;
  }

  final void setCurveParams(double[] value) {
    this.curveParams = value;
  }

  final double getCurveValue() {
    return this.curveValue;
  }

  final void setCurveValue(double value) {
    this.curveValue = value;
  }

  protected final AbstractChartLayout getContext() {
    return this.context;
  }

  protected final boolean hasOffset() {
    // The offset value is read from the series on every call, not from the cached offset field.
    return !DoubleHelper.isNaN(getChartModel().getSeries().getOffsetValue());
  }

  final double getOffset() {
    return this.offset;
  }

  final void setOffset(double value) {
    this.offset = value;
  }

  @Override
  protected void prepareRender() {
    ItemList<FloatPoint> points = new ItemList<FloatPoint>();

    Iterator iterator = this.items.getEnumerator();
    try {
      while (iterator.hasNext()) {
        points.addItem(((PositionState) iterator.next()).getCenter().copy());
      }
    } finally {
      if (TypeUtil.is(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    points.sort(new Comparer() {
      public int comparePoints(FloatPoint x, FloatPoint y) {
        return FloatUtil.compareFloats(x.getX(), y.getX());
      }

      @Override
      public int compare(Object x, Object y) {
        return comparePoints((FloatPoint) x, (FloatPoint) y);
      }
    });

    // The binder is detached in finally, so it is released even if drawing throws.
    RectangleF2 shapeBounds = new RectangleF2(getParent().getAbsoluteX(),
        getParent().getAbsoluteY(),
        getParent().getWidth52(),
        getParent().getHeight46()
    );

    ShapeGroupBinder binder = new ShapeGroupBinder(getChartModel().getParent().getLayoutInfo());
    binder.reattach(shapeBounds.copy());

    try {
      drawSegments(
          points,
          getChartModel(),
          getChartModel().getSeries().getPositionType() != 3,
          getChartModel().getParent().getLayoutInfo()
      );
    } finally {
      binder.detachFromOwner();
    }
  }

  /**
   * Draws the segments.
   */
  private void drawSegments(
      ItemList<FloatPoint> nodes, TrendLineLabel context, boolean isClosed, ChartLayout3 drawing
  ) {
    FloatPoint[] data = nodes.toArray(new FloatPoint[] {});
    // With fewer than two points nothing is drawn.
    if (data.length > 1) {
      final GraphicsPath path = new GraphicsPath();
      if (isClosed) {
        path.addClosedCurve(data);
      } else {
        path.addPolyline(data);
      }

      ShapeRenderer5.renderOnCanvasFromUnit(
          context.getFormatOptions().duplicate(),
          ArgbColor.empty.duplicate(),
          drawing,
          path,
          (ShapeFormat2) context.getSeries().getShapeFormat()
      );
    }
  }
}
