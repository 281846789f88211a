package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.net.system.Boxing;
import com.belvovio.viewer.internal.shapes.net.system.Conversions;
import com.belvovio.viewer.internal.shapes.net.system.collections.CollectionHelper;
import com.belvovio.viewer.internal.color.PointF2;

import java.util.ArrayList;
import java.util.List;

final class SeriesLayout4 {
    /**
     * Places one marker per non-empty data point and arranges each marker on its own. The points
     * list holds a single entry per arrangeItems call. Angles in [0,90) or [180,270) visit series
     * first, then categories. Angles in [90,180) or [270,360) visit categories first, then series.
     * Any other angle places nothing.
     */
    private static void layoutPolarPoints(DrawingCanvas g, ShapeNode shape, float rotated,
            double baseValue) throws Exception {
        SeriesCollection children = shape.getChildPanels();
        children.getCount();
        Axis valAxis = shape.getTopEdge();
        Axis catAxis = shape.getStartEdge();
        Axis serAxis = shape.getCornerHandles();
        float fillRatio = (float) shape.getScalePercent() / 100;
        float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
        float overlap = (float) shape.getVerticalSpacing() / 100;
        ArrayList points = new ArrayList();

        int catFrom = (int) catAxis.getStartValue();
        int catTo = (int) catAxis.getEndValue();
        int unit = catAxis.getUnitType();
        // The span is split into one slot per period from the axis start to the axis end, both
        // included. An axis from 0 to 9 in unit steps gives 10 slots, so a span of 300 gives a
        // catSpan of 30.
        int totalNumber = AxisRenderer.diffDates(unit, catFrom, catTo, shape.isAnchored()) + 1;
        float catSpan = shape.getClipGeometry().getSpan() / totalNumber;
        double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
                .getStartValue();
        double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
                .getEndValue();
        double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
        // barSpan * (1 + overlap) equals catSpan, so the bar plus its gap fills the slot. For
        // example, catSpan 30 and overlap 0.5 give barSpan 20 and gap 10. Adding gap / 2 to the
        // position centers the bar in its slot.
        float barSpan = catSpan / (1 + overlap);
        float gap = barSpan * overlap;
        // With catSpan 30, a scale of 100% and spacing of 50%, seriesSpan is 30 * 1 / 1.5 = 20.
        float seriesSpan = (catSpan * fillRatio) / (1 + spaceRatio);

        List series = children.getSeriesList();
        ArrayList catList = ListUtils.buildCategoryList(
                shape.getChildPanels().getCategories(), shape.isAnchored());
        int catIdx = 0;
        int catNumber = catList.size();
        int serIdx = 0;

        if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
                || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            for (int i = 0; i < series.size(); i++) {
                // Series are visited last to first here. The [180,270) range and a reversed series
                // axis each flip that order again, so applying both restores last to first.
                serIdx = series.size() - 1 - i;
                if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                    serIdx = series.size() - 1 - serIdx;
                }
                if (serAxis.isReversed()) serIdx = series.size() - 1 - serIdx;
                Worksheet ser = (Worksheet) series.get(serIdx);
                int serNum = ser.getIndex6();
                DataPointList collection = ser.getShapes();

                for (int j = 0; j < catNumber; j++) {
                    catIdx = j;
                    if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                        catIdx = catNumber - 1 - catIdx;
                    }
                    // The offset is the count of periods from the start of this category's period
                    // to the axis end value, scaled by catSpan.
                    float offset = catSpan
                            * AxisRenderer.diffDates(
                                    unit,
                                    AxisRenderer.startOfPeriod(unit, Conversions
                                            .toInt(Boxing.unbox(catList.get(catIdx))), shape
                                            .isAnchored()), (int) catAxis.getEndValue(), shape
                                            .isAnchored());

                    float pos = shape.getClipGeometry().getOrigin() + offset + gap / 2;

                    int idx = catIdx;
                    // The visit index follows the rotation. The data index follows the category
                    // axis direction, and only the data index is passed on.
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);
                    if (item == null || item.isEmpty()) continue;

                    // The value is the fraction of the value range between the base and the point,
                    // times the extent. For example, base 0, value 50 and a range from 0 to 100
                    // give 0.5; with an extent of 200, that becomes 100. If valFrom equals valTo,
                    // the double division gives infinity or NaN instead of throwing.
                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    // Negating the value turns the bar toward the other side of the base.
                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    computeEdgePoints(g, item, shape, rotated, value, pos, barSpan, seriesSpan,
                            serNum + 1, series.size());

