package com.belvovio.viewer.internal.shapes;

/**
 * Loads delimited text data into a cell grid.
 */
class CellTextLoader
{
    private final Workbook2 workbook;
    private final RenderContext2 context;
    private final HashSlotTable dataSource;
    private final CacheKey formulaBuilder;
    private final CsvOptions loadOptions;
    private final java.util.HashMap ignoredValues;
    private final CultureInfo2 numberFormatter;
    private final NumberFormatParser listLookup;
    private final BoolLookup boolLookup;
    private final ResourceProvider[] formatters;
    private final DefaultIndent resultValue;
    private final java.util.HashMap parsedCache;
    private final java.util.HashMap seenValues;
    private final boolean strictMode;
    private final boolean warnOversize;
    private ParseContext2 evaluator;

    private CellTextLoader(CellGrid grid, CsvOptions options)
    {
        context = grid.getContext();
        workbook = context.getWorkbook();
        FormatContext2 settings = workbook.getSettings();
        strictMode = settings.isStrictParsing();
        warnOversize = settings.isWarnOversize();
        dataSource = (HashSlotTable) context.textData;
        ignoredValues = dataSource.getKeyIndex().size() > 0 ? dataSource.getKeyIndex() : null;
        formulaBuilder = (CacheKey) context.getFormulaBuilder();
        loadOptions = options;
        formatters = loadOptions.getColumns();
        DefaultIndent indent = null;
        if (formatters != null)
        {
            indent = new DefaultIndent();
            if (!loadOptions.loadNumbers && !loadOptions.loadDates)
            {
                seenValues = null;
            }
            else
            {
                seenValues = new java.util.HashMap();
            }
        }
        else
        {
            seenValues = null;
        }

        java.util.HashMap map = null;
        CultureInfo2 culture = null;
        if (loadOptions.loadNumbers)
        {
            if (loadOptions.storage != null && loadOptions.storage.getId() != settings.getBaseCulture().getId())
                culture = new CultureInfo2(loadOptions.storage);
            else
                culture = settings.getDefaultCulture();
            listLookup = culture.getListParser();
            if (indent == null)
                indent = new DefaultIndent();
            if (loadOptions.trimSpaces)
                map = new java.util.HashMap();
        }
        else
            listLookup = null;
        if (loadOptions.loadDates)
        {
            if (!loadOptions.isListEnabled())
            {
                if (loadOptions.storage != null && loadOptions.storage.getId() != settings.getBaseCulture().getId())
                    culture = new CultureInfo2(loadOptions.storage);
                else
                    culture = settings.getDefaultCulture();
                if (indent == null)
                    indent = new DefaultIndent();
                if (loadOptions.trimSpaces)
                    map = new java.util.HashMap();
            }
            boolLookup = culture == null ? null : culture.getBoolLookup();
        }
        else
            boolLookup = null;
        numberFormatter = culture;
        resultValue = indent;
        parsedCache = map;

        if (loadOptions.ignoreEmpty && !com.belvovio.viewer.internal.cells.core.shapes.platform.system.StringHelper.isNullOrEmpty(workbook.getFileName()))
        {
            String s = com.belvovio.viewer.internal.cells.core.shapes.common.utils.FileNames.getNameWithoutExtension(workbook.getFileName());
            int i = s.indexOf('.');
            if (i != -1)
            {
                int j = 0;
                if (i < 32)
                    j = i;
                else
                    j = 31;

                s = s.substring(0, 0 + j);
            }
            String s1 = s.replace('[', '(').replace(']', ')');
            workbook.getSheets().getAt(0).setNameQuiet(s1);
        }
    }

    /**
     * Loads text data from <paramref name="textData"/> into <paramref
     * name="grid"/>.
     */
    static void load(com.belvovio.viewer.internal.cells.core.shapes.platform.system.io.CharReader
                     textData, CellGrid grid, int row, int column, CsvOptions loadOptions)
        throws Exception
    {
        CellTextLoader loader = new CellTextLoader(grid, loadOptions);
        loader.parseCells(grid, row, column, textData);
    }

