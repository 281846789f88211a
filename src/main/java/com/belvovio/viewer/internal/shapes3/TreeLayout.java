/*
 * Lays out the bars and data labels of one series within a chart. The constructor walks the
 * model's points and creates a DataLabelLayout for each one. For every non-empty point with a
 * visible data label it adds an OwnedElement, plus a PathRouter when the label fill or series
 * border is visible, and then calls buildPairs. beforeUpdate sizes each bar from the slot width,
 * while onUpdate positions the bars along both axes, then places each label relative to its bar
 * and marks every child pending. Slot width comes from the category or label axis layout, or from
 * an even split of the layout width.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.office.model.system.drawing.RectangleF;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

class TreeLayout extends AbstractItemLayout {
    TreeLayout(ShapeGroup shapeGroup, ChartSeries Series) {
        super(shapeGroup, Series);
        Iterator<ShapeFormatter4> aShapePoint = getModel().getPoints().enumerator();
        // The finally block disposes the enumerator if it is Disposable, even when building a
        // layout throws.
        try {
            while (aShapePoint.hasNext()) {
                ShapeFormatter4 item = aShapePoint.next();
                {
                    DataLabelLayout scaleDate = new DataLabelLayout(item);
                    points.addItem(scaleDate);
                    addChild(scaleDate);
                    // Empty points and points without a visible data label get only a bar layout.
                    // runUpdate later finds each label's bar through the OwnedElement's getOwner.
                    if (!item.isEmpty() && item.getDataLabel() != null && item.getDataLabel().isVisible()) {
                        OwnedElement scaleLayout2 = new OwnedElement(scaleDate);
                        auxiliaryItems.addItem(scaleLayout2);
                        addChild(scaleLayout2);
                        // routedLabels holds only the labels that have a PathRouter in
                        // markerItems, added in the same order.
                        if (item.getDataLabel().getFormat().getFill().isVisible() || Series.getModel().getLayout().getBorder().isVisible()) {
                            PathRouter scalePositions = new PathRouter(item);
                            markerItems.addItem(scalePositions);
                            routedLabels.addItem(scaleLayout2);
                            addChild(scalePositions);
                        }
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(aShapePoint, Disposable.class)) {
                ((Disposable) aShapePoint).dispose();
            }
        }
        // buildPairs runs once all lists are filled; onUpdate calls disposePairs at its end.
        buildPairs();
    }

    @Override
    protected void beforeUpdate(FloatSize clientSize) {
        setWidth(clientSize.getWidth());
        setHeight(clientSize.getHeight());

        // aParam is null when the primary style is not an AbstractAxisScale, and then every
        // non-empty point is sized.
        AbstractAxisScale aParam = TypeUtil.cast(getChart().primaryStyle, AbstractAxisScale.class);
        for (int i = 0; i < points.size(); i++) {
            // A point is sized when it is non-empty and there is no value scale, its element is
            // disabled, or its scale is a number. Every other point gets the full client size and
            // is hidden.
            if (!points.get_Item(i).getModel().isEmpty() && (aParam == null || !aParam.getContext().getElement().isEnabled() || !DoubleHelper.isNaN(points.get_Item(i).getScale()))) {
                // For example, slot 60 with 3 paths, second ratio 0.5 and first ratio 1 gives 60 /
                // (3 - 0.5 * 2 + 1) = 20.
                float fBarWidth = getSlotSize() / (getChart().paths.size() - getSecondRatio() * (getChart().paths.size() - 1) + getFirstRatio());

                // With a PageRenderer3 chart style, a bar within 1.5 of the slot width, but more
                // than 0.1 from it, is narrowed to slot - 1.5; for example, slot 20 and bar 19
                // give 18.5.
                if (TypeUtil.isInstance(getModel().getChart().getChartStyle(), PageRenderer3.class) && (getSlotSize() - fBarWidth < 1.5) && MathUtils.absFloat(getSlotSize() - fBarWidth) > 0.1) {
                    fBarWidth = getSlotSize() - 1.5f;
                }

                // don't let the bars be so thin they're
                // invisible
                if (fBarWidth < 0.5) {
                    fBarWidth = 0.5f;
                }
                points.get_Item(i).update(new FloatSize(fBarWidth, points.get_Item(i).calculateBarLength(clientSize)));
            } else {
                points.get_Item(i).update(clientSize);
                points.get_Item(i).setVisible(false);
            }
        }
        // beginUpdate runs only after every point has been updated.
        beginUpdate(clientSize);
    }

    @Override
    protected void onUpdate(FloatSize clientSize) {
        // layoutShapes must run first, because runUpdate reads each bar's offsets and size to
        // place its label.
        layoutShapes();
        runUpdate(clientSize);
        updateVisibility();
        refreshItems();
        disposePairs();
        for (LayoutNode2 child : getChildren()) {
            child.markPending();
        }
    }

    private void runUpdate(FloatSize clientSize) {
        // s is the gap between a bar and a label placed at position 6.
        float s = 4;
        for (int i = 0; i < auxiliaryItems.size(); i++) {
            // j is the bar that owns this label, reached through the OwnedElement wrapper.
            DataLabelLayout j = (DataLabelLayout) ((OwnedElement) (TypeUtil.cast(auxiliaryItems.get_Item(i), OwnedElement.class))).getOwner();
            ElementLayout auxiliaryItem = auxiliaryItems.get_Item(i);

            {
                // Position 2 centres the label vertically on the bar. Positions 3 and 4 align it
                // with opposite ends of the bar depending on isValueAboveAxis. Position 6 puts it
                // outside the bar, s pixels away. Any other position leaves the offset as it is.
                switch (j.getModel().getDataLabel().getPosition()) {
                    case 2:
                        auxiliaryItem.setOffsetY(j.getOffsetY() + j.getHeight46() / 2 - auxiliaryItem.getHeight46() / 2);
                        break;
                    case 3:
                        if (!j.isValueAboveAxis()) {
                            auxiliaryItem.setOffsetY(j.getOffsetY());
                        } else {
                            auxiliaryItem.setOffsetY(j.getOffsetY() + j.getHeight46() - auxiliaryItem.getHeight46());
                        }
                        break;
                    case 4:
                        if (!j.isValueAboveAxis()) {
                            auxiliaryItem.setOffsetY(j.getOffsetY() + j.getHeight46() - auxiliaryItem.getHeight46());
                        } else {
                            auxiliaryItem.setOffsetY(j.getOffsetY());
                        }
                        break;
                    case 6:
                        if (!j.isValueAboveAxis()) {
                            auxiliaryItem.setOffsetY(j.getOffsetY() + j.getHeight46() + s);
                        } else {
                            auxiliaryItem.setOffsetY(j.getOffsetY() - auxiliaryItem.getHeight46() - s);
                        }
                        break;
                    default:
                        break;
                }
                // For model type 0, a label taller than its bar is aligned with the bar's end
                // instead, except at position 6.
                if (getModel().getModel().getType() == 0 && auxiliaryItem.getHeight46() > j.getHeight46() && j.getModel().getDataLabel().getPosition() != 6) {
                    if (j.isValueAboveAxis()) {
                        auxiliaryItem.setOffsetY(j.getOffsetY() + j.getHeight46() - auxiliaryItem.getHeight46());
                    } else {
                        auxiliaryItem.setOffsetY(j.getOffsetY());
                    }
                }
                // Labels are always centred horizontally on the bar; for example, a bar at 100
                // with width 20 and a label of width 30 give 100 + 10 - 15 = 95.
                auxiliaryItem.setOffsetX(j.getOffsetX() + j.getWidth52() / 2 - auxiliaryItem.getWidth52() / 2);

                // r is the group ancestor's area shifted by the negated client offsets. clientSize
                // must be a PointWithOffset, or the cast throws ClassCastException.
                RectangleF r = new RectangleF(-((PointWithOffset) (clientSize)).getOffsetX(), -((PointWithOffset) (clientSize)).getOffsetY(), getGroupAncestor().getWidth52(), getGroupAncestor().getHeight46());
                // Before rotation, the secondary offsets are negated for bars not above the axis
                // and for a reversed secondary axis.
                if (!j.isValueAboveAxis()) {
                    auxiliaryItem.setOffsetY2(-auxiliaryItem.getOffsetY2());
                }
                if (getChart().secondaryStyle.getContext().getElement().isReversed()) {
                    auxiliaryItem.setOffsetX2(-auxiliaryItem.getOffsetX2());
                }

                FloatPoint p1 = new FloatPoint(auxiliaryItem.getOffsetX(), auxiliaryItem.getOffsetY());
                FloatPoint p1a = auxiliaryItem.rotatePoint(p1, r.copy()).copy();

                auxiliaryItem.setOffsetX(p1a.getX());
                auxiliaryItem.setOffsetY(p1a.getY());

                // For type 0, a label whose value lies outside the computed range is passed to
                // setInfo, unless its position is 3 or the cell style is visible.
                if (getModel().getModel().getType() == 0 && j.getModel().getDataLabel().getPosition() != 3 && !getModel().getModel().getCellStyle().isVisible() && isOutsideRange(((OwnedElement) (TypeUtil.cast(auxiliaryItems.get_Item(i), OwnedElement.class))).getOwner())) {
                    setInfo(auxiliaryItem);
                }

                float x1;
                float y1;
                // The effect point is relative to the label's offset. For types 1 and 2 it is the
                // bar side nearer the label, at mid-height. Otherwise it is the bar's horizontal
                // centre at its top, plus 10 in y when the bar is at least 10 tall.
                if (getModel().getModel().getType() == 1 || getModel().getModel().getType() == 2) {
                    if (auxiliaryItem.getCenter().getX() > j.getCenter().getX()) {
                        x1 = j.getOffsetX() + j.getWidth52() - auxiliaryItem.getOffsetX();
                        y1 = j.getOffsetY() + j.getHeight46() / 2 - auxiliaryItem.getOffsetY();
                    } else {
                        x1 = j.getOffsetX() - auxiliaryItem.getOffsetX();
                        y1 = j.getOffsetY() + j.getHeight46() / 2 - auxiliaryItem.getOffsetY();
                    }
                } else {
                    x1 = j.getOffsetX() + j.getWidth52() / 2 - auxiliaryItem.getOffsetX();
                    y1 = j.getHeight46() >= 10 ? (j.getOffsetY()) - auxiliaryItem.getOffsetY() + 10 : (j.getOffsetY()) - auxiliaryItem.getOffsetY();
                }
                auxiliaryItem.applyEffect(new FloatPoint(x1, y1));
            }
        }
    }

    private void layoutShapes() {
        float slotWidth = getSlotSize();

        for (int i = 0; i < points.size(); i++) {
            DataLabelLayout p = points.get_Item(i);
            float x;

            // Bars not above the axis end with their bottom edge at the value's position; other
            // bars start with their top edge there.
            if (!p.isValueAboveAxis()) {
                p.setOffsetY(getChart().primaryStyle.valueToPosition(p.getScale()) - points.get_Item(i).getHeight46());
            } else {
                p.setOffsetY(getChart().primaryStyle.valueToPosition(p.getScale()));
            }

            // dx shifts each layout by its path index times the bar width minus its second-ratio
            // share; for example, width 20, ratio 0.25 and index 2 give 2 * 15 = 30.
            float width = p.getWidth52() * getSecondRatio();
            float w = p.getWidth52() * getFirstRatio();
            float dx = getChart().paths.indexOf(this) * (p.getWidth52() - width);

            // On a CategoryAxis, a point whose computeEnd is NaN keeps its previous X offset. Off
            // a CategoryAxis, X is the slot index times the slot width.
            if (TypeUtil.isInstance(getChart().secondaryStyle, CategoryAxis.class)) {
                if (!DoubleHelper.isNaN(points.get_Item(i).getModel().computeEnd())) {
                    x = getChart().secondaryStyle.valueToPosition(points.get_Item(i).getModel().computeEnd()) + w / 2 + dx;
                } else {
                    continue;
                }
            } else {
                x = slotWidth * i + w / 2 + dx;
            }
            if (!getChart().secondaryStyle.getContext().isTopLevel()) {
                x -= slotWidth / 2;
            }

            // Mirrors X within the layout width; for example, width 300, x 40 and bar 20 give 240.
            if ((getChart().secondaryStyle.getContext().getElement().isReversed())) {
                x = getWidth52() - x - p.getWidth52();
            }

            p.setOffsetX(x);
        }
    }

    /**
     * Only an AbstractAxisScale primary style can report a value out of range, and values equal to
     * the calculated min or max count as inside.
     */
    private boolean isOutsideRange(ShapeBase point) {
        if (TypeUtil.isInstance(getChart().primaryStyle, AbstractAxisScale.class)) {
            AbstractAxisScale scale = (TypeUtil.cast(getChart().primaryStyle, AbstractAxisScale.class));
            double a = scale.getCalculatedMax();
            double b = scale.getCalculatedMin();

            if (point.getModel().computeValue() < b || point.getModel().computeValue() > a) {
                return true;
            }
        }
        return false;
    }

    /**
     * The fallback splits the layout width evenly over the points; with no points, the float
     * division yields infinity or NaN.
     */
    protected final float getSlotSize() {
        if (TypeUtil.isInstance(getChart().secondaryStyle, CategoryAxis.class)) {
            return (TypeUtil.cast(getChart().secondaryStyle, CategoryAxisLayout.class)).getSlotWidth();
        } else if (TypeUtil.isInstance(getChart().secondaryStyle, AxisLabelLayout2.class)) {
            return (TypeUtil.cast(getChart().secondaryStyle, AxisLabelLayout2.class)).slotWidth();
        } else {
            return getWidth52() / points.size();
        }
    }
}
