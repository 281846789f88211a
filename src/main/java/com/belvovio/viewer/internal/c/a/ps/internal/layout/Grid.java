/*
 * Holds grid-level settings together with two arrays of Cell and Sample objects that are built
 * lazily and grow when an index is requested. getItem and getSample each call their own ensure
 * method first, which creates or extends the array so the index is valid and fills each new slot
 * with a fresh object. Only then do they return the element at that index. The remaining members
 * are plain final getters and setters.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

import java.util.Arrays;
import com.belvovio.viewer.internal.buffer.ByteSource;

public class Grid
{

    /**
     * Null until the first getItem call; only ensureItems assigns it, so every slot it creates
     * holds a Cell, never null.
     */
    private Cell[] items;
    private Sample[] samples;
    private ByteSource style;
    private int rowCount;
    private int colCount;
    private int rowIndex;
    private int colIndex;
    private long startTime;
    private long endTime;
    private long stepSize;
    private long totalSize;
    private long maxValue;

    public final ByteSource getStyle()
    {
        return style;
    }

    public final void setStyle(ByteSource value)
    {
        style = value;
    }

    public final int getRowCount()
    {
        return rowCount;
    }

    public final void setRowCount(int value)
    {
        rowCount = value;
    }

    public final int getColCount()
    {
        return colCount;
    }

    public final void setColCount(int value)
    {
        colCount = value;
    }

    public final int getRowIndex()
    {
        return rowIndex;
    }

    public final void setRowIndex(int value)
    {
        rowIndex = value;
    }

    public final int getColIndex()
    {
        return colIndex;
    }

    public final void setColIndex(int value)
    {
        colIndex = value;
    }

    public final long getStartTime()
    {
        return startTime;
    }

    public final void setStartTime(long value)
    {
        startTime = value;
    }

    public final long getEndTime()
    {
        return endTime;
    }

    public final void setEndTime(long value)
    {
        endTime = value;
    }

    public final long getStepSize()
    {
        return stepSize;
    }

    public final void setStepSize(long value)
    {
        stepSize = value;
    }

    public final long getTotalSize()
    {
        return totalSize;
    }

    public final void setTotalSize(long value)
    {
        totalSize = value;
    }

    public final long getMaxValue()
    {
        return maxValue;
    }

    public final void setMaxValue(long value)
    {
        maxValue = value;
    }

    public final Cell getItem(int index)
    {
        // index must be non-negative: -1 leads to an out-of-range read, and lower values fail as
        // soon as the array is created.
        ensureItems(index);
        return items[index];
    }

    public final Sample getSample(int index)
    {
        ensureSamples(index);
        return samples[index];
    }

    private void ensureItems(int index)
    {
        if (items == null)
        {
            items = new Cell[index + 1];
            for (int i = 0; i <= index; i++)
            {
                items[i] = new Cell();
            }
        }
        else if (items.length < index + 1)
        {
            int oldSize = items.length;
            // Grows to exactly index + 1 with no spare capacity and keeps the existing Cell
            // objects: length 2 and index 4 give length 5, with slots 2 to 4 new. The array never
            // shrinks, so a smaller index leaves it untouched.
            items = Arrays.copyOf(items, index + 1);
            for (int i = oldSize; i <= index; i++)
            {
                items[i] = new Cell();
            }
        }
    }

    private void ensureSamples(int index)
    {
        if (samples == null)
        {
            // Follows the same create-or-grow steps as ensureItems, applied to samples.
            samples = new Sample[index + 1];
            for (int i = 0; i <= index; i++)
            {
                samples[i] = new Sample();
            }
        }
        else if (samples.length < index + 1)
        {
            int oldSize = samples.length;
            samples = Arrays.copyOf(samples, index + 1);
            for (int i = oldSize; i <= index; i++)
            {
                samples[i] = new Sample();
            }
        }
    }
}
