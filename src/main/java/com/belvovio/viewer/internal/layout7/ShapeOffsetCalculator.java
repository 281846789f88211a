/*
 * Computes horizontal offsets for a shape in the writer's current paragraph from its TableBounds.
 * The constructor derives start and end offsets from the root range and boundaries, using negated
 * right edges for right-to-left text. computeOffset then picks the final offset by alignment: 1, 2
 * (centered), 3, or a default. The writer's current block must be a LayoutBlock whose paragraph is
 * a ParagraphNode3, or the casts fail.
 */
package com.belvovio.viewer.internal.layout7;

final class ShapeOffsetCalculator {
    private int offset;
    private int startOffset;
    private int endOffset;

    ShapeOffsetCalculator(TextBodyWriter writer, int alignment) {
        final LayoutBlock item = (LayoutBlock) writer.getCurrentBlock();
        final ParagraphNode3 paragraph = (ParagraphNode3) item.getParagraph();
        final TableBounds bounds = new TableBounds(paragraph);
        if (paragraph.getFormat().isRightToLeft()) {
            this.startOffset = -bounds.getRootRange().getStartPoint().getRight();
            this.endOffset = bounds.getBoundaries().getRight();
            // With width unlimited or the end at least DEFAULT_INDENT, the end becomes -max(end,
            // DEFAULT_INDENT). Otherwise it becomes -end.
            if (!bounds.isWidthLimited() || endOffset >= TextBodyWriter.DEFAULT_INDENT) {
                this.endOffset = -Math.max(endOffset, TextBodyWriter.DEFAULT_INDENT);
            } else {
                this.endOffset = -endOffset;
            }
        } else {
            this.startOffset = bounds.getRootRange().getStartPoint().getLeft();
            this.endOffset = bounds.getBoundaries().getLeft();
        }

        this.offset = computeOffset(writer, alignment, bounds);
    }

    final int getStartOffset() {
        return startOffset;
    }

    final int getEndOffset() {
        return endOffset;
    }

    final int getOffset() {
        return offset;
    }

    /**
     * Uses the block's own format for direction, not the paragraph's as in the constructor.
     */
    private static int computeOffset(TextBodyWriter writer, int alignment, TableBounds bounds) {
        PaddingBox range = buildRange(bounds, alignment);

        final LayoutBlock item = (LayoutBlock) writer.getCurrentBlock();
        final boolean isRtl = item.getFormat().isRightToLeft();
        final boolean isRendering = writer.getLayoutOptions().getMode() == 1;
        boolean regularText = (isRendering || isRtl) && !bounds.isWidthLimited() && !item.getPlacement().isAbsolute();
        // DEFAULT_INDENT is held back only for alignment 3 on regular text. That is
        // unlimited-width, non-absolute text in rendering mode or right-to-left.
        int adjustment = regularText && alignment == 3 ? TextBodyWriter.DEFAULT_INDENT : 0;
        final int startOffset;
        final int endOffset;
        if (isRtl) {
            startOffset = -range.getStartPoint().getRight();
            endOffset = -Math.max(range.getEndPoint().getRight(), adjustment);
        } else {
            startOffset = range.getStartPoint().getLeft();
            endOffset = range.getEndPoint().getLeft() - adjustment;
        }

        // Absolutely placed shapes ignore the start offset.
        final int topSpace = item.getPlacement().isAbsolute() ? 0 : startOffset;
        final int rightSpace = endOffset;
        int offset;
        switch (alignment) {
            case 1:
                offset = -topSpace;
                if (isRendering) {
                    offset += writer.getLayoutOptions().getStartIndent();
                    if (!isRtl) {
                        offset += range.getEndPoint().getWidth();
                    }
                }
                break;
            case 2:
                // Integer midpoint of the two spaces. Example: right 100 and top 20 give 40.
                offset = (rightSpace - topSpace) / 2;
                break;
            case 3:
                offset = endOffset;
                if (isRendering) {
                    offset -= writer.getLayoutOptions().getEndIndent();
                    if (!isRtl) {
                        offset -= range.getStartPoint().getWidth();
                    }
                }
                break;
            default:
                offset = -topSpace;
                break;
        }
        return offset;
    }

    /**
     * Alignment 1 ends at the combined range, while 2 and 3 end at the boundaries. Alignment 3
     * alone starts at the combined range. Other values set only the start point.
     */
    private static PaddingBox buildRange(TableBounds bounds, int alignment) {
        PaddingBox range = new PaddingBox();
        switch (alignment) {
            case 1:
                range.setStartPoint(bounds.getRootRange().getStartPoint());
                range.setEndPoint(bounds.getCombinedRange().getEndPoint());
                break;
            case 2:
                range.setStartPoint(bounds.getRootRange().getStartPoint());
                range.setEndPoint(bounds.getBoundaries());
                break;
            case 3:
                range.setStartPoint(bounds.getCombinedRange().getStartPoint());
                range.setEndPoint(bounds.getBoundaries());
                break;
            default:
                range.setStartPoint(bounds.getRootRange().getStartPoint());
                break;
        }
        return range;
    }
}
