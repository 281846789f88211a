/*
 * Derives a horizontal and a vertical offset for an image node from the table bounds of its parent
 * paragraph. Both are computed once in the constructor and read through the getters. Floating
 * paragraphs use box and boundary sizes with minimum gaps, and other paragraphs use box extents
 * minus offsets. The writer's left and top margins are added to each result last.
 */
package com.belvovio.viewer.internal.layout7;

final class CellOffsets {
    private int offsetX;
    private int offsetY;

    CellOffsets(TextBodyWriter owner, int format) {
        this.computeOffsets(owner, format);
    }

    final int getOffsetX() {
        return this.offsetX;
    }

    final int getOffsetY() {
        return this.offsetY;
    }

    private void computeOffsets(TextBodyWriter writer, int format) {
        // The casts need the writer's node to be an ImageNode inside a ParagraphNode3, and that
        // paragraph's parent must be a LayoutBlock wherever the parent is read.
        ImageNode node = (ImageNode) writer.getNode();
        ParagraphNode3 paragraph = (ParagraphNode3) node.getParent();
        TableBounds cellBorders = new TableBounds(paragraph);
        int x = 0;
        int y = 0;
        if (paragraph.getPositioning().isFloating()) {
            x = cellBorders.getRootRange().getFirstBox().getSize();
            if (format == 2) {
                x = Math.max(x, ((LayoutBlock) paragraph.getParent()).getLayout().isInline() ? TextBodyWriter.GAP_LARGE : TextBodyWriter.GAP_SMALL);
            }
            y = cellBorders.getBoundaries().getSize();
            if (!cellBorders.isWidthLimited()) {
                y = Math.max(y, TextBodyWriter.GAP_LARGE);
            }
        } else {
            x = cellBorders.getCombinedRange().getFirstBox().getExtent();
            if (!((LayoutBlock) paragraph.getParent()).getLayout().isInline()) {
                x -= cellBorders.getRootRange().getFirstBox().getOffset();
            }
            y = cellBorders.getCombinedRange().getLastBox().getExtent() - cellBorders.getBoundaries().getOffset();
        }
        this.offsetX = x + writer.getMargins().getLeft();
        this.offsetY = y + writer.getMargins().getTop();
    }
}
