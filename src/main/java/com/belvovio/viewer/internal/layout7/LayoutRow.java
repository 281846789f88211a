/*
 * Builds one row of equally wide cells. addItems turns entries into cell layouts through the
 * TableLayout factory and grows the row's extent to the tallest cell. buildShape then centres each
 * non-empty cell in its slot and collects the cells into one drawing shape. Styled rows resolve
 * entries through the document's entry table and draw the style's layers behind the cells; plain
 * rows use the entries directly and have no style. Call addItems before buildShape, because
 * vertical centring uses the final extent.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class LayoutRow {
    private ArrayList<ShapeLayout> items = new ArrayList<>();
    private TableLayout itemFactory;
    private Series document;
    private PageTextLayout style;
    private int index;
    private boolean plain;
    private float extent;

    private LayoutRow(TableLayout itemFactory, Series document, PageTextLayout style, int index, boolean plain) {
        this.itemFactory = itemFactory;
        this.document = document;
        this.style = style;
        this.index = index;
        // The starting extent is the style's height, so cells shorter than the style are centred
        // within it; plain rows start at 0.
        extent = style == null ? 0 : FloatBits.getHeight(style.getPosition());
        this.plain = plain;
    }

    static LayoutRow createStyled(TableLayout itemFactory, Series document, PageTextLayout style, int index) {
        return new LayoutRow(itemFactory, document, style, index, false);
    }

    static LayoutRow createPlain(TableLayout itemFactory, int index) {
        return new LayoutRow(itemFactory, null, null, index, true);
    }

    final void addItems(float itemSize, ComparableValue[] items, boolean sorted) throws Exception {
        for (int i = 0; i < items.length; ++i) {
            // When sorted is true the array is walked from the end; with three items the order is
            // 2, 1, 0.
            ComparableValue startEntry = sorted ? items[items.length - (i + 1)] : items[i];
            // An entry whose end index is 0 produces no cell and does not change the extent.
            if (startEntry.getEndIndex() == 0) {
                continue;
            }
            // Only styled rows read the document; in a plain row it is null and is never used
            // here.
            ComparableValue endEntry = plain ? startEntry : document.getCategoryData().getEntryTable().getEntry(startEntry.getStartIndex());
            ShapeLayout element = itemFactory.createCellPart(itemSize, endEntry);
            ListUtil.add(this.items, element);

            extent = Math.max(extent, element.getBounds().getHeight());
        }
    }

    final DrawingShape buildShape(float itemSize, float offset) {
        DrawingShape graphic = new DrawingShape();
        if (!plain) {
            graphic.add(style.getLayers());
        }

        for (ShapeLayout layout : items) {
            ShapeLayout itemElement = layout;
            if (!itemElement.isEmpty()) {
                // Example: an itemSize of 40 and a cell width of 30 shift the cell 5 right within
                // its slot; an extent of 20 and a cell height of 12 shift it 4 down.
                float xFix = (float) ((itemSize - itemElement.getBounds().getWidth()) / 2.0f);
                float vFix = (float) ((extent - itemElement.getBounds().getHeight()) / 2.0f);
                itemElement.getTransform().getMatrix().translate(offset + xFix, vFix, 0);
                graphic.add(itemElement.getTransform());
            }
            // Empty cells still take up a slot, so later cells stay aligned to their columns.
            offset += itemSize;
        }

        return graphic;
    }

    final int getIndex() {
        return index;
    }

    final float getExtent() {
        return extent;
    }
}
