/*
 * Base for processors bound to a CachedPage and to a cache of byte slices keyed by integers.
 * initialize stores the cache and views the page as a drawing context and as a page layout,
 * falling back to cell styles when no layout is obtained. It then runs processSecondary or
 * processPrimary depending on whether a layout was found, and finally applies a settings record
 * from the cache. Subclasses read this shared state through the protected getters and can extend
 * record handling through readExtraRecord.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

abstract class ViewerProcessorBase {
    private Dictionary3<Integer, ByteSlice2> cache;

    protected final Dictionary3<Integer, ByteSlice2> getCache() {
        return this.cache;
    }

    private void setCache(Dictionary3<Integer, ByteSlice2> cache) {
        this.cache = cache;
    }

    private IndexHolder cellStyles;

    protected final IndexHolder getCellStyles() {
        return this.cellStyles;
    }

    private void setCellStyles(IndexHolder cellStyles) {
        this.cellStyles = cellStyles;
    }

    private LinkIndex pageLayout;

    protected final LinkIndex getPageLayout() {
        return this.pageLayout;
    }

    private void setPageLayout(LinkIndex pageLayout) {
        this.pageLayout = pageLayout;
    }

    private AbstractStyleNode drawingContext;

    protected final AbstractStyleNode getDrawingContext() {
        return this.drawingContext;
    }

    private void setDrawingContext(AbstractStyleNode drawingContext) {
        this.drawingContext = drawingContext;
    }

    /**
     * Exactly one of the two abstract steps runs; a page that yields a layout takes the secondary
     * path.
     */
    private void initProcessor() {
        if (getPageLayout() != null)
            processSecondary();
        else
            processPrimary();

    }

    protected abstract void processPrimary();

    protected abstract void processSecondary();

    protected void readExtraRecord(ByteSlice2 bs) {
    }

    /**
     * The cache and page views must be set before initProcessor hands control to a subclass, and
     * the record settings are applied after that step.
     */
    public final void initialize(CachedPage page, Dictionary3<Integer, ByteSlice2> cache) {
        setCache(cache);
        setDrawingContext(TypeHelper.coerce(page, AbstractStyleNode.class));
        setPageLayout(TypeHelper.coerce(page, LinkIndex.class));
        if (getPageLayout() == null)
            setCellStyles(TypeHelper.coerce(page, IndexHolder.class));

        initProcessor();
        applyRecordSettings();
    }

    protected void applyRecordFlags(ByteSlice2 bs) {
        // Reads four single bytes at fixed positions, each masked to 0..255; the last three become
        // flags that are true for any non-zero byte.
        getDrawingContext().setMode(bs.byteAt(1467) & 255);
        getDrawingContext().setVisible11((bs.byteAt(1468) & 255) != 0);
        getDrawingContext().setLocked((bs.byteAt(1469) & 255) != 0);
        getDrawingContext().setEnabled((bs.byteAt(1470) & 255) != 0);
    }

    private void applyRecordSettings() {
        // A missing key yields an empty slice, so a cache without this record skips both the flags
        // and the extra-record hook.
        ByteSlice2 bs = DictionaryUtils.<Integer, ByteSlice2>lookup(getCache(), 574619656, ByteSlice2.EMPTY.copy()).copy();
        if (!bs.isNotEmpty())
            return;

        applyRecordFlags(bs.copy());
        readExtraRecord(bs.copy());
    }
}
