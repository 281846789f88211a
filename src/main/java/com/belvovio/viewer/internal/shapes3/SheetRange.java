/*
 * Ties a chart to a workbook data owner and a set of collections it creates, exposing them through
 * the RowState accessors. The constructor passes the chart to ChildObject, builds the settings and
 * view collections with this object as their parent, and sets a ChartWorkbookData for the chart as
 * owner; the primary and secondary category collections are built at field initialization. The
 * flagged switch, read and written through isHidden and setHidden, decides whether getPadding
 * hands out the secondary collection.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

public class SheetRange extends ChildObject<Chart> implements RowState {

    private final TextContainer owner;
    private final SeriesCollection2 settings;
    private final ShapeCollection8 view;
    private final ChartCategoryCollection primary = new ChartCategoryCollection(this);
    private final ChartCategoryCollection secondary = new ChartCategoryCollection(this);
    private boolean flagged;

    @Override
    public final IntMap getHeader() {
        return getOwner().getOwnerFormat();
    }

    @Override
    public final ElementList2 getFooter() {
        return settings;
    }

    @Override
    public final BinaryWriter getBorder() {
        return view;
    }

    @Override
    public final CategoryCache getFill() {
        return primary;
    }

    @Override
    public final boolean isHidden() {
        return flagged;
    }

    @Override
    public final void setHidden(boolean value) {
        flagged = value;
    }

    @Override
    public final CategoryCache getPadding() {
        // Returns null while flagged is false, so callers reach the secondary collection only
        // after setHidden(true).
        if (!flagged)
            return null;

        return secondary;
    }

    BufferStream getNodeSetting() {
        return getOwner().getStartMarker();
    }

    @Override
    public final int getLevel() {
        return getOwner().getCount();
    }

    final TextContainer getOwner() {
        return owner;
    }

    /**
     * Initializes a new instance of the SheetRange class.
     *
     * @param chart The parent chart.
     */
    SheetRange(Chart chart) {
        super(chart);
        settings = new SeriesCollection2(this);
        view = new ShapeCollection8(this);
        owner = new ChartWorkbookData(chart);
    }

    final Chart getTarget() {
        return parent;
    }
}
