/*
 * Walks a worksheet's cells page by page and, inside each page, index by index.
 * getSecondaryResource moves to the next page and builds its index cursor, getTertiaryResource
 * moves to the next index and fills the value buffer, and getPrimaryResource wraps the current
 * index in a cell. Each move clears the object cached for the level below, so it is rebuilt for
 * the new position. Once the layout context is missing or runs out, every call returns null.
 */
package com.belvovio.viewer.internal.shapes;

class TileCursor implements PageSource2
{
    private final CellGrid context;

    private final RowFilter pageInfo;
    private final RasterBase pageMeta;

    private final CellValue buffer;
    private final int cropX;
    private final int cropY;

    private Row renderer;
    private Cell2 pixelData;

    private AbstractTermArray page;
    private AbstractLayoutContext pageCursor;
    private IndexCursor tileRegion;

    private CellValue tileBuffer;

    private int rotation;
    private int pageIndex;

    private boolean noPage;
    private boolean exhausted;

    TileCursor(Worksheet2 sheet)
    {
        // Passing -1 for every bound leaves both crop values negative, so each page uses its full
        // cursor.
        this(sheet, -1, -1, -1, -1);
    }

    TileCursor(Worksheet2 sheet, CellArea area)
    {
        // The area's start column, start row, end column and end row go to the column, cropX, row
        // and cropY parameters in that order.
        this(sheet, area.startColumn, area.startRow, area.endColumn, area.endRow);
    }

    TileCursor(Worksheet2 sheet, int column, int cropX, int row, int cropY)
    {
        this.context = sheet.getCells();

        this.pageInfo = this.context.getRowFilter();
        this.pageMeta = this.context.getRasterBase();

        this.pageCursor = sheet.getCells().getRowFilter().layouts.createContext(column, row, false);

        this.cropX = cropX;
        this.cropY = cropY;

        // Without a layout context the cursor is empty from the start, and no value buffer is
        // allocated because no index will be read.
        if (this.pageCursor == null)
        {
            this.noPage = true;
            this.buffer = null;
        }
        else
        {
            this.noPage = false;
            this.buffer = new CellValue();
        }
    }

    public Row getRenderer()
    {
        if (this.noPage)
            return null;

        if (this.renderer == null)
            this.renderer = new Row(this.context, this.pageInfo, this.page, false);

        return this.renderer;
    }

    /**
     * Expects getSecondaryResource to have loaded a page, since the page is read here; the cell is
     * built once per index and reused until getTertiaryResource clears it.
     */
    @Override
    public Cell2 getPrimaryResource()
    {
        if (this.noPage || this.exhausted)
            return null;

        if (this.pixelData == null)
            this.pixelData = new Cell2(this.getRenderer(), this.pageIndex, this.tileBuffer, !this.page.isValid());

        return this.pixelData;
    }

    @Override
    public AbstractTermArray getSecondaryResource()
    {
        this.renderer = null;

        if (this.noPage)
            return null;

        if (!this.pageCursor.moveNext())
        {
            this.noPage = true;
            return null;
        }

        this.page = this.pageCursor.getFillStyle();
        this.rotation = this.pageCursor.getCount();

        // Without a crop range all indices are visited, otherwise only the cropped range
        if (this.cropX < 0 && this.cropY < 0)
            this.tileRegion = this.page.getFullCursor(this.cropX, this.cropY, false);
        else
            this.tileRegion = this.page.getRangeCursor(this.cropX, this.cropY, false);

        // A page with no index cursor counts as exhausted, so getTertiaryResource returns null at
        // once.
        this.exhausted = this.tileRegion == null;

        return this.page;
    }

    @Override
    public CellValue getTertiaryResource()
    {
        this.pixelData = null;

        if (this.exhausted)
            return null;

        // A negative index ends the current page; the caller must then call getSecondaryResource
        // to move on.
        this.pageIndex = this.tileRegion.nextIndex();
        if (this.pageIndex < 0)
        {
            this.exhausted = true;
            return null;
        }

        this.tileBuffer = this.page.getTermAt(this.pageIndex, this.buffer, 7);
        return this.tileBuffer;
    }
}
