/*
 * Positions an element against a chart's value axis. It takes the full parent size, anchors its
 * points at the value-axis coordinate of getScale(), and computes its horizontal length from the
 * model value. The category axis's isFilled setting decides which horizontal edge is the start
 * connector and which is the end. The value axis's isFilled setting flips isOnValueSide. Chart
 * types in ElementTypeUtils group six or eight get a zero axis position and their own anchor rules
 * in createHandler.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ChartLabelLayout3 extends ZOrderedShape {
    public ChartLabelLayout3(ShapeFormatter4 container) {
        super(container);
    }

    @Override
    protected void beforeUpdate(FloatSize parentSize) {
        // Occupies the whole parent area, with width and height copied straight from parentSize.
        setWidth(parentSize.getWidth());
        setHeight(parentSize.getHeight());
    }

    @Override
    protected void applyTransform(FloatSize availableSize) {
    }

    @Override
    FloatPoint createEditor() {
        // The x position is the value-axis coordinate of getScale(), and the y position is the
        // vertical middle of the element in offset terms.
        return new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getOffsetY() + getHeight46() / 2.0F);
    }

    @Override
    FloatPoint getEndConnector() {
        // Start and end connectors always sit at the same x on opposite edges. With isFilled the
        // end is at the top (getOffsetY) and the start is at the bottom; without it, the reverse.
        if (getContainer().getAxes().categoryAxis.getContext().getSettings().isFilled()) {
            return new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getOffsetY());
        } else {
            return new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getOffsetY() + getHeight46());
        }
    }

    @Override
    FloatPoint getStartConnector() {
        if (!getContainer().getAxes().categoryAxis.getContext().getSettings().isFilled()) {
            return new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getOffsetY());
        } else {
            return new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getOffsetY() + getHeight46());
        }
    }

    final boolean isOnValueSide() {
        // Compares getScale() with the axis position. A scale below it on an unfilled value axis,
        // or above it on a filled one, counts as the other side. For example, with position 0 and
        // scale -3 the method returns false when unfilled and true when filled. A scale equal to
        // the position returns true.
        double axisPos = getContainer().getAxes().valueAxis.getAngle();
        // Group six and eight chart types measure against zero instead of the value axis's
        // getAngle().
        if (ElementTypeUtils.isGroupSix(getContainer().getOwner().getChartType().getType()) || ElementTypeUtils.isGroupEight(getContainer().getOwner().getChartType().getType())) {
            axisPos = 0;
        }

        if ((getScale() < axisPos && !getContainer().getAxes().valueAxis.getContext().getSettings().isFilled()) ||
            (getContainer().getAxes().valueAxis.getContext().getSettings().isFilled() && getScale() > axisPos)) {
            return false;
        }

        return true;
    }

    @Override
    FloatPoint createHandler(ElementLayout neighbour) {
        // The vertical middle here uses getAbsoluteY rather than the offset that createEditor
        // uses.
        FloatPoint labelPoint = new FloatPoint(getContainer().getAxes().valueAxis.toCoordinate(getScale()), getAbsoluteY() + getHeight46() / 2.0F);
        // Chart types outside groups six and eight skip every rule below and get labelPoint.
        if (!ElementTypeUtils.isGroupSix(getContainer().getOwner().getChartType().getType()) &&
            !ElementTypeUtils.isGroupEight(getContainer().getOwner().getChartType().getType())) {
        } else {
            FloatPoint offsetPointTop = new FloatPoint(getAbsoluteX() + getWidth52() / 2.0F, getAbsoluteY());
            FloatPoint offsetPointBottom = new FloatPoint(getAbsoluteX() + getWidth52() / 2.0F, getAbsoluteY() + getHeight46());
            // Topmost is tested before bottommost. An element that is both takes the first
            // matching topmost rule, and falls through to the bottommost rules if none match.
            if (isTopmost()) {
                if (isOnValueSide() && neighbour.getCenter().getX() > labelPoint.getX()) {
                    return labelPoint;
                }

                if (!isOnValueSide() && neighbour.getCenter().getX() < getAbsoluteX()) {
                    return new FloatPoint(getAbsoluteX(), labelPoint.getY());
                }
            }

            if (isBottommost()) {
                if (isOnValueSide() && neighbour.getCenter().getX() < getAbsoluteX()) {
                    return new FloatPoint(getAbsoluteX(), labelPoint.getY());
                }

                if (!isOnValueSide() && neighbour.getCenter().getX() < labelPoint.getX()) {
                    return labelPoint;
                }
            }

            // When no edge rule applies, the neighbour's centre decides. A centre below the label
            // point picks the bottom midpoint; otherwise, including when the two are level, the
            // top midpoint is used.
            if (neighbour.getCenter().getY() > labelPoint.getY()) {
                return offsetPointBottom;
            } else {
                return offsetPointTop;
            }
        }

        return labelPoint;
    }

    final float computeLabelWidth(FloatSize parentSize) {
        // The cast assumes the value axis is an AbstractAxisScale.
        AbstractAxisScale cAxis = TypeUtil.cast(getContainer().getAxes().valueAxis, AbstractAxisScale.class);
        double axisMin;
        double axisMax;
        // With isDashed, both axis limits go through logBase with getTransparency() as the base,
        // so the span used below is in log units.
        if (cAxis.getContext().getSettings().isDashed()) {
            axisMin = MathUtils.logBase(cAxis.getCalculatedMin(), cAxis.getContext().getSettings().getTransparency());
            axisMax = MathUtils.logBase(cAxis.getCalculatedMax(), cAxis.getContext().getSettings().getTransparency());
        } else {
            axisMin = cAxis.getCalculatedMin();
            axisMax = cAxis.getCalculatedMax();
        }

        // Group eight draws the value's share of its category total. For example, value 30 of
        // total 120 on a 0 to 1 axis of width 400 gives 0.25 / 1 * 400 = 100.
        if (ElementTypeUtils.isGroupEight(getContainer().getOwner().getChartType().getType())) {
            return (float) (MathUtils.absDouble(getModel().computeValue()) * 1.0 / getContainer().getCategoryTotal(getIndex())) / (float) (axisMax - axisMin) * parentSize.getWidth();
        } else {
            if (cAxis.getContext().getSettings().isDashed()) {
                // Works in transformed axis units and rounds to four digits so tiny residues
                // become exactly zero, then maps back. A zero difference stays zero instead of
                // being inverse-transformed.
                double difference = cAxis.getContext().transform(getScale()) - getModel().computeValue();
                difference = MathUtils.roundToDigits(difference, 4);
                if (difference != 0) {
                    difference = cAxis.getContext().inverseTransform(difference);
                }
                float x1 = cAxis.toCoordinate(getScale());
                float x2 = cAxis.toCoordinate(difference);
                // The length is the distance between the two axis coordinates, whichever of them
                // is larger.
                float barWidth = MathUtils.maxFloat(x1, x2) - MathUtils.minFloat(x1, x2);
                return barWidth;
            } else if (ElementTypeUtils.isGroupSix(getContainer().getOwner().getChartType().getType())) {
                // Group six measures from zero. For example, value -25 on a 0 to 100 axis of width
                // 400 gives 25 / 100 * 400 = 100.
                double difference = getModel().computeValue();
                return (float) (MathUtils.absDouble(difference)) / (float) (axisMax - axisMin) * parentSize.getWidth();
            } else {
                // Other types measure from the axis crossing getAngle(). For example, crossing 10
                // and value 35 on a 0 to 100 axis of width 200 give 25 / 100 * 200 = 50.
                double difference = cAxis.getAngle() - getModel().computeValue();
                return (float) (MathUtils.absDouble(difference)) / (float) (axisMax - axisMin) * parentSize.getWidth();
            }
        }
    }
}
