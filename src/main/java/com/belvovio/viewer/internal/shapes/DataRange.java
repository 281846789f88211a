/*
 * Describes a data range as parsed formula tokens plus a row and column position, and reaches its
 * worksheet through DataRangeList and Series2. setFormula parses text into tokens and rejects a
 * range that spans more than one row and more than one column. getRangeRef resolves the tokens to
 * a SourceRange, and toValues reads that range's cells into CellValue2 objects. The size helpers
 * sum extents over the merged area holding the position, and render draws the ChartPainter image
 * only when both sums are positive. The shift methods move the position on row or column removal,
 * and the copy methods duplicate the position and the remapped tokens.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.common.content.GraphicsState;
import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.io.OutputStream2;

public class DataRange
{
    private DataRangeList owner;

    /**
     * Parsed formula tokens. Null means no formula, and then getRangeRef, getFormula and getValues
     * all return null.
     */
    byte[] data;

    private int row;

    private short column;

    DataRange(DataRangeList owner)
    {
        this.owner = owner;
    }

    SourceRange getRangeRef()
    {
        if (this.data == null)
            return null;

        Worksheet2 table = this.owner.getWorkbook().owner.getWorksheet();
        // Resolves the tokens against the owning worksheet's workbook and sheet index. The result
        // may be null, and callers check for that.
        return RangeResolver.resolve(4, this, true, this.data, 0, -1, 0, 0, table.workbook, table.getIndex());
    }

    public String getFormula()
    {
        if (this.data == null)
            return null;
        FormulaStringBuilder sb = new FormulaStringBuilder(this.owner.getWorkbook().owner.getWorksheet(), 0, false);
        StringBuilder text = new StringBuilder();
        // Text is built from the tokens into a fresh buffer; a result of one character or less
        // yields null.
        sb.appendFormula(this.data, 0, -1, text);
        // Drop the leading character of the built formula text
        if (text.length() > 1)
            return text.substring(1, 1 + text.length() - 1);
        else
            return null;
    }

    public void setFormula(String value)
    {
        // Null or empty text clears the formula instead of parsing it.
        if (StringUtils.isNullOrEmpty(value))
        {
            this.data = null;
        }
        else
        {
            ParseContext2 pc = new ParseContext2(this.owner.getWorkbook().owner.getWorksheet(), 0, false);
            this.data = pc.parse(value);
            SourceRange rangeRef = this.getRangeRef();
            // A range of 5 rows by 1 column passes, while 5 rows by 2 columns throws. The data
            // field is already replaced before this check, so a failed call leaves the new tokens
            // in place.
            if (rangeRef != null && rangeRef.getRowCount() != 1 && rangeRef.getColumnCount() != 1)
                throw new FormatException2(14, "Data range cells must in same column or row");
        }
    }

    CellValue2[] getValues()
    {
        return toValues(this.getRangeRef());
    }

    static CellValue2[] toValues(SourceRange rg)
    {
        if (rg == null)
            return null;

        CellGrid table = rg.cells;
        int startRow = rg.getFirstRow();
        int startColumn = rg.getFirstColumn();
        int endRow = rg.getFirstRow() + rg.getRowCount() - 1;
        int endColumn = rg.getFirstColumn() + rg.getColumnCount() - 1;
        CellValue2[] result;
        // A single-row range is read left to right along that row; otherwise only the first column
        // is read top to bottom. For example, row 2 with columns 3 to 5 gives three values from
        // (2,3), (2,4) and (2,5).
        if (startRow == endRow)
        {
            result = new CellValue2[endColumn - startColumn + 1];
            for (int i = 0; i < result.length; i++)
            {
                Cell2 cell = table.getCell(startRow, i + startColumn);
                result[i] = new CellValue2(cell);
            }
        }
        else
        {
            result = new CellValue2[endRow - startRow + 1];
            for (int i = 0; i < result.length; i++)
            {
                Cell2 cell = table.getCell(startRow + i, startColumn);
                result[i] = new CellValue2(cell);
            }
        }

        return result;
    }

    public int getRow()
    {
        return this.row;
    }

    void setRow(int value)
    {
        this.row = value;
    }

    public int getColumn()
    {
        return this.column;
    }

    void setColumn(int value)
    {
        // The value is narrowed to short, so only its low 16 bits are kept.
        this.column = (short) value;
    }

    /**
     * Sums getColumnExtent over every row of the area from getArea, so a merged area counts all of
     * its rows, not only the one holding this range.
     */
    private int getCellCount()
    {
        CellArea de = this.getArea();
        int result = 0;
        CellGrid te = this.owner.getWorkbook().owner.getWorksheet().getCells();

        for (int i = de.startRow; i <= de.endRow; i++)
        {
            result += te.getColumnExtent(i);
        }

        return result;
    }

    /**
     * Sums getRowExtent over each column of the same area, as the counterpart of getCellCount;
     * hasSize needs both sums to be positive.
     */
    private int getRowCount()
    {
        CellArea de = this.getArea();
        int result = 0;
        CellGrid te = this.owner.getWorkbook().owner.getWorksheet().getCells();

        for (int i = de.startColumn; i <= de.endColumn; i++)
        {
            result += te.getRowExtent(i);
        }

        return result;
    }

    // The merged area holding this cell, or an area of the cell alone
    private CellArea getArea()
    {
        CellGrid cells = this.owner.getWorkbook().owner.getWorksheet().getCells();

        // The first merged area that contains the position wins.
        for (int i = 0; i < cells.mergedAreas.getCount(); i++)
        {
            CellArea a = cells.mergedAreas.getAreaAt(i);
            if (this.isInside(a))
            {
                return a;
            }
        }

        // The fallback fills the same fields that isInside compares against, so this one-cell area
        // always contains the range's own position.
        CellArea a = new CellArea();
        a.startColumn = this.row;
        a.endColumn = this.row;
        a.startRow = this.column;
        a.endRow = this.column;
        return a;
    }

    boolean hasSize()
    {
        return this.getCellCount() > 0 && this.getRowCount() > 0;
    }

    void render(OutputStream2 stream, RenderSettings3 settings)
            throws Exception
    {
        // Nothing is drawn when either summed extent is zero.
        if (!this.hasSize())
        {
            return;
        }

        MathUtil.drawImage(stream, this.createDrawable(), settings, this.getCellCount(), this.getRowCount());
    }

    GraphicsState createDrawable()
    {
        // The painter gets the same summed sizes that render passes to drawImage.
        ChartPainter p = new ChartPainter(this.owner.getWorkbook(), this.getValues(), this.getCellCount(),
                this.getRowCount());
        p.paint();
        return p.renderImage();
    }

    boolean isInside(CellArea area)
    {
        if (this.row >= area.startColumn && this.row <= area.endColumn
                && (this.column >= area.startRow && this.column <= area.endRow))
        {
            return true;
        }

        return false;
    }

    // Returns true when the range lies in the removed block and has to be dropped
    boolean shiftRows(int startSrcRow, int offset, int startCol, int endCol)
    {
        // Rows above startSrcRow are untouched, and so are columns outside startCol to endCol when
        // startCol is not -1. A removal passes a negative offset: with startSrcRow 5 and offset
        // -2, rows 5 and 6 are dropped because row < 7, and row 9 moves to 7.
        if (this.row < startSrcRow)
        {
            return false;
        }
        if (startCol > -1 && (this.column < startCol || this.column > endCol))
        {
            return false;
        }
        if (offset < 0 && this.row < startSrcRow - offset)
        {
            return true;
        }
        this.row += offset;
        return false;
    }

    // Returns true when the range lies in the removed block and has to be dropped
    boolean shiftColumns(int startSrcColumn, int offset, int startRow, int endRow)
    {
        // Mirrors shiftRows with rows and columns swapped; startRow -1 applies the shift to every
        // row.
        if (this.column < startSrcColumn)
        {
            return false;
        }

        if (startRow > -1 && (this.row < startRow || this.row > endRow))
        {
            return false;
        }

        if (offset < 0 && this.column < startSrcColumn - offset)
        {
            return true;
        }

        this.column += (short) offset;
        return false;
    }

    void copyFrom(DataRange source, CopyContext context)
    {
        this.column = source.column;
        this.row = source.row;
        if (source.data != null)
        {
            // Token data is remapped through the copy context; when there is no data, only the
            // position is copied.
            this.data = RecordRemapper.transform(source.data, -1, context);
        }

    }

    void copyMoved(DataRange source, SourceRange oRg, SourceRange nRg, CopyContext context)
    {
        this.column = source.column;
        this.row = source.row;
        int srcRow1 = oRg.getFirstRow(), srcColumn1 = oRg.getFirstColumn();
        // Offsets are the distance between the two range origins. An old first cell of (10,2) and
        // a new one of (12,5) give offsetY 2 and offsetX 3, which are added to the source
        // position.
        int offsetY = nRg.getFirstRow() - srcRow1;
        int offsetX = nRg.getFirstColumn() - srcColumn1;
        this.row = source.row + offsetY;
        this.column = (short) (source.column + offsetX);
        if (source.data != null)
        {
            this.data = RecordRemapper.transform(source.data, -1, context);
            // The remapped tokens are passed to ByteCodec.writeBlock together with the old origin,
            // the offsets and the source position, using the context from
            // DataRangeList.getDrawContext.
            ByteCodec.writeBlock(this.owner.getDrawContext(), srcRow1, offsetY, source.row, srcColumn1, offsetX,
                    source.column, this.data, -1, -1);
        }

    }

    void copyShifted(DataRange source, boolean forRows, int srcIndex, int destIndex, int to, CopyContext context)
    {
        this.column = source.column;
        this.row = source.row;
        // Only one axis moves: destIndex 8 with srcIndex 3 adds 5 to the row when forRows is set,
        // and to the column otherwise.
        int offset = destIndex - srcIndex;
        if (forRows)
        {
            this.row = source.row + offset;
        }
        else
        {
            this.column = (short) (source.column + offset);
        }

        if (source.data != null)
        {
            this.data = RecordRemapper.transform(source.data, -1, context);
            // writeBlock receives zeros for the axis that did not move.
            if (forRows)
            {
                ByteCodec.writeBlock(this.owner.getDrawContext(), srcIndex, offset, source.row, 0, 0, 0, this.data,
                        -1, -1);
            }
            else
            {
                ByteCodec.writeBlock(this.owner.getDrawContext(), 0, 0, 0, srcIndex, offset, source.column, this.data,
                        -1, -1);
            }

        }

    }
}