    private NamedValueHolder findLookupValue(String s)
    {
        if (com.belvovio.viewer.internal.cells.core.shapes.platform.system.StringHelper.isNullOrEmpty(s))
            return null;
        if (com.belvovio.viewer.internal.cells.core.shapes.common.utils.TextMatcher.matches(s, "TRUE"))
        {
            resultValue.setType(0);
            resultValue.setValue(WorkbookConstants.TRUE_VALUE);
            resultValue.setFormat(null);
            return resultValue;
        }
        if (com.belvovio.viewer.internal.cells.core.shapes.common.utils.TextMatcher.matches(s, "FALSE"))
        {
            resultValue.setType(0);
            resultValue.setValue(WorkbookConstants.FALSE_VALUE);
            resultValue.setFormat(null);
            return resultValue;
        }
        if (ignoredValues != null && ignoredValues.containsKey(s) &&
            (seenValues == null || !seenValues.containsKey(s)))
            return null;
        if (loadOptions.isListEnabled() && listLookup.load(s) != null)
            return listLookup.getState();
        if (loadOptions.isBoolEnabled() && boolLookup.load(s) != null)
            return boolLookup.getValue();
        return null;
    }

    private void emitCell(ParseCellState state, StringBuilder
                          text)
    {
        CellGrid grid = state.grid;
        CellValue cell = state.cell;
        if (cell.type == 4)
            state.grid.getContext().textData.update((DrawState2) cell.value);
        else if (cell.type == 5)
            state.grid.sharedStrings.add(((ArrayValue) cell.value).reference);
        if (text.length() == 0)
        {
            cell.type = 0;
            cell.value = null;
            state.finish();
            return;
        }

        // A leading apostrophe stores the rest of the field as plain text.
        if (!loadOptions.keepLeadingApostrophe && text.charAt(0) == '\'')
        {
            if (warnOversize && text.length() - 1 > 32767)
            {
                CellValues.throwStringTooLong(CellNames.getCellName(
                    state.position.row, cell.shortValue));
            }
            CellStyle style = new CellStyle(context);
            if (!state.noFollowingCells)
            {
                int column = state.resolveColumn();
                if (column > -1)
                    style.applyFormat(formulaBuilder.getStyleAt(column), null);
            }
            style.setLocked(true);
            state.setCellText(formulaBuilder.addStyle(style), text.substring(1, 1 + (text.length() - 1)));
            return;
        }

        String s = com.belvovio.viewer.internal.cells.core.shapes.platform.system.StringBuilderUtils.toText(text);
        if (loadOptions.isParseFormulas() && s.startsWith("="))
        {
            if (evaluator == null)
            {
                evaluator = new ParseContext2(grid.sheet, 0,
                    false);
                evaluator.init();
                evaluator.trimLines = false;
            }
            evaluator.rowIndex = state.position.row;
            evaluator.columnIndex = cell.shortValue;
            byte[] bytes = evaluator.parse(s);
            if (bytes != null)
            {
                ArrayValue arrayValue = new ArrayValue(evaluator.rowIndex, evaluator.columnIndex);
                arrayValue.tokens = bytes;
                arrayValue.setFlags(evaluator.formulaFlags);
                state.setFormula(arrayValue);
            }
            else
                state.setText(s);
            return;
        }

        NamedValueHolder lookupValue = null;
        boolean cacheable = loadOptions.trimSpaces;
        if (formatters != null)
        {
            ResourceProvider
                rowConverter = formatters[cell.shortValue < formatters.length ? cell.shortValue : formatters.length - 1];
            if (rowConverter != null)
            {
                Object value = rowConverter.load(s);
                if (value != null)
                {
                    resultValue.setType(6);
                    resultValue.setValue(value);
                    resultValue.setFormat(rowConverter.getFormat());
                    lookupValue = resultValue;
                    cacheable = false;
                    if (seenValues != null && !seenValues.containsKey(value) &&
                        value instanceof String)
                    {
                        seenValues.put(value, "");
                    }
                }
            }
        }
        if (lookupValue == null)
        {
            if (!loadOptions.loadNumbers && !loadOptions.loadDates)
            {
                emitText(state, s);
                return;
            }

            boolean flag2 = false;
            if (s.length() > 30)
            {
                int i = s.indexOf('.');
                if (i < 0 && '.' !=
                    numberFormatter.getDecimalFormat().getSeparatorChar())
                    i = s.indexOf(numberFormatter.getDecimalFormat().getSeparatorChar());
                if (i > 30)
                    i = -1;
                else if (i > -1)
                {
                    for (i++; i < s.length(); i++)
                    {
                        char c = s.charAt(i);
                        if (c < '0' || c > '9')
                        {
                            i = -1;
                            break;
                        }
                    }
                }
                flag2 = i > -1;
                if (!flag2)
                {
                    emitText(state, s);
                    return;
                }
            }
            CellValue copy = null;
            if (loadOptions.trimSpaces)
                copy = (CellValue) parsedCache.get(s);
            if (copy != null)
            {
                if (!state.noFollowingCells && copy.type == 0)
                {
                    int column = state.resolveColumn();
                    Object[] values = (Object[]) copy.value;
                    cell.copyFields((CellValue) values[0], 6);
                    if (column > -1)
                        cell.refIndex = formulaBuilder.register(copy.refIndex, (String) values[1], column);
                    else if (cell.refIndex < 0)
                    {
                        cell.refIndex = formulaBuilder.register(copy.refIndex, (String) values[1], -1);
                        ((CellValue) values[0]).refIndex = cell.refIndex;
                    }
                }
                else
                    cell.copyFields(copy, 6);
                if (cell.type == 4)
                    state.setText((String) cell.value);
                else
                    state.finish();
                return;
            }

            lookupValue = findLookupValue(s);
            if (lookupValue == null)
            {
                emitText(state, s);
                return;
            }
        }
        String format = lookupValue.getFormat();
        int formatId = -1;
        switch (lookupValue.getKind())
        {
            case 0:
                cell.type = 2;
                cell.value = lookupValue.getValue();
                break;
            case 1:
                CalendarDate date = (CalendarDate) lookupValue.getValue();
                if (!((DateFormatState) lookupValue).isDate1904(strictMode))
                {
                    cell.type = 4;
                    cell.value = s;
                    format = null;
                    break;
                }

                if (loadOptions.formatMode == 1)
                    formatId = lookupValue.getIndex();
                else if (loadOptions.formatMode == 0)
                    format = null;
                PackedNumber.packDouble(DateConverter.toOADate(date, strictMode), cell);
                break;
            case 4:
                if (lookupValue instanceof FormatCode)
                    PackedNumber.packDouble(((FormatCode) lookupValue).getNumber(), cell);
                else
                    PackedNumber.packDouble(((Double) lookupValue.getValue()).doubleValue(), cell);
                if (format != null)
                    if (loadOptions.formatMode == 1) formatId = lookupValue.getIndex();
                    else if (loadOptions.formatMode == 0) format = null;
                break;
            default:
                if (!cell.assign(lookupValue.getValue(), true))
                {
                    if (cell.type == 1)
                    {
                        double oaDate = DateConverter.toOADate((CalendarDate) cell.value, strictMode);
                        if (oaDate < 0.0)
                        {
                            cell.type = 4;
                            cell.value = s;
                            format = null;
                            break;
                        }
                        if (loadOptions.formatMode == 1)
                            formatId = lookupValue.getIndex();
                        else if (loadOptions.formatMode == 0)
                            format = null;
                        PackedNumber.packDouble(oaDate, cell);
                    }
                    else
                    {
                        cell.type = 4;
                        String value = com.belvovio.viewer.internal.cells.core.shapes.platform.system.StringBuilderUtils.valueToString(cell.value);
                        if (warnOversize && value.length() > 32767)
                        {
                            CellValues.throwStringTooLong(CellNames.getCellName(
                                state.position.row, cell.shortValue));
                        }
                        cell.value = value;
                    }
                }
                break;
        }
        if (formatId > -1 || format != null)
        {
            if (state.noFollowingCells)
            {
                cell.refIndex = formulaBuilder.register(formatId, format, -1);
                if (cacheable)
                    parsedCache.put(s, new CellValue(cell));
            }
            else
            {
                int column = state.resolveColumn();
                int i = -1;
                if (column < 0)
                {
                    i = formulaBuilder.register(formatId, format, -1);
                    cell.refIndex = i;
                }
                else
                    cell.refIndex = formulaBuilder.register(formatId, format, column);
                if (cacheable)
                {
                    CellValue entry = new CellValue();
                    entry.refIndex = formatId;
                    entry.type = 0;
                    CellValue copy = new CellValue(cell);
                    copy.refIndex = i;
                    Object[] value1 = new Object[]{copy, format};
                    entry.value = value1;
                    parsedCache.put(s, entry);
                }
            }
        }
        else if (cacheable)
            parsedCache.put(s, new CellValue(cell));
        if (cell.type == 4)
            state.setText((String) cell.value);
        else
            state.finish();
    }