                    PointF2 p = computeAnchorPoint(shape, rotated, value, pos,
                            barSpan, seriesSpan, serNum + 1, series.size());

                    points.clear();

                    // Each entry is {series number, data index, anchor point}. The series number
                    // is passed onward as 1-based.
                    CollectionHelper.add(points, (Object) new Object[] {
                            serNum, idx, p });

                    arrangeItems(g, shape, points);
                }
            }
        } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
                || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            for (int i = 0; i < catNumber; i++) {
                catIdx = i;
                if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                    catIdx = catNumber - 1 - catIdx;
                }
                float offset = catSpan
                        * AxisRenderer.diffDates(
                                unit,
                                AxisRenderer.startOfPeriod(unit, Conversions
                                        .toInt(Boxing.unbox(catList.get(catIdx))), shape.isAnchored()),
                                (int) catAxis.getEndValue(), shape.isAnchored());

                float pos = shape.getClipGeometry().getOrigin() + offset + gap / 2;

                for (int j = 0; j < series.size(); j++) {
                    int ser = j;
                    if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                        ser = series.size() - 1 - ser;
                    }
                    if (serAxis.isReversed()) ser = series.size() - 1 - ser;
                    Worksheet s = (Worksheet) series.get(ser);
                    int serNum = s.getIndex6();
                    DataPointList collection = s.getShapes();
                    int idx = catIdx;
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);
                    if (item == null || item.isEmpty()) continue;

                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    computeEdgePoints(g, item, shape, rotated, value, pos, barSpan, seriesSpan,
                            serNum + 1, series.size());
                    PointF2 p = computeAnchorPoint(shape, rotated, value, pos,
                            barSpan, seriesSpan, serNum + 1, series.size());

                    points.clear();

                    CollectionHelper.add(points, (Object) new Object[] {
                            serNum, idx, p });

                    arrangeItems(g, shape, points);
                }
            }
        }
    }

    /**
     * Draws one polyline of sectors per series. A category axis of type 2 is laid out by
     * layoutPolarSeries instead. Markers are collected for a whole series and arranged once that
     * series is finished.
     */
    static void layoutPolarBars(DrawingCanvas g, ShapeNode shape, float rotated, double baseValue,
            int catNumber) throws Exception {
        SeriesCollection children = shape.getChildPanels();
        children.getCount();
        Axis valAxis = shape.getTopEdge();
        Axis catAxis = shape.getStartEdge();

        if (catAxis.getAxisType() == 2) {
            layoutPolarSeries(g, shape, rotated, baseValue);
            return;
        }
        float fillRatio = (float) shape.getScalePercent() / 100;
        float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
        ArrayList points = new ArrayList();
        int catIdx = 0;

        double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
                .getStartValue();
        double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
                .getEndValue();
        double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
        // Between ticks, or when the shape is locked, each category takes a full slot and its
        // point sits in the slot's middle. Otherwise the points sit on the tick marks, with
        // catNumber - 1 intervals between them.
        boolean shift = catAxis.isBetweenTicks() || shape.isLocked();
        int globalCount = shift ? catNumber : catNumber - 1;
        // A count of zero, from a single category on ticks or from no categories at all, is forced
        // to 1 so that the span is not divided by zero.
        if (globalCount == 0) {
            globalCount = 1;
        }

        // For example, a span of 400 with 5 categories gives slots of 80 when shifted and 100 when
        // not shifted.
        float spaceSpan = (float) shape.getClipGeometry().getSpan() / globalCount;
        float seriesSpan = (spaceSpan * fillRatio) / (1 + spaceRatio);
        ArrayList valList = new ArrayList();
        List series = children.getSeriesList();
        int serIdx = 0;

        if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
                || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            for (int i = 0; i < series.size(); i++) {
                serIdx = series.size() - 1 - i;
                if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                    serIdx = series.size() - 1 - serIdx;
                }
                if (shape.getCornerHandles().isReversed()) {
                    serIdx = series.size() - 1 - serIdx;
                }

                Worksheet ser = (Worksheet) series.get(serIdx);
                int serNum = ser.getIndex6();
                DataPointList collection = ser.getShapes();

                for (int j = 0; j < catNumber; j++) {
                    catIdx = j;
                    if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                        catIdx = catNumber - 1 - catIdx;
                    }

                    float pos = (float) shape.getClipGeometry().getOrigin() + spaceSpan * catIdx;
                    if (shift) pos += spaceSpan / 2;

                    int idx = catIdx;
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);

                    // The null keeps one valList entry per visited category, so a missing point
                    // stays visible in the sequence passed to connectSegments.
                    if (item == null || item.isEmpty()) {
                        CollectionHelper.add(valList, (Object) null);

                        continue;
                    }

                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    // computeSectorPoints must return at least two points, because one of them is
                    // taken below as the label anchor.
                    PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
                            serNum + 1, series.size());

                    CollectionHelper.add(valList, (Object) new Object[] {
                            item, area
                    });

                    int idxLabel = 0;

                    // Angles in [90,270) anchor the label at the second sector point; all other
                    // angles use the first.
                    if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
                        idxLabel = 1;
                    }

                    CollectionHelper.add(points,
                            (Object) new Object[] {
                                    serNum, idx, area[idxLabel] });
                }

                // valList and points are cleared only after they have been consumed, so each
                // series is drawn from its own data alone.
                connectSegments(g, shape, valList);
                valList.clear();
                arrangeItems(g, shape, points);
                points.clear();
            }
        } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
                || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            for (int i = 0; i < series.size(); i++) {
                // In this range, series run first to last. Only [270,360) and a reversed series
                // axis flip that order.
                serIdx = i;
                if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                    serIdx = series.size() - 1 - serIdx;
                }
                if (shape.getCornerHandles().isReversed()) {
                    serIdx = series.size() - 1 - serIdx;
                }
                Worksheet ser = (Worksheet) series.get(serIdx);
                int serNum = ser.getIndex6();
                DataPointList collection = ser.getShapes();

                for (int j = 0; j < catNumber; j++) {
                    catIdx = j;
                    if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                        catIdx = catNumber - 1 - catIdx;
                    }

                    float pos = (float) shape.getClipGeometry().getOrigin() + spaceSpan * catIdx;
                    if (shift) pos += spaceSpan / 2;
                    int idx = catIdx;
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);

                    // Unlike the other rotation range, an empty point here adds no null
                    // placeholder to valList.
                    if (item == null || item.isEmpty()) {
                        continue;
                    }

                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
                            serNum + 1, series.size());

                    CollectionHelper.add(valList, (Object) new Object[] {
                            item, area
                    });

                    int idxLabel = 0;

                    if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
                        idxLabel = 1;
                    }

                    Object[] coord = new Object[] {
                                       serNum, idx, area[idxLabel]};

                    CollectionHelper.add(points, (Object) coord);
                }

                connectSegments(g, shape, valList);
                valList.clear();
                arrangeItems(g, shape, points);
                points.clear();
            }
        }
    }

    /**
     * This is the date-axis form of layoutPolarBars. Category positions come from the period
     * distance to the axis end instead of from the list index.
     */
    private static void layoutPolarSeries(DrawingCanvas g, ShapeNode shape, float rotated,
            double baseValue) throws Exception {
        SeriesCollection children = shape.getChildPanels();
        children.getCount();
        Axis valAxis = shape.getTopEdge();
        Axis catAxis = shape.getStartEdge();
        Axis serAxis = shape.getCornerHandles();
        float fillRatio = (float) shape.getScalePercent() / 100;
        float spaceRatio = (float) shape.getHorizontalSpacing() / 100;
        ArrayList values = new ArrayList();

        int unit = catAxis.getUnitType();
        int categoryNumberTo = (int) catAxis.getEndValue();
        int categoryNumberFrom = (int) catAxis.getStartValue();
        boolean shift = catAxis.isBetweenTicks() || shape.isLocked();
        // When shifted, the axis holds diffDates + 1 whole slots; otherwise it holds diffDates
        // intervals between ticks. Only the unshifted count can reach zero, so only that count is
        // raised to 1.
        int globalCount = shift ? AxisRenderer.diffDates(unit, categoryNumberFrom,
                categoryNumberTo, shape.isAnchored()) + 1 : AxisRenderer.diffDates(unit,
                categoryNumberFrom, categoryNumberTo, shape.isAnchored());
        if (!shift && globalCount == 0) {
            globalCount = 1;
        }

        float spaceSpan = (float) shape.getClipGeometry().getSpan() / globalCount;
        double valFrom = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getStartValue()) : valAxis
                .getStartValue();
        double valTo = valAxis.isLogScale() ? MathUtil.toLogScale(valAxis.getEndValue()) : valAxis
                .getEndValue();
        double baseV = valAxis.isLogScale() ? MathUtil.toLogScale(baseValue) : baseValue;
        float seriesSpan = (spaceSpan * fillRatio) / (1 + spaceRatio);
        ArrayList seriesValues = new ArrayList();

        List series = children.getSeriesList();
        ArrayList catList = ListUtils.buildCategoryList(
                shape.getChildPanels().getCategories(), shape.isAnchored());
        int catIdx = 0;
        int catNumber = catList.size();
        int serIdx = 0;

        if (shape.getRotationAngle() >= 0 && shape.getRotationAngle() < 90
                || shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
            for (int i = 0; i < series.size(); i++) {
                serIdx = series.size() - 1 - i;
                if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                    serIdx = series.size() - 1 - serIdx;
                }
                if (serAxis.isReversed()) serIdx = series.size() - 1 - serIdx;
                Worksheet ser = (Worksheet) series.get(serIdx);
                int serNum = ser.getIndex6();
                DataPointList collection = ser.getShapes();

                for (int j = 0; j < catNumber; j++) {
                    catIdx = j;
                    if (shape.getRotationAngle() >= 180 && shape.getRotationAngle() < 270) {
                        catIdx = catNumber - 1 - catIdx;
                    }
                    // The offset counts periods from this category's period start to the axis end
                    // value, scaled by spaceSpan. Half a slot is added below when shifted.
                    float offset = spaceSpan
                            * AxisRenderer.diffDates(
                                    unit,
                                    AxisRenderer.startOfPeriod(unit, Conversions
                                            .toInt(Boxing.unbox(catList.get(catIdx))), shape
                                            .isAnchored()),
                                    (int) catAxis.getEndValue(), shape.isAnchored());

                    float pos = shape.getClipGeometry().getOrigin() + offset;
                    if (shift) pos += spaceSpan / 2;
                    int idx = catIdx;
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);

                    if (item == null || item.isEmpty()) {
                        // The null keeps one entry per category visited in seriesValues. The other
                        // rotation range skips empty points without a placeholder.
                        CollectionHelper.add(seriesValues, (Object) null);

                        continue;
                    }

                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
                            serNum + 1, series.size());

                    CollectionHelper.add(seriesValues, (Object) new Object[] {
                            item, area
                    });

                    int idxLabel = 0;

                    if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
                        idxLabel = 1;
                    }

                    CollectionHelper.add(values,
                            (Object) new Object[] {
                                    serNum, idx, area[idxLabel] });
                }

                connectSegments(g, shape, seriesValues);
                seriesValues.clear();
                arrangeItems(g, shape, values);
                values.clear();
            }
        } else if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 180
                || shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
            for (int i = 0; i < series.size(); i++) {
                serIdx = i;
                if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                    serIdx = series.size() - 1 - serIdx;
                }
                if (serAxis.isReversed()) {
                    serIdx = series.size() - 1 - serIdx;
                }
                Worksheet ser = (Worksheet) series.get(serIdx);
                int serNum = ser.getIndex6();
                DataPointList collection = ser.getShapes();

                for (int j = 0; j < catNumber; j++) {
                    catIdx = j;
                    if (shape.getRotationAngle() >= 270 && shape.getRotationAngle() < 360) {
                        catIdx = catNumber - 1 - catIdx;
                    }
                    float offset = spaceSpan
                            * AxisRenderer.diffDates(
                                    unit,
                                    AxisRenderer.startOfPeriod(unit, Conversions
                                            .toInt(Boxing.unbox(catList.get(catIdx))), shape
                                            .isAnchored()),
                                    (int) catAxis.getEndValue(), shape.isAnchored());

                    float pos = shape.getClipGeometry().getOrigin() + offset;
                    if (shift) pos += spaceSpan / 2;
                    int idx = catIdx;
                    if (catAxis.isReversed()) idx = catNumber - 1 - catIdx;
                    ShapeNode3 item = collection.getPoint(idx);

                    if (item == null || item.isEmpty()) {
                        continue;
                    }

                    float value = (float) ((baseV - valAxis.scaleValue(item.getValue()))
                            / (valFrom - valTo) * shape.getClipGeometry().getExtent());

                    if (valAxis.isReversed()) {
                        value = -value;
                    }

                    PointF2[] area = computeSectorPoints(g, shape, rotated, value, pos, seriesSpan,
                            serNum + 1, series.size());

                    CollectionHelper.add(seriesValues, (Object) new Object[] {
                            item, area
                    });

                    int idxLabel = 0;

                    if (shape.getRotationAngle() >= 90 && shape.getRotationAngle() < 270) {
                        idxLabel = 1;
                    }

                    Object[] coord = new Object[] {
                            serNum, idx, area[idxLabel] };

                    CollectionHelper.add(values, (Object) coord);
                }

                connectSegments(g, shape, seriesValues);
                seriesValues.clear();
                arrangeItems(g, shape, values);
                values.clear();
            }
        }
    }

    // Inserts coord so that the list stays ordered by the rounded sum of its
    // elements 2 and 3; ties are placed by the sign of shift and the axis direction.
    private static void insertOrdered(double shift, Object[] coord, ArrayList points, Axis axis) {
        ShapeNode shape = axis.getShape();
        // The sort key is the sum of elements 2 and 3, rounded by adding 0.5 and truncating. This
        // rounds half up for positive sums but truncates toward zero for negative ones; for
        // example, -1.7 + 0.5 = -1.2 gives -1. Both elements must be boxed Floats, or the cast
        // throws.
        int coordInt = (int) ((Float) coord[2] + (Float) coord[3] + 0.5);
        if (points.size() == 0) {
            CollectionHelper.add(points, (Object) coord);
        } else {
            for (int i = 0; i < points.size(); i++) {
                Object[] c = (Object[]) points.get(i);
                int cInt = (int) ((Float) c[2] + (Float) c[3] + 0.5);
                // A stroke width of zero or more keeps the list in descending key order, and a
                // negative width keeps it in ascending order. Equal keys go before or after the
                // matching entry depending on the sign of shift, and reversing the axis swaps that
                // choice.
                if (shape.getStrokeWidth() >= 0) {
                    if (coordInt > cInt) {
                        points.add(i, coord);
                        break;
                    } else if (coordInt == cInt) {
                        if (axis.isReversed()) {
                            if (shift > 0) {
                                points.add(i, coord);
                                break;
                            } else {
                                points.add(i + 1, coord);
                                break;
                            }
                        } else if (shift < 0) {
                            points.add(i, coord);
                            break;
                        } else {
                            points.add(i + 1, coord);
                            break;
                        }
                    } else if (i == points.size() - 1) {
                        CollectionHelper.add(points, (Object) coord);
                        break;
                    }
                } else {
                    if (coordInt < cInt) {
                        points.add(i, coord);
                        break;
                    } else if (coordInt == cInt) {
                        if (axis.isReversed()) {
                            if (shift < 0) {
                                points.add(i, coord);
                                break;
                            } else {
                                points.add(i + 1, coord);
                                break;
                            }
                        } else if (shift > 0) {
                            points.add(i, coord);
                            break;
                        } else {
                            points.add(i + 1, coord);
                            break;
                        }
                    } else if (i == points.size() - 1) {
                        CollectionHelper.add(points, (Object) coord);
                        break;
                    }
                }
            }
        }
    }

    private static PointF2 computeSectorPoint(ShapeNode shape, float rotated,
            float corrValue, float posValue, float borderPos) {
        // Integer division maps the angle to 45-degree octants. Java truncates toward zero, so -44
        // to 44 all give 0 and 360 gives 8. Angles outside the listed cases get no offset
        // correction and keep the full borderPos.
        int angle = shape.getRotationAngle() / 45;
        float offsetCorrected = 0;

        switch (angle) {
        case 0:
        case 3:
        case 4:
        case 7:
        case 8:
            offsetCorrected = corrValue / 2;
            break;
        case 1:
        case 2:
            offsetCorrected = corrValue;
            borderPos = borderPos / 2;
            break;
        case 5:
        case 6:
            offsetCorrected = 0;
            borderPos = borderPos / 2;
            break;
        default:
            break;
        }
        float center = shape.getClipGeometry().getCenter();
        float x = rotated + offsetCorrected;

        // The width is twice the distance from x to the center, so it is never negative. For
        // example, center 100, rotated 80, corrValue 10 and octant 0 give x = 85 and width 30. The
        // last argument records which side of the center x lies on.
        if (x <= center) {
            return computeCornerPoint(shape, posValue + borderPos, 2 * (center - x), 0, 0);
        } else {
            return computeCornerPoint(shape, posValue + borderPos, 2 * (x - center), 0, 1);
        }
    }
}
