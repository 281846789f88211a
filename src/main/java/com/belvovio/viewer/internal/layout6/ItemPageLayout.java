/*
 * Lays out a grid of columns over pages in three stages. beforeLayout measures each column and its
 * cells against a font-keyed size cache and sets how many pages one group holds. buildLayout walks
 * the pager's items and renders every column and cell into spans of that item's page group.
 * layoutPages gives each page its counterpart's columns, cells and spans before placing cells. The
 * font cache, the page list from getItems, the page index and the cursors are shared, so measuring
 * must run before rendering, and the summary column is inserted first.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.arrays.Strings;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

/// <summary>
/// Item page layout.
/// </summary>
class ItemPageLayout extends AbstractPageLayout {
    /**
     * Built once from the renderer's default format and style; createRowSlot uses it to measure a
     * column's names.
     */
    private final ColumnWidthCalculator widthCalculator;
    /**
     * Synthesized column built by initSummary; the constructor puts it at index 0 of the column
     * list.
     */
    private ExpressionField summaryItem;

    /// <summary>
    /// Creates item page layout.
    /// </summary>
    public ItemPageLayout(Context context, BaseLayoutOptions options, CachedPage parameters) {
        super(context, options, parameters);
        this.widthCalculator = new ColumnWidthCalculator(getRenderer().getDefaultFormat(), getRenderer2().getDefaultStyle());
        // initSummary must run before the column list is built, because the summary column is
        // inserted into that list next.
        initSummary();
        setItems(new VersionedList<ExpressionField>(context.getFields()));
        // Index 0 makes the summary the first column measured by beforeLayout and the first
        // rendered by buildLayout.
        getItems4().insert(0, summaryItem);
        ensurePage();
    }

    /**
     * Renders each pager item into its page group: each column that is not skipped, then each of
     * its cells, takes the next span number. A column or cell that does not fit below the cursor
     * moves to the next page and is retried there. Columns and cells are recorded on the pages
     * only for the first item, and layoutShape later reuses those records for the other groups.
     */
    @Override
    protected void buildLayout() {
        this.setCursorX(((ShapeAdjust) currentPage()).getPen().getStartOffset());
        // Non-zero only while the first pager item is rendered; it gates recording of columns and
        // cells on the pages.
        int firstPageFlag = 1;
        int pageNo = 0;
        ItemCursor pager = this.createPager();
        ValueConverter3 item;
        // Default styles
        HyperlinkData style = getRenderer2().getDefaultStyle();
        // Used for columns whose StyleFlag is set; the other columns use the plain default style.
        HyperlinkData mainStyle = resolveStyle(11, HyperlinkData.createCentered(getRenderer2().getDefaultFont()));
        while ((item = pager.next()) != null) {
            // Jumps to the first page of this item's group; with pageNo 2 and 3 pages per group,
            // rendering starts at page index 6.
            this.setPageIndex(pageNo * this.getPageCount());
            this.setCursorY(((ShapeAdjust) currentPage()).getEndIndex());
            Cell5 rowItem;
            for (int i = 0, spanNo = 0; i < getItems4().size(); i++) {
                // When the item's type code no longer fits on the page, the pager is reset and the
                // rest of this item's columns are left out.
                if (!this.fitsInPage((ShapeAdjust) this.currentPage(), item.getTypeCode())) {
                    pager.reset();
                    break;
                }
                ExpressionField columnItem = getItems4().getAt(i);
                // A column with LinkType50 set or an IntegerType78 of 0 is skipped unless it is
                // the only column; the summary column gets -1 from initSummary, so the zero test
                // does not match it.
                if (((FlagPair) columnItem.getTyped(FlagPair.class, CellTypes.LinkType50.getTypeId())).getValue() || ((Integer) columnItem.getTyped(Integer.class, CellTypes.IntegerType78.getTypeId())).intValue() == 0) {
                    if (getItems4().size() > 1) {
                        continue;
                    }
                }
                String key = columnItem.getTyped(String.class, CellTypes.TextType42.getTypeId());
                RowSlot item2 = getFontCache().get_Item(key);
                // The height comes from the RowSlot that beforeLayout cached under the column's
                // font key.
                if (getCursorY() + item2.getSize() > ((ShapeAdjust) this.currentPage()).getAvailableHeight()) {
                    // Does not fit: continue with this column on the next page
                    this.setPageIndex(this.getPageIndex() + 1);
                    // Decrementing i retries the same column on the next page, with span numbering
                    // restarted at 0.
                    i--;
                    this.setCursorY(((ShapeAdjust) currentPage()).getEndIndex());
                    spanNo = 0;
                } else {
                    spanNo++;
                    // Span numbers start at 1 on each page; an existing span with that number is
                    // reused, otherwise a new TreeNode is made for it.
                    ShapeAdjust shape = ((ShapeAdjust) this.getItems().getAt(this.getPageIndex()));
                    TreeNode span = shape.getShape(spanNo);
                    if (span == null) {
                        span = new TreeNode(spanNo);
                    }
                    // Render cell item
                    span.setOrder(item2.getSize());
                    CellSlot largeRow = item2.getCellMap().get_Item(item);
                    // Evaluate cell style
                    HyperlinkData style1 = ((FlagPair) columnItem.getTyped(FlagPair.class, CellTypes.StyleFlag.getTypeId())).getValue() ? mainStyle : style;
                    largeRow.setStyle(resolveStyle(style1, item));
                    // The one-element array lets renderGraphic move the span counter forward; the
                    // new value is read back right after the call.
                    int[] ref0 = new int[]{spanNo};
                    this.renderGraphic(shape, span, item, columnItem, ref0, largeRow);
                    spanNo = ref0[0];
                    // Only the first pager item records columns, so later items do not add the
                    // same columns to the pages again.
                    if (firstPageFlag != 0) {
                        shape.getCells().addItem(columnItem);
                    }
                    if (item.isDirty()) {
                        this.layoutLines(shape, span);
                    }
                    // Write row cells
                    for (int j = 0; j < columnItem.getCells().size(); j++) {
                        rowItem = columnItem.getCells().getCell(j);
                        // Each cell is sized by the RowSlot cached under its style string, so
                        // cells that share a style share one measured height.
                        item2 = getFontCache().get_Item(rowItem.getStyle().toString());
                        if (getCursorY() + item2.getSize() > ((ShapeAdjust) this.currentPage()).getAvailableHeight()) {
                            this.setPageIndex(this.getPageIndex() + 1);
                            // Same overflow rule as for columns: move to the next page, restart
                            // span numbering and retry this cell.
                            j--;
                            this.setCursorY(((ShapeAdjust) currentPage()).getEndIndex());
                            spanNo = 0;
                        } else {
                            spanNo++;
                            ShapeAdjust rowShape = ((ShapeAdjust) this.getItems().getAt(this.getPageIndex()));
                            TreeNode rowSpan = rowShape.getShape(spanNo);
                            if (rowSpan == null) {
                                rowSpan = new TreeNode(spanNo);
                            }
                            // Render cell item
                            rowSpan.setOrder(item2.getSize());
                            CellSlot rowSlot = item2.getCellMap().get_Item(item);
                            rowSlot.setStyle(this.resolveRowStyle(item));
                            // Items whose kind falls in CodeRangeTable's special range render as
                            // images with the cell's style; all other kinds render as shapes
                            // clipped to the page.
                            if (!CodeRangeTable.isSpecialCode(item.getKind())) {
                                boolean isButtonCode = item.getKind() == 205520897;
                                ref0[0] = spanNo;
                                this.renderShape(rowShape, rowSpan, rowSlot, this.clipLength(rowShape, item), ref0, item.getLevel(), isButtonCode);
                                spanNo = ref0[0];
                                if (item.isDirty()) {
                                    this.layoutLines(rowShape, rowSpan);
                                }
                            } else {
                                ref0[0] = spanNo;
                                this.renderImages(rowShape, rowSpan, this.clipLength(rowShape, item), ref0, CellStyles.styleOf(rowItem));
                                spanNo = ref0[0];
                            }
                            // Track stored cells
                            if (firstPageFlag != 0) {
                                rowShape.getRowCells().addItem(rowItem);
                            }
                        }
                    }
                }
            }
            // Moves the horizontal cursor past this item by its type code, the same value that
            // fitsInPage tests.
            this.setCursorX(this.getCursorX() + item.getTypeCode());
            int[] ref1 = new int[]{pageNo};
            // advancePage can change pageNo through the array, and that value picks the next
            // item's page group.
            advancePage((ShapeAdjust) currentPage(), ref1);
            pageNo = ref1[0];
            firstPageFlag = 0;
        }
    }

    /// <summary>
    /// Lays out a page using the cells of its linked page.
    /// </summary>
    private void layoutShape(ShapeAdjust shape) {
        shape.setPage(getCurrentPage());
        // Links the page to a first-group page by number modulo the group size, with 0 meaning the
        // last page of the group; with 3 pages per group, page 5 gives 2 (list index 1) and page 6
        // gives 3 (list index 2).
        int toPage = shape.getNumber() % getPageCount();
        if (toPage == 0) {
            toPage = getPageCount();
        }
        ShapeAdjust other = (ShapeAdjust) getItems().getAt(toPage - 1);
        if (this.getDocument().getPadding() == 1) {
            this.addBorderLines(shape);
        }
        VersionedList<ExpressionField> cells = other.getCells();
        VersionedList<Cell5> rowCells = other.getRowCells();
        // Only empty lists are replaced, and setCells stores the linked page's list object itself,
        // so the two pages then share it; pages that buildLayout filled keep their own lists.
        if (shape.getCells().size() == 0) {
            shape.setCells(cells);
        }
        if (shape.getRowCells().size() == 0) {
            shape.setRowCells(rowCells);
        }
        // Spans are copied as new TreeNodes with the same key and order, so span heights match the
        // linked page.
        if (shape.getShapes().size() == 0) {
            Iterator iterator = other.getShapes().iterate();
            try {
                while (iterator.hasNext()) {
                    TreeNode span = (TreeNode) iterator.next();
                    shape.getShapes().addItem(new TreeNode(span.getKey(), span.getOrder(), true));
                }
            } finally {
                if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                    ((CloseableIterator) iterator).dispose();
                }
            }
        }
        // A loose cell is placed only when it passes both tests: the page's insets and margins,
        // and the layout's start and end dates.
        RangeMatcher2 args = new RangeMatcher2(shape.getInsets().toRange(), shape.getMargins().toRange());
        RangeMatcher2 args2 = new RangeMatcher2(getStartDate().toRange(), getEndDate().toRange());
        int nextAvailableSpanIndex = 0;
        Iterator iterator = rowCells.iterate();
        try {
            while (iterator.hasNext()) {
                Cell5 cell = (Cell5) iterator.next();
                // Cells of columns on this page are placed with their column below
                if (cells.containsItem(cell.getParent())) {
                    continue;
                }
                // The index grows for every remaining cell, whether placed or not, so span numbers
                // depend only on list position and not on which cells pass the range tests.
                nextAvailableSpanIndex++;
                if (args.matches(cell) && args2.matches(cell)) {
                    shape.placeItem(cell, nextAvailableSpanIndex, 0);
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        // Columns come after the loose cells: each takes the next index, and placeItems numbers
        // its cells after it and returns the new index through the array.
        Iterator iterator1 = cells.iterate();
        try {
            while (iterator1.hasNext()) {
                ExpressionField cell = (ExpressionField) iterator1.next();
                nextAvailableSpanIndex++;
                int[] ref0 = new int[]{nextAvailableSpanIndex};
                shape.placeItems(cell, ref0);
                nextAvailableSpanIndex = ref0[0];
            }
        } finally {
            if (TypeHelper.implementsType(iterator1, CloseableIterator.class)) {
                ((CloseableIterator) iterator1).dispose();
            }
        }
        shape.setItems(getDocument().getItemList());
        this.drawPageEdges(shape);
        this.addPageBorder(shape);
    }

    /**
     * Lays out every page from its linked page, then drops the last page through removeLastPage.
     */
    @Override
    protected void layoutPages() {
        Iterator iterator = getItems().iterate();
        try {
            while (iterator.hasNext()) {
                this.layoutShape((ShapeAdjust) iterator.next());
            }
        } finally {
            if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        removeLastPage();
    }

    /**
     * Reached through createPageAt for each new page number.
     */
    protected ShapeAdjust createShape(int id) {
        return new ShapeAdjust(id, createContext(), getContext());
    }

    /**
     * Keeps the document's format only when it is set and is either empty or starts with a
     * FormattedValue2 item; in any other case it installs a new default format.
     */
    @Override
    protected void resetState() {
        LayoutFormat format = LayoutFormat.createDefault();
        if (this.getDocument().getFormat() == null) {
            this.getDocument().setFormat(format);
        } else if (this.getDocument().getFormat().getItems().size() > 0 && !TypeHelper.isInstanceOf(this.getDocument().getFormat().getItems().getAt(0), FormattedValue2.class)) {
            this.getDocument().setFormat(format);
        }
    }

    /**
     * Measures all columns and their cells from the first page's end index downward and adds a
     * page whenever the next height would pass the available height. The resulting page count is
     * the group size that buildLayout and layoutShape use, and the final y position is stored as
     * the gap. Clamped sizes are written into the cached RowSlot itself, so later lookups of the
     * same key see the clamped value.
     */
    @Override
    protected void beforeLayout() {
        ShapeAdjust shape;
        this.setPages(1);
        this.setPageIndex(0);
        shape = ((ShapeAdjust) newPage());
        this.getItems().addItem(shape);
        // Measure each span
        int nextLineY = ((ShapeAdjust) currentPage()).getEndIndex();
        boolean blockFlag = true;
        for (int i = 0; i < getItems4().size(); i++) {
            ExpressionField columnItem = getItems4().getAt(i);
            String fontData = columnItem.getTyped(String.class, CellTypes.TextType42.getTypeId());
            // A missing font key is replaced by the default font string and written back, so
            // buildLayout later finds a cache entry under that key.
            if (StringUtils.isNullOrEmpty(fontData)) {
                fontData = FontInfo.getDefault().toString();
                columnItem.setTyped(String.class, CellTypes.TextType42.getTypeId(), fontData);
            }
            RowSlot[] ref0 = new RowSlot[]{null};
            boolean cacheFlag = getFontCache().tryGetValue(fontData, ref0);
            RowSlot fontInfo = ref0[0];
            if (!cacheFlag) {
                fontInfo = createRowSlot(columnItem);
            }
            // A height taller than the whole page is clamped to one less than the available
            // height.
            if (fontInfo.getSize() > shape.getAvailableHeight()) {
                fontInfo.setSize(TypeHelper.toInt(Float.valueOf(shape.getAvailableHeight()), 13) - 1);
            }
            int difference = fontInfo.getSize();
            // Example: with available height 100 and y at 70, a height of 40 overflows; if the
            // page already holds a row, a page is added, y restarts at its end index and the same
            // column is measured again.
            if (nextLineY + difference > shape.getAvailableHeight()) {
                if (!blockFlag) {
                    // Start a new page and measure this column again
                    this.setPages(this.getPageCount() + 1);
                    this.setPageIndex(this.getPageIndex() + 1);
                    shape = ((ShapeAdjust) newPage());
                    this.getItems().addItem(shape);
                    blockFlag = true;
                    nextLineY = shape.getEndIndex();
                    i--;
                    continue;
                } else {
                    // First row on the page: shrink it to the remaining height
                    int h = TypeHelper.toInt(Float.valueOf(((ShapeAdjust) currentPage()).getAvailableHeight() - ((ShapeAdjust) currentPage()).getEndIndex()), 13);
                    fontInfo.setSize(h);
                    nextLineY = TypeHelper.toInt(Float.valueOf(((ShapeAdjust) currentPage()).getAvailableHeight()), 13);
                }
            } else {
                nextLineY += difference;
            }
            // Cache the current font information
            blockFlag = false;
            // Caching only on a miss keeps one RowSlot per key; on a hit the cache already holds
            // this entry.
            if (!cacheFlag) {
                getFontCache().addItem(fontData, fontInfo);
            }
            for (int j = 0; j < columnItem.getCells().size(); j++) {
                Cell5 rowItem = columnItem.getCells().getCell(j);
                // A cell with the default face gets a new copy of the default font as its style
                // before its cache key is taken.
                if (FontInfo.isDefaultFace(rowItem.getStyle(), FontInfo.DEFAULT_FACE)) {
                    rowItem.setStyle(FontInfo.getDefault().copyOf());
                }
                RowSlot[] ref1 = new RowSlot[]{null};
                cacheFlag = getFontCache().tryGetValue(rowItem.getStyle().toString(), ref1);
                fontInfo = ref1[0];
                if (!cacheFlag) {
                    // Cell heights come from measureCell rather than the width calculator; they
                    // then follow the same clamp, overflow and caching rules as columns.
                    fontInfo = this.measureCell(rowItem);
                }
                if (fontInfo.getSize() > shape.getAvailableHeight()) {
                    fontInfo.setSize(TypeHelper.toInt(Float.valueOf(shape.getAvailableHeight()), 13) - 1);
                }
                difference = fontInfo.getSize();
                if (nextLineY + difference > shape.getAvailableHeight()) {
                    if (!blockFlag) {
                        this.setPages(this.getPageCount() + 1);
                        this.setPageIndex(this.getPageIndex() + 1);
                        shape = ((ShapeAdjust) newPage());
                        this.getItems().addItem(shape);
                        blockFlag = true;
                        nextLineY = shape.getEndIndex();
                        j--;
                        continue;
                    } else {
                        int h = TypeHelper.toInt(Float.valueOf(((ShapeAdjust) currentPage()).getAvailableHeight() - ((ShapeAdjust) currentPage()).getEndIndex()), 13);
                        fontInfo.setSize(h);
                        nextLineY = TypeHelper.toInt(Float.valueOf(((ShapeAdjust) currentPage()).getAvailableHeight()), 13);
                    }
                } else {
                    nextLineY += difference;
                }
                // Cache the current font information
                blockFlag = false;
                if (!cacheFlag) {
                    getFontCache().addItem(rowItem.getStyle().toString(), fontInfo);
                }
            }
        }
        this.setGap(nextLineY);
    }

    @Override
    protected LayoutHandler createPage() {
        return new ItemLayoutHandler();
    }

    /**
     * Builds one bookmark for each host field with non-empty LinkType59 text, pairing RtfParser's
     * tokens for that text with the field's IntegerType47 and TextType0 values; fields without the
     * text are skipped, so a host with no such fields gives an empty list.
     */
    @Override
    protected IndexedListAdapter<PageInfo2> loadBookmarks() {
        IndexedItemCollection items = this.getHost().getFields();
        VersionedList<PageInfo2> bookmarks = new VersionedList<PageInfo2>();
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                ExpressionField item = (ExpressionField) iterator.next();
                String text = item.getTyped(String.class, CellTypes.LinkType59.getTypeId());
                if (Strings.isNullOrEmpty(text)) {
                    continue;
                }
                TokenSequence tokens = RtfParser.parseText(text);
                // Add item to the list
                bookmarks.addItem(new PageInfo2((Integer)
                        item.getTyped(Integer.class, CellTypes.IntegerType47.getTypeId()),
                        item.getTyped(String.class, CellTypes.TextType0.getTypeId()),
                        tokens));
            }
        } finally {
            if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return new IndexedListAdapter<PageInfo2>(bookmarks);
    }

    /**
     * Measures a column with the document's format items, the layout's total height and the
     * document's enabled flag; beforeLayout caches the result under the column's font key.
     */
    private RowSlot createRowSlot(ExpressionField row) {
        return widthCalculator.measureNames(row,
                this.getDocument().getFormat().getItems(),
                this.getTotalHeight(),
                this.getDocument().isEnabled());
    }

    /**
     * Falls back to a new IndexHolder when the view has none, so the result is never null.
     */
    @Override
    protected AbstractStyleNode getPageOptions() {
        IndexHolder options = this.findView(IndexHolder.class);
        if (options == null) {
            options = new IndexHolder();
        }
        return options;
    }

    ///
    /// Initializes summary record
    ///
    private void initSummary() {
        this.summaryItem =
                new ExpressionField(
                        StringDecoder.decode(new byte[]{-90, 41, -5, -76, -4, 50, 112, -37, 1, -126}),
                        this.getHost());
        // The -1 keeps buildLayout's zero test from skipping the summary, and the default font
        // string gives beforeLayout a cache key for it.
        summaryItem.setTyped(Integer.class, CellTypes.IntegerType78.getTypeId(), Integer.valueOf(-1));
        summaryItem.setTyped(String.class, CellTypes.TextType42.getTypeId(), FontInfo.getDefault().toString());
        summaryItem.setFormat(new DefaultFormat(this.getHost(), true));
        // Walks the nodes collected from the host's root; a node that is not flagged and has at
        // most one cell adds one cell to the summary.
        Iterator iterator = LayoutNode.collectNodes(this.getHost().getRoot()).iterate();
        try {
            while (iterator.hasNext()) {
                LayoutNode layoutEntry = (LayoutNode) iterator.next();
                DefaultFormat columnFormat = layoutEntry.getItems();
                Boolean IsSummaryItem = layoutEntry.getTyped(Boolean.class,
                        NodeTypes.BooleanType.getTypeId()) ||
                        ((FlagPair) layoutEntry.getTyped(FlagPair.class,
                                NodeTypes.FlagType.getTypeId())).getValue();
                // Nodes flagged by BooleanType or FlagType, or with more than one cell, add
                // nothing.
                if (IsSummaryItem || columnFormat.size() > 1) {
                    continue;
                }
                // A node with no cell gets a new Cell5 linking it to the summary; a node with one
                // cell gives that cell unless the cell has a workbook but no range.
                if (columnFormat.size() == 0) {
                    summaryItem.getCells().add(
                            new Cell5(
                                    layoutEntry, summaryItem));
                } else {
                    Cell5 cell = columnFormat.getCell(0);
                    if (cell.hasWorkbookAndNoRange()) {
                        continue;
                    }
                    summaryItem.getCells().add(cell);
                    // When the cell's workbook lock flag is set, the cell's LINK_KEY dimension is
                    // copied and added to the summary's ObjectType82 value, and a copy of the sum
                    // is stored back.
                    if (FlagPair.isTrue(cell.getWorkbook().getLockFlag())) {
                        summaryItem.setTyped(Dimension2.class, CellTypes.ObjectType82.getTypeId(),
                                ((Dimension2) summaryItem.getTyped(Dimension2.class,
                                        CellTypes.ObjectType82.getTypeId()))
                                        .add(
                                                ((Dimension2) cell.getTyped(Dimension2.class,
                                                        CellKey.LINK_KEY.getTypeId())).copy())
                                        .copy());
                    }
                }
            }
        } finally {
            if (TypeHelper.implementsType(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        (new LicenseRecordAdjuster()).adjustRecords(summaryItem, summaryItem.getCells());
    }

    /**
     * Page factory hook; each new page is the ShapeAdjust returned by createShape.
     */
    @Override
    protected PageElement createPageAt(int number) {
        return createShape(number);
    }

}