    private void emitText(ParseCellState state, String text)
    {
        if (warnOversize && text.length() > 32767)
        {
            CellValues.throwStringTooLong(CellNames.getCellName(state.position.row,
                state.cell.shortValue));
        }
        ErrorCodes fromString = ErrorCodes.parseString(text);
        if (fromString != null)
        {
            state.cell.type = 3;
            state.cell.value = com.belvovio.viewer.internal.cells.core.shapes.common.utils.ValueEncoder.encode(fromString.getCode());
            state.finish();
        }
        else
            state.setText(text);
    }

    private static boolean hasNoFollowingCells(CellGrid grid, int row, int column)
    {
        for (ColumnInfo columnInfo : (Iterable<ColumnInfo>) grid.getColumnInfos())
        {
            if (columnInfo.getIndex() >= column && columnInfo.hasStyle() &&
                columnInfo.getStyleIndex() != 15)
                return false;
        }

        RasterBase rasterBase = grid.getRaster();
        if (rasterBase.getRowCount() < 1)
            return true;
        IndexCursor rowCursor = rasterBase.findRows(row, -1, false);
        if (rowCursor != null)
        {
            nextRow:
            while (true)
            {
                int rowIndex = rowCursor.next();
                if (rowIndex < 0)
                    return true;
                Renderer row1 = rasterBase.getRow(rowIndex);
                if (Row.indexOf(row1) > -1)
                    return false;
                IndexCursor cellCursor = row1.findCells(column, -1, false);
                if (cellCursor != null)
                {
                    int slot;
                    do
                    {
                        int cellIndex = cellCursor.next();
                        if (cellIndex < 0)
                            continue nextRow;
                        slot = row1.getSlot(cellIndex);
                    } while (slot == -1 || slot == 15);
                    return false;
                }
            }
        }
        return true;
    }

