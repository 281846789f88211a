/*
 * Reads one worksheet from a stream of binary records into a Worksheet2 and its cell store.
 * readRecordStream reads an opcode with readVarInt, hands each known opcode to a reader method,
 * and skips any other record by its large-varint length. Most readers are nested loops of that
 * same shape that run until their own end opcode, so the stream is always left just after the end
 * marker of the structure just read. Cell data goes through readCellRecords, which tracks the
 * current row and column and passes values, formulas, shared and array formulas and data tables to
 * the KeyedRecordCache base class. All readers share the stream, sheet and scratch buffer fields,
 * so readRecordStream must run first, and each reader takes its values from buffer before the next
 * block is read.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.model.io.binary.BinaryUtils;
import com.belvovio.viewer.internal.cells.core.model.system.util.ByteConverter2;
import com.belvovio.viewer.internal.cells.core.model.system.util.Guid;
import com.belvovio.viewer.internal.cells.core.model.system.util.StringUtils;
import com.belvovio.viewer.internal.cells.core.model.system.util.collections.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Extends KeyedRecordCache, which keys cached cell records by a long built from row and column.
 * The getKey, parseKey and writeKey overrides near the end of the class define that key and where
 * it sits in a stored record. The storeString and storeValue overrides let pending data tables
 * claim cell values before the base class stores them.
 */
class WorksheetRecordReader extends KeyedRecordCache
{
    /**
     * Workbook being loaded. It is used for dxf lookups in conditional formatting, for the
     * sheet-scoped filter name, and for the padding and digit width in column width conversions.
     */
    private final Workbook2 workbook;
    /**
     * Load state shared with the workbook reader; the constructor takes the workbook, the format
     * table and the optional trace from it.
     */
    private final LoadContext context;
    /**
     * Supplies resolveStyle for every style index read from a cell or column record. Its loadFlags
     * decide which cell values are read and how the cell store is attached. Its optional
     * stylePolicy is consulted when an array formula follows a calc-index record.
     */
    private final KeyProvider formatTable;

    /**
     * Sheet being filled. readRecordStream sets it from the object node before any other reader
     * runs, and every private reader writes into it.
     */
    private Worksheet2 sheet;
    /**
     * Record stream for the current sheet. Every reader, including the cell loop, advances this
     * same reader, so a nested reader must consume exactly up to and including its end marker.
     */
    private BinaryReader stream;
    /**
     * Per-sheet load node. It receives the relationship ids, embedded objects and printer settings
     * ids read here, and supplies the relationship map and loader used to resolve targets and
     * formula context.
     */
    private ObjectNode sheetContext;
    /**
     * Last opcode read by whichever loop is running. Nested readers overwrite it, so a caller must
     * not rely on its value after calling one of them.
     */
    private int opcode;
    /**
     * Scratch block shared by all readers. Each readBlock or readBytes call replaces it, so a
     * method must read every field it needs before calling another reader. readValidationFlags
     * reads it directly and depends on its caller not having read a newer block.
     */
    private byte[] buffer;
    /**
     * Scratch length for the generic skip of an unknown record: the large varint after the opcode
     * gives the byte count to pass over.
     */
    private int skipLength;
    /**
     * Set by readSheetProperties and read by readPageSetup. It only changes how the page setup
     * zoom is stored if the sheet properties record comes before the page setup record in the
     * stream.
     */
    private boolean fitToPage;

    /**
     * Number of data tables whose cells have not been matched yet.
     */
    private int pendingFormulaCount = 0;

    /**
     * Passes the workbook's sheet collection and the format table's default rules to the cache
     * base class, then keeps the shortcuts used by the readers.
     */
    WorksheetRecordReader(LoadContext context)
    {
        super(context.workbook.getSheets(), context.formatTable.defaultRules);
        this.context = context;
        this.workbook = context.workbook;
        this.formatTable = context.formatTable;
    }

