/*
 * Lays out a horizontal row of axis labels. beforeUpdate clears the row, creates and measures the
 * labels, lets layoutLabels pick a rotation or label step, and sizes one equal cell per label to
 * set the row height. It then arranges the labels and records edge overflow in runUpdate, while
 * onUpdate places each label at positionOf its value. The fit methods change the shared context's
 * rotation, steps and extents and call themselves again until no test fails, so later steps see
 * those changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class AxisLabelRow extends AxisLabelNode {
    AxisLabelRow(ShapeLayout4 parentLayout) {
        super(parentLayout);
    }

    @Override
    protected void layoutChildren() {
        this.updateLevelDown();
    }

    @Override
    protected void beforeUpdate(FloatSize constraint) {
        this.setWidth(constraint.getWidth());
        // Children are removed before the zero check, so a zero-width or zero-height constraint
        // leaves an empty row that keeps only the new width.
        this.removeAllChildren();
        if (constraint.getWidth() == 0 || constraint.getHeight() == 0) return;
        this.measureLabels(constraint);
        this.updateState();
        this.layoutLabels(constraint);
        this.computeOffsets(constraint);
        // Each label is measured in an equal share of the row width, e.g. width 300 with 6
        // children gives a 50-wide cell; the row height then adds the cell padding.
        SizeF2 itemSize = this.measureBlock(new FloatSize(constraint.getWidth() / this.children.size(), constraint.getHeight()));
        itemSize = itemSize.duplicate();
        this.setHeight(itemSize.getHeight() + (float) this.getCellPadding());
        this.arrangeChildren(itemSize.duplicate());
        this.runUpdate(constraint);
    }

    /**
     * Row width over the chart type's item count, e.g. 600 over 12 items gives 50.
     */
    final float getSlotSize() {
        int count = this.getItemCountFor(this.getContext().getElement().getChartType());
        return this.getWidth52() / count;
    }

    @Override
    protected void onUpdate(FloatSize constraint) {
        float slotSize = this.getSlotSize();
        for (int i = 0; i < this.children.size(); ++i) {
            CellValueRenderer node = this.children.get_Item(i);
            // A centered label sits mid-slot: a value at 100 with a 50 slot is placed at 125.
            float position = this.getContext().getElement().isCentered() ? this.positionOf(((Integer) node.getValue()).intValue()) + (slotSize / 2.0f) : this.positionOf(((Integer) node.getValue()).intValue());
            // At 0 or any multiple of 90 the label centers on its position; otherwise a negative
            // angle puts its left edge at position minus the rotation offset, or its right edge at
            // position plus that offset on a reversed axis, and a positive angle does the reverse.
            if (this.getContext().getRotation() == 0 || this.getContext().getRotation() % 90 == 0) {
                node.setOffsetX(position - node.getWidth52() / 2);
            } else if (this.getContext().getRotation() < 0) {
                if (this.getParent9().getContext().getElement().isReversed()) {
                    node.setOffsetX(position - node.getWidth52() + this.getRotationOffset());
                } else {
                    node.setOffsetX(position - this.getRotationOffset());
                }
            }
            else {
                if (this.getParent9().getContext().getElement().isReversed()) {
                    node.setOffsetX(position - this.getRotationOffset());
                } else {
                    node.setOffsetX(position - node.getWidth52() + this.getRotationOffset());
                }
            }

            // State 0 pins labels to the top, inset by the cell padding; any other state aligns
            // their bottoms to the row height minus the padding.
            node.setOffsetY(this.getState() == 0 ? this.getCellPadding() : this.getHeight46() - this.getCellPadding() - node.getHeight46());
        }
        for (LayoutNode2 node : this.getChildren()) {
            node.markPending();
        }
    }

    protected final void layoutLabels(FloatSize constraint) {
        // Hidden elements and kind 3 skip fitting; an auto-size context fits by rotating,
        // otherwise by changing steps and extents.
        if (!this.getContext().getElement().isVisible() || this.getContext().getElement().getKind() == 3) return;
        if (this.getContext().isAutoSize()) {
            this.fitRotatedLabels(constraint, this.getContext().getElement().getChartType());
        } else {
            this.fitHorizontalLabels(constraint, this.getContext().getElement().getChartType());
        }
    }

    /**
     * Raises the rotation until labels fit their cell: at 0 or 180, an extent times 1.2 above the
     * cell width moves to 45; at other non-right angles, an extent times 0.847 above it moves to
     * 90; at right angles, a font size above 1.14 cell widths returns to 0 with fewer labels or a
     * horizontal step when splitting is enabled. E.g. a 40 cell and a 35-wide label give 42, so
     * the row turns to 45.
     */
    protected final void fitRotatedLabels(FloatSize constraint, int labelCount) {
        FloatSize itemSize = this.getItemSize(constraint, this.getLabelCount());
        float cellWidth = itemSize.getWidth();
        FloatSize size = new FloatSize(this.getContext().getContext().getElementWidth(), this.getContext().getContext().getElementHeight());
        float itemLength = this.measureLabelExtent(size);
        if (this.getContext().getRotation() != 0 && this.getContext().getRotation() % 180 != 0) {
            if (this.getContext().getRotation() % 90 == 0) {
                if (this.getContext().getStyleRef().getFontSize() > cellWidth * 1.14F) {
                    if (this.getContext().getElement().isSplitEnabled() && this.getContext().getElement().isSplitByRows()) {
                        int[] split = new int[]{labelCount};
                        this.adjustLabelCount(split);
                        labelCount = split[0];
                        this.getContext().setRotation(0);
                        this.fitRotatedLabels(constraint, labelCount);

                    } else if (this.getContext().getElement().isSplitEnabled() && !this.getContext().getElement().isSplitByRows()) {
                        int total = this.getLabelCount();
                        // The step is the ceiling of the total over how many labels fit across the
                        // width, with at least one fitting, e.g. 25 labels with 8 fitting give a
                        // step of 4.
                        int count = Math.max(1, TypeUtil.toInt(constraint.getWidth() / itemLength, 13));
                        this.setStepHorizontal(total % count == 0 ? total / count : total / count + 1);
                        this.getContext().setRotation(0);
                        this.fitRotatedLabels(constraint, labelCount);
                    }
                }
            } else if ((double) itemLength * 0.847 > cellWidth) {
                this.getContext().setRotation(90);
                this.fitRotatedLabels(constraint, labelCount);
            }
        } else if ((double) itemLength * 1.2 > cellWidth) {
            this.getContext().setRotation(45);
            this.fitRotatedLabels(constraint, labelCount);
        }
    }

    /**
     * Extent along the axis: one label's real width at 0 or 180, the box width plus 30% at other
     * right angles, and the font size over the angle's sine otherwise.
     */
    private float measureLabelExtent(FloatSize size) {
        float textMeasure;
        if (this.getContext().getRotation() == 0 || this.getContext().getRotation() % 180 == 0) {
            textMeasure = this.measureSingleLabel(size);
        } else if (this.getContext().getRotation() % 90 == 0) {
            textMeasure = this.measureBox(size).getWidth() * 1.3F;
        } else {
            textMeasure = this.computeRotatedExtent();
        }
        return textMeasure;
    }

    @Override
    protected FloatSize getItemSize(FloatSize constraint, int labelCount) {
        // E.g. a 300 by 40 constraint with 6 labels and padding 4 gives a 50 by 36 cell.
        float slot = (float) ((double) constraint.getWidth() / labelCount);
        float extent = (float) constraint.getHeight() - (float) this.getCellPadding();
        return new FloatSize(slot, extent);
    }

    /**
     * E.g. font 10 at 30 or -30 degrees gives 20; it is only reached for angles that are not
     * multiples of 90, so the sine is never zero.
     */
    private float computeRotatedExtent() {
        return (float) (this.getContext().getStyleRef().getFontSize() / MathUtils.sin(MathUtils.absInt(this.getContext().getRotation()) * 3.141592653589793 / 180));
    }

    protected final void fitHorizontalLabels(FloatSize constraint, int labelCount) {
        FloatSize size = new FloatSize(this.getContext().getContext().getElementWidth(), this.getContext().getContext().getElementHeight());
        int start = TypeUtil.toInt(this.getContext().getStartValue(), 14);
        // itemLength is the pixel width of one spacing step measured from the start value.
        double step = AxisLabelLayout.addDateUnits(this.getContext().getElement().getChartType(), this.getContext().getSpacing(), TypeUtil.toInt(Double.valueOf(this.getContext().getExtentY()), 14), start, false);
        float val1 = this.positionOf(start);
        float itemLength = this.positionOf(step) - val1;
        float textMeasure = this.measureLabelExtent(size);
        // Visible with auto height: each overflow test lowers the label count through
        // adjustLabelCount and retries, with limits of 85% of the spacing at 0 or 180, the full
        // spacing at other right angles, and the spacing over 0.847 at other angles.
        if (this.getContext().isVisible() && this.getContext().isAutoHeight()) {
            if ((this.getContext().getRotation() == 0 || this.getContext().getRotation() % 180 == 0) && textMeasure > itemLength * 0.85F) {
                int[] split = new int[]{labelCount};
                this.adjustLabelCount(split);
                this.fitHorizontalLabels(constraint, split[0]);
            } else if (this.getContext().getRotation() % 90 == 0 && textMeasure > itemLength) {
                int[] split = new int[]{labelCount};
                this.adjustLabelCount(split);
                this.fitHorizontalLabels(constraint, split[0]);
            } else if ((double) textMeasure * 0.847 > itemLength) {
                int[] split = new int[]{labelCount};
                this.adjustLabelCount(split);
                this.fitHorizontalLabels(constraint, split[0]);
            }
        } else if (!this.getContext().isVisible() && this.getContext().isAutoHeight()) {
            // extentX becomes half of extentY as an integer, or 1 when that is 0, e.g. 10 gives 5;
            // the padding takes the spacing.
            this.getContext().setExtentX(TypeUtil.toInt(Double.valueOf(this.getContext().getExtentY() / 2.0), 14) == 0 ? 1.0 : TypeUtil.toInt(Double.valueOf(this.getContext().getExtentY() / 2.0), 14));
            this.getContext().setPadding(this.getContext().getSpacing());
        } else {
            // Only a visible, fixed-height context whose label measure exceeds the spacing goes on
            // to set a vertical step.
            if (!this.getContext().isVisible() || this.getContext().isAutoHeight() || !(textMeasure > itemLength)) {
                return;
            }
            labelCount = this.getItemCountFor(this.getContext().getElement().getCategoryType());
            int count = Math.max(1, TypeUtil.toInt(constraint.getWidth() / textMeasure, 13));
            // Ceiling of the category item count over the labels that fit, e.g. 30 items with 7
            // fitting give 5; auto height is then turned off.
            this.setStepVertical(labelCount % count == 0 ? labelCount / count : labelCount / count + 1);
            this.getContext().setAutoHeight(false);
        }
    }

    @Override
    float positionOf(double value) {
        int startAt = TypeUtil.toInt(this.getContext().getStartValue(), 14);
        int range = this.getItemCountFor(this.getContext().getElement().getChartType());
        if (this.getContext().getElement().isReversed()) {
            return this.getWidth52() - (float) AxisLabelLayout.monthsOrDaysBetween(this.getContext().getElement().getChartType(), TypeUtil.toInt(value, 14), startAt, false) / range * this.getWidth52();
        }
        return (float) AxisLabelLayout.monthsOrDaysBetween(this.getContext().getElement().getChartType(), TypeUtil.toInt(value, 14), startAt, false) / range * this.getWidth52();
    }

    @Override
    public SizeF2 getBounds38() {
        SizeF2 start = this.getStartOffset();
        return start;
    }

    @Override
    protected void runUpdate(FloatSize constraint) {
        this.offsetX3 = 0;
        this.offsetY3 = 0;
        if (!this.isVisible5()) return;
        CellValueRenderer first = null;
        CellValueRenderer last = null;
        float slotSize = this.getSlotSize();
        first = this.children.get_Item(0);
        last = this.children.get_Item(this.children.size() - 1);
        float firstX = this.getContext().getElement().isCentered() ? this.positionOf(((Integer) first.getValue()).intValue()) + (slotSize / 2.0f) : this.positionOf(((Integer) first.getValue()).intValue());
        float lastX = this.getContext().getElement().isCentered() ? this.positionOf(((Integer) last.getValue()).intValue()) + (slotSize / 2.0f) : this.positionOf(((Integer) last.getValue()).intValue());
        float leftBound = 0.0f;
        float right = 0.0f;
        // At 0 labels spread half their width each way; at non-right angles hW is the angle over
        // 90 times the scaled font size, e.g. 45 degrees and font 12 give 6; other right angles
        // keep both bounds at 0, so no overflow is recorded.
        if (this.getContext().getRotation() == 0) {
            leftBound = firstX - first.getWidth52() / 2;
            right = lastX + last.getWidth52() / 2;
        } else if (this.getContext().getRotation() % 90 != 0) {
            float fontSize = this.getContext().getScaledStyle().getFontSize();
            float hW = MathUtils.absFloat(this.getContext().getRotation() / 90.0f * fontSize);
            if (this.getContext().getRotation() > 0) {
                float left = firstX + this.getRotationOffset() - first.getWidth52();
                right = lastX + this.getRotationOffset() + hW;
                leftBound = left + hW;
            } else {
                leftBound = firstX + this.getRotationOffset() * -1 - hW;
                right = lastX - this.getRotationOffset() + last.getWidth52() - hW;
            }
        }
        if (leftBound < 0) {
            this.offsetX3 = leftBound * -1;
        }
        if (right > constraint.getWidth()) {
            this.offsetY3 = right - constraint.getWidth();
        }
        // For isRangeThree element types with no rotation in an auto-layout chart element, the
        // right offset copies the left so both margins match.
        if (ElementTypeUtils.isRangeThree(this.getContext().getElement().getTypeInfo().getType()) && this.getContext().getRotation() == 0 && TypeUtil.cast(this.getContext().getContext().getChartElement().getLayoutElement(), ChartElementLayout.class).isAutoLayout()) {
            this.offsetY3 = this.offsetX3;
        }
    }

    protected final float measureSingleLabel(FloatSize size) {
        // The temporary label for the start value is removed after measuring so it does not stay
        // among the children.
        CellValueRenderer node = this.createLabelNode(this.getContext().getStartValue());
        float result = node.measure(size).getWidth();
        this.removeChild(node);
        return result;
    }
}
