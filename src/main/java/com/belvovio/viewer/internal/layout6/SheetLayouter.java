/*
 * Paginates a list of layout nodes and their cells into LayoutPage objects and then renders them
 * column by column. beforeLayout measures each node, and each cell that has a parent, through the
 * font cache. It opens a new page whenever the running height would pass the page's available
 * height, and stores the metrics under the node's string key or the cell's style text. buildLayout
 * reads those cached metrics back while walking the pager's column layouts, placing a shape per
 * node and cell and stepping to the next page on overflow. layoutPages then runs fillPage on every
 * page and removes the last one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

class SheetLayouter extends AbstractPageLayout {
    public SheetLayouter(Context context, BaseLayoutOptions search, CachedPage page) {
        super(context, search, page);

        setItems(loadRecords());
        ensurePage();
    }

    /**
     * Each column layout from the pager starts at page index newPageIndex times getHeight() (for
     * example 2 × 3 = 6), at the top of that page's content (getEndIndex). topFlag is true only on
     * the first pass, so nodes and cells are recorded into the page lists once rather than once
     * per column.
     */
    @Override
    protected void buildLayout() {
        setCursorX(((LayoutPage) currentPage()).getPen().getPenWidth());
        boolean topFlag = true;
        int newPageIndex = 0;

        ItemCursor reader = createPager();
        ValueConverter3 rowLayout;
        while ((rowLayout = reader.next()) != null) {
            setPageIndex(newPageIndex * getHeight());
            setCursorY(((LayoutPage) currentPage()).getEndIndex());
            int currentIndex = 0;

            for (int position = 0; position < getItems4().size(); position++) {
                // A column that does not fit the current page resets the pager and stops placing
                // nodes for this column.
                if (!isVisible((LayoutPage) currentPage(), rowLayout.getSpan())) {
                    reader.reset();
                    break;
                }

                LayoutNode item = (LayoutNode) getItems4().getAt(position);

                ItemMetrics metrics = (ItemMetrics) getFontCache().get_Item(item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getCode()));

                LayoutPage page = (LayoutPage) currentPage();
                // On overflow the page index moves on and position is stepped back, so the same
                // node is retried at the top of the next page with the shape counter reset to 0.
                if (getCursorY() + metrics.getHeight() > page.getAvailableHeight()) {
                    setPageIndex(getPageIndex() + 1);
                    position--;
                    setCursorY(((LayoutPage) currentPage()).getEndIndex());
                    currentIndex = 0;
                } else {
                    currentIndex++;
                    // A shape already on the page for this counter value is reused; otherwise a
                    // new TreeNode is created for it.
                    TreeNode layerItem = page.getShape(currentIndex);
                    if (layerItem == null) {
                        layerItem = new TreeNode(currentIndex);
                    }

                    layerItem.setOrder(metrics.getHeight());
                    layerItem.setTag(item);

                    PageSlot result = (PageSlot) metrics.getSlotMap().get_Item(rowLayout);

                    if (topFlag) {
                        page.getItems().addItem(item);
                    }

                    // renderBlock may advance the shape counter, so the counter is passed in a
                    // one-element array and read back afterwards.
                    int[] tempInsertionIndex = new int[] { currentIndex };
                    renderBlock(page, layerItem, rowLayout, result, item, tempInsertionIndex);
                    currentIndex = tempInsertionIndex[0];
                    if (rowLayout.isDirty()) {
                        applyBorder(page, layerItem);
                    }

                    Cell5 position1 = null;

                    DefaultFormat cellItems = item.getItems();
                    for (int itemPosition = 0; itemPosition < cellItems.size(); itemPosition++) {
                        position1 = cellItems.getAt(itemPosition);
                        TreeNode layerItem4;
                        // Cells without a parent get no shape here, just as beforeLayout gives
                        // them no height.
                        if (position1.getParent() != null) {

                            ItemMetrics metrics2 = (ItemMetrics) getFontCache().get_Item(position1.getStyle().toString());

                            page = (LayoutPage) currentPage();
                            // Cells follow the same overflow rule as nodes: itemPosition is
                            // stepped back so the cell is retried on the next page.
                            if (getCursorY() + metrics2.getHeight() > ((LayoutPage) currentPage()).getAvailableHeight()) {
                                setPageIndex(getPageIndex() + 1);
                                itemPosition--;
                                setCursorY(((LayoutPage) currentPage()).getEndIndex());
                                currentIndex = 0;
                            } else {
                                currentIndex++;
                                page = (LayoutPage) currentPage();
                                layerItem4 = page.getShape(currentIndex);
                                if (layerItem4 == null) {
                                    layerItem4 = new TreeNode(currentIndex);
                                }

                                layerItem4.setOrder(metrics2.getHeight());
                                layerItem4.setTag(position1);
                                result = (PageSlot) metrics2.getSlotMap().get_Item(rowLayout);

                                result.setStyle(getCachedStyle(rowLayout));
                                // Non-special kinds are drawn as shapes, with the alternate flag
                                // set only for kind 188743694; special kinds draw the cell's
                                // images instead.
                                if (!CodeRangeTable.isSpecialCode(rowLayout.getKind())) {
                                    boolean alternate = (rowLayout.getKind() == 188743694);
                                    tempInsertionIndex[0] = currentIndex;
                                    renderShape(page, layerItem4, result, clipLength(page, rowLayout), tempInsertionIndex, rowLayout.getLevel(), alternate);
                                    currentIndex = tempInsertionIndex[0];
                                    if (rowLayout.isDirty()) {
                                        applyBorder(page, layerItem4);
                                    }
                                } else {
                                    tempInsertionIndex[0] = currentIndex;
                                    renderImages(page, layerItem4, clipLength(page, rowLayout), tempInsertionIndex, ImageSource.imagesOf(position1));
                                    currentIndex = tempInsertionIndex[0];
                                }

                                if (topFlag) {
                                    page.getRowItems().addItem(position1);
                                }
                            }
                        }
                    }
                }
            }

            // The next column starts to the right of this one by the span width, and advancePage
            // updates newPageIndex through the array for the next pass.
            setCursorX(getCursorX() + rowLayout.getSpan());

            int[] temp = new int[] { newPageIndex };
            advancePage((LayoutPage) currentPage(), temp);
            newPageIndex = temp[0];
            topFlag = false;
        }
    }

    /**
     * Fills a page from the page at the same position within the first getHeight() pages, copying
     * its nodes, cells and shapes before numbering and adding the items.
     */
    private void fillPage(LayoutPage target) {
        target.attachTo(getCurrentPage());

        // Maps the page number into the range 1 to getHeight(). With getHeight() of 3, number 7
        // gives 1 (the first page), and number 6 gives 0, which is turned into 3 (the third page).
        int pageIndex = target.getNumber() % getHeight();
        if (pageIndex == 0) {
            pageIndex = getHeight();
        }

        LayoutPage lastPage = (LayoutPage) getItems().getAt(pageIndex - 1);

        if (getDocument().getPadding() == 1) {
            addBorderLines(target);
        }

        VersionedList<LayoutNode> nodes = lastPage.getItems();
        VersionedList<Cell5> items = lastPage.getRowItems();

        // setItems stores the given list itself, so an empty target ends up sharing the source
        // page's node list.
        if (target.getItems().size() == 0) {
            target.setItems(nodes);
        }
        if (target.getRowItems().size() == 0) {
            target.setRowItems(items);
        }

        // Shapes are copied as new TreeNodes that carry each source key and order, with true as
        // the third argument.
        if (target.getShapes().size() == 0) {
            java.util.Iterator<TreeNode> shapeEnumerator = lastPage.getShapes().getEnumerator();
            try {
                while (shapeEnumerator.hasNext()) {
                    TreeNode entry = shapeEnumerator.next();
                    target.getShapes().addItem(new TreeNode(entry.getKey(), entry.getOrder(), true));
                }
            } finally {
                if (TypeHelper.isSpecialIterator(shapeEnumerator, CloseableIterator.class)) {
                    ((CloseableIterator) shapeEnumerator).close();
                }
            }
        }

        TextRun2Matcher matcher =
                new TextRun2Matcher(target.getInsets().toDateValue(), target.getMargins().toDateValue());

        // Cells whose workbook is not one of the nodes are numbered first, and index grows for
        // each of them even when the matcher rejects the cell.
        int index = 0;
        java.util.Iterator<Cell5> enumerator = items.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                Cell5 value = enumerator.next();
                if (!nodes.containsItem(value.getWorkbook())) {
                    index++;
                    if (matcher.matches(value)) {
                        target.addItemAt(value, index, 0);
                    }
                }
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }

        // Each node then takes the next number, and addItems advances index past its cells. After
        // two loose cells, a node with three cells gets index 3 and its cells 4, 5 and 6, leaving
        // index at 6.
        java.util.Iterator<LayoutNode> enumerator1 = nodes.getEnumerator();
        try {
            while (enumerator1.hasNext()) {
                LayoutNode item = enumerator1.next();
                index++;
                int[] temp = new int[] { index };
                target.addItems(item, temp);
                index = temp[0];
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator1, CloseableIterator.class)) {
                ((CloseableIterator) enumerator1).close();
            }
        }

        target.setItemList(getDocument().getItemList());

        drawPageEdges(target);

        addPageBorder(target);
    }

    @Override
    protected void layoutPages() {
        java.util.Iterator<LayoutPage> enumerator = getItems().getEnumerator();
        try {
            while (enumerator.hasNext()) {
                fillPage(enumerator.next());
            }
        } finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
        // removeLastPage runs only after every page, including the last, has been filled.
        removeLastPage();
    }

    protected LayoutPage createPage(int index) {
        return new LayoutPage(index, createContext(), getContext());
    }

    /**
     * The footer items are reloaded when there is no format or when the first item is not a
     * FormattedValue; an empty item list is kept as it is.
     */
    @Override
    protected void resetState() {
        if (getDocument().getFormat() == null) {
            getDocument().setFormat(ItemCatalog.loadFooterItems(getHost()));
        } else {
            boolean flag = getDocument().getFormat().getItems().size() > 0 && !TypeHelper.isInstanceOf(getDocument().getFormat().getItems().getAt(0), FormattedValue.class);

            if (flag) {
                getDocument().setFormat(ItemCatalog.loadFooterItems(getHost()));
            }
        }
    }

    /**
     * height tracks the running position on the current page, starting at its getEndIndex(). With
     * end index 10, available height 100 and node heights 40, 40 and 30, height goes 10, 50, 90.
     * The third node would reach 120, so a new page is opened and the node is retried there,
     * giving 40.
     */
    @Override
    protected void beforeLayout() {
        setPages(1);
        setPageIndex(0);

        LayoutPage page = (LayoutPage) newPage();

        getItems().addItem(page);

        int height = page.getEndIndex();

        boolean isNewPage = true;

        for (int i = 0; i < getItems4().size(); i++) {
            LayoutNode item = (LayoutNode) getItems4().getAt(i);

            String iHash = item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getCode());
            // A node without a usable string key gets a fresh one generated from a new FontInfo
            // and written back, because that key indexes the font cache both here and in
            // buildLayout.
            if (GuidUtils.isEmptyOrNil(iHash)) {
                iHash = GuidUtils.toText(FontInfo.create().copy());
                item.setValue(String.class, FieldTypeCodes.TYPE_103_STRING.getCode(), iHash);
            }

            ItemMetrics[] temp = new ItemMetrics[] { null };
            boolean f = getFontCache().tryGetValue(item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getCode()), temp);
            ItemMetrics metrics = temp[0];
            if (!f) {
                metrics = resolveItemStyle(item);
            }

            // Metrics taller than the page are clamped to one below the available height.
            if (metrics.getHeight() > ((LayoutPage) currentPage()).getAvailableHeight()) {
                float st = ((LayoutPage) currentPage()).getAvailableHeight();
                metrics.setHeight(TypeHelper.toInt(st, 13) - 1);
            }
            int th = metrics.getHeight();

            // isNewPage stops endless page creation. A node that overflows a fresh page is shrunk
            // to the space between the end index and the available height, filling that page
            // instead of opening another.
            if (height + th > page.getAvailableHeight()) {
                if (!isNewPage) {
                    setPages(getHeight() + 1);
                    setPageIndex(getPageIndex() + 1);

                    page = (LayoutPage) newPage();

                    getItems().addItem(page);
                    isNewPage = true;
                    height = page.getEndIndex();
                    // i is stepped back and continue skips the caching step, so the node is looked
                    // up and measured again against the new page.
                    i--;
                    continue;
                } else {
                    metrics.setHeight(TypeHelper.toInt(
                            ((LayoutPage) currentPage()).getAvailableHeight() - ((LayoutPage) currentPage()).getEndIndex(), 13));
                    height = TypeHelper.toInt(((LayoutPage) currentPage()).getAvailableHeight(), 13);
                }
            } else {
                height += th;
            }

            isNewPage = false;
            // Only newly resolved metrics are stored. Cached metrics are shared by every node with
            // the same key, so the clamping above also changes the cached object.
            if (!f) {
                getFontCache().addItem(item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getCode()), metrics);
            }

            for (int x = 0; x < item.getItems().size(); x++) {
                Cell5 cell = item.getItems().getAt(x);

                // Cells follow the same measuring and paging rules as nodes, keyed by their style
                // text; a cell with an empty font first gets a new one so that the key is set.
                if (cell.getParent() != null) {
                    if (FontInfo.isFontEqual(cell.getStyle(), FontInfo.EMPTY)) {
                        cell.setFont(FontInfo.create().copy());
                    }

                    temp = new ItemMetrics[] { null };
                    f = getFontCache().tryGetValue(cell.getStyle().toString(), temp);
                    metrics = temp[0];
                    if (!f) {
                        metrics = resolveCellMetrics(cell);
                    }

                    if (metrics.getHeight() > page.getAvailableHeight()) {
                        float st = page.getAvailableHeight();
                        metrics.setHeight(TypeHelper.toInt(st, 13) - 1);
                    }

                    th = metrics.getHeight();

                    if (height + th > page.getAvailableHeight()) {
                        if (!isNewPage) {
                            setPages(getHeight() + 1);
                            setPageIndex(getPageIndex() + 1);
                            page = (LayoutPage) newPage();

                            getItems().addItem(page);
                            isNewPage = true;
                            height = page.getEndIndex();
                            x--;
                            continue;
                        } else {
                            metrics.setHeight(TypeHelper.toInt(
                                    page.getAvailableHeight() - page.getEndIndex(), 13));
                            height = TypeHelper.toInt(page.getAvailableHeight(), 13);
                        }
                    } else {
                        height += th;
                    }

                    isNewPage = false;
                    if (!f) {
                        getFontCache().set_Item(cell.getStyle().toString(), metrics);
                    }
                }
            }
        }

        // The final running height on the last page is stored as the gap.
        setGap(height);
    }

    @Override
    protected NameProviderBase createNameProvider() {
        return new IdNameResolver();
    }

    private ItemMetrics resolveItemStyle(LayoutNode item) {
        return getBuilder().resolveMetrics(item, getRenderer2(), getDocument().getFormat().getItems(), getTotalHeight(), getDocument().getItemOptions());
    }

    /**
     * When no LinkIndex view is found, a new instance is returned and not kept, so each call
     * creates another.
     */
    @Override
    protected AbstractStyleNode getPageOptions() {
        LinkIndex viewData = findView(LinkIndex.class);
        if (viewData == null) {
            viewData = new LinkIndex();
        }

        return viewData;
    }

    @Override
    protected LayoutPage2 createPageAt(int index) {
        return createPage(index);
    }
}