    private String readValue(com.belvovio.viewer.internal.cells.core.shapes.platform.system.io.CharReader textData)
        throws Exception
    {
        String s = textData.readLine();
        if (loadOptions.checkNullChars() && loadOptions.removeNullChars)
        {
            if (s != null && s.length() > 0)
            {
                if (s.length() == 1 && s.charAt(0) == 0)
                    return readValue(textData);
                // A line whose every other character is '\0' is read as wide text:
                // the null characters and the trailing part of the line break are dropped.
                char[] chars = s.toCharArray();
                for (int i = chars[0] == 0 ? 0 : 1; i <
                    chars.length; i += 2)
                {
                    if (chars[i] != 0)
                        return s;
                }

                if (textData.peek() == 0)
                {
                    textData.read();
                    if (textData.peek() == 10)
                    {
                        textData.read();
                        if (textData.peek() == 0)
                            textData.read();
                    }
                }
                return com.belvovio.viewer.internal.cells.core.shapes.platform.system.StringHelper.replace(s, "\u0000",
                    "");
            }
            return s;
        }
        else
            return s;
    }

    private void parseCells(CellGrid grid, int row, int column, com.belvovio.viewer.internal.cells.core.shapes.platform.system.io.CharReader textData)
        throws Exception
    {
        ParseCellState state = new ParseCellState(grid, loadOptions, 0);
        state.bindSheet(grid.sheet);
        textData.getStream().seek(0L, 0);
        FrameWalker.reset(grid.getContext().getWorkbook());
        CellStateChain stateChain = null;
        char separator = loadOptions.getSeparatorChar();
        int length = 0;
        char[] chars = null;
        if (loadOptions.hasSingleCharSeparator())
        {
            length = 0;
            chars = null;
        }
        else
        {
            length = 1;
            chars = loadOptions.getSeparator().toCharArray();
        }
        int maxRows = grid.sheet.getWorkbookSettings().getMaxRows();
        int maxColumns = grid.sheet.getWorkbookSettings().getMaxColumns();
        int rowIndex = row - 1;
        StringBuilder text = new StringBuilder();
        int i = 0;
        int hasContent = 0;
        int startColumn = column;
        int j = startColumn - 1;
        while (true)
        {
            if (textData.peek() == -1)
            {
                break;
            }
            String fileName = readValue(textData);
            if (fileName == null)
                continue;
            if (i != 0)
            {
                if (!state.skipOutput)
                    text.append('\n');
            }
            else
            {
                if (++rowIndex > maxRows)
                {
                    if (!loadOptions.spillToNextSheet)
                        break;
                    if (stateChain == null)
                        stateChain = new CellStateChain(state, loadOptions, maxColumns);
                    state = stateChain.newRow();
                    rowIndex = 0;
                    column = 0;
                }
                else if (stateChain != null)
                    state = stateChain.restart();
                if (!state.suppressRowStart)
                    state.startRow(rowIndex);
                j = column - 1;
            }
            for (int k = 0; k < fileName.length(); k++)
            {
                if (loadOptions.quotesEnabled && fileName.charAt(k) == loadOptions.quoteChar)
                {
                    if (i != 0)
                    {
                        k++;
                        if (k == fileName.length())
                        {
                            i = 0;
                            break;
                        }
                        if (loadOptions.quoteChar == '"' && fileName.charAt(k) == loadOptions.quoteChar)
                        {
                            if (!state.skipOutput)
                                text.append(loadOptions.quoteChar);
                        }
                        else
                        {
                            k--;
                            i = 0;
                        }
                    }
                    else
                    {
                        if (hasContent != 0)
                        {
                            if (!state.skipOutput)
                                text.append(fileName.charAt(k));
                            continue;
                        }
                        i = 1;
                        hasContent = 1;
                    }
                }
                else if (i != 0)
                {
                    if (!state.skipOutput)
                        text.append(fileName.charAt(k));
                }
                else if (fileName.charAt(k) != separator)
                {
                    hasContent = 1;
                    if (!state.skipOutput)
                        text.append(fileName.charAt(k));
                }
                else
                {
                    if (hasContent == 0 && k == 0)
                        hasContent = 1;
                    if (length != 0)
                    {
                        if (k + chars.length <= fileName.length())
                        {
                            int matched = 1;
                            for (int i1 = 1; i1 <
                                chars.length; i1++)
                            {
                                if (fileName.charAt(k + i1) != chars[i1])
                                {
                                    matched = 0;
                                    break;
                                }
                            }
                            if (matched == 0)
                            {
                                hasContent = 1;
                                if (!state.skipOutput)
                                    text.append(fileName.charAt(k));
                                continue;
                            }
                            k += chars.length - 1;
                        }
                        else if (!state.skipOutput)
                            text.append(fileName, k, k + (fileName.length() - k));
                    }
                    if (hasContent != 0 || !loadOptions.mergeSeparators)
                    {
                        if (++j > maxColumns)
                        {
                            if (!loadOptions.spillToNextSheet)
                            {
                                text.setLength(0);
                                hasContent = 0;
                                break;
                            }
                            if (stateChain == null)
                                stateChain = new CellStateChain(state, loadOptions, maxColumns);
                            state = stateChain.nextState();
                            state.startRow(rowIndex);
                            j = 0;
                        }
                        if (!state.skipOutput && state.canWrite(j))
                            emitCell(state, text);
                        text.setLength(0);
                        hasContent = 0;
                    }
                }
            }
            if (i != 0 || hasContent == 0)
                continue;
            if (++j > maxColumns)
            {
                if (!loadOptions.spillToNextSheet)
                {
                    text.setLength(0);
                    hasContent = 0;
                    continue;
                }
                if (stateChain == null)
                    stateChain = new CellStateChain(state, loadOptions, maxColumns);
                state = stateChain.nextState();
                state.startRow(rowIndex);
                j = 0;
            }
            if (!state.skipOutput && state.canWrite(j))
                emitCell(state, text);
            text.setLength(0);
            hasContent = 0;
        }
        if (hasContent != 0)
        {
            if (++j > maxColumns)
            {
                if (loadOptions.spillToNextSheet)
                {
                    if (stateChain == null)
                        stateChain = new CellStateChain(state, loadOptions, maxColumns);
                    state = stateChain.nextState();
                    state.startRow(rowIndex);
                    j = 0;
                }
                else
                    hasContent = 0;
            }
            if (hasContent != 0 && !state.skipOutput && state.canWrite(j))
                emitCell(state, text);
        }
        if (stateChain != null)
            stateChain.finish();
        else
        {
            state.endRow();
            state.flushRow();
            state.endSheet();
        }
    }

