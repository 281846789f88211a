/*
 * Collects layout items along one line, placing each at the width filled so far. It flags whether
 * an item overflows the line's maximum width, and ColumnSet uses that flag to move items between
 * columns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Scaler;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LayoutLine implements LineSink {
    private double width;
    private double maxWidth;
    private GenericList<LayoutSegmentItem> items = new GenericList<LayoutSegmentItem>();
    private double x;
    private double y;
    private double baseline;

    public void addItem(LayoutSegmentItem item, Scaler scaler) {
        Extents extents = scaler.measure(item.getSpacing());

        // The position is the baseline, plus the width filled so far, plus the leading X extent
        // that the scaler measured.
        item.setX(baseline + width + extents.getX());
        item.setY(getY());

        // The first item is never flagged, so every line keeps at least the first item it is
        // given.
        if (items.size() == 0) {
            item.setWrapped(false);
        } else {
            // Example: maxWidth 100, width 80 and a measured width of 30 give 110 > 100, so the
            // item is flagged.
            item.setWrapped(extents.getWidth() + width > maxWidth);
        }

        // The width grows by the measured Z extent, not by the width used in the overflow test.
        width += extents.getZ();

        items.addItem(item);
    }

    public void increaseWidth(double value) {
        // An empty line ignores increaseWidth, unlike addWidth.
        if (items.size() == 0) {
            return;
        }

        width += value;
    }

    public void addWidth(double value) {
        width += value;
    }

    public void removeItem(LayoutSegmentItem item) {
        items.removeItem(item);
    }

    public Rectangle2 getBounds() {
        return new Rectangle2((float) getY(), (float) getBaseline(), (float) getX(), (float) getMaxWidth());
    }

    public void setBounds(Rectangle2 value) {
        setY(value.getY());
        setBaseline(value.getBaseline());
        setX(value.getX());
        setMaxWidth(value.getWidth());
    }

    public double getMaxWidth() {
        return (maxWidth);
    }

    public void setMaxWidth(double value) {
        maxWidth = value;
    }

    public double getX() {
        return (x);
    }

    public void setX(double value) {
        x = value;
    }

    public double getY() {
        return (y);
    }

    public void setY(double value) {
        y = value;
    }

    public double getBaseline() {
        return (baseline);
    }

    public void setBaseline(double value) {
        baseline = value;
    }

    public double getWidth() {
        return (width);
    }
}
