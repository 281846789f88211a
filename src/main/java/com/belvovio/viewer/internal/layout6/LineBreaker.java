/*
 * Lays out items onto pages in three overridden stages. beforeLayout measures each item, caching
 * the result in the font cache under the item's font token, and opens new pages when the heights
 * run past a page. layoutRows walks the pager's entries and places every item into column shapes
 * on the page block chosen for that row, reading back the widths beforeLayout stored. layoutPages
 * fills each page from its matching page among the first getHeight() pages, draws rules and
 * borders, routes shapes through one shared ConnectorRouter2 and then carries overflow renderers
 * forward.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.IntPoint;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;

class LineBreaker extends PaginatedLayout
{
    private final TableModel layoutContext2;
    /**
     * Measures only items whose font token is not yet in the font cache; see measure.
     */
    private final TextResolver widthMeasurer;
    /**
     * Supplies the per-item styles and flag bits that measureWidth adds room for, and is handed to
     * every page that createLine builds.
     */
    private final StyleResolver2 wrapHelper;

    public LineBreaker(Context context, BaseLayoutOptions options, TableModel layoutContext2)
    {
        super(context, options, layoutContext2);
        this.layoutContext2 = layoutContext2;
        widthMeasurer = new TextResolver(getRenderer().getMeasureCache(), getRenderer2().getMetrics());
        setItems(loadRecords());
        wrapHelper = new StyleResolver2(this.layoutContext2, getDocument(), getItems4());
    }

    @Override
    protected void layoutRows()
    {
        // Only the first pager entry registers items in the pages' node lists, so each list is
        // filled once and later reused by layoutLine.
        boolean firstPass = true;

        int localIndex = 0;

        // X starts at the current page's pen width and grows by each entry's type code once its
        // items are placed.
        setCursorX(((ConnectorFrame) currentPage()).getPen().getWidth());
        ItemCursor cursor = createPager();
        ValueConverter3 itemInfo;
        while ((itemInfo = cursor.next()) != null)
        {
            // Each entry starts at the first page of its own block of getHeight() pages: with
            // getHeight() 3, localIndex 2 starts at page index 6.
            setPageIndex(localIndex * getHeight());
            setCursorY(((ConnectorFrame) getItems().getAt(getPageIndex())).getEndIndex());

            int column = 0;

            // With no items, a page that refuses the type code resets the pager and X, then moves
            // on to the pager's next entry.
            if (getItems4().size() == 0 && !canPlace((ConnectorFrame) getItems().getAt(getPageIndex()), itemInfo.getTypeCode()))
            {
                cursor.reset();
                setCursorX(((ConnectorFrame) currentPage()).getPen().getWidth());
                continue;
            }

            for (int i = 0; i < getItems4().size(); i++)
            {
                ConnectorFrame page = (ConnectorFrame) getItems().getAt(getPageIndex());

                // A page that cannot take this entry's type code ends the item loop and resets the
                // pager.
                if (!canPlace(page, itemInfo.getTypeCode()))
                {
                    cursor.reset();
                    break;
                }

                LayoutNode item = (LayoutNode) getItems4().getAt(i);
                String fontToken = item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getKey());
                MeasuredItem measureInfo = (MeasuredItem) getFontCache().get_Item(fontToken);
                // The width beforeLayout stored, after its fit or clamp, serves as the item's
                // height here.
                int itemHeight = measureInfo.getWidth();
                // The item fits while cursorY plus its height stays within the page's available
                // height; equality still fits.
                if (!(getCursorY() + itemHeight > page.getAvailableHeight()))
                {
                    // Columns are numbered from 1; the page's shape for the column is reused when
                    // present, else a new TreeNode keyed by the column is made.
                    column++;

                    TreeNode shape = page.getShape(column);
                    if (shape == null)
                    {
                        shape = new TreeNode(column);
                    }

                    shape.setOrder(itemHeight);
                    shape.setTag(item);

                    Placement anchor = (Placement) measureInfo.getLookup().get_Item(itemInfo);
                    // placeItem can change the column through this one-element array, and the
                    // value it leaves is carried to the next item.
                    int[] out = new int[] { column };
                    placeItem(page, shape, itemInfo, anchor, item, out);
                    column = out[0];

                    if (firstPass)
                    {
                        page.getNodes().addItem(item);
                    }
                }
                else
                {
                    // The item does not fit: move to the next page, undo the increment with i-- so
                    // the same item is retried there, and restart Y and the column count.
                    setPageIndex(getPageIndex() + 1);
                    i--;
                    setCursorY(((ConnectorFrame) currentPage()).getEndIndex());
                    column = 0;
                }
            }

            setCursorX(getCursorX() + itemInfo.getTypeCode());
            // finishRow may change localIndex through the array, which picks the page block for
            // the next entry.
            int[] out = new int[] { localIndex };
            finishRow((ConnectorFrame) currentPage(), out);
            localIndex = out[0];
            firstPass = false;
        }
    }

    private void layoutLine(ConnectorFrame page, ConnectorRouter2 planner)
    {
        ConnectorFrame current = page;
        // Page numbers map onto the first getHeight() pages: with getHeight() 3, number 5 gives 5
        // % 3 = 2 and source index 1, while number 6 gives 0, turned into 3, so source index 2.
        int sourceIndex = current.getNumber() % getHeight();
        if (sourceIndex == 0)
        {
            sourceIndex = getHeight();
        }

        ConnectorFrame sourcePage = (ConnectorFrame) getItems().getAt(sourceIndex - 1);

        // Border lines are added first, and only for pages with breaks while the settings mode is
        // 2.
        if (current.hasBreaks() && getContext().getSettings().getMode() == 2)
        {
            addBorderLines(current);
        }

        VersionedList<LayoutNode> nodes = sourcePage.getNodes();
        // A page with no nodes of its own takes the source page's node list.
        if (current.getNodes().size() == 0)
        {
            current.setNodes(nodes);
        }

        if (current.getShapes().size() == 0)
        {
            // Each source shape is cloned with its key, order and tag, so a page without shapes
            // gets the source's column layout.
            Iterator iterator = sourcePage.getShapes().getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    TreeNode shape = (TreeNode)iterator.next();
                    TreeNode clone = new TreeNode(shape.getKey(), shape.getOrder(), true);
                    clone.setTag(shape.getTag());
                    current.getShapes().addItem(clone);
                }
            }
            finally
            {
                // The iterator is disposed only when it is a CloseableIterator; the same finally
                // pattern guards every loop here.
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                    ((CloseableIterator)iterator).dispose();
            }
        }

        applyDecorations(current);
        if (current.hasBreaks())
        {
            // On pages with breaks, only nodes the ValueRangeMatcher accepts between the page's
            // insets and margins, both taken as dates, are added before routing.
            Iterator iterator = CommonUtils.filter(nodes, new ValueRangeMatcher(current.getInsets().toDate(), current.getMargins().toDate())).getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    LayoutNode node = (LayoutNode)iterator.next();
                    current.addNode(node);
                }
            }
            finally
            {
                if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                    ((CloseableIterator)iterator).dispose();
            }

            planner.routeShape(current);
            current.finishRouting();
            current.setContext(getContext());
        }

        // finishPage runs for every page, with or without breaks.
        finishPage(current);
    }

    @Override
    protected void layoutPages()
    {
        // A single planner is shared so that routeAllEdges sees every shape routed in layoutLine
        // across all pages.
        ConnectorRouter2 planner = new ConnectorRouter2(this);
        Iterator iterator = getItems().getEnumerator();
        try
        {
            while (iterator.hasNext())
            {
                ConnectorFrame page = (ConnectorFrame)iterator.next();
                layoutLine(page, planner);
            }
        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).dispose();
        }

        planner.routeAllEdges();
        // Overflow is placed only after all pages are laid out and all edges routed.
        placeOverflow();
    }

    private int measureWidth(LayoutNode item, MeasuredItem measured)
    {
        // Without an indexed style the measured width is used as is.
        PageState2 info = wrapHelper.getIndexedStyle(item);
        if (info == null)
        {
            return measured.getWidth();
        }

        // The font size is added once more plus 2 for each of flag bits 1 and 4: size 10 with both
        // bits set gives 10 + 12 + 12 = 34, and a measured width of 20 then yields 34.
        float metric = info.getBackground().getFont().getSize();
        if ((wrapHelper.getFlags() & 1) != 0)
        {
            metric += info.getBackground().getFont().getSize() + 2.0F;
        }

        if ((wrapHelper.getFlags() & 4) != 0)
        {
            metric += info.getBackground().getFont().getSize() + 2.0F;
        }

        return (TypeHelper.toInt(Float.valueOf(MathHelper.max(measured.getWidth(), metric)), 13));
    }

    protected ConnectorFrame createLine(int index)
    {
        return new ConnectorFrame(index, createContext(), wrapHelper);
    }

    @Override
    protected void resetState()
    {
        // A format is kept when its item list is empty or starts with a FormattedValue; a null
        // format or one starting with any other type is replaced.
        boolean isFormatInvalid = getDocument().getFormat() != null && getDocument().getFormat().getItems().size() > 0
            && !(TypeHelper.isInstanceOf(getDocument().getFormat().getItems().getAt(0), FormattedValue.class));
        if (getDocument().getFormat() == null || isFormatInvalid)
        {
            getDocument().setFormat(ItemCatalog.createForDocument(getHost()));
        }
    }

    @Override
    protected void beforeLayout()
    {
        // Layout starts with a single page at index 0, added to the page list at once.
        setPages(1);
        setPageIndex(0);

        ConnectorFrame page = (ConnectorFrame) newPage();
        getItems().addItem(page);
        // offset is the Y reached on the current page, starting at that page's end index.
        int offset = ((ConnectorFrame) currentPage()).getEndIndex();
        boolean atPageStart = true;

        for (int i = 0; i < getItems4().size(); i++)
        {
            LayoutNode item = (LayoutNode) getItems4().getAt(i);

            // An empty token is replaced by the default font's name and written back to the item
            // before it is used as the cache key.
            String key = getTextValue(item);

            MeasuredItem[] refMeasured = new MeasuredItem[] { null };
            boolean found = getFontCache().tryGetValue(key, refMeasured);
            MeasuredItem measured = refMeasured[0];

            int itemheight;
            // A cache miss measures the item and widens it through measureWidth; a hit reuses the
            // stored width.
            if (!found)
            {
                measured = measure(item);
                itemheight = measureWidth(item, measured);
            }
            else
            {
                itemheight = measured.getWidth();
            }

            // With available height 100 and end index 10, items of 50 and 40 move offset to 60 and
            // then 100; a further item of 1 no longer fits.
            if (!(offset + itemheight > ((ConnectorFrame) currentPage()).getAvailableHeight()))
            {
                measured.setWidth(itemheight);
                offset += itemheight;
                atPageStart = false;
            }
            else
            {
                // An item that does not fit opens a new page, unless the page is still empty; then it takes the rest of the page.
                if (!atPageStart)
                {
                    // A new page is opened and i-- retries the same item there; continue skips the
                    // cache add, so an uncached item is measured again on the retry.
                    setPages(getHeight() + 1);
                    setPageIndex(getPageIndex() + 1);

                    page = (ConnectorFrame) newPage();
                    getItems().addItem(page);
                    offset = page.getEndIndex();
                    atPageStart = true;
                    i--;
                    continue;
                }
                else
                {
                    // An item too tall for an empty page is clamped to the space left: available
                    // height 100 and end index 10 give width 90, and the page is marked full.
                    measured.setWidth(TypeHelper.toInt(Float.valueOf(((ConnectorFrame) currentPage()).getAvailableHeight() - ((ConnectorFrame) currentPage()).getEndIndex()), 13));
                    offset = TypeHelper.toInt(Float.valueOf(((ConnectorFrame) currentPage()).getAvailableHeight()), 13);
                    atPageStart = false;
                }
            }

            // The MeasuredItem is cached only once its width is final; later items with the same
            // key reuse this object, and setWidth on a hit writes to that shared object.
            if (!found)
            {
                getFontCache().addItem(key, measured);
            }
        }

        // The gap is the offset reached on the last page.
        setGap(offset);
    }

    @Override
    protected StyleEntry findStyle(int id)
    {
        return StyleEntry.findMatching(getDocument().getItemList(), layoutContext2.getChildren(), id);
    }

    private static String getTextValue(LayoutNode item)
    {
        // Reads and, when needed, fills the item's font-token field, so the direct read in
        // layoutRows finds the same key beforeLayout cached.
        String str = item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getKey());
        if (GuidUtils.isEmptyOrNil(str))
        {
            str = GuidUtils.toText(FontInfo.getDefault().getName());
            item.setTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getKey(), str);
        }

        return str;
    }

    private MeasuredItem measure(LayoutNode item)
    {
        return widthMeasurer.measure(item, getRenderer2(), getDocument().getFormat().getItems(), getDocument().isEnabled());
    }

    @Override
    protected SegmentHolder resolveService()
    {
        // Page settings that are themselves a SegmentHolder are used; otherwise the host's default
        // holder is returned.
        if (TypeHelper.isInstanceOf(getPageSettings(), SegmentHolder.class))
        {
            return (SegmentHolder)getPageSettings();
        }

        return getHost().getDefaultHolder();
    }

    @Override
    protected VersionedList<Marker> createShapes()
    {
        // Returns the list layoutContext2 gives without making a new one; createStyles does the
        // same for segments.
        return layoutContext2.getPending();
    }

    @Override
    protected VersionedList<PageInfo> createStyles()
    {
        return layoutContext2.getSegments();
    }

    private void applyOffsets(LayoutPage2 page)
    {
        // Style 0 draws a horizontal line after each shape's order: end index 10, orders 20, 30
        // and 40 and index 100 give lines at y 30 and 60, stopping before the last shape.
        StyleEntry style = findStyle(0);
        if (style != null && style.getIndex() != 0)
        {
            int counter = 0;

            int y = page.getEndIndex();
            int x = page.getPen().getOffset();

            while (y < page.getIndex() && counter < page.getShapes().size() - 1)
            {
                y += ((TreeNode) page.getShapes().getAt(counter++)).getOrder();

                getRenderer().drawSegment(page, IntPoint.toFloatPoint(new IntPoint(page.getOrder(), y)).copy(), IntPoint.toFloatPoint(new IntPoint(x, y)).copy(), style);
            }
        }
    }

    private void applyDecorations(LayoutPage2 current)
    {
        // Rules are drawn for ids 2, 15 and 1 in that order, then borders, then the style 0 offset
        // lines.
        drawRules(current, 2);
        drawRules(current, 15);
        drawRules(current, 1);
        drawBorders(current);
        applyOffsets(current);
    }

    private void placeOverflow()
    {
        Iterator iterator = getItems().getEnumerator();

        try
        {
            while (iterator.hasNext())
            {
                ConnectorFrame current = (ConnectorFrame)iterator.next();
                // Pages without overflow renderers are skipped.
                if (current.getOverflow().size() == 0)
                {
                    continue;
                }

                // The target lies getHeight() - 1 numbers further on: number 2 with getHeight() 3
                // gives index 4; a target past the list's end ends the whole scan, so no later
                // page's overflow is placed.
                int targetIndex = current.getNumber() + getHeight() - 1;
                if (targetIndex >= getItems().size())
                {
                    return;
                }

                ConnectorFrame target = (ConnectorFrame) getItems().getAt(targetIndex);
                Iterator innerIterator = current.getOverflow().getEnumerator();
                try
                {
                    while (innerIterator.hasNext())
                    {
                        PositionedRenderer renderer = (PositionedRenderer)innerIterator.next();
                        // Each renderer draws onto the target page, and the items it returns are
                        // added there.
                        target.addItems(renderer.render(getRenderer(), target));
                    }
                }
                finally
                {
                    if (TypeHelper.isSpecialIterator(innerIterator, CloseableIterator.class))
                        ((CloseableIterator)innerIterator).dispose();
                }
            }

        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).dispose();
        }
    }

    private void drawRules(LayoutPage2 page, int id)
    {
        StyleEntry style = findStyle(id);
        // A missing style, or one with index 0, draws no rules.
        if (style == null || style.getIndex() == 0)
        {
            return;
        }

        VersionedList<Float> gaps;
        switch (id)
        {
        case 1:
            gaps = page.getOffsets();
            break;
        case 15:
            gaps = page.getGaps();
            break;
        case 2:
            gaps = page.getWidths();
            break;
        // Any other id gets an empty list, so nothing is drawn.
        default:
            gaps = new VersionedList<Float>();
            break;
        }

        Iterator iterator = gaps.getEnumerator();

        try
        {
            while (iterator.hasNext())
            {
                // Each value is an x position; a vertical segment runs there from the page's end
                // index to its index.
                float shift = TypeHelper.requireNonNull(iterator.next(), float.class);

                FloatPoint p1 = new FloatPoint(shift, page.getEndIndex());
                FloatPoint p2 = new FloatPoint(shift, page.getIndex());
                getRenderer().drawSegment(page, p1.copy(), p2.copy(), style);
            }

        }
        finally
        {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator)iterator).dispose();
        }
    }

    @Override
    protected LayoutPage2 createPageAt(int index)
    {
        return createLine(index);
    }
}
