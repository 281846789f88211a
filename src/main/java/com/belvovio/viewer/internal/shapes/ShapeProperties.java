/*
 * Holds a series' shape settings behind the ValueWriter setters and derives values from its owner
 * and its data. setValue, setSize, setOffset and setVisible write fields that are read back
 * through differently named getters. setItems and setEntries append to two lists, and addPoint
 * records positioned points. resolveVersion picks one of four page-view bars from the owner's
 * orientation and the filled flag. computeSpacing divides sampleStdDev over a series' values by
 * the square root of their count.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.system.collections.ListUtils;
import com.belvovio.viewer.internal.system.UnitConverter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ShapeProperties implements ValueWriter
{
    /**
     * Filled by setItems and setEntries respectively; each call appends, so repeated calls
     * accumulate items.
     */
    private List firstItems = new ArrayList();
    private List secondItems = new ArrayList();
    /**
     * Written by setValue and read by getThickness; starts at 0.
     */
    private double opacity;
    /**
     * Written by setSize and read by getTextureLevel; starts at 2.
     */
    private int textureIndex;
    private int level;
    /**
     * Written by setVisible; besides isFilled, it selects between the two bars resolveVersion can
     * return for each orientation.
     */
    private boolean filled;
    private boolean enabled = true;
    private ShapeStyle7 style;
    private Series owner;

    /**
     * PositionedPoint entries appended by addPoint in call order.
     */
    List points = new ArrayList();

    void addPoint(PointF2 position, float width, float height)
    {
        PositionedPoint pos = new PositionedPoint(position, width, height);
        points.add(pos);
    }

    public ShapeProperties(PageView parent, Series owner)
    {
        this.style = new ShapeStyle7(parent, 18);
        this.owner = owner;
        this.opacity = 0.0;
        this.textureIndex = 2;
        this.level = 1;
        this.filled = true;
    }

    @Override
    public ShapeBase getTarget()
    {
        // getTarget and getHost hand out the same style instance.
        return style;
    }

    ShapeStyle7 getHost()
    {
        return style;
    }

    public double getThickness()
    {
        return opacity;
    }

    @Override
    public void setValue(double value)
    {
        opacity = value;
    }

    public int getTextureLevel()
    {
        return textureIndex;
    }

    @Override
    public void setSize(int value)
    {
        textureIndex = value;
    }

    public List getFirstItems()
    {
        return firstItems;
    }

    public List getSecondItems()
    {
        return secondItems;
    }

    public int getLevel()
    {
        return level;
    }

    @Override
    public void setOffset(int value)
    {
        level = value;
    }

    public boolean isFilled()
    {
        return filled;
    }

    @Override
    public void setVisible(boolean value)
    {
        filled = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    @Override
    public void setItems(ArrayList value)
    {
        // The items of value are copied onto firstItems in order; value itself is not stored.
        Iterator seq = value.iterator();
        while (seq.hasNext())
        {
            Object item = seq.next();
            firstItems.add(item);
        }
    }

    @Override
    public void setEntries(ArrayList value)
    {
        Iterator e = value.iterator();
        while (e.hasNext())
        {
            Object item = e.next();
            secondItems.add(item);
        }
    }

    double toDouble(Object value)
    {
        // Null, and any type whose code is not 3, 9 or 14, counts as 0.
        if (value == null)
            return 0;
        Class t = value.getClass();
        int typeCode = TypeCodes2.typeCodeOf(t);
        switch (typeCode)
        {
            case 3:
            case 9:
            case 14:
                return UnitConverter.toDouble(value);
            default:
                return 0;
        }
    }

    Axis resolveVersion()
    {
        // Without an owner series there is no page view to choose from.
        if (owner == null)
            return null;

        PageView pageView = owner.getPageView();

        // A vertical owner gets the right bar when filled and the footer otherwise; a horizontal
        // one gets the side bar or the header.
        if (owner.isVertical())
        {
            if (filled)
                return pageView.getRightBar();
            else
                return pageView.getFooter();

        }
        else if (filled)
            return pageView.getSideBar();
        else
            return pageView.getHeader();
    }

    /**
     * Gathers the values of the first count items, skipping null and empty ones, so the array can
     * be shorter than count.
     */
    private double[] collectValues(SeriesList data, int count)
    {
        ArrayList accumulator = new ArrayList();
        for (int i = 0; i < count; i++)
        {
            DataPoint item = data.getSeriesItem(i);
            if (item == null)
                continue;

            if (item.isEmpty())
                continue;

            double value = item.getValue();
            ListUtils.add(accumulator, value);
        }

        double[] results = new double[accumulator.size()];
        for (int i = 0; i < accumulator.size(); i++)
        {
            // The accumulator holds boxed Double values, which are unboxed here.
            Double res = (Double) accumulator.get(i);
            results[i] = res.doubleValue();
        }

        return results;
    }

    double computeSpacing(SeriesList data, int count)
    {
        double[] values = collectValues(data, count);
        // With 4 collected values the result is half of what sampleStdDev returns.
        double result = StatisticsUtils.sampleStdDev(values, 0, values.length);
        return result / Math.sqrt(values.length);
    }
}
