/*
 * Collects text lines and later draws them side by side in one horizontal row. add appends most
 * lines, but a line that begins a paragraph may instead be inserted at the last appended position,
 * depending on its document, paragraph end and format name. flush lays the lines out from the
 * anchor line's x position, either left to right or leftward for reverse. It then clears every
 * field, so the buffer can be filled again.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Runs buffer for processing.
 */
final class RunBuffer {
    /**
     * The list order decides placement in flush, which walks it from the end in normal mode and
     * from the start in reverse mode.
     */
    private com.belvovio.viewer.internal.c.a.connector.collections.ItemList<TextLine2> items = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();
    private boolean startFlag = false;
    private int lastIndex;
    /**
     * A value of -1 means no anchor has been chosen yet, and flush falls back to index 0 in that
     * case.
     */
    private int anchorIndex = -1;

    public final void add(TextLine2 line) {
        if (line == null) {
            return;
        }

        // startFlag is set only when a line arrives while the list is empty, and it is cleared
        // only by flush.
        if (items.size() < 1) {
            startFlag = true;
        }

        if (items.size() > 0 && line.getBeginsParagraph()) {
            // diffType is true when the new line refers to the very same document object as the
            // line at lastIndex.
            final boolean diffType = items.get_Item(lastIndex).document == line.document;
            // v needs a different document object, the same paragraph-end state and the same
            // format name as the last appended line. If an anchor exists, the format name must
            // also match the anchor's.
            final boolean v = !diffType && items.get_Item(lastIndex).getEndsParagraph() == line.getEndsParagraph()
                    && StringUtil.equals(items.get_Item(lastIndex).document.format.getName(), line.document.format.getName())
                    && (anchorIndex < 0
                    || StringUtil
                    .equals(items.get_Item(anchorIndex).document.format.getName(), line.document.format.getName()));

            if (diffType || v) {
                // lastIndex is left unchanged here, so further matching lines are inserted at the
                // same position.
                items.insertItem(lastIndex, line);

                if (v) {
                    anchorIndex = items.size() - 1;
                }

                return;
            }
        }

        if (items.size() > 0) {
            // The anchor is fixed once, at the index of the current last item, before the second
            // plain append.
            if (anchorIndex < 0) {
                anchorIndex = items.size() - 1;
            }
        }

        items.addItem(line);
        lastIndex = items.size() - 1;
    }

    public final void flush(BaseTextRenderer renderer, ParagraphLayout layout, boolean reverse, ShapeRenderContext context) {
        // On a null layout or renderer, or an empty list, flush returns early without clearing, so
        // the buffered lines stay in place.
        if (layout == null) {
            return;
        }

        if (renderer == null) {
            return;
        }

        if (items.size() < 1) {
            return;
        }

        if (anchorIndex < 0) {
            anchorIndex = 0;
        }

        float curX = items.get_Item(anchorIndex).getArea().getX();

        if (reverse) {
            curX = items.get_Item(anchorIndex).getArea().getX() + items.get_Item(anchorIndex).getArea().getWidth();
        }

        if (!reverse) {
            // Items are walked from last to first, and each is placed at curX before curX moves
            // right by its width. For example, with an anchor x of 5 and widths 10 and 20, the
            // last item lands at 5 and the first at 25.
            for (int k = items.size(); k > 0; k--) {
                TextLine2 line = items.get_Item(k - 1);

                RectangleF2 lineArea = new RectangleF2(
                        new FloatPoint(curX, line.getArea().getY()),
                        line.getArea().getSize().toFloatSize()
                );

                layout.drawTextRun(renderer, line.getBuffer().getContent(), lineArea.copy(), line.getPortion(), context);
                layout.drawTextLine(renderer, line, lineArea.copy(), false, context);

                curX += line.getArea().getWidth();
            }
        } else {
            // In reverse, curX starts at the anchor's right edge and each width is subtracted
            // before placing. For example, with an anchor at x 100 and width 30 and items of
            // widths 30 and 20, the items land at 100 and 80.
            for (int k = 0; k < items.size(); k++) {
                TextLine2 line = items.get_Item(k);

                curX -= line.getArea().getWidth();

                RectangleF2 lineArea = new RectangleF2(
                        new FloatPoint(curX, line.getArea().getY()),
                        line.getArea().getSize().toFloatSize()
                );

                layout.drawTextRun(renderer, line.getBuffer().getContent(), lineArea.copy(), line.getPortion(), context);
                layout.drawTextLine(renderer, line, lineArea.copy(), false, context);
            }
        }

        items.clear();
        startFlag = false;
        lastIndex = 0;
        anchorIndex = -1;
    }

    public final boolean isStartFlag() {
        return startFlag;
    }
}
