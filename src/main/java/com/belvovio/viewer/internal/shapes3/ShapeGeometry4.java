/*
 * Computes where a chart shape and its depth offset sit inside a bounding rectangle, and writes
 * the result to four marker objects held by a ChartLayout3. placeShape drops types 27 and 30, then
 * picks placeStandard or placeAlternate according to ChartFlags.isAlternateLayout, passing each a
 * copy of the rectangle. Both paths derive a slot count and a ratio from axis A and the points,
 * turn two angles into sines to get a depth offset, and shrink the shape until shape plus offset
 * fits. They then fill the tertiary and secondary markers and pass the final box to
 * setArrowGeometry and setArrowHead, whose target markers swap with altSqPz.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class ShapeGeometry4 {
    /**
     * Entry point: returns without touching any marker for hidden types, otherwise hands the
     * chosen path r.copy() rather than r itself.
     */
    static void placeShape(ChartLayout3 item,
                           boolean altSqPz,
                           IntRect r) {
        if (isHiddenType(item.getChartElement().getType())) {
            return;
        }

        if (ChartFlags.isAlternateLayout(item.getChartElement())) {
            placeAlternate(item, altSqPz, r.copy());
        } else {
            placeStandard(item, altSqPz, r.copy());
        }
    }

    private static void placeStandard(ChartLayout3 item, boolean altSqPz,
                                      IntRect r) {
        if (isHiddenType(item.getChartElement().getType())) {
            return;
        }

        int shapeType = item.getChartElement().getType();
        ShapeFlags2 info = item.getChartElement().getFlags();
        // Percentages kept in the low 16 bits become fractions; for example, a count value of 150
        // gives scaleX 1.5. scaleY and shiftY come the same way from the first series' gap width
        // and index, so the series collection must not be empty.
        float scaleX = (float) (info.getCountInt() & 0xffff) / 100.0f;
        float scaleY = (float) (item.getChartElement().getChartGroup().
                getSeriesCollection().get(0).getSeries().getGapWidth() & 0xffff) / 100.0f;
        float shiftY = (float) (item.getChartElement().getChartGroup().
                getSeriesCollection().get(0).getSeries().getIndex() & 0xffff) /
                100.0f;
        float variant = 0;
        int countPoints = ChartLayout3.getMaxPointCount(item.getAllPoints());
        int correctIndex = 0;
        // correctIndex is the slot count along axis A. For a kind-1 axis it is the current index
        // for special types, or else the monthsOrDaysBetween result for end and start plus one.
        // For other axes it is the largest point count, passed through ShapeLayout4.adjustIndex
        // for special types.
        if (item.getAxisA().getElement().getKind() == 1) {
            if (isSpecialType(shapeType)) {
                correctIndex = item.getAxisA().getCurrentIndex();
            } else {
                correctIndex = AxisLabelLayout.monthsOrDaysBetween(item.getAxisA().
                                getElement().getDateUnit(),
                        TypeUtil.toInt(item.getAxisA().getEndValue(), 14),
                        TypeUtil.toInt(item.getAxisA().getStartValue(), 14),
                        false) + 1;
            }
        } else {
            if (isSpecialType(shapeType)) {
                correctIndex = ShapeLayout4.adjustIndex(item.getAxisA(),
                                                     countPoints);
            } else {
                correctIndex = countPoints;
            }
        }
        // Connector types count as a single point, so the ratio below is not divided by the point
        // count for them.
        int szi = isConnectorType(shapeType) ? 1 : item.getAllPoints().size();
        // With the inverted flag, ratevI is correctIndex / szi; for example, 12 slots and 3 points
        // give 4. Otherwise it is correctIndex * (szi + shiftY) / (1 + scaleY); for example, 12 *
        // (3 + 0) / (1 + 1.5) = 14.4.
        float ratevI = ChartFlags.isInverted(item.getChartElement()) ?
                (float) correctIndex / (float) szi :
                (correctIndex * (szi + shiftY)) / (1 + scaleY);

        // variant shrinks the vertical size: 0.67 for a single point of types 6, 10, 14, 18 or 25,
        // 0.7 for types 6 and 25 with more points, and 1 for every other case.
        if (item.getAllPoints().size() == 1 &&
            (shapeType == 6 ||
             shapeType == 14 ||
             shapeType == 10 ||
             shapeType == 18 ||
             shapeType == 25)) {
            variant = 0.67f;
        } else if (shapeType == 6 ||
                   shapeType == 25) {
            variant = 0.7f;
        } else {
            variant = 1.0f;
        }

        // Both angles are used as degrees in the sine calls below; angleGlobal takes the low 16
        // bits of the style int.
        float angleGlobal = info.getStyleInt() & 0xffff;
        float angleLocal = info.getStyleByte();
        float sizeH = r.getWidth();
        float sizeV = r.getHeight() * variant;

        // When the flag is clear and the absolute angles sum to at least 10, type 6 is also
        // narrowed by variant. Types 3, 4, 5, 33, 36 and 37 are divided in both directions by 1 +
        // flagByte / 200; for example, a flag byte of 100 divides both sizes by 1.5.
        if (!info.isFlagSet() &&
            MathUtils.absFloat(angleGlobal) + MathUtils.absFloat(angleLocal)
            >= 10) {
            if (shapeType == 6) {
                sizeV = r.getHeight() * variant;
                sizeH = r.getWidth() * variant;
            }
            if (shapeType == 3 ||
                shapeType == 4 ||
                shapeType == 5 ||
                shapeType == 33 ||
                shapeType == 36 ||
                shapeType == 37) {
                float pow = 1.0f + (float) ((info.getFlagByte() & 0xff)) /
                        200.0f;
                sizeH /= pow;
                sizeV /= pow;
            }
        }

        // barSize divides the width by ratevI when altSqPz is false, or the height when it is
        // true.
        float barSize = !altSqPz ? sizeH / ratevI : sizeV / ratevI;
        // When the flag is clear, the block below keeps these sines for most types, doubles them
        // for types 3, 33 and 5, and halves them for types 6 and 25. For example, 30 degrees gives
        // 0.5, then 1.0 or 0.25.
        double baseXAngle_ = MathUtils.sin(angleGlobal * 3.141592653589793 /
                                        180.0);
        double baseYAngle_ = MathUtils.sin(angleLocal * 3.141592653589793 /
                                        180.0);
        if (!info.isFlagSet()) {
            baseXAngle_ = MathUtils.sin(angleGlobal * 3.141592653589793 / 180.0);
            baseYAngle_ = MathUtils.sin(angleLocal * 3.141592653589793 / 180.0);
            if (shapeType == 3 ||
                shapeType == 33 ||
                shapeType == 5) {
                baseXAngle_ = 2 *
                        MathUtils.sin(angleGlobal * 3.141592653589793 / 180.0);
                baseYAngle_ = 2 *
                        MathUtils.sin(angleLocal * 3.141592653589793 / 180.0);
            } else if (shapeType == 6 || shapeType == 25) {
                baseXAngle_ = MathUtils.sin(angleGlobal * 3.141592653589793 / 180.0) /
                              2.0;
                baseYAngle_ = MathUtils.sin(angleLocal * 3.141592653589793 / 180.0) /
                              2.0;
            }
        }
        // The depth offset projected on each axis, both scaled by scaleX. For example, sine 0.5,
        // barSize 20 and scaleX 1.5 give 0.5 * 30 = 15.
        float clipX = (float) (baseXAngle_ * (barSize * scaleX));
        float clipY = (float) (baseYAngle_ * (barSize * scaleX));

        // shrink the shape when it and its depth offset do not fit the bounds
        float baseShrink = 2.0f;
        // scaleClip is the larger of the two overflow ratios, floored at 1 so the shape never
        // grows. For example, width 100 plus |clipX| 22 in a 100-wide box gives (122 - 2) / 100 =
        // 1.2.
        float scaleClip = MathUtils.maxFloat(MathUtils.maxFloat(( (sizeH + (MathUtils.absFloat(clipX))) - baseShrink)/
        r.getWidth(), ((sizeV + (MathUtils.absFloat(clipY))) - baseShrink) /
                         r.getHeight()), 1);

        // Dividing by scaleClip keeps the width, height and offsets in proportion to each other.
        float width_ = sizeH / scaleClip;
        float height_ = sizeV / scaleClip;
        float signH = MathUtils.signFloat(clipX);
        float signV = MathUtils.signFloat(clipY);

        float cx;
        float cy;

        // cx is the shape's left edge and cy its bottom edge, since the secondary box runs from cy
        // - height to cy. Flagged shapes shift by half the scaled offset, with a 4-pixel margin
        // that follows the offset's sign. Non-reversed shapes other than types 5, 6, 25, 36 and 37
        // are centred horizontally, and half the vertical offset is added. The rest shift by half
        // the unscaled horizontal offset, and type 6 also adds clipY to cy.
        if (item.getChartElement().getFlags().isFlagSet()) {
            cx = r.getX() + (r.getWidth() - width_ + (clipX / scaleClip) -
                                     4 * signH) / 2.0f;
            cy = r.getY() + height_ +
                    (r.getHeight() - height_ - (clipY / scaleClip) +
                     4 * signV) / 2.0f;
        } else if (!item.getChartElement().isReversed() &&
                   shapeType != 6 &&
                   shapeType != 37 &&
                   shapeType != 36 &&
                   shapeType != 5 &&
                   shapeType != 25) {
            cx = r.getX() + (r.getWidth() - width_) / 2.0f;
            cy = r.getY() + height_ +
                    (r.getHeight() - height_ + (clipY / scaleClip) + 4 * signV) /
                    2.0f;
        } else {
            cx = r.getX() +
                    (r.getWidth() - width_ - clipX -
                     4 * signH) / 2.0f;
            if (shapeType == 6) {
                cy = r.getY() + height_ + (r.getHeight() - height_) / 2.0f +
                        clipY;
            } else {
                cy = r.getY() + height_ + (r.getHeight() - height_) / 2.0f;
            }
        }

        // The tertiary markers get the box, with setRotation given the scaled barSize, the scaled
        // offsets and the shrink factor itself.
        item.getTertiaryMarkers().setX(cx);
        item.getTertiaryMarkers().setY(cy);
        item.getTertiaryMarkers().setWidth(width_);
        item.getTertiaryMarkers().setHeight(height_);
        item.getTertiaryMarkers().setRotation(barSize / scaleClip);
        item.getTertiaryMarkers().setOffsetX(clipX / scaleClip);
        item.getTertiaryMarkers().setOffsetY(clipY / scaleClip);
        item.getTertiaryMarkers().setScale(scaleClip);

        // The secondary markers get the same box with zero rotation, plus its corners (cx, cy -
        // height) and (cx + width, cy).
        item.getSecondaryMarkers().setX(cx);
        item.getSecondaryMarkers().setY(cy);

        item.getSecondaryMarkers().setWidth(width_);
        item.getSecondaryMarkers().setHeight(height_);
        item.getSecondaryMarkers().setRotation(0);

        item.getSecondaryMarkers().setX1(cx);
        item.getSecondaryMarkers().setY1(cy - height_);
        item.getSecondaryMarkers().setX2(cx + width_);
        item.getSecondaryMarkers().setY2(cy);

        // dz is read after the tertiary markers are filled in. Dividing by (1 + scaleY) and then
        // adding dz * scaleY gives size * scaleX up to rounding; for example, size 10 with scaleX
        // 1.5 gives 15.
        float dz = item.getTertiaryMarkers().getSize() * scaleX / (1 + scaleY);
        dz += dz * scaleY;

        // altSqPz decides which marker gets the one-pixel vertical line and which gets the edge
        // span: primary gets the line and quaternary the span when it is false, and the reverse
        // when it is true.
        if (!altSqPz) {
            setArrowGeometry(item.getPrimaryMarkers(), angleGlobal, angleLocal,
                             cx,
                             cy, height_, width_, dz);
            setArrowHead(item.getQuaternaryMarkers(), angleGlobal, angleLocal,
                         cx,
                         cy, height_, width_, dz);
        } else {
            setArrowGeometry(item.getQuaternaryMarkers(), angleGlobal,
                             angleLocal, cx,
                             cy, height_, width_, dz);
            setArrowHead(item.getPrimaryMarkers(), angleGlobal, angleLocal, cx,
                         cy, height_, width_, dz);
        }
    }

    /**
     * Alternate path. ratevI is always correctIndex divided by the full point count, with no
     * connector or inverted case. The size multipliers come from ratevI and the flag instead of
     * the variant table.
     */
    private static void placeAlternate(ChartLayout3 item,
                                       boolean altSqPz,
                                       IntRect r) {
        if (isHiddenType(item.getChartElement().getType())) {
            return;
        }

        int shapeType = item.getChartElement().getType();
        ShapeFlags2 info = item.getChartElement().getFlags();
        float scaleX = (float) (info.getCountInt() & 0xffff) / 100.0f;
        // stepJ takes the place of scaleY in placeStandard, but it is used only in the dz
        // calculation at the end.
        float stepJ = (float) (item.getChartElement().getChartGroup().
                getSeriesCollection().get(0).getSeries().getGapWidth() & 0xffff) / 100.0f;
        float angleGlobal = info.getStyleInt() & 0xffff;
        float angleLocal = info.getStyleByte();
        double baseXAngle_ = MathUtils.sin(angleGlobal * 3.141592653589793 /
                                        180.0);
        double baseYAngle_ = MathUtils.sin(angleLocal * 3.141592653589793 /
                                        180.0);
        int countSeries = ChartLayout3.getMaxPointCount(item.getAllPoints());
        int correctIndex = 0;
        if (item.getAxisA().getElement().getKind() == 1) {
            if (!isSpecialType(shapeType)) {
                correctIndex = AxisLabelLayout.monthsOrDaysBetween(item.getAxisA()
                        .getElement().getDateUnit(),
                        TypeUtil.toInt(item.getAxisA().getEndValue(), 14),
                        TypeUtil.toInt(item.getAxisA().getStartValue(), 14), false) + 1;
            } else {
                correctIndex = item.getAxisA().getCurrentIndex();
            }
        } else {
            if (isSpecialType(shapeType)) {
                correctIndex = ShapeLayout4.adjustIndex(item.getAxisA(), countSeries);
            } else {
                correctIndex = countSeries;
            }
        }
        // For example, 10 slots and 4 points give 2.5.
        float ratevI = (float) correctIndex / (float) item.getAllPoints().size();

        float xMultiplier = 0;
        float yMultiplier = 0;
        float rotationFactor = 1.0f;

        // With the flag set, width uses 95%. Height uses 0.5 * (1 + 1 / (r² + 1)) for r >= 1, so r
        // = 2 gives 0.6. For r < 1 it uses 0.5 * (1 + 1 / r²), which goes above 1 and is clamped
        // below.
        if (info.isFlagSet()) {
            xMultiplier = 0.95f;
            if (ratevI >= 1) {
                yMultiplier = (0.5f * (1f + (1 / ((ratevI * ratevI) + 1))));
            } else {
                yMultiplier = (0.5f * (1f + ((1 / (ratevI * ratevI)))));
            }
            rotationFactor = xMultiplier;

        } else {
            // Without the flag, height starts at 60%. Below r = 1 both multipliers become 0.5 * (1
            // + sinX * sinY / r); for example, sines 0.5 and 0.5 with r = 0.5 give 0.75. Otherwise
            // width is 80% and rotationFactor is 0.95.
            yMultiplier = 0.6f;
            if (ratevI < 1) {
                float mul;
                mul = (float) (baseXAngle_ * baseYAngle_);
                yMultiplier = 0.5f * (1f + mul / ratevI);
                xMultiplier = yMultiplier;

            } else {
                rotationFactor = 0.95f;
                xMultiplier = 0.8f;
            }
        }

        // Only yMultiplier is capped at 1; an xMultiplier copied from it earlier keeps its value.
        if (yMultiplier > 1) {
            yMultiplier = 1;
        }

        float sizeH = r.getWidth() * xMultiplier;
        float sizeV = r.getHeight() * yMultiplier;
        // shift, the width per slot, plays the role of barSize in the depth offset and rotation.
        float shift = sizeH / ratevI;
        float dz;

        // These are never reassigned, so on this path the tertiary offsets are always zero.
        float offsetX = 0;
        float offsetY = 0;

        float clipX = (float) (baseXAngle_ * (shift * scaleX));
        float clipY = (float) (baseYAngle_ * (shift * scaleX));

        // Unlike placeStandard, these ratios use the signed clip values and subtract no 2-pixel
        // allowance.
        float zoomH = (sizeH + clipX) / r.getWidth();
        float zoomV = (sizeV + clipY) / r.getHeight();

        // Flagged shapes shrink by the larger ratio and others by the smaller, each floored at 1;
        // for example, zoomH 1.3 and zoomV 1.1 give 1.3 or 1.1.
        float baseShrink = info.isFlagSet()
                ? MathUtils.maxFloat(MathUtils.maxFloat(zoomH, zoomV), 1)
                : MathUtils.maxFloat(MathUtils.minFloat(zoomH, zoomV), 1);

        float width_ = sizeH / baseShrink;
        float height_ = sizeV / baseShrink;

        float signH = MathUtils.signFloat(clipX);
        float signV = MathUtils.signFloat(clipY);

        float cx;
        float cy;

        // Flagged shapes are centred with half the scaled offset and sign margins of 4
        // horizontally and 8 vertically. Others subtract sinX * dx from cx and add sinY * dx to
        // cy, where dx is the larger clip value.
        if (item.getChartElement().getFlags().isFlagSet()) {
            cx = r.getX() + (r.getWidth() - width_ + clipX / baseShrink -
                                   4 * signH) / 2;
            cy = r.getY() + height_ +
                    (r.getHeight() - height_ - clipY / baseShrink +
                     8 * signV) / 2;
        } else {
            float dx = MathUtils.maxFloat(clipX, clipY);
            cx = r.getX() +
                    (r.getWidth() - width_ - 4 * signH) / 2 -
                    (float) baseXAngle_ * dx;
            cy = r.getY() + height_ + (r.getHeight() - height_) / 2 +
                    (float) baseYAngle_ * dx;
        }

        item.getTertiaryMarkers().setX(cx);
        item.getTertiaryMarkers().setY(cy);
        item.getTertiaryMarkers().setWidth(width_);
        item.getTertiaryMarkers().setHeight(height_);
        // rotationFactor is 0.95 when flagged or when ratevI >= 1 without the flag, and 1
        // otherwise.
        item.getTertiaryMarkers().setRotation((shift * rotationFactor) / baseShrink);
        item.getTertiaryMarkers().setOffsetX(offsetX / baseShrink);
        item.getTertiaryMarkers().setOffsetY(offsetY / baseShrink);
        item.getTertiaryMarkers().setScale(baseShrink);

        item.getSecondaryMarkers().setX(cx);
        item.getSecondaryMarkers().setY(cy);
        item.getSecondaryMarkers().setWidth(width_);
        item.getSecondaryMarkers().setHeight(height_);
        item.getSecondaryMarkers().setRotation(0);

        item.getSecondaryMarkers().setX1(cx);
        item.getSecondaryMarkers().setY1(cy - height_);
        item.getSecondaryMarkers().setX2(cx + width_);
        item.getSecondaryMarkers().setY2(cy);

        // Same arithmetic as placeStandard, with stepJ in place of scaleY, so dz ends up as size *
        // scaleX.
        dz = item.getTertiaryMarkers().getSize() * scaleX / (1 + stepJ);
        dz += dz * stepJ;

        if (!altSqPz) {
            setArrowGeometry(item.getPrimaryMarkers(), angleGlobal, angleLocal,
                             cx,
                             cy, height_, width_, dz);
            setArrowHead(item.getQuaternaryMarkers(), angleGlobal, angleLocal,
                         cx,
                         cy, height_, width_, dz);
        } else {
            setArrowGeometry(item.getQuaternaryMarkers(), angleGlobal,
                             angleLocal, cx,
                             cy, height_, width_, dz);
            setArrowHead(item.getPrimaryMarkers(), angleGlobal, angleLocal, cx,
                         cy, height_, width_, dz);
        }
    }

    /**
     * Places a line one pixel wide and h tall, with rotation dz, at the left edge x when
     * angleGlobal is below 180 and at the right edge x + w otherwise. On the left, Y1 is y - h - 1
     * instead of y - h, and a non-negative angleLocal raises Y2 to y - 1.
     */
    private static void setArrowGeometry(com.belvovio.viewer.internal.shapes3.PlotArea item,
                                         float angleGlobal, float angleLocal,
                                         float x,
                                         float y, float h, float w, float dz) {
        if (angleGlobal < 180) {
            item.setX(x);
            item.setY(y);
            item.setHeight(h);
            item.setWidth(1);
            item.setRotation(dz);

            item.setX1(x);
            item.setY1(y - h - 1);
            item.setX2(x + 1);
            item.setY2(y);
            if (angleLocal >= 0) {
                item.setY2(y - 1);
            }
        } else {
            item.setX(x + w);
            item.setY(y);
            item.setHeight(h);
            item.setWidth(1);
            item.setRotation(dz);

            item.setX1(x + w);
            item.setY1(y - h);
            item.setX2(x + w + 1);
            item.setY2(y);
        }
    }

    /**
     * For a non-negative angleLocal, sets a span from (x - 1, y - 2) to (x + w, y - 1) along the
     * bottom edge with rotation dz. For a negative angle it zeroes all four coordinates and the
     * rotation. X, Y, width and height are never set here.
     */
    private static void setArrowHead(com.belvovio.viewer.internal.shapes3.PlotArea item, float angleGlobal,
                                     float angleLocal, float x,
                                     float y, float h, float w, float dz) {
        if (angleLocal >= 0) {
            item.setX1(x - 1);
            item.setY1(y - 2);
            item.setX2(x + w);
            item.setY2(y - 1);
            item.setRotation(dz);
        } else {
            item.setX1(0);
            item.setY1(0);
            item.setX2(0);
            item.setY2(0);
            item.setRotation(0);
        }
    }

    /**
     * Types treated as a single point (szi = 1) when placeStandard computes ratevI.
     */
    private static boolean isConnectorType(int shapeType) {
        switch (shapeType) {
            case 4:
            case 5:
            case 8:
            case 9:
            case 12:
            case 13:
            case 16:
            case 17:
            case 36:
            case 37:
            case 39:
            case 40:
            case 42:
            case 43:
            case 45:
            case 46:
                return true;
        }
        return false;
    }

    /**
     * Types whose slot count comes from the axis's current index or ShapeLayout4.adjustIndex
     * instead of a date span or the raw point count.
     */
    private static boolean isSpecialType(int shapeType) {
        switch (shapeType) {
            case 25:
            case 50:
            case 51:
            case 52:
                return true;
        }
        return false;
    }

    /**
     * Shapes of these types receive no placement; all three placement methods return early for
     * them.
     */
    private static boolean isHiddenType(int shapeType) {
        switch (shapeType) {
            case 27:
            case 30:
                return true;
        }
        return false;
    }
}
