/*
 * Holds the display state of a drawable item: whether it is visible (on by default) or
 * highlighted, plus level, count and offset values with plain getters and setters. Fill brush and
 * stroke style are null at this level. dispose passes the object to Disposer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.runtime.Disposer;
import com.belvovio.viewer.internal.shapes.platform.runtime.Drawable;

class DisplaySettings implements Drawable {
    protected boolean visible = true;
    protected boolean highlighted = false;
    protected int level;
    protected int count;
    protected int offset = 0;

    /**
     * At this level there is no brush; the result is always null.
     */
    public ChartStyle2 getFillBrush() {
        return null;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * At this level there is no stroke style; the result is always null.
     */
    public PageSource getStrokeStyle() {
        return null;
    }

    /**
     * Cleanup is delegated entirely to Disposer with this instance.
     */
    @Override
    public void dispose() {
        Disposer.dispose(this);
    }
}
