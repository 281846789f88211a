/*
 * Lays out text labels built from chart point values as a table, one row per series and one cell
 * per point, then draws optional borders. The constructor builds the cell rows and reverses
 * qualifying runs of them; beforeUpdate measures each cell and sizes the node; onUpdate centers
 * cells within rows whose heights come from the supplied ListLayoutNode; prepareRender draws lines
 * inside a ShapeGroupBinder that is always detached. The cells list and the grid's items are read
 * by the same index, row for row.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

class TableLayout extends LayoutNode2 {
    /**
     * One inner list per series, in slide order until the constructor reverses runs; only this
     * list is reordered, while children keep the order in which addChild received them.
     */
    private ItemList<ItemList<TableElement>> cells = new ItemList<ItemList<TableElement>>();
    private PageContext context;
    private ListLayoutNode grid;

    TableLayout(PageContext context, ListLayoutNode grid) {
        ChartLayout3 slide = context.getSlide();
        this.context = context;
        this.grid = grid;
        Iterator itr = slide.getAllPoints().getEnumerator();
        try {
            while (itr.hasNext()) {
                ChartSeries series = (ChartSeries) itr.next();
                ItemList<TableElement> seriesCellNodes = new ItemList<TableElement>();
                cells.addItem(seriesCellNodes);
                Iterator pointsItr = series.getPoints().getEnumerator();
                try {
                    while (pointsItr.hasNext()) {
                        ChartPoint2 point = (ChartPoint2) pointsItr.next();
                        String label = LabelTextBuilder.buildLabel(point.computeValue(), point.computeText(), false);
                        TableElement cellNode = new TableElement(label, context);
                        // Empty points still get a cell, only hidden, so each row keeps one cell
                        // per point and later column slots still count them.
                        cellNode.setVisible(!point.isEmpty());
                        seriesCellNodes.addItem(cellNode);
                        addChild(cellNode);
                    }
                } finally {
                    if (TypeUtil.isAssignable(pointsItr, Disposable.class)) {
                        ((Disposable) pointsItr).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }

        // Reverse every run of consecutive series whose model type passes the checks below
        int initialIndex = -1;
        // Example: with qualifying flags Q,Q,N,Q,Q,Q the loop calls reverse(0,2) when index 2 ends
        // the first run and reverse(3,3) at the last index.
        int count = 0;
        for (int i = 0; i < context.getSlide().getAllPoints().size(); i++) {
            if (ElementTypeUtils.isGroupOne(((ChartSeries) context.getSlide().getAllPoints().get_Item(i)).getModel().getType()) &&
                (ElementTypeUtils.isGroupSix(((ChartSeries) context.getSlide().getAllPoints().get_Item(i)).getModel().getType()) ||
                    ElementTypeUtils.isGroupEight(((ChartSeries) context.getSlide().getAllPoints().get_Item(i)).getModel().getType()))) {
                if (initialIndex == -1)
                    initialIndex = i;
                count++;
                if (i == context.getSlide().getAllPoints().size() - 1) {
                    // A run reaching the last series is reversed only with more than one row,
                    // while a run ended by a non-qualifying series is passed to reverse even with
                    // one row.
                    if (count > 1)
                        cells.reverse(initialIndex, count);
                }
            } else {
                if (initialIndex != -1) {
                    cells.reverse(initialIndex, count);
                    initialIndex = -1;
                    count = 0;
                }
            }
        }
    }

    @Override
    protected void beforeUpdate(FloatSize availableSize) {
        // With no rows and zero height this is 0/0, NaN, so the full height is used; with no rows
        // and a nonzero height it is infinite, but then no row is measured.
        float rowHeight = availableSize.getHeight() / cells.size();
        if (FloatUtil.isNaN(rowHeight))
            rowHeight = availableSize.getHeight();

        Iterator r = cells.getEnumerator();
        try {
            while (r.hasNext()) {
                ItemList<TableElement> list = (ItemList<TableElement>) r.next();
                float columnWidth = availableSize.getWidth() / list.size();
                // An empty row gives NaN or an infinity here; NaN and negative results fall back
                // to 0, which also covers a negative available width.
                if (FloatUtil.isNaN(columnWidth) || columnWidth < 0f)
                    columnWidth = 0f;
                Iterator i = list.getEnumerator();
                try {
                    while (i.hasNext()) {
                        TableElement element = (TableElement) i.next();
                        PointF2 measurement = element.measure(element.getText(), columnWidth, rowHeight);
                        // Copied before the inset is added, so the object returned by measure is
                        // left unchanged.
                        measurement = measurement.copy();
                        // Adds the inset from getInset to the measured height; for a context
                        // bounds height of 200 each cell grows by 30.
                        measurement.Y += getInset();
                        element.update(new FloatSize(measurement.X, measurement.Y));
                    }
                } finally {
                    if (TypeUtil.isAssignable(i, Disposable.class)) {
                        ((Disposable) i).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(r, Disposable.class)) {
                ((Disposable) r).dispose();
            }
        }

        setWidth(availableSize.getWidth());
        setHeight(availableSize.getHeight());
    }

    @Override
    protected void onUpdate(FloatSize availableSize) {
        float y = 0;
        for (int i = 0; i < grid.getItems().size(); i++) {
            // Row center is the running top plus half this grid row's height; heights come from
            // grid, not from the even rowHeight of beforeUpdate, and cells needs a row for each
            // grid item.
            float s = y + ((LayoutRow) grid.getItems().get_Item(i)).getHeight46() / 2;
            float seriesWidth = availableSize.getWidth() / cells.get_Item(i).size();
            for (int j = 0; j < cells.get_Item(i).size(); j++) {
                // Cells split the width evenly: width 300 with 3 cells gives slots 100 wide
                // centered at 50, 150 and 250, so a cell 40 wide at j = 1 gets offset 130.
                float x = j * seriesWidth + seriesWidth /
                    2;
                TableElement cellNode = cells.get_Item(i).get_Item(j);
                cellNode.setOffsetX(x - cellNode.getWidth52() / 2);
                cellNode.setOffsetY(s - cellNode.getHeight46() / 2);
                cellNode.markPending();
            }
            y += ((LayoutRow) grid.getItems().get_Item(i)).getHeight46();
        }
    }

    @Override
    protected void applyTransform(FloatSize availableSize) {
    }

    @Override
    protected void prepareRender() {
        RectangleF2 bounds = new RectangleF2(getContainer().getAbsoluteX(), getContainer().getAbsoluteY(),
            getContainer().getWidth52(), getContainer().getHeight46());

        ShapeGroupBinder binder = new ShapeGroupBinder(context.getSlide());
        // The binder is attached with a copy of the container bounds before anything is drawn and
        // detached in the finally block even if drawing throws.
        binder.reattach(bounds.copy());
        try {
            super.prepareRender();
            ChartLayout3 slide = context.getSlide();
            // The chart element's options are cast to DataLabelOptions, so any other options type
            // raises ClassCastException here.
            DataLabelOptions dataLabelFormat =
                (DataLabelOptions) context.getSlide().getChartElement().getOptions();
            if (dataLabelFormat.hasBorderOutline()) {

                // Outline edges are drawn top, left, bottom, then right, each with the context
                // background color and the options' line format.
                ShapeRenderer5.renderEffect(new FloatPoint(getAbsoluteX(), getAbsoluteY()),
                    new FloatPoint(getAbsoluteX() + getWidth52(), getAbsoluteY()),
                    context.getBackgroundColor().getValue(),
                    (LineFormat4) dataLabelFormat.getFormat().getLine(),
                    slide);
                ShapeRenderer5.renderEffect(new FloatPoint(getAbsoluteX(), getAbsoluteY()),
                    new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight46()),
                    context.getBackgroundColor().getValue(),
                    (LineFormat4) dataLabelFormat.getFormat().getLine(),
                    slide);
                ShapeRenderer5.renderEffect(new FloatPoint(getAbsoluteX(), getAbsoluteY() + getHeight46()),
                    new FloatPoint(getAbsoluteX() + getWidth52(),
                        getAbsoluteY() + getHeight46()),
                    context.getBackgroundColor().getValue(),
                    (LineFormat4) dataLabelFormat.getFormat().getLine(),
                    slide);
                ShapeRenderer5.renderEffect(new FloatPoint(getAbsoluteX() + getWidth52(),
                        getAbsoluteY()),
                    new FloatPoint(getAbsoluteX() + getWidth52(),
                        getAbsoluteY() + getHeight46()),
                    context.getBackgroundColor().getValue(),
                    (LineFormat4) dataLabelFormat.getFormat().getLine(),
                    slide);
            }
            if (dataLabelFormat.hasBorderHorizontal()) {
                float y = 0;
                // Separators sit at the running bottoms of all rows but the last, so none repeats
                // the bottom edge, and a single row draws none.
                for (int i = 0; i < grid.getItems().size() - 1; i++) {
                    y += ((LayoutRow) grid.getItems().get_Item(i)).getHeight46();
                    ShapeRenderer5.renderEffect(new FloatPoint(getAbsoluteX(), getAbsoluteY() + y),
                        new FloatPoint(getAbsoluteX() + getWidth52(),
                            getAbsoluteY() + y),
                        context.getBackgroundColor().getValue(),
                        (LineFormat4) dataLabelFormat.getFormat().getLine(),
                        slide);
                }
            }
            if (dataLabelFormat.hasBorderVertical()) {
                // Spacing comes from the first row's cell count alone, so at least one row must
                // exist; lines start at i = 0, the left edge, so width 300 with 3 cells gives
                // lines at 0, 100 and 200 and none at the right edge.
                float x = getWidth52() / cells.get_Item(0).size();
                for (int i = 0; i < cells.get_Item(0).size(); i++) {
                    float j = getAbsoluteX() + x * i;
                    ShapeRenderer5.renderEffect(new FloatPoint(j, getAbsoluteY()),
                        new FloatPoint(j, getAbsoluteY() + getHeight46()),
                        context.getBackgroundColor().getValue(),
                        (LineFormat4) dataLabelFormat.getFormat().getLine(),
                        slide);
                }
            }

        } finally {
            binder.detachFromOwner();
        }
    }

    private float getInset() {
        // The inset is 15 percent of the context bounds height, not of this node's own height.
        return context.getBounds().getHeight() * 0.15f;
    }
}