    private class ParseCellState extends CellLoaderBase
    {
        final boolean noFollowingCells;
        final int depth;

        ParseCellState(CellGrid grid, CsvOptions options, int
                       depth)
        {
            super(grid.getContext(), options, true, true);
            this.depth = depth;
            options.getLimits().attachSheet(grid.sheet);
            noFollowingCells = hasNoFollowingCells(grid, 0, 0);
            applyFlags(grid, options.getLimits().getFlags());
        }

        @Override
        void applyFlags(CellGrid grid, int flags)
        {
            super.applyFlags(grid, flags);
            if (((flags & 0x400003f)) == 0)
                suppressRowStart = true;
        }

        int resolveColumn()
        {
            if (!noFollowingCells && cell.refIndex <= -1)
            {
                if (position.hasRange() && position.rangeStart > -1)
                    return position.rangeStart;
                return grid.columnWidthOf(cell.shortValue);
            }
            return cell.refIndex;
        }

        @Override
        protected void writeRaw(byte[] data, int offset, int length)
        {
            throw new FormatException2(20, "RangeFormula");
        }

        @Override
        protected void mergeRange(Renderer target, Renderer source)
        {
            if (noFollowingCells || source.size() < 1)
            {
                source.combineWith(target, 2);
                return;
            }
            if (target.size() == 1)
            {
                int index2 = target.seek(-1, false);
                CellValue termAt = target.getTermAt(index2, defaultStyle, 7);
                int insertAt = source.indexOfValue(termAt.shortValue);
                if (insertAt < 0)
                    insertAt = -insertAt - 1;
                else
                    source.setTerm(insertAt, 1);
                source.putTerm(insertAt, termAt);
            }
            else
            {
                int index1 = target.seek(-1, false);
                int index2 = target.seek(-1, true);
                int insertAt = source.indexOfValue(target.getTerm(index1));
                if (insertAt < 0)
                    insertAt = -insertAt - 1;
                int rangeEnd = source.findRange(target.getTerm(index2), insertAt);
                if (rangeEnd < 0)
                    rangeEnd = -rangeEnd - 2;
                if (rangeEnd >= insertAt)
                    CellValues.computeUsedRange(grid, source, insertAt, rangeEnd);
                source.addRange(insertAt, target, index1, target.size(), 2);
            }
        }
    }

