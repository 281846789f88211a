/*
 * Positions and sizes an image anchored at a cell, converting results to EMUs against a RowLayout.
 * The constructor captures the image's pixel size, its anchor column and row, and the spacing from
 * the renderer settings. computeTop and computeLeft add up the entries that lie before the anchor
 * onto a starting offset. scaledWidth and scaledHeight apply the layout's scale factors to the
 * pixel size. dispose drops the view reference.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.runtime.Drawable;

import java.util.ArrayList;

class PageGeometry implements Drawable {
    EffectiveTextStyleData view;
    int columnLimit;
    int rowLimit;
    double offsetX;
    double offsetY;
    int viewWidth;
    int viewHeight;
    String title;
    String caption;

    PageGeometry(EffectiveTextStyleData view, ConditionalFormatRenderer settings) {
        this.view = view;
        this.viewWidth = this.view.getImage().getWidth();
        this.viewHeight = this.view.getImage().getHeight();
        this.columnLimit = this.view.getColumnIndex();
        this.rowLimit = this.view.getRowIndex();
        this.offsetX = settings.spacingX;
        this.offsetY = settings.spacingY;

    }

    /**
     * Starts from zoomX plus offsetX converted to EMUs, then adds the length of each row entry
     * from startIndex up to, but not including, the anchor row. Indexes with no entry add nothing.
     */
    int computeTop(RowLayout analysis) {
        int top = UnitConverter.pointsToEmu(analysis.zoomX + offsetX);

        for (int idx = analysis.startIndex; idx < rowLimit; idx++) {
            Object info = analysis.rowsByIndex.get(idx);
            if (info != null) {
                top += ((ParseState2) info).length;
            }
        }

        return top;
    }

    int computeLeft(RowLayout analysis) {
        // The starting offset is scaled by scales[1] before column values are added. Every listed
        // column below the anchor counts, in any list order, and the total is converted to EMUs
        // once at the end.
        double placement = (analysis.zoomY + offsetY) * analysis.scales[1];

        ArrayList columns = analysis.items;

        for (int idx = 0, count = columns.size(); idx < count; idx++) {
            ColumnResizer info = (ColumnResizer) columns.get(idx);
            if (info.index < columnLimit) {
                placement += info.scale;
            }
        }

        return UnitConverter.pointsToEmu(placement);
    }

    int scaledWidth(RowLayout analysis) {
        // Width uses scales[0] and height uses scales[1] before the DPI pixel-to-EMU conversion.
        return UnitConverter.dpiPixelsToEmu(viewWidth * analysis.scales[0]);
    }

    int scaledHeight(RowLayout analysis) {
        return UnitConverter.dpiPixelsToEmu(viewHeight * analysis.scales[1]);
    }

    @Override
    public void dispose() {
        this.view = null;
    }
}
