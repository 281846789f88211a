package com.belvovio.viewer.internal.c.a.i.internal.records10;

import com.belvovio.viewer.internal.bytes.PointF2;

/**
 * Count and entries are stored separately.
 */
public final class ColorPalette2 extends GraphicsState {

    /**
     * Not tied to entries.length; nothing here keeps the two equal.
     */
    private int count;
    private PointF2[] entries;

    /// <summary>
    /// Gets the count.
    /// </summary>
    public final int getCount() {
        return count;
    }

    /// <summary>
    /// Sets the count.
    /// </summary>
    public final void setCount(int value) {
        count = value;
    }

    /// <summary>
    /// Gets the entries.
    /// </summary>
    public final PointF2[] getEntries() {
        return entries;
    }

    /// <summary>
    /// Sets the entries.
    /// </summary>
    public final void setEntries(PointF2[] value) {
        entries = value;
    }
}
