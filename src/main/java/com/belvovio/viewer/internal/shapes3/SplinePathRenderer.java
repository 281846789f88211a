/*
 * Draws a chart series' line as paths built from its shapes' centers, either as sampled Bezier
 * pieces or as straight segments. drawSpline takes the curved route only when the model's
 * isInvertIfNegative flag is set and more than two shapes are given. Both routes walk consecutive
 * shapes, append to a working path, and flush it through the model when the run ends or the next
 * shape's line format differs, so each run of equal formats becomes one draw call. The inherited
 * points list supplies the series' first and last shapes, which the curved route compares by
 * reference.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Converter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;

class SplinePathRenderer extends AbstractChartLayout {
    SplinePathRenderer(ShapeGroup shapeGroup, ChartSeries series) {
        super(shapeGroup, series);
    }

    protected final void drawSpline(ItemList<ShapeBase> list) {
        if (getModel().getModel().isInvertIfNegative() && (list.size() > 2)) {
            drawSplineSegments(list);
        } else {
            drawPolyline(list);
        }
    }

    /**
     * data holds the shape centers, with the series' first center duplicated in front when the
     * list starts at the series' first point and the last center duplicated at the end when it
     * ends at the last point; four shapes covering the whole series give c0, c0, c1, c2, c3, c3.
     */
    private void drawSplineSegments(ItemList<ShapeBase> shapeBases) {
        boolean firstIsDataPoint = (shapeBases.get_Item(0) == points.get_Item(0));
        boolean lastIsDataPoint = (shapeBases.get_Item(shapeBases.size() - 1) == points.get_Item(points.size() - 1));
        FloatPoint offset = new FloatPoint();
        FloatPoint last = new FloatPoint();
        int additionalPoints = 0;
        if (firstIsDataPoint) {
            float x = points.get_Item(0).getCenter().getX();
            float y = points.get_Item(0).getCenter().getY();
            offset = new FloatPoint(x, y);
            ++additionalPoints;
        }

        if (lastIsDataPoint) {
            float x = points.get_Item(points.size() - 1).getCenter().getX();
            float y = points.get_Item(points.size() - 1).getCenter().getY();
            last = new FloatPoint(x, y);
            ++additionalPoints;
        }

        GraphicsPath tail = new GraphicsPath();
        GraphicsPath head = new GraphicsPath();
        FloatPoint[] floatPoints = shapeBases.select(new Converter() {
            public FloatPoint centerOf(ShapeBase shapeBase) {
                return shapeBase.getCenter();
            }

            @Override
            public Object transform(Object value) {
                return centerOf((ShapeBase) value);
            }
        }).toArray(new FloatPoint[0]);
        FloatPoint[] data = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getTypeHandle(FloatPoint.class), floatPoints.length + additionalPoints));
        // The placeholders go in before the centers are copied: when no extra point is added at an
        // end, the copy overwrites that slot.
        offset.copyTo(data[0]);
        last.copyTo(data[data.length - 1]);
        SystemArray.wrap(floatPoints).copyInto(SystemArray.wrap(data), firstIsDataPoint ? 1 : 0);
        // Each j adds the piece from shape j-1 to shape j, sampled from a four-point window of
        // data around index, which skips the leading duplicate when there is one.
        for (int j = 1; j < shapeBases.size(); j++) {
            tail.addLine(data[j - 1].copy(), data[j].copy());
            if (data.length > 2) {
                int index = firstIsDataPoint ? j : (j - 1);
                // At the start the window repeats its first point: in the example, j = 1 uses c0,
                // c0, c1, c2, j = 2 uses c0, c1, c2, c3, and j = 3 uses c1, c2, c3, c3, the last
                // repeat coming from the appended duplicate.
                if ((firstIsDataPoint && (index == 1)) || index == 0) {
                    FloatPoint[] curvePoints = Geometry2.sampleBezier(data[index].copy(), data[index].copy(), data[index + 1].copy(), data[index + 2].copy());
                    head.addPolyline(curvePoints);
                } else if (index == data.length - 2) {
                    FloatPoint[] curvePoints = Geometry2.sampleBezier(data[index - 1].copy(), data[index].copy(), data[index + 1].copy(), data[index + 1].copy());
                    head.addPolyline(curvePoints);
                } else {
                    FloatPoint[] curvePoints;
                    try {
                        curvePoints = Geometry2.sampleBezier(data[index - 1].copy(), data[index].copy(), data[index + 1].copy(), data[index + 2].copy());
                    } catch (RuntimeException exx) {
                        throw new InvalidStateException();
                    }
                    head.addPolyline(curvePoints);
                }
            }

            // Short-circuiting keeps get_Item(j + 1) from being read at the last shape; after
            // drawing, both paths are cleared so the next run starts empty.
            if ((j == shapeBases.size() - 1) || differsInStyle(shapeBases.get_Item(j), shapeBases.get_Item(j + 1))) {
                getModel().drawLayer(shapeBases.get_Item(j).getModel().getContainer().getSeriesShape(), (data.length > 2) ? head : tail, getSeriesStyle(shapeBases.get_Item(j)), ShapeRenderer5.calculateLetterSpacing(getModel().getModel().getCellStyle()));
                tail.clear();
                head.clear();
            }
        }

    }

    /**
     * The shape's own series format wins only when its series has a format holder whose format is
     * not default; otherwise the chart model's series format is used, and either is cast to
     * LineFormat4.
     */
    private LineFormat4 getSeriesStyle(ShapeBase shapeBase) {
        if (!(shapeBase.getModel().getSeries().getFormatHolder() != null && !shapeBase.getModel().getSeries().getFormatHolder().getFormat().isDefault())) {
            return (LineFormat4) (getModel().getModel().getSeriesFormat().getFormat());
        } else {
            return (LineFormat4) (shapeBase.getModel().getSeries().getSeriesFormat().getFormat());
        }
    }

    private boolean differsInStyle(ShapeBase shapeBase1, ShapeBase shapeBase2) {
        return !getSeriesStyle(shapeBase1).equalsFormat(getSeriesStyle(shapeBase2));
    }

    /**
     * Each pair of neighbouring centers becomes one straight line, and each run is drawn with
     * drawLayerBack and then drawLayer on the same path before it is cleared.
     */
    private void drawPolyline(ItemList<ShapeBase> shapeBases) {
        GraphicsPath arg = new GraphicsPath();
        getModel().getChart().getPlotArea().getPlotBounds().copy().inflate(10.0F, 10.0F);
        for (int i = 1; i < shapeBases.size(); i++) {
            FloatPoint current = shapeBases.get_Item(i - 1).getCenter().copy();
            FloatPoint next = shapeBases.get_Item(i).getCenter().copy();
            // Y values are clamped to plus or minus 1e6, so a center at y = -3e7 enters the path
            // at -1e6; x is left as is.
            if (current.getY() < -1e6f) {
                current.setY(-1e6f);
            }

            if (next.getY() < -1e6f) {
                next.setY(-1e6f);
            }

            if (current.getY() > 1e6f) {
                current.setY(1e6f);
            }

            if (next.getY() > 1e6f) {
                next.setY(1e6f);
            }

            arg.addLine(current.copy(), next.copy());
            if (i == shapeBases.size() - 1 || differsInStyle(shapeBases.get_Item(i), shapeBases.get_Item(i + 1))) {
                getModel().drawLayerBack(shapeBases.get_Item(i).getModel().getContainer().getSeriesShape(), arg, getSeriesStyle(shapeBases.get_Item(i)), ShapeRenderer5.calculateLetterSpacing(getModel().getModel().getCellStyle()));
                getModel().drawLayer(shapeBases.get_Item(i).getModel().getContainer().getSeriesShape(), arg, getSeriesStyle(shapeBases.get_Item(i)), ShapeRenderer5.calculateLetterSpacing(getModel().getModel().getCellStyle()));
                arg.clear();
            }
        }

    }

    /**
     * Uses the bar width or the axis layout's slot width when the chart's secondaryStyle is of
     * those types; otherwise the width is split evenly, e.g. 300 over 6 points gives 50.
     */
    protected final float getSlotWidth() {
        if (TypeUtil.isInstance(getChart().secondaryStyle, ColumnStyle.class)) {
            return (TypeUtil.cast(getChart().secondaryStyle, BarStyle.class)).getBarWidth();
        } else if (TypeUtil.isInstance(getChart().secondaryStyle, AxisLabelLayout2.class)) {
            return (TypeUtil.cast(getChart().secondaryStyle, AxisLabelLayout2.class)).slotWidth();
        } else {
            return getWidth52() / points.size();
        }
    }
}
