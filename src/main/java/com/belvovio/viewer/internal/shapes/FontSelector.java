/*
 * Positions over grid rows while caching the single most recent Row, so repeated requests for the
 * same position reuse it instead of building a new one. The count reports the last index passed to
 * createNode and stays -1 until then; reset drops the cached row but keeps that count.
 */
package com.belvovio.viewer.internal.shapes;

class FontSelector extends LayoutCursor {
    private Row cachedFont;
    private int fontSize = -1;

    FontSelector(CellGrid grid, RowFilter filter) {
        super(grid, filter);
    }

    @Override
    void applyStyle(RecordCollection4 t) {
        if (cachedFont != null)
            cachedFont.cursor.applyStyle(t);
    }

    @Override
    public int getCount() {
        return fontSize;
    }

    @Override
    public void setCount(int value) {
        fontSize = value;
    }

    @Override
    public void reset() {
        cachedFont = null;
    }

    @Override
    public Row createNode(int index, boolean b) {
        fontSize = index;

        // Reuse needs the cached cursor to sit where the indexer maps this index; the cursor is
        // then moved to the index itself.
        if (cachedFont != null && cachedFont.cursor.currentIndex() == document.indexer.lookup(index)) {
            cachedFont.cursor.moveTo(index);
            return cachedFont;
        }

        cachedFont = new Row(surface, document, document.indexer.resolve(index), b);
        return cachedFont;
    }

    @Override
    public Row findOrCreateNode(int pos, boolean b, boolean flag, boolean flag2) {
        if (cachedFont != null && cachedFont.cursor.currentIndex() == pos) {
            if (resolveNode(cachedFont, b, flag))
                return cachedFont;

            return null;
        }

        cachedFont = fetchNode(pos, b, flag, flag2);
        return cachedFont;
    }
}
