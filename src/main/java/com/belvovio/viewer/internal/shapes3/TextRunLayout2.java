/*
 * Works out a table's cell grid from the bounds of its child shapes. layoutSelf decides whether a
 * grid exists and takes the outer rectangle from the shape data. buildGridBounds then collects the
 * distinct left and top edges of kind 5 children as sorted keys and adds the outermost right and
 * bottom edges. columnWidth, rowHeight and toGridRange read those edge lists, so they only give
 * useful answers after a grid has been built; before that both counts are 0 and the size queries
 * return -1.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.c.a.s.c.records.PresentationContext;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class TextRunLayout2 extends GroupShapeBuilder {
    /**
     * Cleared in layoutSelf when the shape data or either required child record is missing; the
     * grid is then never built.
     */
    private boolean hasGrid = true;
    private Nullable<IntRect> gridRange = new Nullable();
    /**
     * These sorted dictionaries act as ordered sets: only the keys matter and every value is null.
     */
    private SortedDictionary2<Integer, Object> columnEdges = new SortedDictionary2();
    private SortedDictionary2<Integer, Object> rowEdges = new SortedDictionary2();
    private int columnCount = 0;
    private int rowCount = 0;

    public TextRunLayout2(ShapeLoader shapeLoader) {
        super(shapeLoader);
    }

    /**
     * The owning table is kept in the inherited fillFormat field.
     */
    final TableShape getOwnerShape2() {
        return (TableShape) this.fillFormat;
    }

    /**
     * Releases the previous fill before storing the new table.
     */
    final void setOwnerShape(TableShape shape2) {
        releaseFill();
        this.fillFormat = shape2;
    }

    final int getColumnCount() {
        return this.columnCount;
    }

    final int getRowCount() {
        return this.rowCount;
    }

    /**
     * A width is the gap between neighbouring edges: with edges 0, 100 and 250, column 1 is 250 -
     * 100 = 150 wide. Indexes outside 0 to columnCount - 1 give -1.
     */
    final int columnWidth(int index) {
        if (index < 0 || index > this.columnCount - 1) {
            return -1;
        }
        return this.columnEdges.keyCollection().get_Item(index + 1).intValue() - this.columnEdges.keyCollection().get_Item(index).intValue();
    }

    final int rowHeight(int index) {
        if (index < 0 || index > this.rowCount - 1) {
            return -1;
        }
        return this.rowEdges.keyCollection().get_Item(index + 1).intValue() - this.rowEdges.keyCollection().get_Item(index).intValue();
    }

    /**
     * Returns an empty rectangle when no range has been set.
     */
    final IntRect getBounds() {
        if (this.gridRange.hasValue()) {
            return (IntRect) this.gridRange.getValue();
        }
        return new IntRect();
    }

    @Override
    void layoutSelf() {
        PresentationContext presentationContext2 = getShapeData();
        if (presentationContext2 != null) {
            if (presentationContext2.getChildRecord1() == null) {
                this.hasGrid = false;
            }
            if (presentationContext2.getChildRecord7() == null) {
                this.hasGrid = false;
            } else {
                this.gridRange = new Nullable(presentationContext2.getChildRecord7().getRectangle().copy());
            }
        } else {
            this.hasGrid = false;
        }
        if (this.hasGrid) {
            buildGridBounds();
        }
    }

    private void buildGridBounds() {
        // Running maximum of the right and bottom edges of the cell children.
        int x = Integer.MIN_VALUE;
        int r = Integer.MIN_VALUE;
        PresentationContext presentationContext2;
        Iterator it = getChildren().iterator();
        try {
            while (it.hasNext()) {
                ShapeLoader shapeLoader = (ShapeLoader) it.next();
                LayoutSettings layoutSettings = (LayoutSettings) shapeLoader.getHandler();
                presentationContext2 = (PresentationContext) TypeUtil.cast(shapeLoader.getDataContainer(), PresentationContext.class);
                if (presentationContext2 != null) {
                    IntRect bounds = layoutSettings.getMeasureSink().copy();
                    // Only children of kind 5 add edges; other children that have shape data are
                    // skipped.
                    if (shapeLoader.getKind() == 5) {
                        this.columnEdges.set_Item(Integer.valueOf(bounds.getX()), null);
                        this.rowEdges.set_Item(Integer.valueOf(bounds.getY()), null);
                        if (bounds.getX() + bounds.getWidth() > x) {
                            x = bounds.getX() + bounds.getWidth();
                        }
                        if (bounds.getY() + bounds.getHeight() > r) {
                            r = bounds.getY() + bounds.getHeight();
                        }
                    }
                } else {
                    continue;
                }
            }
        } finally {
            if (TypeUtil.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        // Without a range from the record, the range spans from the smallest left and top edges to
        // the largest right and bottom edges.
        if (!this.gridRange.hasValue()) {
            this.gridRange = new Nullable(new IntRect(this.columnEdges.keyCollection().get_Item(0).intValue(), this.rowEdges.keyCollection().get_Item(0).intValue(), x - this.columnEdges.keyCollection().get_Item(0).intValue(), r - this.rowEdges.keyCollection().get_Item(0).intValue()));
        }
        // The counts are taken before the far edges are added, so there is one more edge than
        // there are columns. Cells at x 0 and 100, each 100 wide, give edges 0, 100 and 200 and
        // two columns.
        this.columnCount = this.columnEdges.size();
        this.rowCount = this.rowEdges.size();
        this.columnEdges.set_Item(Integer.valueOf(x), null);
        this.rowEdges.set_Item(Integer.valueOf(r), null);
    }

    /**
     * Converts a rectangle into a start cell and spans. With column edges 0, 100, 200 and 300, a
     * rectangle at x 100 with width 200 gives start column 1 and span 2, because edges 100 and 200
     * lie before the right side at 300. The left and top must be existing edges, and the right and
     * bottom must not go past the last edge.
     */
    final IntRect toGridRange(IntRect bounds) {
        int startCol = this.columnEdges.indexOfKey(Integer.valueOf(bounds.getX()));
        int startRow = this.rowEdges.indexOfKey(Integer.valueOf(bounds.getY()));
        int colSpan = 0;
        int rowSpan = 0;
        int right = bounds.getX() + bounds.getWidth();
        int bottom = bounds.getY() + bounds.getHeight();
        for (; this.columnEdges.keyCollection().get_Item(startCol + colSpan).intValue() < right; colSpan++) {
        }
        for (; this.rowEdges.keyCollection().get_Item(startRow + rowSpan).intValue() < bottom; rowSpan++) {
        }
        return new IntRect(startCol, startRow, colSpan, rowSpan);
    }
}
