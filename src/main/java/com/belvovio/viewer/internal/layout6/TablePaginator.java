/*
 * Lays out table pages. Columns run down each page and items run across it. beforeLayout creates
 * the first page, measures each enabled column, and opens a new page whenever the summed column
 * widths would pass a page's available height. buildLayout then places every item's cells using
 * the metrics cached under each column's key. prepareLayout draws page edges and calls
 * layoutPages, which drops empty pages and adds borders to the rest. getPageCount runs that same
 * layoutPages pass again after commit(true).
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.layout6.system.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class TablePaginator extends PageBuilderBase {

    /**
     * Column measurer that bound buildLayout and beforeLayout rely on through resolveColumn; it is
     * built from the renderer's text measurer and the default style.
     */
    private final ColumnKeyResolver lineResolver;

    public TablePaginator(Context context, BaseLayoutOptions options, CachedPage page) {
        super(context, options, page);
        this.lineResolver = new ColumnKeyResolver(
                getRenderer().getTextMeasurer(),
                getStyleProvider().getDefaultStyle());
    }

    @Override
    protected void buildLayout() {

        int pageIndex = 0;
        PageInfo textStyle = getTextStyle(10);
        PageInfo linkStyle = resolveStyle(11, PageInfo.createCentered(getStyleProvider().getDefaultFont()));

        // Position of first line
        setCursorX(((ShapeAdjust) getCurrentPage()).getFrame().getLeft());

        // Each pass of the while loop takes one item. The inner loop then walks every column for
        // that item, and reset() is called when the item no longer fits on the page.
        ItemCursor pager = createPager();
        LayoutItem item;

        while ((item = pager.next()) != null) {
            // Set page index
            setPageIndex(pageIndex * getHeight());
            setCursorY(((ShapeAdjust) getCurrentPage()).getEndIndex());

            int shapeIndex = 0;

            for (int cursorX = 0; cursorX < getHost().getColumns().size(); cursorX++) {
                if (!fitsInPage((ShapeAdjust) getCurrentPage(), item.getTypeCode())) {
                    pager.reset();
                    break;
                }

                ColumnDefinition formatted = getHost().getColumns().getColumnAt(cursorX);

                // A disabled column is still laid out when it is the only one, which mirrors the
                // same test in beforeLayout.
                if (formatted.getValue(Integer.class, CellTypes.ENABLED.getKey()) != 0 ||
                        getHost().getColumns().size() <= 1) {
                    // Get key text
                    String keyText = formatted.getValue(String.class, CellTypes.KEY.getKey());

                    // Reads the metrics that beforeLayout stored under this column's key; the
                    // lookup expects that entry to be present.
                    ColumnMetrics line = getFontCache().get_Item(keyText);

                    if (getCursorY() + line.getWidth() > ((ShapeAdjust) getCurrentPage()).getAvailableHeight()) {
                        // With more than one shape already on the page, the column moves to the
                        // next page and the same column index is retried, with the row cursor and
                        // shape count reset. On a page holding at most one shape, the column is
                        // instead shrunk to the space left between the end index and the available
                        // height.
                        if (((ShapeAdjust) getCurrentPage()).getShapes().size() > 1) {
                            setPageIndex(getPageIndex() + 1);
                            cursorX--;
                            setCursorY(((ShapeAdjust) getCurrentPage()).getEndIndex());
                            shapeIndex = 0;
                            continue;
                        } else {
                            line.setWidth(TypeHelper.toInt(Float.valueOf(((ShapeAdjust) getCurrentPage()).getAvailableHeight() - ((ShapeAdjust) getCurrentPage()).getEndIndex()), 13));
                        }
                    }

                    shapeIndex++;
                    TreeNode lineShape = ((ShapeAdjust) getCurrentPage()).getShape(shapeIndex);

                    // Shape slots missing from the page are created on demand, numbered by the
                    // running shape index.
                    if (lineShape == null) {
                        lineShape = new TreeNode(shapeIndex);
                    }

                    lineShape.setOrder(line.getWidth());

                    CellView cellShape = line.getCells().get_Item(item);
                    // Columns flagged as links get the centred link style; all others get the
                    // plain text style.
                    cellShape.setStyle(formatted.getValue(FlagPair.class, CellTypes.LINK.getKey()).getValue() ?
                            linkStyle :
                            textStyle);

                    // The one-element array lets renderGraphic change the shape index, and the
                    // updated value is read back after the call.
                    int[] shapeIndexRef = new int[]{shapeIndex};
                    renderGraphic(getCurrentPage(), lineShape, item, formatted, shapeIndexRef, cellShape);
                    shapeIndex = shapeIndexRef[0];

                    // Each column is registered only once per page, and layoutPages later treats a
                    // page with no registered columns as empty.
                    if (!((ShapeAdjust) getCurrentPage()).getCells().containsItem(formatted)) {
                        ((ShapeAdjust) getCurrentPage()).getCells().addItem(formatted);
                    }
                }
            }

            setCursorX(getCursorX() + item.getTypeCode());

            // advancePage may change the page counter, so its new value is copied back for the
            // next item.
            int[] pageIndexRef = new int[]{pageIndex};
            advancePage((ShapeAdjust) getCurrentPage(), pageIndexRef);
            pageIndex = pageIndexRef[0];
        }
    }

    @Override
    protected void prepareLayout() {
        super.prepareLayout();

        // Page edges are drawn only when layout is not suppressed, but the layoutPages pass below
        // always runs.
        if (!isLayoutSuppressed()) {
            Iterator pageIterator = getItems().getEnumerator();

            try {
                while (pageIterator.hasNext()) {
                    ShapeAdjust shape = (ShapeAdjust) pageIterator.next();
                    drawPageEdges(shape);
                }
            } finally {
                // The iterator is closed only when it is a CloseableIterator, and the finally
                // block makes sure this happens even if drawing fails.
                if (TypeHelper.isSpecialIterator(pageIterator, CloseableIterator.class))
                    ((CloseableIterator) pageIterator).close();
            }
        }

        layoutPages();
    }

    protected ShapeAdjust createPage(int index) {
        return new ShapeAdjust(index, createContext(), null);
    }

    @Override
    protected void resetState() {
        // A missing format, or one whose first item is not a FormattedItem, is replaced with the
        // default blocks; ColumnKeyResolver casts items to FormattedItem. An empty item list keeps
        // its format.
        if (getDocument().getFormat() == null) {
            getDocument().setFormat(ItemCatalog.createDefaultBlocks());
        } else {
            boolean containsBlock = (getDocument().getFormat().getItems().size() > 0) &&
                    !TypeHelper.isInstanceOf(getDocument().getFormat().getItems().getAt(0), FormattedItem.class);
            if (containsBlock) {
                getDocument().setFormat(ItemCatalog.createDefaultBlocks());
            }
        }
    }

    @Override
    protected void beforeLayout() {
        setPages(1);
        setPageIndex(0);

        ShapeAdjust currentPage = (ShapeAdjust) newPage();
        getItems().addItem(currentPage);

        // Running offset down the current page: it starts at the page's end index and grows by
        // each column's width.
        int ptrCurrShape = currentPage.getEndIndex();

        for (int cursorX = 0; cursorX < getHost().getColumns().size(); cursorX++) {
            ColumnDefinition formatted = getHost().getColumns().getColumnAt(cursorX);

            if (formatted.getValue(Integer.class, CellTypes.ENABLED.getKey()) != 0 ||
                    getHost().getColumns().size() <= 1) {
                // Get key text
                String keyText = formatted.getValue(String.class, CellTypes.KEY.getKey());

                // Generate unique key
                if (GuidUtils.isEmptyOrNil(keyText)) {
                    // Columns without a key get one derived from the default font's name and
                    // written back to the column, so the cache lookup in buildLayout finds the
                    // same key.
                    keyText = GuidUtils.toText(FontInfo.getDefault().getName());
                    formatted.setValue(String.class, CellTypes.KEY.getKey(), keyText);
                }

                ColumnMetrics[] lineRef = new ColumnMetrics[]{null};
                boolean fits = getFontCache().tryGetValue(keyText, lineRef);
                ColumnMetrics line = lineRef[0];

                if (!fits) {
                    line = resolveColumn(formatted);
                }

                // A single column wider than a page is clamped to one less than the available
                // height. For example, a width of 150 on a page of height 100 becomes 99.
                if (line.getWidth() > currentPage.getAvailableHeight()) {
                    line.setWidth(TypeHelper.toInt(Float.valueOf(currentPage.getAvailableHeight()), 13) - 1);
                }

                ptrCurrShape += line.getWidth();

                // On overflow a new page is opened and the column is retried there, with the
                // offset restarting at that page's end index. For example, with height 100, end
                // index 10 and widths 40, 30 and 50, the totals are 50, 80 and then 130, so the
                // third column moves to a new page where the total is 60.
                if (ptrCurrShape > currentPage.getAvailableHeight()) {
                    setPages(getHeight() + 1);
                    setPageIndex(getPageIndex() + 1);
                    currentPage = (ShapeAdjust) newPage();

                    getItems().addItem(currentPage);
                    ptrCurrShape = currentPage.getEndIndex();

                    cursorX--;
                } else if (!fits) {
                    getFontCache().addItem(keyText, line);
                }
            }
        }

        // The offset reached on the last page is kept through setGap.
        setGap(ptrCurrShape);
    }

    private void layoutPages() {
        for (int pageIndex = 0; pageIndex < getItems().size(); pageIndex++) {
            ShapeAdjust page = (ShapeAdjust) getItems().getAt(pageIndex);
            // A page with no columns is removed only when other pages remain and it is not hidden.
            // A hidden empty page stays but gets no border, so at least one page always survives.
            if (page.getCells().size() == 0 && getItems().size() > 1) {
                if (!page.isHidden()) {
                    getItems().removeItem(page);
                }
            } else {
                addPageBorder(page);
            }
        }
    }

    @Override
    protected IndexedListAdapter<BookmarkInfo> loadBookmarks() {
        IndexedItemCollection formatList = getHost().getColumns();
        VersionedList result = new VersionedList<>();

        Iterator columnIterator = formatList.iterator();
        try {
            while (columnIterator.hasNext()) {
                ColumnDefinition line = (ColumnDefinition) columnIterator.next();
                String bookmarkText = line.getValue(String.class, CellTypes.BOOKMARK_TEXT.getKey());

                // Columns with no bookmark text produce no bookmark. The text is parsed by
                // RtfParser and combined with the column's bookmark id and name.
                if (!StringHelper.isNullOrEmpty(bookmarkText)) {
                    TokenSequence bookmarks = RtfParser.parseText(bookmarkText);
                    BookmarkInfo bookmark = new BookmarkInfo(
                            line.getValue(Integer.class, CellTypes.BOOKMARK_ID.getKey()),
                            line.getValue(String.class, CellTypes.BOOKMARK_NAME.getKey()),
                            bookmarks);

                    result.addItem(bookmark);
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(columnIterator, CloseableIterator.class))
                ((CloseableIterator) columnIterator).close();
        }

        return new IndexedListAdapter<>(result);
    }

    @Override
    public int getPageCount() {
        // commit(true) runs before counting, and layoutPages then strips empty pages so the count
        // excludes them.
        commit(true);
        layoutPages();
        return this.getItems().size();
    }

    private ColumnMetrics resolveColumn(ColumnDefinition column) {
        // Measures the column against the document format's items, which resetState ensures are
        // present.
        return lineResolver.measureColumn(column, getDocument().getFormat().getItems(), getDocument().isEnabled());
    }

    @Override
    protected LayoutPage createPageAt(int index) {
        return createPage(index);
    }
}
