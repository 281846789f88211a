package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.engine.shapes.system.base.collections.ListUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List of series items.
 */
class SeriesList extends ItemList6 implements ItemCollection3
{
    private Series owner;
    private PageView factory;

    SeriesList(PageView factory, Series series)
    {
        this.factory = factory;
        this.owner = series;
    }

    Series getOwner()
    {
        return owner;
    }

    @Override
    public ShapeProperties2 getProperties()
    {
        return this.owner;
    }

    /**
     * Gets the series item at the specified index.
     * @param index Index of the item to get.
     * @return  Returns the item object, or null when the index is out of range.
     */
    @Override
    public ShapeProperties6 getProperty(int index)
    {
        // An out-of-range index yields null rather than throwing.
        if (index < 0 || index > getCount() - 1)
        {
            return null;
        }
        else
        {
            return (ShapeProperties6)super.items.get(index);
        }
    }

    /**
     * Gets the series item at the specified index.
     * @param index Index of the item to get.
     * @return  Returns the item object, or null when the index is out of range.
     */
    public CellContext getSeriesItem(int index)
    {
        if (index < 0 || index > getCount() - 1)
        {
            return null;
        }
        else
        {
            return (CellContext)super.items.get(index);
        }
    }

    /**
     * Gets the factory passed to the constructor.
     */
    PageView getFactory()
    {
        return factory;
    }

    /**
     * Adds an item and links it to this list.
     */
    int addSeriesItem(CellContext item)
    {
        ListUtils.add(super.items, item);
        // Links the item back to this list after adding it.
        item.setFormula(this);
        return super.items.size() - 1;
    }

    /**
     * Add value to the series.
     */
    @Override
    public ShapeProperties6 addValue(double value)
    {
        CellContext item = new CellContext(factory, value);
        addSeriesItem(item);
        return item;
    }

    List getItems()
    {
        return super.items;
    }

    /**
     * Gets the sum of the series values.
     */
    double sumValues()
    {
        double sum = 0;
        for (Iterator it = super.items.iterator(); it.hasNext(); )
        {
            CellContext item = (CellContext)it.next();
            sum += item.getValue();
        }
        return sum;
    }

    /**
     * Returns the items sorted by key, ascending.
     */
    ArrayList sortedByKey()
    {
        ArrayList series = new ArrayList();
        for (int i = 0; i < this.items.size(); i++)
        {
            CellContext item = getSeriesItem(i);
            // This is an insertion sort with O(n²) time. Each item goes before the first strictly
            // greater key, so equal keys keep input order; keys 3, 1, 3 give 1, 3, 3.
            if (i != 0)   // more than 1 item
            {
                boolean isPlaced = false;
                for (int j = 0; j < series.size(); j++)
                {
                    if (((CellContext)series.get(j)).getKey() > item.getKey())
                    {
                        series.add(j, item);
                        isPlaced = true;
                        break;
                    }
                }

                if (!isPlaced)
                {
                    ListUtils.add(series, item);
                }
            }
            else
            {
                ListUtils.add(series, item);
            }
        }

        return series;
    }

    /**
     * Returns the items sorted by value, descending.
     */
    ArrayList sortedByValue()
    {
        ArrayList series = new ArrayList();
        for (int i = 0; i < this.items.size(); i++)
        {
            CellContext item = getSeriesItem(i);
            if (i != 0) // more than 1 item
            {
                boolean isPlaced = false;
                for (int j = 0; j < series.size(); j++)
                {
                    // Each item goes before the first strictly smaller value, so order is
                    // descending and ties keep input order; values 2, 5, 2 give 5, 2, 2.
                    if (((CellContext)series.get(j)).getValue() < item.getValue())
                    {
                        series.add(j, item);
                        isPlaced = true;
                        break;
                    }
                }

                if (!isPlaced)
                {
                    ListUtils.add(series, item);
                }
            }
            else
            {
                ListUtils.add(series, item);
            }
        }

        return series;
    }

    /**
     * Retrieves the minimum of series values, getting abs value.
     */
    double minAbsValue()
    {
        // Null items are skipped and zeros never become the minimum. An empty list returns 0, and
        // values 5, 2, 0 give 2.
        double absMin = 0;
        boolean first = true;
        for (Iterator i = super.items.iterator(); i.hasNext(); )
        {
            CellContext item = (CellContext)i.next();
            if (item != null)
            {
                double absValue = Math.abs(item.getValue());
                if (first && absValue > 0)
                {
                    absMin = absValue;
                    first = false;
                }

                if (absValue > 0 && absValue < absMin)
                {
                    absMin = absValue;
                }
            }
        }
        return absMin;
    }

    void refreshAll() throws Exception
    {
        // An exception from one item ends the pass, and later items are not flushed.
        for (Iterator iter = super.items.iterator(); iter.hasNext(); )
        {
            CellContext item = (CellContext)iter.next();
            item.flushAll();
        }
    }

    @Override
    public Object get(int index)
    {
        // Delegates to getProperty, so an out-of-range index yields null.
        return getProperty(index);
    }
}
