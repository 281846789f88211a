/*
 * Lays out records as a grid of pages in two passes. beforeLayout measures every record in items7,
 * gives a generated key to records whose string field is empty or nil, splits the records into
 * pages by height, and caches each record's metrics in the font cache under that key. buildLayout
 * then reads those cached metrics: for each column returned by the pager, it places one node per
 * record on the current page and moves to the next page when a record would overflow.
 * prepareLayout draws the edges of every page unless layout is suppressed. resetState rebuilds the
 * document format when it is missing or its first item is not a FormattedValue.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

class PageLayoutBuilder extends PageBuilderBase<LayoutPage2>
{
    /**
     * Field initializers run after the base constructor returns, so the renderers must already be
     * available at that point.
     */
    private final TextResolver measurer = new TextResolver(getRenderer().getGraphics(), getRenderer2().getTextSettings());
    /**
     * Loaded once per builder; both the measuring pass and the placing pass walk this same list in
     * the same order.
     */
    private final VersionedList<LayoutNode> items7 = loadRecords();

    public PageLayoutBuilder(Context htmlContext, BaseLayoutOptions htmlLayoutOptions, CachedPage layoutEntry)
    {
        super(htmlContext, htmlLayoutOptions, layoutEntry);
    }

    @Override
    protected void buildLayout()
    {
        // Counts the pager's columns. advancePage can change it through the one-element array.
        int pageIndex = 0;
        setCursorX(currentPage().getArea().getLeft());
        ItemCursor pager = createPager();
        ValueConverter3 dimensions;
        while ((dimensions = pager.next()) != null)
        {
            // Each column starts at its first page. For example, with 3 pages per column, column 2
            // starts at page index 6.
            setPageIndex(pageIndex * getPages());
            setCursorY(currentPage().getEndIndex());
            int widthIndex = 0;

            for (int i = 0; i < items7.size(); i++)
            {
                // When the current page cannot fit the column's width, the pager is reset and this
                // column's records stop.
                if (!fitsInPage(currentPage(), dimensions.getTypeCode()))
                {
                    pager.reset();
                    break;
                }

                LayoutNode record = items7.getAt(i);
                // The key is the string field that beforeLayout filled in, so a record that
                // beforeLayout never saw has no cached metrics.
                RecordMetrics metrics = (RecordMetrics) getFontCache().get_Item(record.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getName()));

                // On overflow the page index advances and i-- retries the same record at the top
                // of the new page, with the per-page shape counter restarted.
                if (getCursorY() + metrics.getHeight() > currentPage().getAvailableHeight())
                {
                    setPageIndex(getPageIndex() + 1);
                    i--;
                    setCursorY(currentPage().getEndIndex());
                    widthIndex = 0;
                    continue;
                }

                // Shape positions are 1-based within a page; the counter is incremented before its
                // first use.
                widthIndex++;

                // An existing shape at this position is reused; a new TreeNode is created only
                // when the page has none.
                TreeNode node = currentPage().getShape(widthIndex);
                if (node == null)
                {
                    node = new TreeNode(widthIndex);
                }

                node.setOrder(metrics.getHeight());
                node.setTag(record);

                CellMetrics metric = (CellMetrics) metrics.getCellMetrics().get_Item(dimensions);
                // renderBlock can advance widthIndex, for example when it places several shapes,
                // so the value is passed in and read back through this array.
                int[] indexRef = new int[] { widthIndex };
                renderBlock(currentPage(), node, dimensions, metric, record, indexRef);
                widthIndex = indexRef[0];
            }

            // The next column starts to the right of this one, offset by the column's width.
            setCursorX(getCursorX() + dimensions.getTypeCode());
            int[] pageRef = new int[] { pageIndex };
            advancePage(currentPage(), pageRef);
            pageIndex = pageRef[0];
        }
    }

    @Override
    protected void prepareLayout()
    {
        super.prepareLayout();

        if (!isLayoutSuppressed())
        {
            Iterator pages = getItems().getEnumerator();
            try
            {
                while (pages.hasNext())
                {
                    LayoutPage2 pageLayout = (LayoutPage2) pages.next();
                    drawPageEdges(pageLayout);
                }
            }
            finally
            {
                // The iterator is closed in finally, even if drawing fails, but only when it
                // implements CloseableIterator.
                if (TypeHelper.isOfType(pages, CloseableIterator.class))
                {
                    ((CloseableIterator) pages).close();
                }
            }
        }
    }

    private RecordMetrics measureItem(LayoutNode item)
    {
        return measurer.resolve(
                item,
                getRenderer2(),
                getDocument().getFormat().getItems(),
                getDocument().isEnabled());
    }

    @Override
    protected LayoutPage2 createPageAt(int index)
    {
        return new LayoutPage2(index, createContext());
    }

    @Override
    protected void resetState()
    {
        if (getDocument().getFormat() == null)
        {
            getDocument().setFormat(ItemCatalog.createFromSettings(getDocument()));
        }
        else if ((getDocument().getFormat().getItems().size() > 0
                && !TypeHelper.isInstanceOf(getDocument().getFormat().getItems().getAt(0), FormattedValue.class)) == true)
        {
            getDocument().setFormat(ItemCatalog.createFromSettings(getDocument()));
        }
    }

    @Override
    protected void beforeLayout()
    {
        // Measuring starts from a single page at index 0; more pages are added as records
        // overflow.
        setPages(1);
        setPageIndex(0);

        LayoutPage2 page = newPage();
        getItems().addItem(page);

        int offset = page.getEndIndex();
        // True while the current page has no record yet. An oversized record on an empty page is
        // clamped instead of being moved on, which would otherwise repeat forever.
        boolean isFirstRecord = true;
        for (int i = 0; i < items7.size(); i++)
        {
            LayoutNode item = items7.getAt(i);
            RecordMetrics metrics = measureItem(item);
            int height = metrics.getHeight();

            String value = item.getTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getName());
            // The generated key is written back to the record so that buildLayout finds the same
            // cache entry.
            if (GuidUtils.isEmptyOrNil(value))
            {
                value = GuidUtils.toText(FontInfo.newInstance().getValue());
                item.setTyped(String.class, FieldTypeCodes.TYPE_103_STRING.getName(), value);
            }

            // For example, with an available height of 800, an offset of 700 and a record height
            // of 150, the record starts a new page unless it is the page's first record.
            if (offset + height > page.getAvailableHeight())
            {
                if (isFirstRecord == false)
                {
                    setPages(getPages() + 1);
                    setPageIndex(getPageIndex() + 1);

                    page = newPage();
                    this.getItems().addItem(page);
                    isFirstRecord = true;
                    offset = page.getEndIndex();

                    // Retrying the record measures it again on the new page, where it is now the
                    // first record.
                    i--;
                    continue;
                }
                else
                {
                    // The record is shrunk to the page's remaining space; for example, an
                    // available height of 800 and an end index of 50 give 750. The offset jumps to
                    // the full height, so the next record always overflows.
                    metrics.setHeight(TypeHelper.toInt(Float.valueOf(page.getAvailableHeight() - page.getEndIndex()), 13));
                    offset = TypeHelper.toInt(Float.valueOf(page.getAvailableHeight()), 13);
                }
            }
            else
            {
                offset += height;
            }

            isFirstRecord = false;
            // For duplicate keys only the first record's metrics are kept.
            if (!getFontCache().containsKey(value))
            {
                getFontCache().addItem(value, metrics);
            }
        }

        // The gap is the filled height of the last page.
        setGap(offset);
    }

}
