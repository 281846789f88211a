/*
 * Splits a layout area into equal columns, each a LayoutLine, and feeds layout items into them in
 * order. It moves on to the next column when a line flags an item as wrapped. configure must run
 * first, since it scales the area and creates the lines. addItem, increaseWidth and addWidth then
 * act on the current column only, and they do nothing once every column is used up.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout13;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.Scaler;
import com.belvovio.viewer.internal.c.a.pd.internal.textformat.TextStyle;

public class ColumnSet implements LayoutRenderer {
    private final LayoutHost host;
    private Rectangle2 area = new Rectangle2();
    private LayoutLine[] lines;
    /**
     * Index into lines of the column taking items. It only grows, and once it reaches lines.length
     * every add call is ignored.
     */
    private int currentColumn;

    public ColumnSet(LayoutHost host) {
        this.host = host;
    }

    public void configure(TextStyle style, Rectangle2 value) {
        // The style's scaler writes its result into area, starting from a copy of the given value.
        style.getScaler().setSource(value.copy()).applyTo(area);

        int columnCount = style.getColumns();
        // Zero columns are treated as one, which also keeps the division below from dividing by
        // zero.
        if (columnCount == 0) {
            columnCount = 1;
        }
        double columnGap = style.getColumnGap();
        // Example: with area.getX() 300, gap 10 and 3 columns, each column gets (300 - 20) / 3 =
        // 93.33. Column i then gets Y = area.getY() + 103.33 * i.
        double columnWidth = (area.getX() - (columnGap * (columnCount - 1))) / columnCount;
        lines = new LayoutLine[columnCount];
        for (int i = 0; i < columnCount; ++i) {
            LayoutLine line = new LayoutLine();
            line.setMaxWidth(area.getWidth());
            line.setX(columnWidth);
            line.setY(area.getY() + ((columnWidth + columnGap) * i));
            line.setBaseline(area.getBaseline());
            lines[i] = line;
        }
    }

    public void addItem(LayoutSegmentItem item, Scaler scaler) {
        if (currentLine() == null) {
            return;
        }

        currentLine().addItem(item, scaler);
        // A wrapped item moves to the next column by retrying addItem there. In the last column it
        // stays even if it is flagged.
        if (item.isWrapped() && currentColumn < lines.length - 1) {
            currentLine().removeItem(item);
            ++currentColumn;
            addItem(item, scaler);
        }
    }

    public void increaseWidth(double value) {
        if (currentLine() == null) {
            return;
        }
        currentLine().increaseWidth(value);
    }

    public void addWidth(double value) {
        if (currentLine() == null) {
            return;
        }
        currentLine().addWidth(value);
    }

    /**
     * Largest filled width over all lines, or 0 if no line has any width.
     */
    public double getMaxWidth() {
        double result = 0;
        for (LayoutLine line : lines) {
            if (result < line.getWidth()) {
                result = line.getWidth();
            }
        }
        return (result);
    }

    public double getFirstX() {
        return (lines[0].getX());
    }

    public double getFirstMaxWidth() {
        return (lines[0].getMaxWidth());
    }

    public LayoutLine[] getLines() {
        return (lines);
    }

    private LayoutLine currentLine() {
        if (currentColumn >= lines.length) {
            return (null);
        }
        return (lines[currentColumn]);
    }
}
