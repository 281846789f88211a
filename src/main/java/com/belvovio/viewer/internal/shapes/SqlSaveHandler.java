/*
 * Writes workbook cells to a stream as UTF-8 SQL text: an optional CREATE TABLE, followed by
 * INSERT, UPDATE or DELETE statements chosen by the options' operation type. save works out the
 * exported rectangle (the configured range or the union of the sheets' used areas), the first
 * sheet holding data, column names from an optional header row and a numeric or text type per
 * column. It stores these in fields that the append, padding and createTable helpers then read. An
 * optional generated id column takes slot 0 of columnNames and columnTypes and is numbered from
 * startId through nextId, which keeps counting across sheets.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.lang.Casts;
import com.belvovio.viewer.internal.shapes.common.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.shapes.common.lang.StringUtils;
import com.belvovio.viewer.internal.shapes.common.lang.io.OutputStream2;
import com.belvovio.viewer.internal.shapes.common.lang.io.StreamTextWriter;
import com.belvovio.viewer.internal.util.HexUtils;

class SqlSaveHandler implements SaveHandler
{
    private final Workbook2 workbook;
    private final CellFormat4 options;
    /**
     * 1 when an id column name is configured, else 0; adding it to a sheet column's offset from
     * firstCol gives that column's index in columnNames and columnTypes, e.g. sheet column 5 with
     * firstCol 3 maps to index 3 when the id column exists.
     */
    private final int idOffset;
    private String tableName;
    /**
     * One entry per exported column plus the id slot; save fills every entry before any statement
     * is written.
     */
    private String[] columnNames;
    // 4 marks a numeric column, 5 a text column
    private int[] columnTypes;
    /**
     * Next generated id; it starts at the configured startId and is bumped after each use, so
     * numbering continues from one sheet to the next.
     */
    private int nextId;
    /**
     * The exported rectangle in sheet coordinates, inclusive at both ends; save sets it before any
     * helper runs.
     */
    private int firstRow;
    private int firstCol;
    private int lastRow;
    private int lastCol;
    /**
     * Opened by save; the append helpers and createTable write their output through it.
     */
    private StreamTextWriter writer;
    /**
     * A header name holding any of these characters makes save drop all header names and use the
     * default ones.
     */
    private final char[] forbiddenChars = new char[]{':', '.', '@'};

    SqlSaveHandler(Workbook2 workbook, OpenOptions options)
    {
        this.workbook = workbook;
        this.options = resolveOptions(options);
        this.idOffset = !StringUtils.isNullOrEmpty(this.options.idColumnName) ? 1 : 0;
        this.nextId = this.options.startId;
    }

    /**
     * The options are used as they are when they already are a CellFormat4; otherwise a new
     * CellFormat4 is filled from them through copyFrom.
     */
    private CellFormat4 resolveOptions(OpenOptions options)
    {
        CellFormat4 sqlOptions = Casts.tryCast(options, CellFormat4.class);
        if (sqlOptions == null)
        {
            sqlOptions = new CellFormat4();
            sqlOptions.copyFrom(options);
        }

        return sqlOptions;
    }

    /**
     * Nothing to prepare; all state is built inside save.
     */
    @Override
    public void initialize()
    {
    }

    @Override
    public void dispose()
    {
    }

    /**
     * Runs in a fixed order: choose sheets and rectangle, read names, infer types, then write. It
     * returns without writing anything when no listed sheet has data in the rectangle, and writes
     * at most the CREATE TABLE when header parsing uses up every remaining cell.
     */
    @Override
    public void save(OutputStream2 stream) throws Exception
    {
        // Sheet indices to export, in order; without a configured list every sheet is taken, e.g.
        // three sheets give {0, 1, 2}.
        int[] borders = this.options.getBorders();
        if (borders == null)
        {
            borders = new int[this.workbook.getSheets().getCount()];
            for (int i = 0; i < borders.length; i++)
            {
                borders[i] = i;
            }
        }

        int sourceSheet = -1;
        CellRangeIterator headerIterator = null;
        // With a range, the first listed sheet that holds a non-empty cell inside it becomes the
        // source sheet, and headerIterator is left on that cell; the rectangle is the range
        // itself, not the area where cells were found.
        if (!this.options.getRange().isEmpty())
        {
            boolean found = false;
            for (sourceSheet = 0; sourceSheet < borders.length; sourceSheet++)
            {
                headerIterator = new CellRangeIterator(this.workbook.getSheets().get(borders[sourceSheet]).getCells(), this.options.getRange(), true, 7);
                // Each hasValue call advances to the next cell, so the loop stops on the first
                // non-empty one.
                while (headerIterator.hasValue())
                {
                    if (!headerIterator.getMetrics().isEmptyString())
                    {
                        found = true;
                        break;
                    }
                }

                if (found)
                {
                    break;
                }
            }

            if (!found)
            {
                // No listed sheet has a non-empty cell in the range, so not even CREATE TABLE is
                // written.
                return;
            }

            this.firstRow = this.options.getRange().firstRow;
            this.firstCol = this.options.getRange().firstColumn;
            this.lastRow = this.options.getRange().lastRow;
            this.lastCol = this.options.getRange().lastColumn;
        }
        else
        {
            // The exported area is the union of the used ranges of all sheets
            for (int sheetIndex = 0; sheetIndex < borders.length; sheetIndex++)
            {
                CellGrid cells = this.workbook.getSheets().get(borders[sheetIndex]).getCells();
                int minValueRow = cells.getMinRow();
                // Sheets whose minimum row is negative are left out of the union; the first sheet
                // that passes becomes the source sheet.
                if (minValueRow >= 0)
                {
                    if (sourceSheet < 0)
                    {
                        sourceSheet = sheetIndex;
                        this.firstRow = minValueRow;
                        this.firstCol = cells.getMinColumn();
                        this.lastRow = cells.getMaxRow();
                        this.lastCol = cells.getMaxColumn();
                    }
                    else
                    {
                        if (this.firstRow > minValueRow)
                        {
                            this.firstRow = minValueRow;
                        }

                        int minColumn = cells.getMinColumn();
                        if (this.firstCol > minColumn)
                        {
                            this.firstCol = minColumn;
                        }

                        int maxRow = cells.getMaxRow();
                        if (this.lastRow < maxRow)
                        {
                            this.lastRow = maxRow;
                        }

                        int maxColumn = cells.getMaxColumn();
                        if (this.lastCol < maxColumn)
                        {
                            this.lastCol = maxColumn;
                        }
                    }
                }
            }

            // No sheet contributed an area, so there is nothing to write.
            if (sourceSheet == -1)
            {
                return;
            }

            headerIterator = new CellRangeIterator(this.workbook.getSheets().get(borders[sourceSheet]).getCells(),
                    this.firstRow,
                    (short) this.firstCol,
                    this.lastRow,
                    (short) this.lastCol,
                    true,
                    7);
            // Moves the iterator onto the first cell of the rectangle; the result is not needed.
            headerIterator.hasValue();
        }

        // A configured table name takes priority; otherwise the source sheet's name is cleaned by
        // toTableName.
        this.tableName = StringUtils.isNullOrEmpty(this.options.tableName)
                ? toTableName(this.workbook.getSheets().get(borders[sourceSheet]).getName())
                : this.options.getTableName();
        // The rectangle's width plus the id slot, e.g. columns 2 to 5 with an id column give 5
        // names.
        this.columnNames = new String[this.lastCol - this.firstCol + 1 + this.idOffset];
        if (this.idOffset != 0)
        {
            this.columnNames[0] = this.options.getIdColumnName();
        }

        this.columnTypes = null;
        int headerStartCol = this.firstCol;
        boolean containsColumnNames = false;
        // Names come only from the row of the iterator's current cell, which is the first row with
        // a cell in the source sheet.
        if (this.options.hasHeaderRow() && !this.options.useDefaultColumnNames)
        {
            containsColumnNames = true;
            int headerRow = headerIterator.getIndex();
            CellValue cell;
            while (headerIterator.getIndex() == headerRow)
            {
                cell = headerIterator.getMetrics();
                // Cells of type 0 are skipped without ending the header. Type 4, and type 5 when
                // its array holds type 4, supply a name. Any other type cancels header names for
                // the whole table.
                if (cell.type != 0)
                {
                    String name = null;
                    if (cell.type == 4)
                    {
                        name = ((DrawState2)cell.value).name;
                    }
                    else if (cell.type == 5)
                    {
                        ArrayValue array = (ArrayValue)cell.value;
                        if (array.type == 4)
                        {
                            name = (String)array.value;
                        }
                        else
                        {
                            containsColumnNames = false;
                            break;
                        }
                    }
                    else
                    {
                        containsColumnNames = false;
                        break;
                    }

                    // An empty name does not advance headerStartCol, so its column gets a default
                    // name later, either from the gap loop below or from the final loop.
                    if (name.length() > 0)
                    {
                        boolean invalidName = StringUtils.indexOfAny(name, this.forbiddenChars) != -1;
                        if (!invalidName)
                        {
                            // Columns passed over since the last named cell get Column_n, where n
                            // is the 1-based position in the rectangle; e.g. with firstCol 2, an
                            // id column and names at columns 2 and 4, column 3 becomes
                            // columnNames[2] = Column_2.
                            if (cell.shortValue > headerStartCol)
                            {
                                for (; headerStartCol < cell.shortValue; headerStartCol++)
                                {
                                    this.columnNames[headerStartCol - this.firstCol + this.idOffset] = "Column_" + (headerStartCol - this.firstCol + 1);
                                }
                            }

                            // The same 1-based position is passed on, so toColumnName can fall
                            // back to Column_n.
                            this.columnNames[cell.shortValue - this.firstCol + this.idOffset] = toColumnName(name, cell.shortValue - this.firstCol + 1);
                            headerStartCol++;
                        }
                        else
                        {
                            containsColumnNames = false;
                            break;
                        }
                    }
                }

                // When the source sheet runs out after the header cells, the iterator moves to the
                // first later sheet with a cell in the rectangle, so type detection can start
                // there; null means no data cell follows the header.
                if (!headerIterator.hasValue())
                {
                    int nextHeaderSheet;
                    for (nextHeaderSheet = sourceSheet + 1; nextHeaderSheet < borders.length; nextHeaderSheet++)
                    {
                        headerIterator = new CellRangeIterator(this.workbook.getSheets().get(borders[nextHeaderSheet]).getCells(),
                                this.firstRow,
                                (short) this.firstCol,
                                this.lastRow,
                                (short) this.lastCol,
                                true,
                                7);
                        if (headerIterator.hasValue())
                        {
                            break;
                        }
                    }

                    if (nextHeaderSheet == borders.length)
                    {
                        headerIterator = null;
                    }

                    break;
                }
            }

            // A rejected header brings every column back to default names. Because
            // containsColumnNames is later passed on as the header-skip flag, the header row is
            // then exported as data.
            if (!containsColumnNames)
            {
                headerStartCol = this.firstCol;
            }
        }

        // Gives Column_n to every column from headerStartCol on; without header names this covers
        // all columns, e.g. firstCol 2 gives Column_1 for column 2.
        for (; headerStartCol <= this.lastCol; headerStartCol++)
        {
            this.columnNames[headerStartCol - this.firstCol + this.idOffset] = "Column_" + (headerStartCol - this.firstCol + 1);
        }

        // Every data column starts as text and the id column as numeric; the detection below can
        // only promote data columns found numeric in the first data row.
        this.columnTypes = new int[this.columnNames.length];
        if (this.idOffset != 0)
        {
            this.columnTypes[0] = 4;
        }

        for (int i = this.idOffset; i < this.columnNames.length; i++)
        {
            this.columnTypes[i] = 5;
        }

        // No data cell follows, so only the table definition can be written, with every data
        // column declared as text.
        if (headerIterator == null)
        {
            if (this.options.isCreateTable())
            {
                this.writer = new StreamTextWriter(stream, Encoding2.forUtf8());
                this.createTable();
                this.writer.close();
            }

            return;
        }

        if (!this.options.isTextOnly())
        {
            // Columns numeric in the first row start as numeric and fall back to text on a non-numeric value
            CellGrid cellStorage = this.workbook.getSheets().get(borders[sourceSheet]).getCells();
            CellValue cell = headerIterator.getMetrics();
            int tableIndex = headerIterator.getIndex();
            boolean foundOnly = true;
            int unresolvedColumns = 0;
            int sheetIndex;
            while (true)
            {
                // Phase one reads only the first data row, marking numeric columns and counting
                // them in unresolvedColumns.
                if (foundOnly)
                {
                    if (headerIterator.getIndex() == tableIndex)
                    {
                        if (cell.isNumeric())
                        {
                            // A number whose resolved format is non-numeric keeps its column as
                            // text.
                            if (!LayoutContext.resolveFormat(cellStorage, headerIterator.createBrush(), cell).isNonNumeric())
                            {
                                this.columnTypes[cell.shortValue - this.firstCol + this.idOffset] = 4;
                                unresolvedColumns++;
                            }
                        }

                        if (!headerIterator.hasValue())
                        {
                            break;
                        }

                        cell = headerIterator.getMetrics();
                        continue;
                    }
                    else
                    {
                        // When the first cell of the next row is reached, checking stops unless
                        // checkAllRows is set and some column is numeric; otherwise that cell
                        // falls through, without advancing, to the check below.
                        if (!this.options.checkAllRows || unresolvedColumns == 0)
                        {
                            break;
                        }

                        foundOnly = false;
                    }
                }

                // Later rows only demote: a numeric column that meets a non-number, or a number
                // with a non-numeric format, becomes text, and the scan ends once no numeric
                // column is left.
                if (this.columnTypes[cell.shortValue - this.firstCol + this.idOffset] != 5)
                {
                    if (!cell.isNumeric() || LayoutContext.resolveFormat(cellStorage, headerIterator.createBrush(), cell).isNonNumeric())
                    {
                        this.columnTypes[cell.shortValue - this.firstCol + this.idOffset] = 5;
                        unresolvedColumns--;
                        if (unresolvedColumns == 0)
                        {
                            break;
                        }
                    }
                }

                if (!headerIterator.hasValue())
                {
                    break;
                }

                cell = headerIterator.getMetrics();
            }

            // Later sheets are checked over the whole rectangle, first row included, because they
            // are exported without a header row.
            if (this.options.checkAllRows && unresolvedColumns > 0)
            {
                sheetIndex = sourceSheet + 1;
                for (; sheetIndex < borders.length; sheetIndex++)
                {
                    headerIterator = new CellRangeIterator(this.workbook.getSheets().get(borders[sheetIndex]).getCells(),
                            this.firstRow,
                            (short) this.firstCol,
                            this.lastRow,
                            (short) this.lastCol,
                            true,
                            7);
                    while (headerIterator.hasValue())
                    {
                        cell = headerIterator.getMetrics();
                        if (this.columnTypes[cell.shortValue - this.firstCol + this.idOffset] == 5 || cell.isNumeric() && !LayoutContext.resolveFormat(cellStorage, headerIterator.createBrush(), cell).isNonNumeric())
                        {
                            // continue returns to hasValue, which advances to the next cell.
                            continue;
                        }

                        this.columnTypes[cell.shortValue - this.firstCol + this.idOffset] = 5;
                        unresolvedColumns--;
                        if (unresolvedColumns == 0)
                        {
                            break;
                        }
                    }

                    if (unresolvedColumns == 0)
                    {
                        break;
                    }
                }
            }
        }

        // The stream receives output only from here on.
        this.writer = new StreamTextWriter(stream, Encoding2.forUtf8());
        if (this.options.isCreateTable())
        {
            this.createTable();
        }

        String commonQuery = null;
        String commonParameters = null;
        // Builds the statement text that repeats for every row. keyColumn indexes columnNames,
        // including the id slot, so keyColumn 0 means the id column when one exists. Operation
        // types other than 0, 1 and 2 leave both parts null, and no statements are written.
        switch (this.options.operationType)
        {
            case 0:
                // E.g. with separator '\n' this gives INSERT INTO t (id,Name,Price), then VALUES
                // on its own line; appendInserts writes it once per sheet, just before the first
                // tuple.
                StringBuilder query = new StringBuilder(512);
                query.append("INSERT INTO ");
                query.append(this.tableName);
                query.append(" (");
                for (int i = 0; i < this.columnNames.length; i++)
                {
                    query.append(this.columnNames[i]);
                    if (i != this.columnNames.length - 1)
                    {
                        query.append(',');
                    }
                }

                query.append(")");
                query.append(this.options.separator);
                query.append("VALUES");
                query.append(this.options.separator);
                commonQuery = StringBuilderUtils.build(query);
                break;
            case 1:
                query = new StringBuilder(128);
                query.append("UPDATE");
                query.append(this.options.separator);
                query.append(this.tableName);
                query.append(this.options.separator);
                query.append("SET");
                query.append(this.options.separator);
                commonQuery = StringBuilderUtils.build(query);
                query.setLength(0);
                // appendUpdates strips the trailing comma and separator and adds the separator
                // back only when it is not a space, so this space keeps the values and WHERE
                // apart, e.g. UPDATE t SET a = 1 WHERE id = 7;.
                if (this.options.separator == ' ')
                {
                    query.append(' ');
                }

                query.append("WHERE");
                query.append(this.options.separator);
                query.append(this.columnNames[this.options.getKeyColumn()]);
                query.append(" = ");
                commonParameters = StringBuilderUtils.build(query);
                break;
            case 2:
                query = new StringBuilder(128);
                query.append("DELETE FROM");
                query.append(this.options.separator);
                query.append(this.tableName);
                query.append(this.options.separator);
                query.append("WHERE");
                query.append(this.options.separator);
                query.append(this.columnNames[this.options.getKeyColumn()]);
                query.append(" = ");
                commonQuery = StringBuilderUtils.build(query);
                break;
        }

        // Only the source sheet may skip its header row; later listed sheets are exported in full
        // from firstRow. Sheets listed before the source sheet hold nothing in the rectangle and
        // are skipped.
        switch (this.options.operationType)
        {
            case 0:
                this.appendInserts(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, containsColumnNames);
                sourceSheet++;
                if (sourceSheet < borders.length)
                {
                    for (; sourceSheet < borders.length; sourceSheet++)
                    {
                        this.appendInserts(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, false);
                    }
                }

                break;
            case 2:
                this.appendDeletes(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, containsColumnNames);
                sourceSheet++;
                if (sourceSheet < borders.length)
                {
                    for (; sourceSheet < borders.length; sourceSheet++)
                    {
                        this.appendDeletes(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, false);
                    }
                }

                break;
            case 1:
                this.appendUpdates(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, commonParameters, containsColumnNames);
                sourceSheet++;
                if (sourceSheet < borders.length)
                {
                    for (; sourceSheet < borders.length; sourceSheet++)
                    {
                        this.appendUpdates(this.workbook.getSheets().get(borders[sourceSheet]), commonQuery, commonParameters, false);
                    }
                }

                break;
        }

        this.writer.close();
    }

    /**
     * Writes one multi-row INSERT for the sheet: the shared prefix before the first tuple, tuples
     * separated by a comma (plus a line break when wrapped), and a closing semicolon, which is
     * written even when the sheet yields no row.
     */
    private void appendInserts(Worksheet2 entry, String command, boolean hasHeader) throws Exception
    {
        // This local builder hides the writer field; only this.writer reaches the output.
        StringBuilder writer = new StringBuilder(1024);
        TileCursor iterator = new TileCursor(entry,
                hasHeader ? this.firstRow + 1 : this.firstRow,
                this.firstCol,
                this.lastRow,
                this.lastCol);

        CellGrid cellStorage = entry.getCells();
        boolean firstRecord = true;
        while (true)
        {
            // Each call moves the cursor to the next row of the rectangle; null ends the sheet.
            Renderer rowCache = iterator.getSecondaryResource();
            if (rowCache == null)
            {
                break;
            }

            // The comma before a tuple goes straight to the output, ahead of the tuple text still
            // held in the builder.
            if (!firstRecord)
            {
                this.writer.append(',');
                if (this.options.isWrapped())
                {
                    this.writer.newLine();
                }
            }

            // Example with firstCol 0, lastCol 2, an id column, nextId 10 and columns 1 and 2
            // numeric: a row with x in column 0 and 3 in column 2 builds (10,'x',0, followed by
            // the formatted 3 and the closing parenthesis.
            writer.append('(');
            int nextColumnIndex = this.firstCol;
            CellValue cellMetrics;
            while (true)
            {
                cellMetrics = iterator.getTertiaryResource();
                if (cellMetrics == null)
                {
                    break;
                }

                // Empty-string cells are not written; their columns are padded like absent cells.
                if (cellMetrics.isEmptyString())
                {
                    continue;
                }

                if (nextColumnIndex == this.firstCol && this.idOffset != 0)
                {
                    writer.append(this.nextId++);
                    writer.append(',');
                }

                // Missing columns before this cell are padded first, e.g. nextColumnIndex 1 and a
                // cell in column 3 pad columns 1 and 2, and column 4 is expected next.
                if (nextColumnIndex < cellMetrics.shortValue)
                {
                    this.appendPadding(writer, nextColumnIndex, cellMetrics.shortValue);
                    nextColumnIndex = cellMetrics.shortValue + 1;
                }
                else
                {
                    nextColumnIndex++;
                }

                int typeIndex = cellMetrics.shortValue - this.firstCol + this.idOffset;
                // A number is written bare only in a numeric column; a text column, or a text cell
                // in a numeric column (possible when checkAllRows is off), gets the quoted display
                // string.
                if (this.columnTypes[typeIndex] == 4 && cellMetrics.isNumeric())
                {
                    writer.append(HexUtils.format(cellMetrics.toDouble()));
                }
                else
                {
                    appendQuoted(writer, LayoutContext.getDisplayString(cellStorage, rowCache, cellMetrics));
                }

                writer.append(',');
            }

            // A row without any non-empty cell still gets its generated id.
            if (nextColumnIndex == this.firstCol && this.idOffset != 0)
            {
                writer.append(this.nextId++);
                writer.append(',');
            }

            // Trailing columns without cells are padded up to lastCol.
            if (nextColumnIndex <= this.lastCol)
            {
                this.appendPadding(writer, nextColumnIndex, this.lastCol + 1);
            }

            // Drops the trailing comma
            writer.setLength(writer.length() - 1);
            // A separator other than a space also comes before the closing parenthesis, e.g. '\n'
            // gives (1,'a' followed by a line break and then ).
            if (this.options.separator != ' ')
            {
                writer.append(this.options.separator);
            }

            writer.append(")");
            // The prefix is written only before the first tuple, so a sheet without rows gets no
            // prefix.
            if (firstRecord)
            {
                this.writer.writeLine(command);
                firstRecord = false;
            }

            this.writer.write(StringBuilderUtils.build(writer));
            writer.setLength(0);
        }

        this.writer.write(';');
    }

    /**
     * Writes one empty value for each sheet column from firstEmptyColumn up to, but not including,
     * targetColumn: '' for text and 0 for numeric, each followed by a comma. Sheet columns are
     * shifted into type indices here.
     */
    private void appendPadding(StringBuilder query, int firstEmptyColumn, int targetColumn)
    {
        for (; firstEmptyColumn < targetColumn; firstEmptyColumn++)
        {
            if (this.columnTypes[firstEmptyColumn - this.firstCol + this.idOffset] != 4)
            {
                query.append("'',");
            }
            else
            {
                query.append("0,");
            }
        }
    }

    /**
     * Writes one UPDATE per row, one line each: SET assignments for every column except the key,
     * then messageFormat (the WHERE part) and the key value. The generated id is assigned in SET
     * only when the key is a sheet column; when the key is the id column, the next id becomes the
     * WHERE value instead.
     */
    private void appendUpdates(Worksheet2 entry, String command, String messageFormat, boolean hasHeader) throws Exception
    {
        Renderer writer = null;
        StringBuilder sql = new StringBuilder(1024);
        TileCursor cells = new TileCursor(entry,
                hasHeader ? this.firstRow + 1 : this.firstRow,
                this.firstCol,
                this.lastRow,
                this.lastCol);

        CellGrid cellStorage = entry.getCells();
        int columnIndex;
        while (true)
        {
            writer = cells.getSecondaryResource();
            if (writer == null)
            {
                break;
            }

            // Holds the row's key cell; it stays null when the key column has no non-empty cell in
            // this row.
            CellValue cell = null;
            columnIndex = this.firstCol;
            while (true)
            {
                CellValue cellMetrics = cells.getTertiaryResource();
                if (cellMetrics == null)
                {
                    break;
                }

                if (cellMetrics.isEmptyString())
                {
                    continue;
                }

                if (columnIndex == this.firstCol && this.idOffset != 0 && this.options.keyColumn != 0)
                {
                    sql.append(this.columnNames[0]);
                    sql.append(" = ");
                    sql.append(this.nextId++);
                    sql.append(',');
                    sql.append(this.options.separator);
                }

                if (columnIndex < cellMetrics.shortValue)
                {
                    this.appendAssignments(sql, columnIndex, cellMetrics.shortValue);
                    columnIndex = cellMetrics.shortValue + 1;
                }
                else
                {
                    columnIndex++;
                }

                int typeIndex = cellMetrics.shortValue - this.firstCol + this.idOffset;
                if (typeIndex == this.options.keyColumn)
                {
                    // The key column goes into the WHERE clause
                    cell = new CellValue(cellMetrics);
                }
                else
                {
                    sql.append(this.columnNames[typeIndex]);
                    sql.append(" = ");
                    if (this.columnTypes[typeIndex] == 4 && cellMetrics.isNumeric())
                    {
                        sql.append(HexUtils.format(cellMetrics.toDouble()));
                    }
                    else
                    {
                        appendQuoted(sql, LayoutContext.getDisplayString(cellStorage, writer, cellMetrics));
                    }

                    sql.append(",");
                    sql.append(this.options.separator);
                }
            }

            // A row without any non-empty cell still gets its generated id.
            if (columnIndex == this.firstCol && this.idOffset != 0 && this.options.keyColumn != 0)
            {
                sql.append(this.columnNames[0]);
                sql.append(" = ");
                sql.append(this.nextId++);
                sql.append(',');
                sql.append(this.options.separator);
            }

            if (columnIndex <= this.lastCol)
            {
                this.appendAssignments(sql, columnIndex, this.lastCol + 1);
            }

            // Drops the trailing comma and separator
            sql.setLength(sql.length() - 2);
            if (this.options.separator != ' ')
            {
                sql.append(this.options.separator);
            }

            sql.append(messageFormat);
            // A key column without a non-empty cell in the row is matched against '' or 0,
            // depending on its type.
            if (this.idOffset == 0 || this.options.keyColumn != 0)
            {
                if (cell == null)
                {
                    if (this.columnTypes[this.options.keyColumn] != 4)
                    {
                        sql.append("''");
                    }
                    else
                    {
                        sql.append("0");
                    }
                }
                else if (this.columnTypes[this.options.keyColumn] == 4 && cell.isNumeric())
                {
                    sql.append(HexUtils.format(cell.toDouble()));
                }
                else
                {
                    appendQuoted(sql, LayoutContext.getDisplayString(cellStorage, writer, cell));
                }
            }
            else
            {
                // The key is the generated id column, so the row is matched on the next id.
                sql.append(this.nextId++);
            }

            sql.append(";");
            this.writer.write(command);
            this.writer.writeLine(StringBuilderUtils.build(sql));
            sql.setLength(0);
            // Wrapping adds an empty line after each statement.
            if (this.options.isWrapped())
            {
                this.writer.newLine();
            }
        }
    }

    /**
     * Writes one DELETE per row, one line each, matched either on the generated id or on the key
     * column's value.
     */
    private void appendDeletes(Worksheet2 entry, String command, boolean hasHeader) throws Exception
    {
        StringBuilder buffer;
        CellGrid cellStorage;
        if (this.idOffset != 0 && this.options.keyColumn == 0)
        {
            // Rows are keyed by the generated id column
            TileCursor rows = new TileCursor(entry,
                    hasHeader ? this.firstRow + 1 : this.firstRow,
                    this.firstCol,
                    this.lastRow,
                    this.lastCol);

            // Each row the cursor returns takes the next id, e.g. startId 1 and three rows give
            // ids 1, 2 and 3.
            while (rows.getSecondaryResource() != null)
            {
                this.writer.write(command);
                this.writer.writeLine(this.nextId + ";");
                this.nextId++;
                if (this.options.isWrapped())
                {
                    this.writer.newLine();
                }
            }

            return;
        }

        buffer = new StringBuilder(128);
        // The sheet column of the key; keyColumn counts the id slot, so firstCol 2, an id column
        // and keyColumn 3 give column 4. The cursor then spans only that column.
        int col = this.firstCol + this.options.keyColumn - this.idOffset;
        TileCursor cells = new TileCursor(entry,
                hasHeader ? this.firstRow + 1 : this.firstRow,
                col,
                this.lastRow,
                col);

        cellStorage = entry.getCells();
        boolean isNumber = this.columnTypes[this.options.keyColumn] == 4;
        while (true)
        {
            Renderer cacheIndex = cells.getSecondaryResource();
            if (cacheIndex == null)
            {
                break;
            }

            // A row whose key cell is absent or empty produces no statement.
            CellValue cellMetrics = cells.getTertiaryResource();
            if (cellMetrics == null)
            {
                continue;
            }

            if (cellMetrics.isEmptyString())
            {
                continue;
            }

            if (isNumber && cellMetrics.isNumeric())
            {
                buffer.append(HexUtils.format(cellMetrics.toDouble()));
            }
            else
            {
                appendQuoted(buffer, LayoutContext.getDisplayString(cellStorage, cacheIndex, cellMetrics));
            }

            buffer.append(";");
            this.writer.write(command);
            this.writer.writeLine(StringBuilderUtils.build(buffer));
            buffer.setLength(0);
            if (this.options.isWrapped())
            {
                this.writer.newLine();
            }
        }
    }

    /**
     * Like appendPadding, but writes name = '' or name = 0, followed by the separator, for each
     * gap column and leaves out the key column. targetColumn is shifted into type indices, e.g.
     * firstCol 2, an id column and columns 3 to 5 (5 excluded) become indices 2 to 4 (4 excluded).
     * Callers always pass at least one column, so the first is written before the loop without a
     * bound check.
     */
    private void appendAssignments(StringBuilder query, int firstEmptyColumn, int targetColumn)
    {
        int typeIndex = firstEmptyColumn - this.firstCol + this.idOffset;
        targetColumn += typeIndex - firstEmptyColumn;
        if (typeIndex != this.options.keyColumn)
        {
            query.append(this.columnNames[typeIndex]);
            if (this.columnTypes[typeIndex] != 4)
            {
                query.append(" = '',");
            }
            else
            {
                query.append(" = 0,");
            }

            query.append(this.options.separator);
        }

        typeIndex++;
        if (typeIndex == targetColumn)
        {
            return;
        }

        for (; typeIndex < targetColumn; typeIndex++)
        {
            if (typeIndex != this.options.keyColumn)
            {
                query.append(this.columnNames[typeIndex]);
                if (this.columnTypes[typeIndex] != 4)
                {
                    query.append(" = '',");
                }
                else
                {
                    query.append(" = 0,");
                }

                query.append(this.options.separator);
            }
        }
    }

    /**
     * A null value comes out as 'null', because StringBuilder appends a null String as the text
     * null.
     */
    private static void appendQuoted(StringBuilder query, String value)
    {
        query.append('\'');
        // Single quotes are doubled so the value stays inside the literal
        query.append(value == null ? null : value.replace("'", "''"));
        query.append('\'');
    }

    /**
     * Writes CREATE TABLE, optionally IF NOT EXISTS, the name and an opening parenthesis, then one
     * name-and-type entry per column with commas between them and the table separator after each
     * unless it is a space; e.g. a space separator gives CREATE TABLE t(id int,Name followed by
     * the text type name and );. The id column is always int; other columns take the configured
     * number or text type name from columnTypes, so types must be settled before this runs.
     */
    private void createTable() throws Exception
    {
        this.writer.write("CREATE TABLE "
                + (this.options.isIfNotExists() ? "IF NOT EXISTS " : "")
                + this.tableName
                + "(");
        if (this.options.getTableSeparator() != ' ')
        {
            this.writer.write(this.options.getTableSeparator());
        }

        for (int i = 0; i < this.columnNames.length; i++)
        {
            StringBuilder columnDefinition = new StringBuilder();
            columnDefinition.append(this.columnNames[i]);
            columnDefinition.append(' ');
            if (this.idOffset == 0 || i != 0)
            {
                switch (this.columnTypes[i])
                {
                    case 4:
                        columnDefinition.append(this.options.getTypeNames().getNumberType());
                        break;
                    default:
                        columnDefinition.append(this.options.getTypeNames().getTextType());
                        break;
                }
            }
            else
            {
                columnDefinition.append("int");
            }

            if (i != this.columnNames.length - 1)
            {
                columnDefinition.append(',');
            }

            if (this.options.getTableSeparator() != ' ')
            {
                columnDefinition.append(this.options.getTableSeparator());
            }

            this.writer.write(StringBuilderUtils.build(columnDefinition));
        }

        this.writer.writeLine(");");
        if (this.options.isWrapped())
        {
            this.writer.newLine();
        }
    }

    /**
     * Space, quote, parentheses and brackets each become one underscore, except at the first and
     * last index or right after an underscore; other characters up to code 256 are kept, and any
     * higher code yields table_name. E.g. My Sheet (2) becomes My_Sheet_2.
     */
    private static String toTableName(String name)
    {
        StringBuilder result = new StringBuilder();
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            switch (chars[i])
            {
                case ' ':
                case '\'':
                case '(':
                case ')':
                case '[':
                case ']':
                    if (i > 0)
                    {
                        if (i != chars.length - 1 && (result.length() == 0 || result.charAt(result.length() - 1) != '_'))
                        {
                            result.append('_');
                        }
                    }

                    break;
                default:
                    if (chars[i] > 256)
                    {
                        return "table_name";
                    }

                    result.append(chars[i]);
                    break;
            }
        }

        return StringBuilderUtils.build(result);
    }

    /**
     * Cleans header text the same way, with # also replaced: separators and underscores are
     * dropped while nothing has been written yet or right after an underscore, a separator at the
     * last index is dropped, and any code above 256 gives Column_index. nameLengthMultiplier
     * counts the underscores written, e.g. Total # gives Total_, while __ or ( ) give
     * Column_index.
     */
    private static String toColumnName(String name, int index)
    {
        StringBuilder result = new StringBuilder();
        char[] chars = name.toCharArray();
        int nameLengthMultiplier = 0;
        for (int i = 0; i < chars.length; i++)
        {
            switch (chars[i])
            {
                case '\'':
                case '(':
                case ')':
                case ' ':
                case '[':
                case ']':
                case '#':
                    if (i != chars.length - 1 && result.length() > 0 && result.charAt(result.length() - 1) != '_')
                    {
                        result.append('_');
                        nameLengthMultiplier++;
                    }

                    break;
                case '_':
                    if (result.length() == 0 || result.charAt(result.length() - 1) == '_')
                    {
                        break;
                    }

                    result.append('_');
                    nameLengthMultiplier++;
                    break;
                default:
                    if (chars[i] > 256)
                    {
                        return "Column_" + index;
                    }

                    result.append(chars[i]);
                    break;
            }
        }

        // A name made only of underscores is replaced
        if (nameLengthMultiplier == result.length())
        {
            return "Column_" + index;
        }

        return result.length() == 0 ? "Column_" + index : StringBuilderUtils.build(result);
    }
}
