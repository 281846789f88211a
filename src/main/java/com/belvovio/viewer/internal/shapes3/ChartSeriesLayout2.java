/*
 * Lays out one chart series as a row of point markers joined by straight segments. The constructor
 * creates one PositionState per series point, storing that point's BoxWhiskerStatistics offset,
 * and passes each to register. On each update, beforeUpdate zeroes every item's size and onUpdate
 * places the items in equal horizontal slots, with the vertical position taken from the value
 * axis. prepareRender then draws a segment between each pair of neighbouring items.
 * computePointRange reports the smallest and largest offset among the series points.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;

import java.util.Iterator;

class ChartSeriesLayout2 extends AbstractChartLayout
{
    /**
     * One PositionState per series point, in point order; an item's index picks its horizontal
     * slot in onUpdate and its place in the segment chain in prepareRender.
     */
    ItemList<PositionState> seriesItems = new ItemList<>();

    @Override
    protected void beforeUpdate(FloatSize transform)
    {

        Iterator<PositionState> tempEnumerator_sli = seriesItems.enumerate();
        try
        {
            while (tempEnumerator_sli.hasNext())
            {
                PositionState sli = tempEnumerator_sli.next();
                // Each item's size is reset to zero before onUpdate repositions it.
                sli.setSize(new FloatSize(0.0F, 0.0F));
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(tempEnumerator_sli, Disposable.class))
            {
                ((Disposable) tempEnumerator_sli).dispose();
            }
        }
    }

    @Override
    protected void onUpdate(FloatSize transform)
    {

        for (int i = 0; i < seriesItems.size(); i++)
        {
            // The width is split into one equal slot per item and each item is centred in its
            // slot: width 300 with 3 items gives step 100 and X values 50, 150 and 250.
            float step = transform.getWidth() / seriesItems.size();
            // Y is the value axis's coordinate for the offset stored on the item when it was
            // created.
            float offSetY = getChart().valueAxis.toCoordinate(seriesItems.get_Item(i).getOffsetY3());
            seriesItems.get_Item(i).setY(offSetY);
            seriesItems.get_Item(i).setX(i * step + step / 2.0F);
            seriesItems.get_Item(i).refresh();
        }
    }

    @Override
    protected void prepareRender()
    {
        GraphicsPath path = new GraphicsPath();
        Chart chart = (Chart) getModel().getModel().getChart();

        // Only entry 1 of the two-colour palette is used, as the colour of every connecting
        // segment.
        ArgbColor[] shades = ShadeGenerator.buildPalette(chart, chart.getStyle() + 1, 2);
        // Starting at 1 joins item i-1 to item i, so n items give n-1 segments, and a series with
        // fewer than two items draws nothing.
        for (int i = 1; i < seriesItems.size(); i++)
        {
            path.addLine(seriesItems.get_Item(i - 1).getLayout().getPosition(),
                    seriesItems.get_Item(i).getLayout().getPosition());
            getModel().drawLayer(shades[1].duplicate(), path, (LineStyle) getModel().getModel().getFormat().getLine(),
                    ShapeRenderer5.getDrawOptions(getModel().getModel().getChart()));
            // The path is emptied after each draw, so each drawLayer call gets exactly one
            // segment.
            path.clear();
        }
    }

    ChartSeriesLayout2(ShapeGroup seriesView, ChartSeries series)
    {
        super(seriesView, series);
        ChartSeries cs = series;

        for (int i = 0; i < cs.getModel().getPoints().getCount(); i++)
        {
            PositionState item = new PositionState();
            item.setOffsetY(TypeUtil.cast(cs.getModel().getPoints().get(i), BoxWhiskerStatistics.class).getOffset());

            register(item);

            seriesItems.addItem(item);
        }
    }

    /**
     * Results are returned through the first element of each one-element array: offsets 3, 1 and 5
     * give minX[0] = 1 and maxX[0] = 5.
     */
    @Override
    void computePointRange(double[] minX, double[] maxX)
    {
        // Both bounds are seeded from the first point, so this expects the series to have at least
        // one point; with a single point, min and max are equal.
        BoxWhiskerStatistics statistics = getModel().getModel().getPoints().get(0);
        minX[0] = statistics.getOffset();
        maxX[0] = statistics.getOffset();

        if (getModel().getModel().getPoints().getCount() > 1)
        {
            for (int pointIndex = 1; pointIndex < getModel().getModel().getPoints().getCount(); pointIndex++)
            {
                statistics = getModel().getModel().getPoints().get(pointIndex);

                if (statistics.getOffset() > maxX[0])
                {
                    maxX[0] = statistics.getOffset();
                }

                if (statistics.getOffset() < minX[0])
                {
                    minX[0] = statistics.getOffset();
                }
            }
        }
    }
}
