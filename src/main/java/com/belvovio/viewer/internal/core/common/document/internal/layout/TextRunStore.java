package com.belvovio.viewer.internal.core.common.document.internal.layout;

import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageRowState;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.TextRun;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Stores text runs grouped into lines by line index.
 */
public class TextRunStore {
    /**
     * One ImageRowState per line, keyed by the run's getIndex().
     */
    private final IndexedCollection<ImageRowState> rows = new IndexedCollection<ImageRowState>();
    private final int pageIndex;

    /**
     * Instantiates a new TextRunStore.
     *
     * @param pageIndex the pageIndex
     */
    public TextRunStore(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Gets the item count.
     *
     * @return the item count.
     */
    public final int size() {
        return rows.size();
    }

    /**
     * Correction of difference between text height to take into account offset from italic.
     *
     * @param t the textRun.
     * @return the correction height offset.
     */
    public final int getItalicOffset(TextRun t) {
        // Returns 0 when no line has the run's index. Otherwise the result is zero or negative.
        int f = 0;
        if (rows.containsKey(t.getIndex())) {
            float n = 1f;

            // Only the first run of the line decides the correction.
            TextRun r = rows.get(t.getIndex()).getCache().get_Item(0);

            if (r.getFont().getItalic()) {
                // Italic scales by 1.3, and bold italic by 1.3 × 1.05 = 1.365.
                n *= 1.3f;
                if (r.getFont().getBold()) {
                    n *= 1.05f;
                }
            }

            if (n > 1f && r.getText().length() > 0) {
                // For example, 10 lines over 2 characters in italic gives about -(10 / 2 × 0.3) =
                // -1.5 before conversion to int.
                f -= TypeHelper
                        .castToInt32((float) r.getLineCount() / r.getText().length() * (n - 1f));
            }
        }

        return f;
    }

    /**
     * Gets the line with the given index.
     *
     * @param index the index.
     * @return the imageRowState.
     */
    public final ImageRowState getRun(int index) {
        return rows.get(index);
    }

    /**
     * Removes the line with the given index.
     *
     * @param index the index.
     */
    public final void removeRun(int index) {
        rows.remove(index);
    }

    /**
     * Adds a run to the internal list of lines. First it looks for the line with the run's index in the internal list.
     * If found adds the run to it, else creates a new line from the run.
     *
     * @param t            the textRun.
     * @param keepPosition true to keep the run's offsets as given and to count blank text in the line bounds.
     */
    public final void addRun(TextRun t, boolean keepPosition) {
        int index = t.getIndex();

        // This is computed before the line can be created below. A new line, or one with no runs,
        // therefore makes the width, column and line-index checks overwrite instead of compare.
        boolean isEmpty = !((rows.containsKey(index)) && rows.get(index).getCache().size() > 0);

        // If the line doesn't exist create it.
        if (!rows.containsKey(index)) {
            // A new line takes the flags of the run that created it.
            rows.put(index, new ImageRowState(index, t.getFlags(), pageIndex));
        } else if (!keepPosition && !isEmpty) {
            // Else get the last run of the line because we are going to calculate relative offset from it.
            ObjectList<TextRun> cache = rows.get(index).getCache();
            TextRun test = cache.get_Item(cache.size() - 1);
            // calculate relative offset from last
            // character position in the line.
            t.setOffsetX(t.getOffsetX() + test.getLineSpacing());
            t.setOffsetY(t.getOffsetY() + test.getLineSpacing());
        }

        int column = t.getColumn();
        int lineIndex = t.getLineIndex();

        // Clamp the column to the line index.
        if (column > lineIndex) {
            column = lineIndex;
            t.setOffsetY(column);
        }

        // get TextRun width.
        int lineWidth = t.getDefaultWidth();

        // Keep the largest width of the line.
        if (isEmpty || rows.get(index).getWidth() < lineWidth) {
            // Width is the maximum over the line's runs, including blank ones.
            rows.get(index).setWidth(lineWidth);
        }

        // Blank text does not update the column and line bounds unless keepPosition is set.
        boolean skipLine = StringHelper.isNullOrEmpty(StringHelper.trim(t.getText())) && !keepPosition;

        // Calculate column of the TextRun.
        if (!skipLine && (isEmpty || rows.get(index).getRowIndex() < column)) {
            rows.get(index).setRowIndex(column);
        }
        // Calculate line index of the TextRun.
        if (!skipLine && (isEmpty || rows.get(index).getLineIndex() < lineIndex)) {
            rows.get(index).setLineIndex(lineIndex);
        }

        // Height grows with every added run, blank or not, by Baseline + OffsetX rounded half to
        // even. For example, 2.5 adds 2 and 3.5 adds 4.
        int rowHeight = rows.get(index).getHeight();

        // Calculate height of the line. It takes item Baseline and relative Offset into account.
        rows.get(index).setHeight(rowHeight +
                (int) MathHelper.RoundToEven(t.getBaseline() + t.getOffsetX()));
        // Add TextRun to the line.
        rows.get(index).getCache().addItem(t);
    }
}
