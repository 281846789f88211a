/*
 * Mutable holder of index, priority and tick values along with an array of Plot parts, a
 * Transform, a FloatBuffer outline, a duration and a count, each reached through a plain getter
 * and setter pair. No method checks or derives any field. Any relation between fields, such as
 * startTick and endTick, or count and the length of parts, holds only if callers keep it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layout;

import com.belvovio.viewer.internal.buffer.FloatBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.Transform;

public class Shape2
{
    private int rowIndex;
    private int colIndex;

    private int zIndex;

    private int priority;

    private long startTick;

    private long endTick;

    /**
     * Stored by reference: getParts hands back this same array, and it stays null until setParts
     * is called.
     */
    private Plot[] parts;

    private long baseTick;

    /**
     * Transform and outline are held exactly as given and start null; nothing here creates or
     * copies them.
     */
    private Transform transform;

    private FloatBuffer outline;

    private long duration;

    private int count;

    public int getRowIndex()
    {
        return rowIndex;
    }

    public void setRowIndex(int value)
    {
        rowIndex = value;
    }

    public int getColIndex()
    {
        return colIndex;
    }

    public void setColIndex(int value)
    {
        colIndex = value;
    }

    public int getZIndex()
    {
        return zIndex;
    }

    public void setZIndex(int value)
    {
        zIndex = value;
    }

    public int getPriority()
    {
        return priority;
    }

    public void setPriority(int value)
    {
        priority = value;
    }

    public long getStartTick()
    {
        return startTick;
    }

    public void setStartTick(long value)
    {
        startTick = value;
    }

    public long getEndTick()
    {
        return endTick;
    }

    public void setEndTick(long value)
    {
        endTick = value;
    }

    public Plot[] getParts()
    {
        return parts;
    }

    public void setParts(Plot[] value)
    {
        parts = value;
    }

    public long getBaseTick()
    {
        return baseTick;
    }

    public void setBaseTick(long value)
    {
        baseTick = value;
    }

    public Transform getTransform()
    {
        return transform;
    }

    public void setTransform(Transform value)
    {
        transform = value;
    }

    public FloatBuffer getOutline()
    {
        return outline;
    }

    public void setOutline(FloatBuffer value)
    {
        outline = value;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long value)
    {
        duration = value;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int value)
    {
        count = value;
    }
}
