/*
 * Lays out the tick labels of a linear numeric axis along its width. beforeUpdate drives the pass:
 * it clears children, lays out for the given size, orders the ticks by the element's reversed flag
 * and sizes the axis from the measured labels. It then calls runUpdate, which measures how far the
 * outermost labels overhang either side. computeBounds raises the major step tenfold, recursively,
 * while labels would crowd their gaps, then records the value range that valueToPosition maps onto
 * the width; onUpdate uses that mapping to place every label.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.system.arrays2.MathUtils;

class LinearValueAxis extends AxisTickCalculator {
  LinearValueAxis(ShapeLayout4 axis) {
    super(axis);
  }

  @Override
  protected void beforeUpdate(FloatSize size) {
    this.removeAllChildren();
    this.updateState();
    this.setWidth(size.getWidth());
    this.layout(size);

    // The tick list is reversed when the element is not reversed, and this happens before close
    // ticks are hidden and labels are measured.
    if (!this.getContext().getElement().isReversed()) {
      this.tickItems.reverse();
    }

    this.hideCloseTicks();
    SizeF2 labelsSize = this.measure(size).duplicate();
    // Axis height is the measured label height plus one cell padding, e.g. 14 + 4 = 18.
    this.setHeight(labelsSize.getHeight() + this.getCellPadding());
    this.arrangeChildren(labelsSize.duplicate());
    this.runUpdate(size);
  }

  @Override
  protected void computeBounds(FloatSize availableSize) {
    float initialOffset = 0.0F;
    // Gap width is the full width divided over n-1 gaps. Under auto layout the width comes from
    // the grandparent ChartLayout2's content bounds, otherwise from availableSize; for example,
    // 400 across 5 ticks gives 100.
    float tickWidth = (TypeUtil.cast(this.getContext().getContext().getLayoutInfo().getOwner(), ChartElementLayout.class).isAutoLayout() ? TypeUtil.cast(this.getParent().getParent(), ChartLayout2.class).computeContentBounds(new FloatSize(this.getContext().getContext().getLeft(), this.getContext().getContext().getTop())).getWidth() : availableSize.getWidth()) / (this.tickItems.size() - 1);
    // Labels count as 3 characters when the smaller end value is negative and 2 otherwise. This
    // number is also the tick count the check below must exceed.
    float labelCharCount = MathUtils.minDouble(TypeUtil.castTo(this.tickItems.get_Item(0).getValue(), double.class).doubleValue(), TypeUtil.castTo(this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class).doubleValue()) < 0.0D ? 3.0F : 2.0F;
    float charWidth = this.measureText("0").getWidth();
    double precision = 7.5D;
    // Labels are budgeted 7.5 character widths per gap. The exception is when the first series has
    // an isRangeTwo type and there are fewer than 6 ticks; then the factor is count + 2, e.g. 6
    // for 4 ticks.
    if (ElementTypeUtils.isRangeTwo(series.get_Item(0).getDescriptor().getType()) && this.tickItems.size() < 6) {
      precision = this.tickItems.size() + 2.0D;
    }

    // When labels would crowd the gap (e.g. an 8-unit character times 7.5 = 60 exceeds a 50-unit
    // gap), the nice range is recomputed, the step is multiplied by 10, the scale is rebuilt and
    // the method is re-entered. This repeats until the check fails.
    if (this.getContext().isVisible() && this.tickItems.size() > labelCharCount && charWidth * precision > tickWidth) {
      double niceMax = 0.0D;
      double[] tempMajorStep = new double[]{this.majorStep};
      double[] tempNiceMin = new double[]{0.0D};
      AxisTicks.computeNiceRange(tempMajorStep[0], tempMajorStep, tempNiceMin, this.getContext());
      this.majorStep = tempMajorStep[0];
      double niceMin = tempNiceMin[0];
      this.majorStep *= 10.0D;
      this.prepareScale();
      this.computeBounds(availableSize);
    }

    // Range ends come from the first and last ticks through min and max, so they hold whichever
    // way the list is ordered. Fewer than two ticks leave them unchanged.
    if (this.tickItems.size() >= 2) {
      this.minValue2 = MathUtils.minDouble(TypeUtil.castTo(this.tickItems.get_Item(0).getValue(), double.class).doubleValue(), TypeUtil.castTo(
              this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class).doubleValue());
      this.maxValue2 = MathUtils.maxDouble(TypeUtil.castTo(this.tickItems.get_Item(0).getValue(), double.class).doubleValue(), TypeUtil.castTo(
              this.tickItems.get_Item(this.tickItems.size() - 1).getValue(), double.class).doubleValue());
      if (this.getContext().isAutoHeight()) {
        // Under auto height, extentX becomes a fifth of the major step when the axis is visible (a
        // step of 10 gives 2), otherwise a fifth of extentY.
        this.getContext().setExtentX(this.getContext().isVisible() ? this.majorStep / 5.0D : this.getContext().getExtentY() / 5.0D);
      }
    }
  }

  @Override
  protected void layoutChildren() {
    this.updateLevelDown();
  }

  @Override
  float valueToPosition(double value) {
    double max = this.maxValue2;
    double min = this.minValue2;
    float pos;
    if (this.getContext().getElement().isReversed()) {
      // This is a linear mapping onto getWidth52: with min 0, max 100 and width 200, value 25
      // gives 50, or 150 when reversed.
      double v = (max - value) / (max - min);
      pos = (float) (v * this.getWidth52());
    } else {
      double v = (value - min) / (max - min);
      pos = (float) (v * this.getWidth52());
    }

    return pos;
  }

  @Override
  protected void runUpdate(FloatSize size) {
    // Offsets are reset first, so a hidden axis reports no overhang.
    this.offsetX3 = 0.0F;
    this.offsetX = 0.0F;
    if (this.isVisible5()) {
      float maxLeft = 0.0F;
      float maxRight = 0.0F;
      // Labels are checked at evenly spaced slots of width divided over n-1 gaps, not at the
      // positions valueToPosition gives.
      float width = this.getWidth52() / (this.tickItems.size() - 1);

      for (int i = 0; i < this.tickItems.size(); ++i) {
        float pos = width * i;
        float upperBound;
        float lowerBound;
        // Only rotations that are not multiples of 90 use the rotation offset; multiples of 90
        // treat the label as centred on its slot.
        if (this.getContext().getRotation() != 0 && this.getContext().getRotation() % 90 != 0) {
          float tickWidth = this.tickItems.get_Item(i).getWidth52();
          if (this.getContext().getRotation() > 0) {
            upperBound = pos + this.getRotationOffset() - tickWidth;
            lowerBound = this.getRotationOffset();
          } else {
            upperBound = this.getRotationOffset() * -1.0F;
            lowerBound = pos - this.getRotationOffset() + tickWidth;
          }
        } else {
          float tickWidth = this.tickItems.get_Item(i).getWidth52();
          upperBound = pos - tickWidth / 2.0F;
          lowerBound = pos + tickWidth / 2.0F;
        }

        // upperBound serves as the label's left edge and lowerBound as its right edge. Only the
        // most negative left edge and the largest overshoot past the size width are kept; for
        // example, a 40-wide centred label at slot 0 gives an upperBound of -20.
        if (upperBound < 0.0F && upperBound < maxLeft) {
          maxLeft = upperBound;
        }

        if (lowerBound > size.getWidth() && lowerBound - size.getWidth() > maxRight) {
          maxRight = lowerBound - size.getWidth();
        }
      }

      // offsetX3 holds the left overhang as a positive amount (20 in that example), and offsetX
      // holds the right overhang.
      this.offsetX3 = maxLeft * -1.0F;
      this.offsetX = maxRight;
    }
  }

  /**
   * Each label is placed at its mapped value. With a rotation that is not a multiple of 90, the
   * anchoring edge depends on the rotation's sign and the parent's reversed flag; otherwise the
   * label is centred on its position.
   */
  @Override
  protected void onUpdate(FloatSize size) {
    for (int i = 0; i < this.tickItems.size(); ++i) {
      CellValueRenderer cell = this.tickItems.get_Item(i);
      float pos = this.valueToPosition(TypeUtil.castTo(cell.getValue(), double.class).doubleValue());
      if (this.getContext().getRotation() != 0 && this.getContext().getRotation() % 90 != 0) {
        if (this.getContext().getRotation() < 0) {
          if (this.getParent9().getContext().getElement().isReversed()) {
            cell.setOffsetX(pos - cell.getWidth52() + this.getRotationOffset());
          } else {
            cell.setOffsetX(pos - this.getRotationOffset());
          }
        } else if (this.getParent9().getContext().getElement().isReversed()) {
          cell.setOffsetX(pos - this.getRotationOffset());
        } else {
          cell.setOffsetX(pos - cell.getWidth52() + this.getRotationOffset());
        }
      } else {
        cell.setOffsetX(pos - cell.getWidth52() / 2.0F);
      }

      // State 0 puts labels one padding below the top. Any other state aligns them to the bottom;
      // for example, height 30, padding 4 and label height 12 give 14.
      cell.setOffsetY(this.getState() == 0 ? this.getCellPadding() : this.getHeight46() - this.getCellPadding() - cell.getHeight46());
    }

    // Every child is marked pending once its offsets have been set.
    for (LayoutNode2 child : this.getChildren()) {
      child.markPending();
    }

  }

  /**
   * Reports the start offset as this axis's bounds.
   */
  @Override
  public SizeF2 getBounds38() {
    return this.getStartOffset();
  }
}