    void readRecordStream(ObjectNode objectNode, BinaryReader reader) throws Exception
    {
        // When a trace is attached, it is pointed at this stream so it can follow the same
        // position as the readers.
        if (context.trace != null)
        {
            context.trace.reader = reader;
        }
        // Per-sheet state is reset here on each call, so one instance can read several sheets one
        // after another as long as the calls do not overlap.
        sheetContext = objectNode;
        sheet = sheetContext.sheet;
        pageLayout = sheet.getCells();
        stream = reader;
        // Stays true until the first cell-data record (opcode 145) sets up the cell store. The
        // tiled path with a tile region sets it back to true, which keeps opcode 130 from calling
        // finishSheet.
        boolean cellsPending = true;

        // The loop ends only through a return: at opcode 130, when readCellRecords reports a
        // truncated record, or when readConditionalFormatting meets opcode 0. A stream without any
        // of these will keep reading until the reader itself fails.
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                // Column records may come before or after other sheet-level records; each one is
                // applied at once to the sheet's column collection.
                case 60:
                    readColumnRecord();
                    continue;
                // finishSheet runs only when loading is not suppressed and the cell store was set
                // up by opcode 145 without being marked pending again. A sheet with no cell-data
                // record, or one loaded through the tiled path with a tile region, returns without
                // it.
                case 130:
                    if (!suppressed && !cellsPending)
                    {
                        finishSheet();
                    }
                    stream.skip(1);
                    return;
                case 133:
                    readSheetViews();
                    continue;
                // The first cell-data record chooses how the cell store is laid out. The tiled
                // path initializes it with the arguments 128, 128 and 16 only when the sheet has a
                // tile region. The non-tiled path always uses 4096, 4096 and 64. Later opcode 145
                // records skip this set-up.
                case 145:
                    if (cellsPending)
                    {
                        cellsPending = false;
                        if (tiled)
                        {
                            // A tiled load without a tile region for this sheet never initializes
                            // or attaches the cell store. cellsPending stays false, but the cell
                            // records are still read below unless loading is suppressed.
                            if (hasTileRegion(sheet))
                            {
                                pageLayout.initialize(128, 128, 16);
                                cellsPending = true;
                                attachCells(pageLayout, formatTable.loadFlags);
                            }
                        }
                        else
                        {
                            pageLayout.initialize(4096, 4096, 64);
                            attachCells(pageLayout, formatTable.loadFlags);
                        }
                    }
                    // The byte after the opcode is consumed before the cell loop starts, so
                    // readCellRecords begins at the first record inside the cell data.
                    stream.skip(1);
                    if (!suppressed)
                    {
                        // readCellRecords returns true at its end marker (146) and false on a
                        // truncated record. flushRow runs in both cases so the last row is written
                        // before either continuing or returning.
                        boolean hasMore = readCellRecords();
                        flushRow();
                        if (!hasMore)
                        {
                            return;
                        }
                    }
                    continue;
                case 147:
                    readSheetProperties();
                    continue;
                case 161:
                    readFilterDatabaseRecord();
                    continue;
                case 177:
                    readMergedCells();
                    continue;
                case 392:
                    // The same page break readers serve the sheet here and custom views inside
                    // readCustomViews; only the target collection differs.
                    readHorizontalPageBreaks(sheet.getHorizontalPageBreaks());
                    continue;
                case 394:
                    readVerticalPageBreaks(sheet.getVerticalPageBreaks());
                    continue;
                case 422:
                    readCustomViews();
                    continue;
                // readConditionalFormatting returns true only when it reads opcode 0 inside the
                // block, which also ends the sheet.
                case 461:
                    if (readConditionalFormatting())
                    {
                        return;
                    }
                    continue;
                case 476:
                    // Records 476 to 479 fill the sheet's own page settings. readCustomViews
                    // routes the same opcodes to a view's settings instead.
                    readPageMargins(sheet.getPageSettings());
                    continue;
                case 477:
                    readPrintOptions(sheet.getPageSettings());
                    continue;
                case 478:
                    // A null view makes readPageSetup store the printer settings relationship id
                    // on the sheet context rather than on a custom view.
                    readPageSetup(sheet.getPageSettings(), null);
                    continue;
                case 479:
                    readHeaderFooter(sheet.getPageSettings());
                    continue;
                case 485:
                    readDefaultFormat();
                    continue;
                case 494:
                    readHyperlinkRecord();
                    continue;
                case 500:
                    readScenarios();
                    continue;
                case 535:
                    readSheetProtection();
                    continue;
                case 536:
                    readRangeProtection();
                    continue;
                // Records 550, 551, 552 and 562 each carry only a relationship id string at offset
                // 0. The id is kept on the sheet context to be resolved later; a later record of
                // the same opcode replaces it.
                case 550:
                    buffer = stream.readBlock();
                    sheetContext.drawingRelId = RecordDataReader.readString(buffer, 0);
                    continue;
                case 551:
                    buffer = stream.readBlock();
                    sheetContext.legacyDrawingRelId = RecordDataReader.readString(buffer, 0);
                    continue;
                case 552:
                    buffer = stream.readBlock();
                    sheetContext.legacyDrawingHeaderFooterRelId = RecordDataReader.readString(buffer, 0);
                    continue;
                case 562:
                    buffer = stream.readBlock();
                    sheetContext.backgroundPictureRelId = RecordDataReader.readString(buffer, 0);
                    continue;
                case 573:
                    readValidations();
                    continue;
                case 639:
                    readOleObject();
                    continue;
                case 644:
                    readControl();
                    continue;
                case 678:
                    readSheetProtectionIso();
                    continue;
                case 680:
                    readRangeProtectionIso();
                    continue;
                case 1041:
                    readSparklineGroup();
                    continue;
                case 1054:
                    readValidations14();
                    continue;
                case 1135:
                    readConditionalFormatting14();
                    continue;
                // Every record that is not handled here has a large-varint byte count after the
                // opcode, so skipping that many bytes lands on the next opcode.
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads one sparkline group header, then its sparkline records until opcode 1059. The group is
     * added to the sheet before any field is read, so it stays in the collection even if a later
     * read fails. The header is a BinaryRecord3 prefix, a flags short, eight 8-byte colors, two
     * 8-byte axis values, an 8-byte line weight and a type byte.
     */
    private void readSparklineGroup() throws Exception
    {
        buffer = stream.readBlock();
        SparklineGroup group = new SparklineGroup(sheet.getSparklineGroups());
        sheet.getSparklineGroups().add(group);
        // Defaults applied before parsing. The type byte at the end overrides the type only for
        // values 0 to 2, so any other value keeps type 0.
        group.setType(0);
        group.setMarkerKind(1);
        BinaryRecord3 binaryRecord = new BinaryRecord3();
        // parse returns the offset just after the formulas and areas of the prefix; every later
        // field is read relative to it.
        int pos = binaryRecord.parse(buffer, 0);
        group.flags = ByteConverter2.readShort(buffer, pos);
        pos += 2;
        // Bit 1 of the flags marks that the first parsed formula is the group's data range.
        // Without that bit, or without any parsed formula, dataRange is left unset.
        if ((group.flags & 1) != 0 && binaryRecord.formulas != null && binaryRecord.formulas.length > 0)
        {
            group.dataRange = binaryRecord.formulas[0];
        }

        // Each of the eight colors takes exactly 8 bytes, and pos moves on whether or not the
        // color is empty. An empty color leaves the matching format unset instead of storing an
        // automatic color.
        boolean[] isEmpty = {false};
        CellColor color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setLineFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        // A fresh one-element array is used for each color, so no result from the previous color
        // carries over into this check.
        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setShadowFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setMarkerFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setLabelFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setErrorFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setTrendFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setHighFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        isEmpty = new boolean[]{false};
        color = BinaryValueReader.readColor(buffer, pos, isEmpty);
        pos += 8;
        if (!isEmpty[0])
        {
            group.setLowFormat(new ColorHolder(sheetContext.loader.workbook, color));
        }

        // The two axis values are only stored when the group's axis type is 2. Their 8 bytes are
        // skipped either way, so the line weight is always read at the fixed position after them.
        if (group.getMinAxisType() == 2)
        {
            group.customMin = ByteConverter2.readDouble(buffer, pos);
        }
        pos += 8;
        if (group.getMaxAxisType() == 2)
        {
            group.customMax = ByteConverter2.readDouble(buffer, pos);
        }
        pos += 8;
        // After the eight colors and three doubles, pos is 64 + 24 = 88 bytes past the prefix end,
        // and the type byte is read there.
        group.setLineWeight(ByteConverter2.readDouble(buffer, pos));
        pos += 8;

        switch (buffer[pos])
        {
            case 0:
                group.setType(0);
                break;
            case 1:
                group.setType(1);
                break;
            case 2:
                group.setType(2);
                break;
            default:
                break;
        }

        // Sparkline records follow the group header directly in the stream. The loop ends at
        // opcode 1059, whose body is skipped by its length before returning.
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 1043:
                {
                    buffer = stream.readBlock();
                    // Each sparkline is added to the group before its record is parsed. Its cell
                    // comes from the start corner of the first parsed area, so a record with no
                    // area would fail at get(0).
                    Sparkline sparkline = new Sparkline(group.getSparklines());
                    group.getSparklines().add(sparkline);
                    BinaryRecord3 sparklineRecord = new BinaryRecord3();
                    sparklineRecord.parse(buffer, 0);
                    CellArea range = sparklineRecord.getAreas().get(0);
                    sparkline.setRow(range.startRow);
                    sparkline.setColumn(range.startColumn);
                    // Only the first parsed formula is kept as the sparkline's source; a record
                    // without formulas leaves the formula unset.
                    if (sparklineRecord.formulas != null)
                    {
                        sparkline.formula = sparklineRecord.formulas[0];
                    }
                    continue;
                }
                // The end record is skipped by length like an unknown record rather than by a
                // single byte.
                case 1059:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads the sheet's scenario collection header and then its scenarios until opcode 501. Opcode
     * 502 starts a scenario, 504 adds an input cell to the current one, and 503 closes it. Input
     * cells that arrive while no scenario is open are parsed but attached to nothing.
     */
    void readScenarios() throws Exception
    {
        buffer = stream.readBlock();
        ScenarioCollection scenarios = sheet.getScenarios();
        // The header holds two shorts, the current and the shown scenario index, followed by the
        // list of result areas at offset 4.
        scenarios.currentIndex = ByteConverter2.readShort(buffer, 0);
        scenarios.shownIndex = ByteConverter2.readShort(buffer, 2);
        scenarios.resultRanges = RecordDataReader.readCellAreaList(buffer, 4);

        Scenario scenario = null;

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 501:
                    stream.skip(1);
                    return;
                case 502:
                {
                    buffer = stream.readBlock();
                    scenario = new Scenario();
                    scenarios.add(scenario);
                    // The locked and hidden flags are each the first byte of a 4-byte field
                    // starting at offsets 2 and 6. The name string starts at 10.
                    int offset = 2;
                    scenario.isLocked = buffer[offset] == 1;
                    offset += 4;
                    scenario.isHidden = buffer[offset] == 1;
                    offset += 4;
                    scenario.name = RecordDataReader.readString(buffer, offset);
                    // Strings are a 4-byte count followed by two bytes per character, so a name of
                    // "Sc1" moves the offset by 4 + 6 = 10. A null string counts as zero
                    // characters.
                    offset += 4 + (scenario.name == null ? 0 : scenario.name.length() * 2);
                    scenario.comment = RecordDataReader.readString(buffer, offset);
                    offset += 4 + (scenario.getComment() == null ? 0 : scenario.getComment().length() * 2);
                    scenario.user = RecordDataReader.readString(buffer, offset);
                    continue;
                }
                case 503:
                    stream.skip(1);
                    // Clearing the current scenario makes any later 504 record before the next 502
                    // build an unattached input cell.
                    scenario = null;
                    continue;
                case 504:
                {
                    buffer = stream.readBlock();
                    ScenarioInputCell inputCell = new ScenarioInputCell();
                    if (scenario != null)
                    {
                        scenario.getInputCells().add(inputCell);
                    }
                    // Layout: row int at 0, column int at 4, then 8 bytes that are passed over, a
                    // style short at 16 and the value string at 18.
                    int offset = 0;
                    inputCell.row = ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    inputCell.column = ByteConverter2.readInt(buffer, offset);
                    offset += 12;
                    inputCell.styleIndex = ByteConverter2.readShort(buffer, offset);
                    offset += 2;
                    inputCell.value = RecordDataReader.readString(buffer, offset);
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads a block of custom views until opcode 425. Opcode 423 starts a new view that is added
     * to the sheet, and the pane, selection, page break and page records that follow fill that
     * view. A view created at the start or after opcode 424 is never added, so records that arrive
     * outside a 423 are read and then dropped.
     */
    void readCustomViews() throws Exception
    {
        stream.skip(1);
        CustomView view = new CustomView(sheet);
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 151:
                    readPane(view.getPane());
                    continue;
                case 152:
                    readSelection(view.window);
                    continue;
                case 392:
                    readHorizontalPageBreaks(view.getHorizontalPageBreaks());
                    continue;
                case 394:
                    readVerticalPageBreaks(view.getVerticalPageBreaks());
                    continue;
                case 423:
                {
                    view = new CustomView(sheet);
                    sheet.getCustomViews().add(view);
                    // Layout: a 16-byte id, then tab id, zoom, grid color index and flags as ints
                    // at 16, 20, 24 and 28. The top-left cell area starts at 32.
                    buffer = stream.readBlock();
                    int offset = 0;
                    byte[] idBytes = new byte[16];
                    System.arraycopy(buffer, offset, idBytes, 0, 16);
                    view.id = new Guid(idBytes);
                    offset += 16;
                    view.tabId = ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    view.setZoom(ByteConverter2.readInt(buffer, offset));
                    offset += 4;
                    view.setGridColorIndex(ByteConverter2.readInt(buffer, offset));
                    offset += 4;
                    // Each single bit maps to one boolean, and the two 2-bit fields below choose
                    // between three values each. For example flags 0x405 turn on page breaks,
                    // gridlines and fit-to-page and turn every other boolean off.
                    int flags = ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    view.setShowPageBreaks((flags & 1) != 0);
                    view.setShowFormulas((flags & 2) != 0);
                    view.setShowGridlines((flags & 4) != 0);
                    view.setShowHeaders((flags & 8) != 0);
                    view.setShowOutlineSymbols((flags & 0x10) != 0);
                    view.setShowZeros((flags & 0x20) != 0);
                    view.getPageSettings().setCenterHorizontally((flags & 0x40) != 0);
                    view.getPageSettings().setCenterVertically((flags & 0x80) != 0);
                    view.getPageSettings().setPrintHeadings((flags & 0x100) != 0);
                    view.getPageSettings().setPrintGridlines((flags & 0x200) != 0);
                    view.getPageSettings().setFitToPage((flags & 0x400) != 0);
                    view.setIncludePrintArea((flags & 0x800) != 0);
                    view.setOnePrintArea((flags & 0x1000) != 0);
                    view.setFilterMode((flags & 0x2000) != 0);
                    view.setAutoFilterOn((flags & 0x4000) != 0);
                    view.setSplitVertical((flags & 0x20000) != 0);
                    view.setSplitHorizontal((flags & 0x40000) != 0);
                    view.setHiddenRowsIncluded((flags & 0x80000) != 0);
                    view.setHiddenColumnsIncluded((flags & 0x200000) != 0);
                    // Bits 22 and 23 form the comments display field: 0 gives 0, 0x400000 gives 1
                    // and 0x800000 gives 2. The value 0xc00000 leaves the view's current setting
                    // unchanged.
                    switch (flags & 0xc00000)
                    {
                        case 0:
                            view.setCommentsDisplay(0);
                            break;
                        case 4194304:
                            view.setCommentsDisplay(1);
                            break;
                        case 8388608:
                            view.setCommentsDisplay(2);
                            break;
                        default:
                            break;
                    }
                    view.setUniqueFilter((flags & 0x2000000) != 0);
                    // Bits 26 and 27 choose the view type in the same way: 0, 0x4000000 and
                    // 0x8000000 give 0, 1 and 2, and the fourth value leaves the type unchanged.
                    switch (flags & 0xc000000)
                    {
                        case 0:
                            view.setViewType(0);
                            break;
                        case 67108864:
                            view.setViewType(1);
                            break;
                        case 134217728:
                            view.setViewType(2);
                            break;
                        default:
                            break;
                    }
                    view.setShowRuler((flags & 0x20000000) != 0);
                    // Only the start row and start column of the stored area are used, as the
                    // view's top row and left column.
                    CellArea range = RecordDataReader.readCellArea(buffer, offset);
                    view.setTopRow(range.startRow);
                    view.setLeftColumn(range.startColumn);
                    continue;
                }
                case 424:
                    // After a view ends, a detached view stands in for the next records, so
                    // anything before the next 423 does not reach the view that just ended.
                    stream.skip(1);
                    view = new CustomView(sheet);
                    continue;
                case 425:
                    stream.skip(1);
                    return;
                case 476:
                    readPageMargins(view.getPageSettings());
                    continue;
                case 477:
                    readPrintOptions(view.getPageSettings());
                    continue;
                case 478:
                    readPageSetup(view.getPageSettings(), view);
                    continue;
                case 479:
                    readHeaderFooter(view.getPageSettings());
                    continue;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads an embedded object record and stores it in the sheet context's embedded object map
     * under its shape key. A linked object keeps its raw link data; an embedded one keeps the
     * target of its relationship.
     */
    private void readOleObject() throws Exception
    {
        buffer = stream.readBlock();
        OleObjectInfo oleObject = new OleObjectInfo(false);
        // An int value of 1 at offset 0 means the object is not shown as an icon; every other
        // value sets displayAsIcon.
        oleObject.displayAsIcon = ByteConverter2.readInt(buffer, 0) != 1;
        oleObject.autoUpdate = (buffer[4] & 0xff & 1) == 1;
        oleObject.shapeKey = IdFormatter.format(ByteConverter2.readInt(buffer, 8));
        oleObject.isLinked = (buffer[12] & 0xff & 1) == 1;
        oleObject.autoLoad = (buffer[12] & 0xff & 2) == 2;
        // The prog id string starts at offset 14. readStringAt advances the one-element cursor
        // past it, and the next field is read at the new offset.
        int[] cursor = {14};
        oleObject.progId = RecordDataReader.readStringAt(buffer, cursor);
        int offset = cursor[0];
        if (oleObject.isLinked)
        {
            // The link data is copied together with its 4-byte length prefix and 4 more bytes,
            // length + 8 bytes in all. The check keeps that copy inside the buffer: with 100 bytes
            // and an offset of 30, a length of up to 62 is accepted and copies bytes 30 to 99.
            int linkLength = ByteConverter2.readInt(buffer, offset);
            if (linkLength >= 0 && linkLength <= buffer.length - offset - 8)
            {
                oleObject.linkData = new byte[linkLength + 8];
                System.arraycopy(buffer, offset, oleObject.linkData, 0, oleObject.linkData.length);
            }
        }
        else
        {
            // If the relationship id is not in the sheet context, path stays unset and the object
            // is still registered.
            String relId = RecordDataReader.readStringAt(buffer, new int[]{offset});
            Relationship relationship = sheetContext.findRelationship(relId);
            if (relationship != null)
            {
                oleObject.path = relationship.target;
            }
        }
        // Objects and controls share this map; the same prefix plus shape key is used for both, so
        // a control with the same shape id replaces an object stored earlier.
        sheetContext.embeddedObjects.put("\0s" + oleObject.shapeKey, oleObject);
    }

    /**
     * Reads a control record: a shape id int at 0, then a relationship id and a name read one
     * after the other with the shared cursor. The target is resolved through the sheet context
     * before the name is read.
     */
    private void readControl() throws Exception
    {
        ControlInfo control = new ControlInfo(false);
        buffer = stream.readBlock();
        control.shapeKey = IdFormatter.format(ByteConverter2.readInt(buffer, 0));
        int[] cursor = {4};
        String relId = RecordDataReader.readStringAt(buffer, cursor);
        control.target = sheetContext.resolveRelationship(relId);
        control.name = RecordDataReader.readStringAt(buffer, cursor);
        sheetContext.embeddedObjects.put("\0s" + control.shapeKey, control);
    }

    /**
     * Reads a horizontal page break list until opcode 393. The leading count is read but not used;
     * the list length is decided only by how many 396 records come before the end marker.
     */
    private void readHorizontalPageBreaks(HorizontalPageBreakCollection breaks) throws Exception
    {
        buffer = stream.readBlock();
        ByteConverter2.readInt(buffer, 0);
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 393:
                    stream.skip(1);
                    return;
                case 396:
                    readPageBreak(false, null, breaks);
                    continue;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Same as the horizontal reader but ends at opcode 395 and adds to a vertical collection.
     */
    private void readVerticalPageBreaks(VerticalPageBreakCollection breaks) throws Exception
    {
        buffer = stream.readBlock();
        ByteConverter2.readInt(buffer, 0);
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 395:
                    stream.skip(1);
                    return;
                case 396:
                    readPageBreak(true, breaks, null);
                    continue;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads one break record: index, start and end ints at offsets 0, 4 and 8. The two collections
     * take their arguments in a different order, so the flag decides which add is called; the
     * collection that is not used may be null.
     */
    private void readPageBreak(boolean isVertical, VerticalPageBreakCollection verticalBreaks,
            HorizontalPageBreakCollection horizontalBreaks) throws Exception
    {
        buffer = stream.readBlock();
        int index = ByteConverter2.readInt(buffer, 0);
        int start = ByteConverter2.readInt(buffer, 4);
        int end = ByteConverter2.readInt(buffer, 8);
        // The bounds are put in ascending order before storing, so a record with start 9 and end 2
        // is stored as 2 to 9.
        if (end < start)
        {
            int swap = start;
            start = end;
            end = swap;
        }

        if (isVertical)
        {
            verticalBreaks.add(start, end, index);
        }
        else
        {
            horizontalBreaks.add(index, start, end);
        }
    }

    /**
     * Takes the filter range from the sheet-scoped defined name "_FILTERDATABASE" when the
     * workbook has one for this sheet's index, and then reads the filter body from the stream.
     */
    private void readFilterDatabaseRecord() throws Exception
    {
        AutoFilter filter = sheet.getAutoFilter();
        DefinedName filterName = workbook.getSheets().getNames().find("_FILTERDATABASE", sheet.getIndex());
        if (filterName != null)
        {
            filter.setRange(filterName.getRefersTo());
        }
        readAutoFilter(filter, stream);
    }

    /**
     * Reads a filter header and its column filters until opcode 162. The header holds first row,
     * last row, first column and last column ints, in that order. setArea takes them as first row,
     * first column, last row, last column.
     */
    static void readAutoFilter(AutoFilter filter, BinaryReader reader) throws Exception
    {
        byte[] bs = reader.readBlock();
        int firstRow = ByteConverter2.readInt(bs, 0);
        int lastRow = ByteConverter2.readInt(bs, 4);
        filter.setArea(firstRow, ByteConverter2.readInt(bs, 8), lastRow,
                ByteConverter2.readInt(bs, 12), false);

        while (true)
        {
            switch (reader.readVarInt())
            {
                case 162:
                    reader.skip(1);
                    return;
                case 163:
                    readFilterColumn(filter, reader);
                    continue;
                default:
                    reader.skip(reader.readLargeVarInt());
                    continue;
            }
        }
    }

    /**
     * Reads one filter column until opcode 164. Each filter record that follows builds a new
     * FilterColumn, so if more than one appears only the last is added when the column ends.
     */
    private static void readFilterColumn(AutoFilter filter, BinaryReader reader) throws Exception
    {
        byte[] bs = reader.readBlock();
        int columnIndex = ByteConverter2.readInt(bs, 0);
        // Bit 1 set hides the button; bit 2 clear shows it. A flags byte of 0 therefore means a
        // visible button with no hide flag.
        boolean hideButton = (bs[4] & 0xff & 1) == 1;
        boolean showButton = (bs[4] & 0xff & 2) == 0;
        FilterColumn column = null;

        while (true)
        {
            switch (reader.readVarInt())
            {
                case 164:
                    reader.skip(1);
                    // With no filter record, a column is added only to keep a hidden or not-shown
                    // button. A plain column with default button flags is not stored at all.
                    if (column != null)
                    {
                        filter.filterColumns.add(column);
                    }
                    else if (hideButton || !showButton)
                    {
                        FilterColumn buttonOnly = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                        filter.filterColumns.add(buttonOnly);
                    }
                    return;
                case 165:
                {
                    // Value filters read their own nested list of strings and date groups until
                    // opcode 166 before this loop goes on.
                    column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                    column.setFilterType(3);
                    ValueFilterList valueFilters = new ValueFilterList();
                    column.setFilter(valueFilters);
                    readValueFilters(valueFilters, reader);
                    continue;
                }
                case 168:
                {
                    byte[] bs1 = reader.readBlock();
                    column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                    column.setFilterType(0);
                    ColorFilter colorFilter = new ColorFilter();
                    column.setFilter(colorFilter);
                    // The color filter record holds the dxf index as an int at 0 and a cell-color
                    // flag byte at 4.
                    colorFilter.setCellColor(bs1[4] == 1);
                    colorFilter.setDxfIndex(ByteConverter2.readInt(bs1, 0));
                    continue;
                }
                case 169:
                {
                    byte[] bs1 = reader.readBlock();
                    int iconSetType = ByteConverter2.readInt(bs1, 0);
                    // An icon set type of -1 means no icon filter. In that case the record is
                    // consumed but no column is created.
                    if (iconSetType != -1)
                    {
                        int iconId = ByteConverter2.readInt(bs1, 4);
                        column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                        column.setFilterType(4);
                        IconFilter iconFilter = new IconFilter(column);
                        column.setFilter(iconFilter);
                        iconFilter.setIconSetType(InternalUtils.toIconSetType(iconSetType));
                        iconFilter.setIconId(iconId);
                    }
                    continue;
                }
                case 170:
                {
                    byte[] bs1 = reader.readBlock();
                    column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                    column.setFilterType(5);
                    // The first byte holds the top, percent and has-count bits. The count and the
                    // criteria value are doubles at 1 and 9. Without bit 4 the count defaults to
                    // 10, so a flags byte of 0x05 takes the count from the record and 0x01 keeps
                    // 10.
                    boolean top = (bs1[0] & 0xff & 1) != 0;
                    boolean percent = (bs1[0] & 0xff & 2) != 0;
                    boolean hasItemCount = (bs1[0] & 0xff & 4) != 0;
                    double itemCount = ByteConverter2.readDouble(bs1, 1);
                    double criteriaValue = ByteConverter2.readDouble(bs1, 9);
                    int items = 10;
                    if (hasItemCount)
                    {
                        items = (int) itemCount;
                    }
                    Top10Filter top10 = new Top10Filter(top, percent, items);
                    column.setFilter(top10);
                    top10.setCriteriaValue(criteriaValue);
                    continue;
                }
                case 171:
                {
                    byte[] bs1 = reader.readBlock();
                    column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                    column.setFilterType(2);
                    DynamicFilter dynamicFilter = new DynamicFilter();
                    column.setFilter(dynamicFilter);
                    dynamicFilter.setDynamicFilterType(InternalUtils.toDynamicFilterType(ByteConverter2.readInt(bs1, 0)));
                    // The value and maximum are doubles at 5 and 13. The maximum is stored only
                    // when bit 1 of byte 4 is set, while the value is always stored.
                    boolean hasMaxValue = (bs1[4] & 0xff & 1) == 1;
                    double value = ByteConverter2.readDouble(bs1, 5);
                    double maxValue = ByteConverter2.readDouble(bs1, 13);
                    if (hasMaxValue)
                    {
                        dynamicFilter.setMaxValue(maxValue);
                    }
                    dynamicFilter.setValue(value);
                    continue;
                }
                case 172:
                {
                    // Custom filters read their own nested list of criteria until opcode 173.
                    column = new FilterColumn(filter.filterColumns, columnIndex, hideButton, showButton);
                    column.setFilterType(1);
                    CustomFilterList customFilters = new CustomFilterList();
                    column.setFilter(customFilters);
                    readCustomFilters(column, customFilters, reader);
                    continue;
                }
                default:
                    reader.skip(reader.readLargeVarInt());
                    continue;
            }
        }
    }

    /**
     * Reads a custom filter list until opcode 173. The first byte of the header block set to 1
     * joins the criteria with "and". Each 174 record adds one criterion with an operator taken
     * from byte 1.
     */
    private static void readCustomFilters(FilterColumn column, CustomFilterList customFilters, BinaryReader reader)
            throws Exception
    {
        customFilters.setAnd(reader.readBlock()[0] == 1);
        while (true)
        {
            switch (reader.readVarInt())
            {
                case 173:
                    reader.skip(1);
                    return;
                case 174:
                {
                    byte[] bs = reader.readBlock();
                    byte valueType = bs[0];
                    byte operator = bs[1];
                    CustomFilter customFilter = new CustomFilter(column);
                    customFilters.add(customFilter);
                    // value type 6 carries a string, everything else a number
                    if (valueType == 6)
                    {
                        // The string starts at offset 10 and is stored with value kind 4; numeric
                        // criteria read a double at offset 2 and use value kind 1.
                        customFilter.setCriteria(InternalUtils.toFilterOperator(operator & 0xff), 4,
                                RecordDataReader.readString(bs, 10));
                        continue;
                    }
                    customFilter.setCriteria(InternalUtils.toFilterOperator(operator & 0xff), 1,
                            Double.valueOf(ByteConverter2.readDouble(bs, 2)));
                    continue;
                }
                default:
                    reader.skip(reader.readLargeVarInt());
                    continue;
            }
        }
    }

    /**
     * Reads a value filter list until opcode 166. The header holds a blank flag at byte 0 and the
     * calendar type as an int at 4. Opcode 167 adds one string value and 175 adds one date group
     * item.
     */
    private static void readValueFilters(ValueFilterList valueFilters, BinaryReader reader) throws Exception
    {
        byte[] bs = reader.readBlock();
        valueFilters.setBlank(bs[0] == 1);
        valueFilters.calendarType = InternalUtils.toCalendarType(ByteConverter2.readInt(bs, 4));
        while (true)
        {
            switch (reader.readVarInt())
            {
                case 166:
                    reader.skip(1);
                    return;
                case 167:
                    valueFilters.add(RecordDataReader.readString(reader.readBlock(), 0));
                    continue;
                case 175:
                {
                    byte[] bs1 = reader.readBlock();
                    DateGroupItem item = new DateGroupItem();
                    valueFilters.addDateGroupItem(item);
                    // Date group layout: year and month shorts at 0 and 2, day int at 4, hour,
                    // minute and second shorts at 8, 10 and 12, and the grouping type int at 20.
                    item.setYear(ByteConverter2.readShort(bs1, 0));
                    item.setMonth(ByteConverter2.readShort(bs1, 2));
                    item.setDay(ByteConverter2.readInt(bs1, 4));
                    item.setHour(ByteConverter2.readShort(bs1, 8));
                    item.setMinute(ByteConverter2.readShort(bs1, 10));
                    item.setSecond(ByteConverter2.readShort(bs1, 12));
                    item.setGroupingType(InternalUtils.toDateTimeGrouping(ByteConverter2.readInt(bs1, 20)));
                    continue;
                }
                default:
                    reader.skip(reader.readLargeVarInt());
                    continue;
            }
        }
    }

    /**
     * Reads the extended conditional formatting block until opcode 1136. Opcode 1046 opens a
     * collection and 1047 closes it and adds it to the sheet if it has rules. Rule records (1048)
     * either update an existing rule with the same id or add a new one. Data bar, icon set and
     * color scale records, plus text formula records, apply to the current rule.
     */
    private void readConditionalFormatting14() throws Exception
    {
        stream.skip(1);
        FormatConditionCollection conditions = null;
        FormatCondition condition = null;
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 507:
                {
                    buffer = stream.readBlock();
                    // The text formula starts at offset 4. Only its text form is kept, and it is
                    // dropped if no rule is current.
                    ParsedValue parsed = BinaryValueReader.readFormula(buffer, 4, sheet.formulaContext);
                    if (condition != null)
                    {
                        condition.textFormula = parsed.text;
                    }
                    continue;
                }
                case 1046:
                {
                    buffer = stream.readBlock();
                    conditions = new FormatConditionCollection(sheet.getConditionalFormattings());
                    BinaryRecord3 binaryRecord = new BinaryRecord3();
                    int pos = binaryRecord.parse(buffer, 0);
                    // parse returns the end of the BinaryRecord3 prefix. The pivot flag is the
                    // byte 4 bytes past it, and the collection's areas come from the prefix.
                    conditions.isPivot = buffer[pos + 4] == 1;
                    conditions.areas = binaryRecord.getAreas();
                    continue;
                }
                case 1047:
                    condition = null;
                    // The collection is added to the sheet only if at least one rule was added to
                    // it. Rules that only updated an existing rule leave it empty, so it is
                    // dropped.
                    if (conditions.getCount() > 0)
                    {
                        sheet.getConditionalFormattings().add(conditions);
                    }
                    conditions = null;
                    stream.skip(1);
                    continue;
                case 1048:
                {
                    condition = null;
                    boolean isNew = true;
                    buffer = stream.readBlock();
                    BinaryRecord3 binaryRecord = new BinaryRecord3();
                    int pos = binaryRecord.parse(buffer, 0);
                    // The id presence flag sits right after the 16-byte id, which starts 46 bytes
                    // past the prefix.
                    boolean hasId = buffer[pos + 46 + 16] == 1;
                    if (hasId)
                    {
                        byte[] idBytes = new byte[16];
                        System.arraycopy(buffer, pos + 46, idBytes, 0, 16);
                        Guid id = new Guid(idBytes);
                        // a rule with a known id extends the rule read before
                        int count = sheet.getConditionalFormattings().getCount();
                        if (count > 0 && hasId)
                        {
                            for (int i = 0; i < count; i++)
                            {
                                FormatConditionCollection existing = sheet.getConditionalFormattings().get(i);
                                for (int j = 0; j < existing.getCount(); j++)
                                {
                                    FormatCondition candidate = existing.get(j);
                                    if (id.equals(candidate.getId()))
                                    {
                                        isNew = false;
                                        condition = candidate;
                                        break;
                                    }
                                }
                                if (condition != null)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    if (condition == null)
                    {
                        condition = new FormatCondition(conditions);
                    }
                    // Layout after the prefix: type byte at 0, sub-type, dxf index, priority short
                    // and operator at 4, 8, 12 and 16, and a flags byte at 28. initCondition sets
                    // the type-specific fields before the operator is applied.
                    int conditionType = buffer[pos] & 0xff;
                    int subType = ByteConverter2.readInt(buffer, pos + 4);
                    int dxfIndex = ByteConverter2.readInt(buffer, pos + 8);
                    short priority = ByteConverter2.readShort(buffer, pos + 12);
                    // A priority of -1 keeps the rule's current priority, which matters when an
                    // existing rule is being updated.
                    if (priority != -1)
                    {
                        condition.priority = priority;
                    }
                    int operator = ByteConverter2.readInt(buffer, pos + 16);
                    InternalUtils.initCondition(buffer, conditionType, subType, operator, condition);
                    condition.setOperator(InternalUtils.toOperator(operator));
                    // The dxf style is copied only for an index inside the workbook's dxf list; a
                    // negative or too-large index leaves the style unchanged.
                    if (dxfIndex >= 0 && dxfIndex < workbook.getSheets().getDxfs().getCount())
                    {
                        condition.getStyle().copy(workbook.getSheets().getDxfs().get(dxfIndex), null);
                    }
                    condition.setStopIfTrue((buffer[pos + 28] & 0xff & 2) != 0);
                    ByteConverter2.readInt(buffer, pos + 30);
                    ByteConverter2.readInt(buffer, pos + 34);
                    ByteConverter2.readInt(buffer, pos + 38);
                    // The first parsed formula becomes formula1. Every later one is written to
                    // formula2, so with three formulas the third is the one kept.
                    if (binaryRecord.formulas != null)
                    {
                        for (int i = 0; i < binaryRecord.formulas.length; i++)
                        {
                            if (i == 0)
                            {
                                condition.setFormula1(binaryRecord.formulas[0]);
                            }
                            else
                            {
                                condition.setFormula2(binaryRecord.formulas[i]);
                            }
                        }
                    }
                    // The optional text starts after the 46-byte fixed part and the 20 bytes of id
                    // and flag, at prefix end + 66. It is read only when at least 4 bytes remain
                    // there.
                    pos += 46;
                    pos += 20;
                    if (pos + 4 <= buffer.length)
                    {
                        condition.setText(RecordDataReader.readStringChecked(buffer, pos, true));
                    }
                    if (isNew)
                    {
                        conditions.add(condition);
                    }
                    continue;
                }
                case 1049:
                    condition = null;
                    stream.skip(1);
                    continue;
                case 1051:
                    // The extended data bar reader fills the bar already on the rule, so this
                    // record must come after the rule record for the current rule.
                    readDataBar14(condition);
                    continue;
                case 1052:
                    readIconSet14(condition);
                    continue;
                case 1136:
                    stream.skip(1);
                    return;
                case 1157:
                    readColorScale14(condition);
                    continue;
                case 1171:
                {
                    buffer = stream.readBlock();
                    ParsedValue parsed = BinaryValueReader.readFormula(buffer, 4, sheet.formulaContext);
                    if (condition != null)
                    {
                        condition.textFormula = parsed.text;
                    }
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads one conditional formatting block until opcode 462, adding a new collection to the
     * sheet before any rule is read. It returns true only at opcode 0, which makes
     * readRecordStream stop reading the sheet. The collection stays on the sheet even when it ends
     * up with no rules.
     */
    private boolean readConditionalFormatting() throws Exception
    {
        buffer = stream.readBlock();
        int index = sheet.getConditionalFormattings().addNew();
        FormatConditionCollection conditions = sheet.getConditionalFormattings().get(index);
        // The pivot flag is byte 4 and the list of areas starts at offset 8.
        conditions.isPivot = buffer[4] == 1;
        FormatCondition condition = null;
        conditions.areas = RecordDataReader.readCellAreaCollection(buffer, 8);

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 0:
                    return true;
                case 462:
                    stream.skip(1);
                    return false;
                case 463:
                {
                    buffer = stream.readBlock();
                    // Layout: type byte at 0, sub-type at 4, dxf index at 8, priority short at 12,
                    // operator at 16, flags byte at 28, formula lengths at 30 and 34, and the text
                    // at 42. The rule is added to the collection before its formulas are read, so
                    // it stays even if a formula is rejected.
                    condition = new FormatCondition(conditions);
                    int conditionType = buffer[0] & 0xff;
                    int subType = ByteConverter2.readInt(buffer, 4);
                    int operator = ByteConverter2.readInt(buffer, 16);
                    InternalUtils.initCondition(buffer, conditionType, subType, operator, condition);
                    condition.setOperator(InternalUtils.toOperator(ByteConverter2.readInt(buffer, 16)));
                    int dxfIndex = ByteConverter2.readInt(buffer, 8);
                    // A dxf index of -1 or one beyond the workbook's dxf list leaves the style
                    // unchanged.
                    if (dxfIndex != -1 && dxfIndex < workbook.getSheets().getDxfs().getCount())
                    {
                        condition.getStyle().copy(workbook.getSheets().getDxfs().get(dxfIndex), null);
                    }
                    condition.setStopIfTrue((buffer[28] & 0xff & 2) != 0);
                    condition.priority = ByteConverter2.readShort(buffer, 12);
                    conditions.add(condition);
                    // Only whether each length is zero is used here. The real size is the 4-byte
                    // length found at the formula's own offset.
                    int formula1Length = ByteConverter2.readInt(buffer, 30);
                    int formula2Length = ByteConverter2.readInt(buffer, 34);
                    ByteConverter2.readInt(buffer, 38);
                    condition.setText(RecordDataReader.readString(buffer, 42));
                    // the formulas follow the length-prefixed text
                    int offset = 46;
                    if (condition.getText() != null)
                    {
                        offset += condition.getText().length() * 2;
                    }
                    if (formula1Length != 0)
                    {
                        int length = ByteConverter2.readInt(buffer, offset);
                        // A length that would run past the end of the block abandons the rest of
                        // this record. Formula1 and formula2 stay unset, but the rule is already
                        // in the collection.
                        if (length < 0 || length > buffer.length - offset - 8)
                        {
                            continue;
                        }
                        condition.setFormula1(new byte[length + 8]);
                        System.arraycopy(buffer, offset, condition.getFormula1(), 0, condition.getFormula1().length);
                        offset += condition.getFormula1().length;
                    }
                    if (formula2Length != 0)
                    {
                        int length = ByteConverter2.readInt(buffer, offset);
                        if (length < 0 || length > buffer.length - offset - 8)
                        {
                            continue;
                        }
                        condition.setFormula2(new byte[length + 8]);
                        System.arraycopy(buffer, offset, condition.getFormula2(), 0, condition.getFormula2().length);
                    }
                    continue;
                }
                case 465:
                    readIconSet(condition);
                    continue;
                case 467:
                    readDataBar(condition);
                    continue;
                case 469:
                    readColorScale(condition);
                    continue;
                // Opcode 1146 attaches a 16-byte id from offset 4 to the current rule. The
                // extended reader matches its rule records against these ids.
                case 1146:
                {
                    buffer = stream.readBlock();
                    byte[] idBytes = new byte[16];
                    System.arraycopy(buffer, 4, idBytes, 0, 16);
                    if (condition != null)
                    {
                        condition.setId(new Guid(idBytes));
                    }
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads an icon set header and its threshold values until opcode 466, attaching the icon set
     * to the rule before any value is read. Byte 4 bit 2 clear shows the cell value, and bit 4
     * reverses the icon order; reverse is only ever set, never cleared.
     */
    private void readIconSet(FormatCondition condition) throws Exception
    {
        IconSet iconSet = new IconSet(condition);
        buffer = stream.readBlock();
        iconSet.setIconSetType(InternalUtils.toIconSetType(ByteConverter2.readInt(buffer, 0)));
        if ((buffer[4] & 0xff & 2) == 0)
        {
            iconSet.setShowValue(true);
        }
        else
        {
            iconSet.setShowValue(false);
        }
        if ((buffer[4] & 0xff & 4) != 0)
        {
            iconSet.reverse = true;
        }
        condition.setIconSet(iconSet);

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 466:
                    stream.skip(1);
                    return;
                case 471:
                {
                    ConditionValue value = readConditionValue(condition);
                    iconSet.getConditionValues().add(value);
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Extended form of readIconSet: the header fields start 4 bytes later. Threshold values (1050)
     * use the extended value reader, and icon records (1112) replace icons in order. The loop ends
     * at opcode 1155.
     */
    private void readIconSet14(FormatCondition condition) throws Exception
    {
        IconSet iconSet = new IconSet(condition);
        buffer = stream.readBlock();
        int offset = 4;
        iconSet.setIconSetType(InternalUtils.toIconSetType(ByteConverter2.readInt(buffer, offset)));
        if ((buffer[offset + 4] & 0xff & 2) == 0)
        {
            iconSet.setShowValue(true);
        }
        else
        {
            iconSet.setShowValue(false);
        }
        if ((buffer[offset + 4] & 0xff & 4) != 0)
        {
            iconSet.reverse = true;
        }
        condition.setIconSet(iconSet);
        int iconIndex = 0;

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 1050:
                {
                    ConditionValue value = readConditionValue14(condition);
                    iconSet.getConditionValues().add(value);
                    continue;
                }
                case 1112:
                {
                    // Each icon record updates the next icon slot already present in the icon set,
                    // taking its set type from offset 4 and its icon index from offset 8. There
                    // must be at least as many slots as icon records.
                    buffer = stream.readBlock();
                    int pos = 4;
                    int iconSetType = ByteConverter2.readInt(buffer, pos);
                    pos += 4;
                    IconRef icon = iconSet.getIcons().get(iconIndex++);
                    icon.setType(InternalUtils.toIconSetType(iconSetType));
                    icon.setIndex(ByteConverter2.readInt(buffer, pos));
                    continue;
                }
                case 1155:
                    stream.skip(1);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads one threshold value: type int at 0, value double at 4, a has-comparison byte at 12 and
     * the comparison byte at 16. When byte 12 is not 1 the greater-or-equal setting is left as the
     * new value has it.
     */
    private ConditionValue readConditionValue(FormatCondition condition) throws Exception
    {
        ConditionValue value = new ConditionValue(condition);
        buffer = stream.readBlock();
        value.setType(InternalUtils.toValueObjectType(ByteConverter2.readInt(buffer, 0)));
        value.setValue(ByteConverter2.readDouble(buffer, 4));
        if (buffer[12] == 1)
        {
            if (buffer[16] == 1)
            {
                value.setGreaterOrEqual(true);
            }
            else
            {
                value.setGreaterOrEqual(false);
            }
        }
        // A positive int at offset 20 marks a formula. Everything from offset 24 to the end of the
        // block is kept as the formula, so for a 40-byte block the formula is 16 bytes.
        if (ByteConverter2.readInt(buffer, 20) > 0)
        {
            byte[] formula = new byte[buffer.length - 24];
            System.arraycopy(buffer, 24, formula, 0, formula.length);
            value.setFormula(formula);
        }
        return value;
    }

    /**
     * Same fields as readConditionalFormatting but after a BinaryRecord3 prefix. The formula, when
     * the int after the comparison is positive, is the prefix's first parsed formula rather than
     * raw bytes.
     */
    private ConditionValue readConditionValue14(FormatCondition condition) throws Exception
    {
        ConditionValue value = new ConditionValue(condition);
        buffer = stream.readBlock();
        BinaryRecord3 binaryRecord = new BinaryRecord3();
        int pos = binaryRecord.parse(buffer, 0);
        value.setType(InternalUtils.toValueObjectType(ByteConverter2.readInt(buffer, pos + 0)));
        pos += 4;
        value.setValue(ByteConverter2.readDouble(buffer, pos));
        pos += 8;
        if (buffer[pos] == 1)
        {
            if (buffer[pos + 4] == 1)
            {
                value.setGreaterOrEqual(true);
            }
            else
            {
                value.setGreaterOrEqual(false);
            }
        }
        pos += 8;
        if (ByteConverter2.readInt(buffer, pos) > 0)
        {
            value.setFormula(binaryRecord.formulas[0]);
        }
        return value;
    }

    /**
     * Reads a data bar: min and max length bytes and a show-value byte, then threshold values and
     * a color until opcode 468. The bar is attached to the rule only when the end marker is
     * reached.
     */
    private void readDataBar(FormatCondition condition) throws Exception
    {
        DataBar dataBar = new DataBar(condition);
        buffer = stream.readBlock();
        dataBar.setMinLength(buffer[0]);
        dataBar.setMaxLength(buffer[1]);
        dataBar.setShowValue(buffer[2] == 1);

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 468:
                    stream.skip(1);
                    condition.setDataBar(dataBar);
                    return;
                case 471:
                {
                    ConditionValue value = readConditionValue(condition);
                    // The first threshold value becomes the minimum. Every later one is written to
                    // the second slot, so a third value replaces the second.
                    if (dataBar.firstValue == null)
                    {
                        dataBar.firstValue = value;
                        continue;
                    }
                    dataBar.secondValue = value;
                    continue;
                }
                case 564:
                {
                    buffer = stream.readBlock();
                    boolean[] isEmpty = {false};
                    // The empty flag is not checked, so an empty color is still stored as the bar
                    // color.
                    dataBar.setColor(BinaryValueReader.readColor(buffer, 0, isEmpty));
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Fills the data bar already on the rule with the extended fields that start at offset 4:
     * lengths, show-value, fill type, direction and a flags byte. Extra colors arrive as separate
     * 1055 records and are matched to the bar's color slots by position.
     */
    private void readDataBar14(FormatCondition condition) throws Exception
    {
        DataBar dataBar = condition.getDataBar();
        buffer = stream.readBlock();
        int offset = 4;
        dataBar.setMinLength(buffer[offset + 0]);
        dataBar.setMaxLength(buffer[offset + 1]);
        dataBar.setShowValue(buffer[offset + 2] == 1);
        dataBar.setBarFillType(InternalUtils.toBarFillType(buffer[offset + 3] & 0xff));
        dataBar.setDirection(InternalUtils.toBarDirection(buffer[offset + 4] & 0xff));
        byte flags = buffer[offset + 5];
        // Bit 1 gives a border of type 1 and no border otherwise. Bit 2 sets the negative color
        // mode to 1, and bits 4 and 8 set the negative fill and border color types to 0. Bits 4
        // and 8 only ever set, so a color type already 0 stays 0 when its bit is clear.
        if ((flags & 0xff & 1) != 0)
        {
            dataBar.getBorder().setType(1);
        }
        else
        {
            dataBar.getBorder().setType(0);
        }
        if ((flags & 0xff & 2) != 0)
        {
            dataBar.setNegativeColorMode(1);
        }
        else
        {
            dataBar.setNegativeColorMode(0);
        }
        if ((flags & 0xff & 4) != 0)
        {
            dataBar.getNegativeBarFormat().setColorType(0);
        }
        if ((flags & 0xff & 8) != 0)
        {
            dataBar.getNegativeBarFormat().setBorderColorType(0);
        }

        // the color records that follow fill these colors in order
        int colorIndex = 0;
        // The list holds the color objects themselves, so copying into an entry changes the data
        // bar. Which slots are listed depends on the bar's state after the flags are applied. For
        // example, with a border of type 1, neither negative color type 0, and an axis position
        // other than 2, the first color record goes to the border, the second to the axis, and a
        // third is counted but dropped.
        ArrayList colors = new ArrayList<>();
        if (dataBar.getBorder().getType() == 1)
        {
            ListUtils.add(colors, dataBar.getBorder().getColor());
        }
        if (dataBar.getNegativeBarFormat().getColorType() == 0)
        {
            ListUtils.add(colors, dataBar.getNegativeBarFormat().getColor());
        }
        if (dataBar.getNegativeBarFormat().getBorderColorType() == 0)
        {
            ListUtils.add(colors, dataBar.getNegativeBarFormat().getBorderColor());
        }
        if (dataBar.getAxisPosition() != 2)
        {
            ListUtils.add(colors, dataBar.getAxisColor());
        }

        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 1050:
                {
                    // Thresholds fill the minimum first and the maximum after, as in readDataBar.
                    ConditionValue value = readConditionValue14(condition);
                    if (dataBar.firstValue == null)
                    {
                        dataBar.firstValue = value;
                        continue;
                    }
                    dataBar.secondValue = value;
                    continue;
                }
                case 1055:
                {
                    buffer = stream.readBlock();
                    boolean[] isEmpty = {false};
                    // Colors in these records start at offset 4. A color beyond the listed slots
                    // is read and counted but has no effect.
                    CellColor color = BinaryValueReader.readColor(buffer, 4, isEmpty);
                    if (colorIndex < colors.size())
                    {
                        ((CellColor) colors.get(colorIndex)).copyFrom(color);
                    }
                    colorIndex++;
                    continue;
                }
                case 1156:
                    stream.skip(1);
                    condition.setDataBar(dataBar);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Collects threshold values and colors until opcode 470, then assigns them by count. Two
     * values set first and last with the first two colors; three set first, middle and last with
     * three colors. Any other count attaches a scale with no values, and having fewer colors than
     * values makes the get calls throw IndexOutOfBoundsException.
     */
    private void readColorScale(FormatCondition condition) throws Exception
    {
        ColorScale colorScale = new ColorScale(condition);
        ConditionValueCollection values = new ConditionValueCollection(condition);
        ArrayList colors = new ArrayList<>(3);
        buffer = stream.readBlock();
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 470:
                    stream.skip(1);
                    if (values.getCount() == 2)
                    {
                        colorScale.firstValue = values.get(0);
                        colorScale.lastValue = values.get(1);
                        colorScale.minColor = (CellColor) colors.get(0);
                        colorScale.setMaxColor((CellColor) colors.get(1));
                    }
                    else if (values.getCount() == 3)
                    {
                        colorScale.firstValue = values.get(0);
                        colorScale.secondValue = values.get(1);
                        colorScale.lastValue = values.get(2);
                        colorScale.setMinColor((CellColor) colors.get(0));
                        colorScale.setMidColor((CellColor) colors.get(1));
                        colorScale.setMaxColor((CellColor) colors.get(2));
                    }
                    condition.setColorScale(colorScale);
                    return;
                case 471:
                    values.add(readConditionValue(condition));
                    continue;
                case 564:
                {
                    buffer = stream.readBlock();
                    boolean[] isEmpty = {false};
                    // Colors are added in stream order whether or not they are empty, so their
                    // positions line up with the threshold values.
                    CellColor color = BinaryValueReader.readColor(buffer, 0, isEmpty);
                    ListUtils.add(colors, color);
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Extended form of readColorScale: values come from 1050 records, colors from 1055 records at
     * offset 4, and opcode 1158 ends the scale. The two- and three-stop assignment rules are the
     * same.
     */
    private void readColorScale14(FormatCondition condition) throws Exception
    {
        ColorScale colorScale = new ColorScale(condition);
        ConditionValueCollection values = new ConditionValueCollection(condition);
        ArrayList colors = new ArrayList<>(3);
        buffer = stream.readBlock();
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 1050:
                    values.add(readConditionValue14(condition));
                    continue;
                case 1055:
                {
                    buffer = stream.readBlock();
                    boolean[] isEmpty = {false};
                    CellColor color = BinaryValueReader.readColor(buffer, 4, isEmpty);
                    ListUtils.add(colors, color);
                    continue;
                }
                case 1158:
                    stream.skip(1);
                    if (values.getCount() == 2)
                    {
                        colorScale.firstValue = values.get(0);
                        colorScale.lastValue = values.get(1);
                        colorScale.minColor = (CellColor) colors.get(0);
                        colorScale.setMaxColor((CellColor) colors.get(1));
                    }
                    else if (values.getCount() == 3)
                    {
                        colorScale.firstValue = values.get(0);
                        colorScale.secondValue = values.get(1);
                        colorScale.lastValue = values.get(2);
                        colorScale.setMinColor((CellColor) colors.get(0));
                        colorScale.setMidColor((CellColor) colors.get(1));
                        colorScale.setMaxColor((CellColor) colors.get(2));
                    }
                    condition.setColorScale(colorScale);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads a data validation list until opcode 574, adding one Validation to the sheet per 64
     * record. The header block is read and not used. Each validation is added before its fields
     * are parsed, so a record cut short by a bad formula length still leaves it in the list.
     */
    private void readValidations() throws Exception
    {
        buffer = stream.readBlock();
        ValidationCollection validations = sheet.getValidations();
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 64:
                {
                    buffer = stream.readBlock();
                    Validation validation = new Validation(validations);
                    validations.add(validation);
                    // The low four bits of byte 0 give the type, and values 8 to 15 keep the
                    // default. Bits 4 to 6 give the alert style: 0x00 maps to 1, 0x10 to 2 and
                    // 0x20 to 0, and other values keep the default.
                    switch (buffer[0] & 0xff & 0xf)
                    {
                        case 0:
                            validation.setType(0);
                            break;
                        case 1:
                            validation.setType(1);
                            break;
                        case 2:
                            validation.setType(2);
                            break;
                        case 3:
                            validation.setType(3);
                            break;
                        case 4:
                            validation.setType(4);
                            break;
                        case 5:
                            validation.setType(5);
                            break;
                        case 6:
                            validation.setType(6);
                            break;
                        case 7:
                            validation.setType(7);
                            break;
                        default:
                            break;
                    }
                    switch (buffer[0] & 0xff & 0x70)
                    {
                        case 0:
                            validation.setAlertStyle(1);
                            break;
                        case 16:
                            validation.setAlertStyle(2);
                            break;
                        case 32:
                            validation.setAlertStyle(0);
                            break;
                        default:
                            break;
                    }
                    int flags = buffer[1] & 0xff;
                    validation.setIgnoreBlank((flags & 1) != 0);
                    // The drop-down is shown when bit 2 of byte 1 is clear, so a byte 1 of 0x01
                    // means ignore blanks with a drop-down.
                    validation.setInCellDropDown((flags & 2) == 0);
                    // The IME mode is an 8-bit field made of the top six bits of byte 1 and the
                    // low two bits of byte 2. For example byte 1 = 0x08 and byte 2 = 0 give 2 and
                    // mode 2. Values 4 to 10 keep the current mode, and 3 or any value above 10
                    // resets it to 0.
                    switch (((buffer[2] & 0xff & 3) << 6) + ((buffer[1] & 0xff & 0xfc) >> 2))
                    {
                        case 0:
                            validation.setImeMode(0);
                            break;
                        case 1:
                            validation.setImeMode(1);
                            break;
                        case 2:
                            validation.setImeMode(2);
                            break;
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            break;
                        default:
                            validation.setImeMode(0);
                            break;
                    }
                    int messageFlags = buffer[2] & 0xff;
                    validation.setShowInput((messageFlags & 4) != 0);
                    validation.setShowError((messageFlags & 8) != 0);
                    // The top four bits of byte 2 pick the operator: 0x00 to 0, 0x10 to 7, 0x20 to
                    // 1, 0x30 to 8, 0x40 to 2, 0x50 to 4, 0x60 to 3 and 0x70 to 5. Higher values
                    // keep the default.
                    switch (buffer[2] & 0xff & 0xf0)
                    {
                        case 0:
                            validation.setOperator(0);
                            break;
                        case 16:
                            validation.setOperator(7);
                            break;
                        case 32:
                            validation.setOperator(1);
                            break;
                        case 48:
                            validation.setOperator(8);
                            break;
                        case 64:
                            validation.setOperator(2);
                            break;
                        case 80:
                            validation.setOperator(4);
                            break;
                        case 96:
                            validation.setOperator(3);
                            break;
                        case 112:
                            validation.setOperator(5);
                            break;
                        default:
                            break;
                    }
                    int offset = 4;
                    int areaCount = ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    // Each area takes 16 bytes: start row, end row, start column and end column.
                    // Areas that do not fit within row 1048575 and column 16383 are dropped, but
                    // the offset still advances so the next area stays aligned.
                    for (int i = 0; i < areaCount; i++)
                    {
                        CellArea area = new CellArea();
                        area.startRow = ByteConverter2.readInt(buffer, offset);
                        area.endRow = ByteConverter2.readInt(buffer, offset + 4);
                        area.startColumn = ByteConverter2.readInt(buffer, offset + 8);
                        area.endColumn = ByteConverter2.readInt(buffer, offset + 12);
                        if (area.fitsIn(1048575, 16383))
                        {
                            validation.areas.add(area);
                        }
                        offset += 16;
                    }
                    // The error title, error message, input title and input message follow the
                    // areas in that order, each read past the previous one with the shared cursor.
                    int[] cursor = {offset};
                    validation.setErrorTitle(RecordDataReader.readStringAt(buffer, cursor));
                    validation.setErrorMessage(RecordDataReader.readStringAt(buffer, cursor));
                    validation.setInputTitle(RecordDataReader.readStringAt(buffer, cursor));
                    validation.setInputMessage(RecordDataReader.readStringAt(buffer, cursor));
                    offset = cursor[0];
                    int formula1Length = ByteConverter2.readInt(buffer, offset);
                    // The first formula is copied with its 4-byte length and 4 more bytes. A
                    // length that would run past the block skips both formulas for this record. A
                    // zero or negative length leaves the offset in place, so the second length is
                    // read from the same position.
                    if (formula1Length > 0)
                    {
                        if (formula1Length > buffer.length - offset - 8)
                        {
                            continue;
                        }
                        validation.formula1 = new byte[formula1Length + 8];
                        System.arraycopy(buffer, offset, validation.formula1, 0, validation.formula1.length);
                        offset += validation.formula1.length;
                    }
                    int formula2Length = ByteConverter2.readInt(buffer, offset);
                    if (formula2Length > 0 && formula2Length <= buffer.length - offset - 8)
                    {
                        validation.formula2 = new byte[formula2Length + 8];
                        System.arraycopy(buffer, offset, validation.formula2, 0, validation.formula2.length);
                    }
                    continue;
                }
                case 574:
                    stream.skip(1);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Reads the extended validation list until opcode 1154. Each 1053 record adds a validation
     * with its areas, optional formulas and then a flag block decoded by readValidationFlags.
     * Unlike readValidations, areas are kept without a range check.
     */
    private void readValidations14() throws Exception
    {
        buffer = stream.readBlock();
        ValidationCollection validations = sheet.getValidations();
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 1053:
                {
                    buffer = stream.readBlock();
                    Validation validation = new Validation(validations);
                    validations.add(validation);
                    byte flags = buffer[0];
                    // Bit 4 of byte 0 marks that formula byte arrays follow the areas. The ints at
                    // 4 and 8 are passed over, and the area count is at 12.
                    boolean hasFormulas = (flags & 0xff & 4) != 0;
                    int offset = 4;
                    ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    offset += 4;
                    int areaCount = ByteConverter2.readInt(buffer, offset);
                    offset += 4;
                    if (areaCount > 0)
                    {
                        for (int i = 0; i < areaCount; i++)
                        {
                            CellArea area = new CellArea();
                            area.startRow = ByteConverter2.readInt(buffer, offset);
                            area.endRow = ByteConverter2.readInt(buffer, offset + 4);
                            area.startColumn = ByteConverter2.readInt(buffer, offset + 8);
                            area.endColumn = ByteConverter2.readInt(buffer, offset + 12);
                            validation.areas.add(area);
                            offset += 16;
                        }
                    }
                    if (hasFormulas)
                    {
                        int[] cursor = {offset};
                        // readByteArrays moves the cursor past all arrays it reads. The first
                        // non-null array becomes formula1 and the second formula2; any extra
                        // arrays are ignored.
                        byte[][] formulas = RecordDataReader.readByteArrays(buffer, cursor);
                        if (formulas != null)
                        {
                            if (formulas.length > 0 && formulas[0] != null)
                            {
                                validation.formula1 = formulas[0];
                            }
                            if (formulas.length > 1 && formulas[1] != null)
                            {
                                validation.formula2 = formulas[1];
                            }
                        }
                        offset = cursor[0];
                    }
                    // The flag block starts right after the areas, or after the formulas when
                    // there are any. It is read from the current buffer, so no other block may be
                    // read before this call.
                    readValidationFlags(offset, validation);
                    continue;
                }
                case 1154:
                    stream.skip(1);
                    return;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Decodes the three-byte validation flag block at the given offset with the same mappings
     * readValidations uses for bytes 0 to 2. Unlike there, every boolean here is set explicitly in
     * both branches.
     */
    private void readValidationFlags(int offset, Validation validation)
    {
        switch (buffer[offset] & 0xff & 0xf)
        {
            case 0:
                validation.setType(0);
                break;
            case 1:
                validation.setType(1);
                break;
            case 2:
                validation.setType(2);
                break;
            case 3:
                validation.setType(3);
                break;
            case 4:
                validation.setType(4);
                break;
            case 5:
                validation.setType(5);
                break;
            case 6:
                validation.setType(6);
                break;
            case 7:
                validation.setType(7);
                break;
            default:
                break;
        }

        switch (buffer[offset] & 0xff & 0x70)
        {
            case 0:
                validation.setAlertStyle(1);
                break;
            case 16:
                validation.setAlertStyle(2);
                break;
            case 32:
                validation.setAlertStyle(0);
                break;
            default:
                break;
        }

        if ((buffer[offset + 1] & 0xff & 1) != 0)
        {
            validation.setIgnoreBlank(true);
        }
        else
        {
            validation.setIgnoreBlank(false);
        }

        if ((buffer[offset + 1] & 0xff & 2) == 0)
        {
            validation.setInCellDropDown(true);
        }
        else
        {
            validation.setInCellDropDown(false);
        }

        // The IME field is built from the top six bits of the second byte and the low two bits of
        // the third. For example a second byte of 0x04 with a zero third byte gives 1 and mode 1.
        switch (((buffer[offset + 2] & 0xff & 3) << 6) + ((buffer[offset + 1] & 0xff & 0xfc) >> 2))
        {
            case 0:
                validation.setImeMode(0);
                break;
            case 1:
                validation.setImeMode(1);
                break;
            case 2:
                validation.setImeMode(2);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                break;
            default:
                validation.setImeMode(0);
                break;
        }

        if ((buffer[offset + 2] & 0xff & 4) == 0)
        {
            validation.setShowInput(false);
        }
        else
        {
            validation.setShowInput(true);
        }

        if ((buffer[offset + 2] & 0xff & 8) == 0)
        {
            validation.setShowError(false);
        }
        else
        {
            validation.setShowError(true);
        }

        switch (buffer[offset + 2] & 0xff & 0xf0)
        {
            case 0:
                validation.setOperator(0);
                break;
            case 16:
                validation.setOperator(7);
                break;
            case 32:
                validation.setOperator(1);
                break;
            case 48:
                validation.setOperator(8);
                break;
            case 64:
                validation.setOperator(2);
                break;
            case 80:
                validation.setOperator(4);
                break;
            case 96:
                validation.setOperator(3);
                break;
            case 112:
                validation.setOperator(5);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the header and footer record: a flags byte at 0, then six strings from offset 2, in
     * order header, footer, even header, even footer, first-page header and first-page footer. A
     * null or empty string leaves that part unchanged.
     */
    private void readHeaderFooter(PageSettings2 pageSettings) throws Exception
    {
        buffer = stream.readBlock();
        pageSettings.setHeaderFooterFlags(buffer[0]);
        int[] cursor = {2};

        String text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            // split breaks the text into indexed sections, and each non-null section is stored at
            // its index. The same pattern repeats for the five strings after this one.
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setHeader(i, sections[i]);
                }
            }
        }

        text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setFooter(i, sections[i]);
                }
            }
        }

        text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setEvenHeader(i, sections[i]);
                }
            }
        }

        text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setEvenFooter(i, sections[i]);
                }
            }
        }

        text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setFirstPageHeader(i, sections[i]);
                }
            }
        }

        text = RecordDataReader.readStringAt(buffer, cursor);
        if (!StringUtils.isNullOrEmpty(text))
        {
            String[] sections = ReportFormatUtils.split(text);
            for (int i = 0; i < sections.length; i++)
            {
                if (sections[i] != null)
                {
                    pageSettings.setFirstPageFooter(i, sections[i]);
                }
            }
        }
    }

    /**
     * Reads a hyperlink: a 16-byte area at 0, then a relationship id, an address, a screen tip and
     * a fourth string that is read only to move the cursor.
     */
    private void readHyperlinkRecord() throws Exception
    {
        buffer = stream.readBlock();
        CellArea area = RecordDataReader.readCellArea(buffer, 0);
        int[] cursor = {16};
        String relId = RecordDataReader.readStringAt(buffer, cursor);
        String address = RecordDataReader.readStringAt(buffer, cursor);
        String screenTip = RecordDataReader.readStringAt(buffer, cursor);
        RecordDataReader.readStringAt(buffer, cursor);

        // A link whose address string is null or empty takes the target of its relationship when
        // the sheet context holds that id. Otherwise the address is used as read.
        if (relId != null)
        {
            HashMap relationships = sheetContext.relationships;
            if (relationships != null && relationships.containsKey(relId))
            {
                Relationship relationship = (Relationship) relationships.get(relId);
                if (address == null || "".equals(address))
                {
                    address = relationship.target;
                }
            }
        }

        // Size is given as counts, so an area from row 2 to row 4 and column 1 to column 1 becomes
        // 3 rows by 1 column starting at row 2, column 1.
        int index = sheet.getHyperlinks().add(area.startRow, area.startColumn,
                area.endRow - area.startRow + 1, area.endColumn - area.startColumn + 1, address, false, 0);
        Hyperlink hyperlink = sheet.getHyperlinks().get(index);
        if (screenTip != null && screenTip.length() != 0)
        {
            hyperlink.setScreenTip(screenTip);
        }
    }

    /**
     * Reads the page setup record into the given settings. The flags are in bytes 32 and 33. With
     * bit 4 of byte 32 set, paper size, zoom, quality, resolution and orientation are left
     * unchanged. The printer settings relationship id at offset 34 goes to the view when one is
     * given and to the sheet context otherwise.
     */
    void readPageSetup(PageSettings2 pageSettings, CustomView view) throws Exception
    {
        buffer = stream.readBlock();
        if ((buffer[32] & 0xff & 4) == 0)
        {
            pageSettings.setPaperSize(ByteConverter2.readInt(buffer, 0));
            // The zoom is clamped to 10..400, so 5 becomes 10 and 500 becomes 400. With
            // fit-to-page it is stored as the scale value, together with the pages wide and tall
            // at 24 and 28.
            int zoom = ByteConverter2.readInt(buffer, 4);
            if (zoom < 10)
            {
                zoom = 10;
            }
            else if (zoom > 400)
            {
                zoom = 400;
            }
            if (fitToPage)
            {
                pageSettings.setFitToPagesWide(ByteConverter2.readInt(buffer, 24));
                pageSettings.setFitToPagesTall(ByteConverter2.readInt(buffer, 28));
                pageSettings.setScaleValue(zoom);
            }
            else
            {
                pageSettings.setZoom(zoom);
            }
            pageSettings.setPrintQuality(ByteConverter2.readInt(buffer, 8));
            pageSettings.setVerticalResolution(ByteConverter2.readInt(buffer, 12));
            // Orientation is set only when bit 0x40 is clear: bit 2 set gives 0, clear gives 1.
            if ((buffer[32] & 0xff & 0x40) == 0)
            {
                pageSettings.setOrientation((buffer[32] & 0xff & 2) != 0 ? 0 : 1);
            }
        }
        // Bit 0x80 means an explicit first page number at offset 20 and turns automatic numbering
        // off. Without it both stay as they were.
        if ((buffer[32] & 0xff & 0x80) != 0)
        {
            pageSettings.setFirstPageNumber(ByteConverter2.readInt(buffer, 20));
            pageSettings.setAutoFirstPageNumber(false);
        }
        pageSettings.setOrder((buffer[32] & 0xff & 1) != 0 ? 1 : 0);
        pageSettings.setBlackAndWhite((buffer[32] & 0xff & 8) != 0);
        pageSettings.setDraft((buffer[32] & 0xff & 0x10) != 0);
        // Bit 0x20 of byte 32 sets comments to 0, and bit 1 of byte 33 sets them to 2. When both
        // are set, the second one wins.
        if ((buffer[32] & 0xff & 0x20) != 0)
        {
            pageSettings.setPrintComments(0);
        }
        if ((buffer[33] & 0xff & 1) != 0)
        {
            pageSettings.setPrintComments(2);
        }

        // Bits 1 and 2 of byte 33 form the print errors field: 0 maps to 2, 1 to 0, 2 to 1 and 3
        // to 3.
        switch ((buffer[33] & 0xff & 6) >> 1)
        {
            case 0:
                pageSettings.setPrintErrors(2);
                break;
            case 1:
                pageSettings.setPrintErrors(0);
                break;
            case 2:
                pageSettings.setPrintErrors(1);
                break;
            case 3:
                pageSettings.setPrintErrors(3);
                break;
            default:
                break;
        }
        int[] cursor = {34};
        String relId = RecordDataReader.readStringAt(buffer, cursor);
        if (view == null)
        {
            sheetContext.printerSettingsRelId = relId;
        }
        else
        {
            view.printerSettingsRelId = relId;
        }
    }

    /**
     * Bits 1, 2 and 4 of byte 0 map directly to centering and headings. Gridlines need both 0x08
     * and 0x10, so 0x08 alone leaves them off.
     */
    void readPrintOptions(PageSettings2 pageSettings) throws Exception
    {
        buffer = stream.readBlock();
        pageSettings.setCenterHorizontally((buffer[0] & 0xff & 1) != 0);
        pageSettings.setCenterVertically((buffer[0] & 0xff & 2) != 0);
        pageSettings.setPrintHeadings((buffer[0] & 0xff & 4) != 0);
        pageSettings.setPrintGridlines((buffer[0] & 0xff & 0x18) == 24);
    }

    /**
     * Six 8-byte doubles in order: left, right, top, bottom, header and footer margins.
     */
    void readPageMargins(PageSettings2 pageSettings) throws Exception
    {
        buffer = stream.readBlock();
        pageSettings.setLeftMargin(ByteConverter2.readDouble(buffer, 0));
        pageSettings.setRightMargin(ByteConverter2.readDouble(buffer, 8));
        pageSettings.setTopMargin(ByteConverter2.readDouble(buffer, 16));
        pageSettings.setBottomMargin(ByteConverter2.readDouble(buffer, 24));
        pageSettings.setHeaderMargin(ByteConverter2.readDouble(buffer, 32));
        pageSettings.setFooterMargin(ByteConverter2.readDouble(buffer, 40));
    }

    /**
     * Reads a merged cell list whose count is at offset 0. It expects that many 176 records, each
     * one adding a cell area. Any other opcode ends the list early: for 178 one following byte is
     * consumed, and otherwise the stream is moved back two bytes before returning.
     */
    void readMergedCells() throws Exception
    {
        buffer = stream.readBlock();
        int count = ByteConverter2.readInt(buffer, 0);
        MergedRangeList mergedRanges = sheet.getCells().mergedRanges;
        for (int i = 0; i < count; i++)
        {
            opcode = stream.readVarInt();
            if (opcode != 176)
            {
                if (opcode == 178)
                {
                    stream.skip(1);
                }
                else
                {
                    stream.skip(-2);
                }
                return;
            }
            buffer = stream.readBlock();
            mergedRanges.add(RecordDataReader.readCellArea(buffer, 0));
        }
    }

    /**
     * Reads an allow-edit range from the extended record. The password data length is at 0, the
     * areas at 4, and the name after the 4-byte count and 16 bytes per area. A 4-byte length and
     * that many bytes are then passed over before the password information is read.
     */
    private void readRangeProtectionIso() throws Exception
    {
        buffer = stream.readBlock();
        int offset = 0;
        AllowEditRange range = new AllowEditRange(sheet.getAllowEditRanges());
        int passwordDataLength = ByteConverter2.readInt(buffer, offset);
        offset += 4;
        range.areas = RecordDataReader.readCellAreaList(buffer, offset);
        offset += 4 + range.areas.size() * 16;
        range.setName(RecordDataReader.readString(buffer, offset));
        // A name of "R1" moves the offset by 4 + 4 = 8, like the other length-prefixed strings.
        offset += 4 + range.getName().length() * 2;
        offset += 4 + ByteConverter2.readInt(buffer, offset);
        WorkbookRecordReader.readPasswordInfo(range.getPasswordInfo(), buffer, offset, passwordDataLength);
        // If the last range on the sheet has the same name, it is removed and this one takes its
        // place, so a pair of old and new records for one range leaves only the new one. Otherwise
        // the range is appended.
        if (sheet.getAllowEditRanges().getCount() > 0)
        {
            // replaces the range of the same name read from the older record
            if (StringUtils.areEqual(sheet.getAllowEditRanges().get(sheet.getAllowEditRanges().getCount() - 1).getName(),
                    range.getName()))
            {
                sheet.getAllowEditRanges().removeAt(sheet.getAllowEditRanges().getCount() - 1);
            }
            sheet.getAllowEditRanges().add(range);
        }
        else
        {
            sheet.getAllowEditRanges().add(range);
        }
    }

    /**
     * Reads an allow-edit range from the older record: a 16-bit password hash at 0, the areas at
     * 2, and the name after them. The range is appended only when its name differs from the last
     * stored range's name.
     */
    private void readRangeProtection() throws Exception
    {
        buffer = stream.readBlock();
        int offset = 0;
        AllowEditRange range = new AllowEditRange(sheet.getAllowEditRanges());
        range.setPasswordHash(ByteConverter2.readUShort(buffer, offset));
        offset += 2;
        range.areas = RecordDataReader.readCellAreaList(buffer, offset);
        offset += 4 + range.areas.size() * 16;
        range.setName(RecordDataReader.readString(buffer, offset));
        if (sheet.getAllowEditRanges().getCount() > 0)
        {
            if (!StringUtils.areEqual(sheet.getAllowEditRanges().get(sheet.getAllowEditRanges().getCount() - 1).getName(),
                    range.getName()))
            {
                sheet.getAllowEditRanges().add(range);
            }
        }
        else
        {
            sheet.getAllowEditRanges().add(range);
        }
    }

    /**
     * Applies the 16-bit password hash and the protection flags only when no password hash is
     * stored yet. If the extended record has already filled the hash, this record is read and
     * ignored.
     */
    private void readSheetProtection() throws Exception
    {
        buffer = stream.readBlock();
        ProtectionSettings protection = sheet.getProtection();
        int passwordHash = ByteConverter2.readUShort(buffer, 0);
        if (protection.passwordData == null || protection.passwordData.hash == null)
        {
            protection.setPasswordHash(passwordHash);
            readProtectionFlags(protection, 0);
        }
    }

    /**
     * Reads the extended protection record: the password data length at 0, the flags shifted by 2
     * bytes, and the password information right after the flags.
     */
    private void readSheetProtectionIso() throws Exception
    {
        buffer = stream.readBlock();
        ProtectionSettings protection = sheet.getProtection();
        int passwordDataLength = ByteConverter2.readInt(buffer, 0);
        int offset = readProtectionFlags(protection, 2);
        WorkbookRecordReader.readPasswordInfo(protection.getPasswordInfo(), buffer, offset, passwordDataLength);
    }

    /**
     * The flags are sixteen 4-byte fields starting at 2 + base, and only the first byte of each is
     * read. Editing content is allowed when its byte is 0, while every other permission needs a 1.
     * The return value is the offset just past the fields, 68 for a base of 2.
     */
    private int readProtectionFlags(ProtectionSettings protection, int base)
    {
        protection.setAllowEditingContent(buffer[2 + base] == 0);
        protection.setAllowEditingObject(buffer[6 + base] == 1);
        protection.setAllowEditingScenario(buffer[10 + base] == 1);
        protection.setAllowFormattingCell(buffer[14 + base] == 1);
        protection.setAllowFormattingColumn(buffer[18 + base] == 1);
        protection.setAllowFormattingRow(buffer[22 + base] == 1);
        protection.setAllowInsertingColumn(buffer[26 + base] == 1);
        protection.setAllowInsertingRow(buffer[30 + base] == 1);
        protection.setAllowInsertingHyperlink(buffer[34 + base] == 1);
        protection.setAllowDeletingColumn(buffer[38 + base] == 1);
        protection.setAllowDeletingRow(buffer[42 + base] == 1);
        protection.setAllowSelectingLockedCell(buffer[46 + base] == 1);
        protection.setAllowSorting(buffer[50 + base] == 1);
        protection.setAllowFiltering(buffer[54 + base] == 1);
        protection.setAllowUsingPivotTable(buffer[58 + base] == 1);
        protection.setAllowSelectingUnlockedCell(buffer[62 + base] == 1);
        return 66 + base;
    }

    /**
     * Cache key with the row in bits 16 and up and the column in the low 16 bits; row 3, column 2
     * gives 3 << 16 | 2 = 196610.
     */
    @Override
    protected Object getKey(CellValueRecord record)
    {
        return (long) record.row << 16 | record.column;
    }

    @Override
    protected Object parseKey(byte[] bs)
    {
        // bytes 5..8 hold the row, bytes 9..10 the column
        return (bs[5] & 0xff) << 16 | (long) (bs[6] & 0xff) << 24 | (long) (bs[7] & 0xff) << 32
                | (long) (bs[8] & 0xff) << 40 | bs[9] & 0xff | (bs[10] & 0xff) << 8;
    }

    @Override
    protected void writeKey(byte[] bs, int row, int column)
    {
        // Writes the row as a 32-bit value at byte 5 and the column as a 16-bit value at byte 9,
        // the same positions parseKey reads the key from.
        BinaryUtils.writeInt32(bs, 5, row);
        BinaryUtils.writeInt16(bs, 9, (short) column);
    }

    /**
     * The pending count is checked first, so the cache is only scanned while at least one data
     * table has not reached its last cell.
     */
    @Override
    void storeString(int styleIndex, String value)
    {
        if (pendingFormulaCount > 0 && tryApplyToCell(styleIndex, 4, value))
        {
            return;
        }
        super.storeString(styleIndex, value);
    }

    /**
     * Same routing as storeString, for every value kind passed by code.
     */
    @Override
    void storeValue(int styleIndex, int code, Object value)
    {
        if (pendingFormulaCount > 0 && tryApplyToCell(styleIndex, code, value))
        {
            return;
        }
        super.storeValue(styleIndex, code, value);
    }

    /**
     * Hands the value of the current cell to a pending data table that covers it.
     */
    private boolean tryApplyToCell(int styleIndex, int code, Object value)
    {
        // Scans every active cache entry for one whose area covers the current cell. When none
        // does, the method returns false and the caller stores the value normally.
        int row = currentRecord.index;
        for (RangeEntry entry : (Collection<RangeEntry>) cache.values())
        {
            if (entry.isActive())
            {
                CellArea area = entry.getArea();
                // At the start cell of an area the entry takes the value, and the cell itself gets
                // code 5 with the entry as its value. A single-cell area is complete here, so it
                // leaves the pending count.
                if (area.startRow == row && area.startColumn == currentContext.column)
                {
                    if (area.isSingleCell())
                    {
                        pendingFormulaCount--;
                    }
                    entry.code = code;
                    entry.value = value;
                    currentContext.code = 5;
                    currentContext.value = entry;
                    pageLayout.changeTracker.track(entry);
                    commitCell();
                    return true;
                }
                // The end cell of a multi-cell area finishes it. For a table covering rows 4 to 6
                // and columns 2 to 3, the count drops at row 6, column 3.
                if (area.endRow == row && area.endColumn == currentContext.column)
                {
                    pendingFormulaCount--;
                    applyToEntry(entry, styleIndex, code, value);
                    return true;
                }
                if (area.containsCell(row, currentContext.column))
                {
                    applyToEntry(entry, styleIndex, code, value);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Skips a cell record and returns its column.
     */
    private int skipCellRecord() throws Exception
    {
        // The length includes the 4-byte column, so length - 4 body bytes remain after it. The
        // column is returned unchanged, so short records after a skipped full record take the next
        // column.
        int length = stream.readLargeVarInt();
        int column = stream.readIntLE();
        stream.skip(length - 4);
        return column;
    }

    /**
     * Reads the body of a cell record if its column is loaded; returns the column, or -(column + 1) when skipped.
     */
    private int readCellRecord(int length) throws Exception
    {
        // length excludes the column int already read. A skipped column is returned as -(column +
        // 1), so column 5 gives -6 and the short-record cases can recover column 6 from it.
        int column = stream.readIntLE();
        if (acceptColumn(column))
        {
            buffer = stream.readBytes(length);
            return column;
        }
        stream.skip(length);
        return -column - 1;
    }

    /**
     * Same as readCellRecord but reads the length itself. A length below 4 returns -1 without
     * reading a column, which callers treat as a skipped cell.
     */
    private int readNextCellRecord() throws Exception
    {
        int length = stream.readLargeVarInt() - 4;
        if (length < 0)
        {
            return -1;
        }
        int column = stream.readIntLE();
        if (acceptColumn(column))
        {
            buffer = stream.readBytes(length);
            return column;
        }
        stream.skip(length);
        return -column - 1;
    }

    /**
     * Reads cell records until opcode 146 (returns true) or a truncated record (returns false). A
     * row record (opcode 0) flushes the previous row and starts a new one. Full cell records (1 to
     * 11, 62) carry their own column, while short ones (12 to 18) take the next column. Opcodes 49
     * and 426 to 428 handle calc indexes, array and shared formulas and data tables.
     */
    private boolean readCellRecords() throws Exception
    {
        // When none of the bits in 0x400003f are set in the load flags, row records are skipped
        // whole and skipping stays true, so every cell record is skipped too.
        boolean noValuesRequested = (formatTable.loadFlags & 0x400003f) == 0;
        skipping = true;
        // skipRow records whether the last formula-bearing cell was dropped, so the formula
        // records that follow it can be dropped or only registered.
        boolean skipRow = noValuesRequested;
        int row = 0;
        // short cell records carry no column and take the one after the previous cell
        int column = 0;
        // Set by opcode 49 and used up by the next array formula record (426), which resets it to
        // -1.
        int calcIndex = -1;
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 0:
                {
                    if (noValuesRequested)
                    {
                        stream.skipBlock();
                        continue;
                    }
                    flushRow();
                    // The length minus the 4-byte row must exceed 8; a shorter row record ends the
                    // whole cell read with false.
                    int length = stream.readLargeVarInt() - 4;
                    if (length <= 8)
                    {
                        return false;
                    }
                    row = stream.readIntLE();
                    // In a tiled load, rows outside the tile filter are skipped whole. Every cell
                    // record after them is then skipped too, until a row inside the filter
                    // arrives.
                    if (tiled && !tileFilter.containsRow(row))
                    {
                        stream.skip(length);
                        skipping = true;
                        skipRow = true;
                        continue;
                    }
                    buffer = stream.readBytes(length);
                    skipping = false;
                    currentRecord = new RowRecord();
                    currentRecord.index = row;
                    // Row layout after the row number: style int at 0, height short at 4, flags
                    // byte at 7. The flags are stored shifted left by one, and the low three bits
                    // are the outline level. The style is resolved only when the row reports a
                    // custom style.
                    currentRecord.height = ByteConverter2.readShort(buffer, 4);
                    currentRecord.flags = (byte) ((buffer[7] & 0xff) << 1);
                    currentRecord.setOutlineLevel((byte) (buffer[7] & 0xff & 7));
                    if (currentRecord.hasCustomStyle())
                    {
                        currentRecord.styleIndex = formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0));
                    }
                    beginRow();
                    continue;
                }
                case 1:
                    // Full blank cells read their own length. A body of 4 bytes or less ends the
                    // cell read with false, which the value cells, reading through
                    // readNextCellRecord, do not do.
                    if (!skipping && blankEnabled)
                    {
                        int length = stream.readLargeVarInt() - 4;
                        if (length <= 0)
                        {
                            return false;
                        }
                        column = readCellRecord(length);
                        if (column < 0)
                        {
                            continue;
                        }
                        // The style index is the low 24 bits of the first int; the top byte is
                        // masked off before resolving. The same masking is used for every cell
                        // kind below.
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 0, null);
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 2:
                    if (!skipping && numberEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 6,
                                Integer.valueOf(ByteConverter2.readInt(buffer, 4)));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 3:
                    if (!skipping && errorEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 3,
                                BinaryUtils.errorFromCode(buffer[4]));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 4:
                    if (!skipping && booleanEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 2,
                                buffer[4] != 0 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE);
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 5:
                    if (!skipping && numberEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 1,
                                Double.valueOf(ByteConverter2.readDouble(buffer, 4)));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 6:
                    if (!skipping && stringEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeString(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff),
                                RecordDataReader.readString(buffer, 4));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 7:
                    if (!skipping && stringEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        storeStringIndex(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff),
                                ByteConverter2.readInt(buffer, 4));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 8:
                    // String formula cells are read when formulas are captured or strings are
                    // wanted. Without capture only the cached string value is stored.
                    if (!skipping && (capture || stringEnabled))
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            skipRow = true;
                            continue;
                        }
                        int[] cursor = {4};
                        String value = RecordDataReader.readStringAt(buffer, cursor);
                        int valueEnd = cursor[0];
                        // The body is a 4-byte style, the length-prefixed value, 2 flag bytes and
                        // the formula, so 10 + 2 per character bytes are not formula. For a
                        // 40-byte body with value "abc", 24 formula bytes are copied from offset
                        // 16.
                        int formulaLength = buffer.length - 10 - value.length() * 2;
                        if (capture && formulaLength > 0)
                        {
                            skipRow = false;
                            byte[] formula = new byte[formulaLength];
                            System.arraycopy(buffer, valueEnd + 2, formula, 0, formula.length);
                            storeFormula(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 4, value, formula,
                                    (buffer[valueEnd] & 0xff & 2) != 0);
                            continue;
                        }
                        storeString(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), value);
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 9:
                    if (!skipping && (capture || numberEnabled))
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            skipRow = true;
                            continue;
                        }
                        if (capture)
                        {
                            skipRow = false;
                            // Numeric formula layout: style at 0, double at 4, flags at 12,
                            // formula from 14.
                            byte[] formula = new byte[buffer.length - 14];
                            System.arraycopy(buffer, 14, formula, 0, formula.length);
                            storeFormula(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 1,
                                    Double.valueOf(ByteConverter2.readDouble(buffer, 4)), formula,
                                    (buffer[12] & 0xff & 2) != 0);
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 1,
                                Double.valueOf(ByteConverter2.readDouble(buffer, 4)));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 10:
                    if (!skipping && (capture || booleanEnabled))
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            skipRow = true;
                            continue;
                        }
                        if (capture)
                        {
                            skipRow = false;
                            // Boolean and error formula cells keep their one-byte value at 4 and
                            // flags at 5, so the formula starts at 7.
                            byte[] formula = new byte[buffer.length - 7];
                            System.arraycopy(buffer, 7, formula, 0, formula.length);
                            storeFormula(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 2,
                                    buffer[4] == 1 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE, formula,
                                    (buffer[5] & 0xff & 2) != 0);
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 2,
                                buffer[4] == 1 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE);
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 11:
                    if (!skipping && (capture || errorEnabled))
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            skipRow = true;
                            continue;
                        }
                        if (capture)
                        {
                            skipRow = false;
                            byte[] formula = new byte[buffer.length - 7];
                            System.arraycopy(buffer, 7, formula, 0, formula.length);
                            storeFormula(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 3,
                                    BinaryUtils.errorFromCode(buffer[4]), formula, (buffer[5] & 0xff & 2) != 0);
                            continue;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 3,
                                BinaryUtils.errorFromCode(buffer[4]));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 12:
                    // A short record has no column. After a skipped cell the column holds
                    // -(skipped + 1), so -6 becomes 6; otherwise it moves on by one, so 5 becomes
                    // 6.
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && blankEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        // A short blank body under 4 bytes ends the cell read with false; the
                        // short boolean case below needs 5 bytes.
                        if (buffer.length < 4)
                        {
                            return false;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 0, null);
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 13:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && numberEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 6,
                                Integer.valueOf(ByteConverter2.readInt(buffer, 4)));
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 14:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && errorEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 3,
                                BinaryUtils.errorFromCode(buffer[4]));
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 15:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && booleanEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        if (buffer.length < 5)
                        {
                            return false;
                        }
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 2,
                                buffer[4] != 0 ? WorkbookConstants.TRUE_VALUE : WorkbookConstants.FALSE_VALUE);
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 16:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && numberEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        storeValue(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff), 1,
                                Double.valueOf(ByteConverter2.readDouble(buffer, 4)));
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 17:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && stringEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        storeString(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff),
                                RecordDataReader.readString(buffer, 4));
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 18:
                    if (column < 0)
                    {
                        column = -column;
                    }
                    else
                    {
                        column++;
                    }
                    if (!skipping && stringEnabled && acceptColumn(column))
                    {
                        buffer = stream.readBlock();
                        storeStringIndex(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff),
                                ByteConverter2.readInt(buffer, 4));
                        continue;
                    }
                    stream.skipBlock();
                    continue;
                case 49:
                    if (!capture)
                    {
                        stream.skipBlock();
                        continue;
                    }
                    // The calc index is kept only when formulas are captured; otherwise the record
                    // is skipped whole.
                    stream.skip(1);
                    calcIndex = stream.readIntLE();
                    continue;
                case 62:
                    if (!skipping && stringEnabled)
                    {
                        column = readNextCellRecord();
                        if (column < 0)
                        {
                            continue;
                        }
                        // The code is set before storeString so the cell is marked as a string
                        // even when a pending data table takes the value.
                        currentContext.code = 4;
                        storeString(formatTable.resolveStyle(ByteConverter2.readInt(buffer, 0) & 0xffffff),
                                FormulaDecoder.decode(buffer, 4, sheetContext.loader.getFormulaContext()));
                        continue;
                    }
                    column = skipCellRecord();
                    continue;
                case 146:
                    stream.skip(1);
                    return true;
                case 426:
                {
                    if (!capture)
                    {
                        stream.skipBlock();
                        continue;
                    }
                    // Array formula layout: a 16-byte area, one more byte, then the formula from
                    // 17. The anchor column is recovered from a skipped column's negative form, so
                    // -6 gives 5.
                    buffer = stream.readBlock();
                    CellArea area = RecordDataReader.readCellArea(buffer, 0);
                    // In a skipped row, areas of one row are dropped. In a read row, single-cell
                    // areas after a skipped cell are dropped. Other areas are kept so their
                    // anchors can still be found.
                    if (skipping ? area.isSingleRow() : skipRow && area.isSingleCell())
                    {
                        continue;
                    }
                    byte[] formula = new byte[buffer.length - 17];
                    System.arraycopy(buffer, 17, formula, 0, formula.length);
                    SharedFormulaRecord record = new SharedFormulaRecord(row, column < 0 ? -column - 1 : column, area, formula);
                    if (calcIndex > -1)
                    {
                        // A pending calc index sets option 1 only when the format table's style
                        // policy matches it, and the index is cleared either way.
                        if (formatTable.stylePolicy != null && formatTable.stylePolicy.matches(calcIndex))
                        {
                            record.setOptions(1);
                        }
                        calcIndex = -1;
                    }
                    record.setArrayFormula(true);
                    // When the anchor cell was skipped, the record is only registered in the cache
                    // and no cell is added.
                    if (skipRow)
                    {
                        register(record);
                        continue;
                    }
                    record.code = currentContext.code;
                    record.value = currentContext.value;
                    // The cell keeps its cached value and points at its own position. Multi-cell
                    // array formulas are also registered, clipped to the tile in a tiled load.
                    record.data = ParseContext2.createReference(record.row, record.column, false, (byte) 1);
                    if (!area.isSingleCell())
                    {
                        register(tiled ? clipFormulaToTile(record) : record);
                    }
                    addRecord((CellValueRecord) record);
                    continue;
                }
                case 427:
                {
                    if (!capture)
                    {
                        stream.skipBlock();
                        continue;
                    }
                    buffer = stream.readBlock();
                    CellArea area = RecordDataReader.readCellArea(buffer, 0);
                    if (skipping ? area.isSingleRow() : skipRow && area.isSingleCell())
                    {
                        continue;
                    }
                    // Shared formula layout: a 16-byte area, then the formula from 16. Unlike
                    // array formulas, the area is registered only in a tiled load.
                    byte[] formula = new byte[buffer.length - 16];
                    System.arraycopy(buffer, 16, formula, 0, formula.length);
                    SharedFormulaRecord record = new SharedFormulaRecord(row, column < 0 ? -column - 1 : column, area, formula);
                    if (skipRow)
                    {
                        register(record);
                        continue;
                    }
                    record.code = currentContext.code;
                    record.value = currentContext.value;
                    record.data = ParseContext2.createReference(record.row, record.column, false, (byte) 1);
                    if (tiled && !area.isSingleCell())
                    {
                        register(clipFormulaToTile(record));
                    }
                    addRecord((CellValueRecord) record);
                    continue;
                }
                case 428:
                {
                    if (!capture)
                    {
                        stream.skipBlock();
                        continue;
                    }
                    buffer = stream.readBlock();
                    CellArea area = RecordDataReader.readCellArea(buffer, 0);
                    if (skipping ? area.isSingleRow() : skipRow && area.isSingleCell())
                    {
                        continue;
                    }
                    // Data table layout: a 16-byte area, four ints at 16 to 28 and a flags byte at
                    // 32. Each table is registered and counted as pending until its cells are
                    // matched by tryApplyToCell.
                    int flags = buffer[32] & 0xff;
                    DataTableRecord table = new DataTableRecord(row, area.startColumn, area, pageLayout, (flags & 2) != 0,
                            (flags & 1) != 0,
                            ByteConverter2.readInt(buffer, 16),
                            ByteConverter2.readInt(buffer, 20),
                            ByteConverter2.readInt(buffer, 24),
                            ByteConverter2.readInt(buffer, 28), (flags & 4) != 0, (flags & 8) != 0);
                    table.setSecondInputDeleted((flags & 0x10) != 0);
                    register(tiled ? clipTableToTile(table) : table);
                    pendingFormulaCount++;
                    continue;
                }
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Stores a formula for the current cell. A formula starting with byte 5 and a fourth byte of 1
     * or 2 is rewritten into a shorter 15-byte form, and in a tiled load the short form is also
     * recognized as it is. A formula of either form that points back at its own cell keeps only
     * its value and style and adds no record.
     */
    private void storeFormula(int styleIndex, int code, Object value, byte[] formula, boolean shared)
    {
        boolean isReference;
        if (formula[0] == 5 && (formula[4] == 1 || formula[4] == 2))
        {
            // a formula pointing at the current cell only keeps its value
            if (ByteConverter2.readInt(formula, 5) == currentRecord.index
                    && (ByteConverter2.readUShort(formula, 13) & 0xffff) == currentContext.column)
            {
                currentContext.styleIndex = styleIndex;
                currentContext.code = code;
                currentContext.value = value;
                return;
            }
            // The short form keeps byte 4, copies the row from bytes 5 to 8, and moves the column
            // from bytes 13 and 14 to bytes 9 and 10.
            byte[] reference = new byte[15];
            reference[0] = 7;
            reference[4] = formula[4];
            System.arraycopy(formula, 5, reference, 5, 4);
            System.arraycopy(formula, 13, reference, 9, 2);
            formula = reference;
            isReference = true;
        }
        else if (tiled && formula[0] == 7 && formula[1] == 0 && formula[2] == 0 && formula[3] == 0
                && (formula[4] == 1 || formula[4] == 2))
        {
            if (ByteConverter2.readInt(formula, 5) == currentRecord.index
                    && (ByteConverter2.readUShort(formula, 9) & 0xffff) == currentContext.column)
            {
                currentContext.styleIndex = styleIndex;
                currentContext.code = code;
                currentContext.value = value;
                return;
            }
            isReference = true;
        }
        else
        {
            isReference = false;
        }
        CellValueRecord record = new CellValueRecord(currentRecord.index, currentContext.column);
        record.setSharedFormula(shared);
        record.code = code;
        record.value = value;
        record.data = formula;
        // Only reference formulas are offered to mergeCell. Any formula that mergeCell does not
        // take is registered as a normal cell with its style.
        if (!isReference || !mergeCell(styleIndex, record))
        {
            registerCell(styleIndex, record);
        }
    }

    /**
     * Reads a column range record: first and last column at 0 and 4, width at 8, style at 12, and
     * flags bytes at 16 and 17. A style that does not resolve falls back to index 15.
     */
    private void readColumnRecord() throws Exception
    {
        buffer = stream.readBlock();
        int firstColumn = ByteConverter2.readInt(buffer, 0);
        int lastColumn = ByteConverter2.readInt(buffer, 4);
        int width = ByteConverter2.readInt(buffer, 8);
        int style = ByteConverter2.readInt(buffer, 12);
        int resolvedStyle = formatTable.resolveStyle(style);
        int styleIndex;
        if (resolvedStyle >= 0)
        {
            styleIndex = resolvedStyle;
        }
        else
        {
            styleIndex = 15;
        }
        boolean hidden = (buffer[16] & 0xff & 1) != 0;
        boolean customWidth = (buffer[16] & 0xff & 2) != 0;
        boolean collapsed = (buffer[17] & 0xff & 0x10) != 0;
        int outlineLevel = buffer[17] & 0xff & 7;
        ColumnCollection columns = sheet.getCells().getColumns();
        for (int index = firstColumn; index <= lastColumn; index++)
        {
            Column column;
            // a range up to the last column is stored once as the default column
            if (lastColumn >= 16383)
            {
                column = columns.getDefaultColumn();
                column.setIndex(index);
            }
            else
            {
                column = columns.get(index);
            }
            column.setStyleIndex(styleIndex);
            int padding = ColumnWidthHelper.getPadding(workbook.getSheets());
            // Widths below 256 + padding are scaled down, and larger ones drop the padding and
            // divide by 256. With a padding of 5, 2816 gives 2811 / 256 = 10.98 and 200 gives 200
            // / 261 = 0.77.
            if (width < 256 + padding)
            {
                column.width = (double) width / (256 + padding);
            }
            else
            {
                column.width = (width - padding) / 256.0;
            }
            // Hidden is only ever set. A record without the hidden bit does not unhide a column
            // hidden by an earlier record.
            if (hidden)
            {
                column.setHidden(true);
            }
            column.setOutlineLevel((byte) outlineLevel);
            column.setCollapsed(collapsed);
            column.setAutoFit(!customWidth);
            if (lastColumn >= 16383)
            {
                break;
            }
        }
    }

    /**
     * Reads sheet properties: outline summary bits in byte 0, fit-to-page and outline symbols in
     * byte 1, the tab color at 3, the top row and left column at 11 and 15, and the code name at
     * 19. fitToPage is kept on this reader for readPageSetup.
     */
    private void readSheetProperties() throws Exception
    {
        buffer = stream.readBlock();
        sheet.getOutline().summaryRowBelow = (buffer[0] & 0xff & 0x40) != 0;
        sheet.getOutline().summaryColumnRight = (buffer[0] & 0xff & 0x80) != 0;
        fitToPage = (buffer[1] & 0xff & 1) != 0;
        sheet.setShowOutlineSymbols((buffer[1] & 0xff & 4) != 0);
        boolean[] isEmpty = {false};
        CellColor tabColor = readColor(buffer, 3, isEmpty);
        sheet.tabColor = tabColor;
        int topRow = ByteConverter2.readInt(buffer, 11);
        // A value of -1 leaves the current window position unchanged.
        if (topRow != -1)
        {
            sheet.getWindowSettings().topRow = topRow;
        }
        int leftColumn = ByteConverter2.readInt(buffer, 15);
        if (leftColumn != -1)
        {
            sheet.getWindowSettings().leftColumn = leftColumn;
        }
        sheet.codeName = RecordDataReader.readString(buffer, 19);
    }

    /**
     * Reads sheet views until opcode 134. The first window record fills the sheet's main window
     * settings, and each further one creates and adds another window. Pane and selection records
     * apply to the most recent window, so they must follow a window record.
     */
    private void readSheetViews() throws Exception
    {
        stream.skip(1);
        WindowSettings window = null;
        while (true)
        {
            opcode = stream.readVarInt();
            switch (opcode)
            {
                case 134:
                    stream.skip(1);
                    return;
                case 137:
                    if (window == null)
                    {
                        window = sheet.getWindowSettings();
                    }
                    else
                    {
                        window = new WindowSettings(sheet);
                        sheet.windows.add(window);
                    }
                    buffer = stream.readBlock();
                    window.setShowFormulas((buffer[0] & 0xff & 2) != 0);
                    window.setShowGridlines((buffer[0] & 0xff & 4) != 0);
                    window.setShowHeaders((buffer[0] & 0xff & 8) != 0);
                    window.setShowZeros((buffer[0] & 0xff & 0x10) != 0);
                    window.setRightToLeft((buffer[0] & 0xff & 0x20) != 0);
                    window.setSelected((buffer[0] & 0xff & 0x40) != 0);
                    window.showRuler = (buffer[0] & 0xff & 0x80) != 0;
                    window.setShowOutlineSymbols((buffer[1] & 0xff & 1) != 0);
                    switch (buffer[2])
                    {
                        case 1:
                            window.setViewType(1);
                            break;
                        case 2:
                            window.setViewType(2);
                            break;
                        default:
                            break;
                    }
                    // Window layout: flag bytes 0 and 1, view type byte 2, top row and left column
                    // ints at 6 and 10, grid color byte 14, zoom short 18, and workbook view index
                    // at 26. View type values other than 1 and 2 leave it unchanged.
                    window.topRow = ByteConverter2.readInt(buffer, 6);
                    window.leftColumn = ByteConverter2.readInt(buffer, 10);
                    window.gridlineColorIndex = buffer[14] & 0xff;
                    window.setZoom(ByteConverter2.readShort(buffer, 18));
                    window.workbookViewIndex = ByteConverter2.readInt(buffer, 26);
                    continue;
                case 151:
                    readPane(window.getPane());
                    continue;
                case 152:
                    readSelection(window);
                    continue;
                default:
                    skipLength = stream.readLargeVarInt();
                    stream.skip(skipLength);
                    continue;
            }
        }
    }

    /**
     * Split positions are stored as doubles and cut to ints, so 1500.7 becomes 1500. The frozen
     * flags always go to the sheet and its main window settings, even when the pane belongs to a
     * custom view or another window.
     */
    private void readPane(Pane pane) throws Exception
    {
        buffer = stream.readBlock();
        pane.setSplitX((int) ByteConverter2.readDouble(buffer, 0));
        pane.setSplitY((int) ByteConverter2.readDouble(buffer, 8));
        pane.setTopRow(ByteConverter2.readInt(buffer, 16));
        pane.setLeftColumn(ByteConverter2.readInt(buffer, 20));
        pane.setActivePane((byte) ByteConverter2.readInt(buffer, 24));
        sheet.setPanesFrozen((buffer[28] & 0xff & 1) != 0);
        sheet.getWindowSettings().setFrozenWithoutSplit((buffer[28] & 0xff & 2) != 0);
    }

    private void readSelection(WindowSettings window) throws Exception
    {
        // The selection collection is created on first use, so a window with no selection records
        // keeps it null.
        SelectionCollection selections = window.selections;
        if (selections == null)
        {
            selections = new SelectionCollection(window);
            window.selections = selections;
        }
        buffer = stream.readBlock();
        // Layout: pane int at 0, active row and column at 4 and 8, active range index at 12, and
        // the range list at 16.
        Selection selection = new Selection(ByteConverter2.readInt(buffer, 0));
        selection.setActiveRow(ByteConverter2.readInt(buffer, 4));
        selection.setActiveColumn(ByteConverter2.readInt(buffer, 8));
        selection.setActiveRangeIndex(ByteConverter2.readInt(buffer, 12));
        selection.setRanges(RecordDataReader.readCellAreaList(buffer, 16));
        selections.add(selection);
    }

    /**
     * Reads the sheet's default column width, default row height and maximum outline levels. A
     * base width of -1 means the width comes from a character count at offset 4 and the workbook's
     * digit width and cell padding; otherwise it is converted like readColumnRecord and floored at
     * 0.
     */
    private void readDefaultFormat() throws Exception
    {
        buffer = stream.readBlock();
        int baseWidth = ByteConverter2.readInt(buffer, 0);
        double columnWidth;
        if (baseWidth == -1)
        {
            // the width is given in characters
            int characters = ByteConverter2.readUShort(buffer, 4);
            // The pixel width of the character count plus padding is divided by the count, raised
            // by one, multiplied back, and then has the padding removed before dividing by the
            // digit width.
            columnWidth = (double) (((workbook.getSheets().maxDigitWidth * (characters & 0xffff) + workbook.getSheets().cellPadding)
                    / (characters & 0xffff) + 1) * (characters & 0xffff) - workbook.getSheets().cellPadding)
                    / workbook.getSheets().maxDigitWidth;
        }
        else
        {
            if (256 + ColumnWidthHelper.getPadding(workbook.getSheets()) > baseWidth)
            {
                columnWidth = baseWidth / (256.0 + ColumnWidthHelper.getPadding(workbook.getSheets()));
            }
            else
            {
                columnWidth = (baseWidth - ColumnWidthHelper.getPadding(workbook.getSheets())) / 256.0;
            }
            if (columnWidth < 0.0)
            {
                columnWidth = 0.0;
            }
        }
        sheet.getCells().getColumns().setDefaultWidth(columnWidth);
        int rowHeight = ByteConverter2.readUShort(buffer, 6) & 0xffff;
        // Bit 2 of byte 8 forces a default row height of 0. Otherwise the 16-bit value at offset 6
        // is used.
        if ((buffer[8] & 0xff & 2) != 0)
        {
            rowHeight = 0;
        }
        sheet.getCells().setDefaultRowHeight(rowHeight);
        sheet.getCells().setMaxRowOutlineLevel(buffer[10]);
        sheet.getCells().setMaxColumnOutlineLevel(buffer[11]);
    }

    /**
     * Decodes an 8-byte color whose kind is byte 0 shifted right by one. Kind 0 is automatic. Kind
     * 1 stores byte 1 with kind 3, but 64 or more is automatic. Kind 2 combines bytes 4 to 6 as
     * 0x123456 from 0x12, 0x34, 0x56. Kind 3 stores byte 1 with kind 4 and a tint of the short at
     * 2 divided by 32767, so 16383 gives about 0.5. Any other kind marks the color empty and
     * automatic.
     */
    CellColor readColor(byte[] data, int offset, boolean[] isEmpty)
    {
        isEmpty[0] = false;
        CellColor color = new CellColor(false);
        switch ((data[offset] & 0xff) >> 1)
        {
            case 0:
                color.setAuto(true);
                break;
            case 1:
                if ((data[offset + 1] & 0xff) >= 64)
                {
                    color.setAuto(true);
                    break;
                }
                color.set(3, data[offset + 1] & 0xff);
                break;
            case 2:
                offset += 4;
                color.set(2, ((data[offset] & 0xff) << 16) + ((data[offset + 1] & 0xff) << 8) + (data[offset + 2] & 0xff));
                break;
            case 3:
                color.set(4, data[offset + 1] & 0xff);
                color.setTint(ByteConverter2.readShort(data, offset + 2) / 32767.0);
                break;
            default:
                isEmpty[0] = true;
                color.setAuto(true);
                break;
        }
        return color;
    }
}