    private class CellStateChain
    {
        private final CsvOptions options;
        private final int window;
        private int currentIndex;
        private ParseCellState[] states;
        private int size;

        CellStateChain(ParseCellState seed, CsvOptions options, int
                       depth)
        {
            window = depth + 1;
            this.options = options;
            states = new ParseCellState[4];
            states[0] = seed;
            size = 1;
            currentIndex = 0;
        }

        ParseCellState nextState()
        {
            ParseCellState current = states[currentIndex];
            current.endRow();
            currentIndex++;
            if (currentIndex < size)
                return states[currentIndex];
            size++;
            if (size == states.length)
            {
                ParseCellState[] arr = new ParseCellState[size << 1];
                System.arraycopy(states, 0, arr, 0, size);
                states = arr;
            }

            Worksheet2 keyword = current.grid.sheet;
            RenderContext2 valuesAtLeader = keyword.context;
            Worksheet2 sheetAt;
            if (keyword.getIndex() == valuesAtLeader.getCount() - 1)
                sheetAt = valuesAtLeader.getAt(valuesAtLeader.addSheet());
            else
                sheetAt = valuesAtLeader.getAt(keyword.getIndex() + 1);
            ParseCellState state = new ParseCellState(sheetAt.getCells(), options, current.depth + window);
            state.bindSheet(sheetAt);
            states[currentIndex] = state;
            return state;
        }

        ParseCellState restart()
        {
            states[currentIndex].endRow();
            currentIndex = 0;
            ParseCellState current = states[0];
            current.bindSheet(current.grid.sheet);
            return current;
        }

        ParseCellState newRow()
        {
            states[currentIndex].endRow();
            int i = size - 1;
            do
            {
                states[i].flushRow();
                i--;
            } while (i > -1);
            Worksheet2 workSheet1 = states[size - 1].grid.sheet;
            RenderContext2 valuesAtLeader = workSheet1.context;
            Worksheet2 workSheet2;
            if (workSheet1.getIndex() == valuesAtLeader.getCount() - 1)
                workSheet2 = valuesAtLeader.getAt(valuesAtLeader.addSheet());
            else
                workSheet2 = valuesAtLeader.getAt(workSheet1.getIndex() + 1);
            ParseCellState state = new ParseCellState(workSheet2.getCells(), options, 0);
            state.bindSheet(workSheet2);
            states[0] = state;
            size = 1;
            currentIndex = 0;
            return state;
        }

        void finish()
        {
            states[currentIndex].endRow();
            int i = size - 1;
            do
            {
                states[i].flushRow();
                i--;
            } while (i > -1);
            states[0].endSheet();
        }
    }
}
